/*
 * Converts a point in the view into the table index of the hex cell under it. The point is shifted
 * by the screen anchor and divided into column-wide strips and tile-high rows, with odd columns
 * offset half a cell down, which gives a rectangular first guess. The offset inside that rectangle
 * is then looked up in a mouse-map image whose corner colors, read once at construction, mark the
 * areas that belong to neighbouring hexes.
 */
package foc.gui;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.image.BufferedImage;

public class HexMouseMap {

    private GUI gui;

    private BufferedImage mouse_map;

    private int TOP_LEFT;
    private int TOP_RIGHT;
    private int BOTTOM_LEFT;
    private int BOTTOM_RIGHT;
    private int CENTER;

    public HexMouseMap(GUI gui) {
        this.gui = gui;
        mouse_map = gui.getGraphicsData().getMouseMap();
        // The color of each corner pixel marks the part of the mask that lies in the hex in that
        // direction.
        TOP_LEFT = mouse_map.getRGB(0, 0);
        TOP_RIGHT = mouse_map.getRGB(mouse_map.getWidth() - 1, 0);
        BOTTOM_LEFT = mouse_map.getRGB(0, mouse_map.getHeight() - 1);
        BOTTOM_RIGHT = mouse_map.getRGB(mouse_map.getWidth() - 1, mouse_map.getHeight() - 1);
        CENTER = mouse_map.getRGB(mouse_map.getWidth() / 2, mouse_map.getHeight() / 2);
    }

    public Point getTableIndex(Point coordinate) {
        Point location = new Point();
        Point pixel    = new Point();

        Point screen_coordinate = new Point(gui.getScreenAnchor());
        screen_coordinate.translate(coordinate.x, coordinate.y);

        int cell_height = gui.getGraphicsData().getTileSize().height;
        int column_width = gui.getGraphicsData().getHexColumnWidth();

        // For example, with a column width of 48, x = 100 gives column 2 at offset 4.
        location.x = screen_coordinate.x / column_width;
        pixel.x = screen_coordinate.x % column_width;

        boolean even_column = (location.x % 2 == 0);

        if(even_column) {
            location.y = screen_coordinate.y / cell_height;
            pixel.y = screen_coordinate.y % cell_height;
        } else {
            // floorDiv and floorMod keep the row at -1 and the offset non-negative when y falls in
            // the half cell above the shifted first row.
            location.y = Math.floorDiv(screen_coordinate.y - cell_height / 2, cell_height);
            pixel.y = Math.floorMod(screen_coordinate.y - cell_height / 2, cell_height);
        }

        // Offsets reach column_width - 1 and cell_height - 1, so the mask must be at least that
        // large for getRGB.
        int color = mouse_map.getRGB(pixel.x, pixel.y);

        if(color == TOP_LEFT) {
            --location.x;
            // Odd columns sit half a cell lower, so an even column's upper neighbours are one row
            // up, and an odd column's lower neighbours are one row down.
            if(even_column) --location.y;
        } else if(color == TOP_RIGHT) {
            ++location.x;
            if(even_column) --location.y;
        } else if(color == BOTTOM_LEFT) {
            --location.x;
            if(! even_column) ++location.y;
        } else if(color == BOTTOM_RIGHT) {
            ++location.x;
            if(! even_column) ++location.y;
        }

        Dimension table_size = gui.getGameEngine().getMap().getTableSize();

        // Cells off the map, including those reached through the corner adjustment, yield null.
        if(location.x < 0 || location.x >= table_size.width ||
           location.y < 0 || location.y >= table_size.height)
            return null;
        else
            return location;
    }

}
