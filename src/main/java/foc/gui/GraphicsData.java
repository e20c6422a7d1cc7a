/*
 * Holds a course's shared graphics settings (full and mini tile sizes, hex column widths, a course
 * mouse map, and the mobile unit's image, mouse map and selection image), while the inherited
 * table maps tags to GraphicsInfo entries. The mouse map setters redraw the given image into a new
 * RGB buffer.
 */
package foc.gui;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

// a container for graphics data on a game course
public class GraphicsData extends Hashtable {
    /**
     * The setters copy into this object with setSize, so the getters return this same Dimension,
     * and changing it changes the stored size.
     */
    Dimension tile_size = new Dimension();
    int hex_column_width = 0;
    Dimension mini_tile_size = new Dimension();
    int mini_hex_column_width = 0;
    BufferedImage mouse_map = null;
    Image mobile_unit_image = null;
    BufferedImage mobile_unit_mouse_map = null;
    Image mobile_unit_select = null;
    public Dimension getTileSize() { return tile_size; }
    public Dimension getMiniTileSize() { return mini_tile_size; }
    public int getHexColumnWidth() { return hex_column_width; }
    public int getMiniHexColumnWidth() { return mini_hex_column_width; }
    public BufferedImage getMouseMap() { return mouse_map; }
    public Image getMobileUnitImage() { return mobile_unit_image; }
    public BufferedImage getMobileUnitMouseMap()
        { return mobile_unit_mouse_map; }
    public Image getMobileUnitSelect() { return mobile_unit_select; }
    /**
     * A missing tag gives null, and a value of another type throws ClassCastException.
     */
    public GraphicsInfo getGraphicsInfo(String tag)
        { return (GraphicsInfo)get(tag); }
    public void setTileSize(Dimension size) { tile_size.setSize(size); }
    public void setMiniTileSize(Dimension size)
        { mini_tile_size.setSize(size); }
    public void setHexColumnWidth(int w) { hex_column_width = w; }
    public void setMiniHexColumnWidth(int w) { mini_hex_column_width = w; }
    public void setMouseMap(Image image) {
        // The image must already know its size. An unloaded one reports -1, which BufferedImage
        // rejects, and the RGB type drops any alpha.
        mouse_map = new BufferedImage(image.getWidth(null),
            image.getHeight(null), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = mouse_map.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
    }
    public void setMobileUnitImage(Image image) { mobile_unit_image = image; }
    /**
     * This follows the same copy and size rule as setMouseMap.
     */
    public void setMobileUnitMouseMap(Image image) {
        mobile_unit_mouse_map = new BufferedImage(image.getWidth(null),
            image.getHeight(null), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = mobile_unit_mouse_map.createGraphics();
        g.drawImage(image, 0, 0, null);
        g.dispose();
    }
    public void setMobileUnitSelect(Image image) {
        mobile_unit_select = image;
    }
}
