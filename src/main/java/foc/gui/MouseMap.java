/*
 * Decides whether a point is inside a shape drawn as a mask image: only fully opaque white pixels
 * count as inside.
 */
package foc.gui;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

public class MouseMap {
    private BufferedImage mouse_map;
    private int INSIDE;

    public MouseMap(BufferedImage image) {
        this.mouse_map = image;
        this.INSIDE = Color.white.getRGB();
    }

    public boolean contains(Point p) {
        Rectangle img_box = new Rectangle(0, 0, mouse_map.getWidth(), mouse_map.getHeight());
        // Points outside the image return false before getRGB, which throws for out-of-range
        // coordinates.
        if(!img_box.contains(p))
            return false;

        int pixel = mouse_map.getRGB(p.x, p.y);
        return pixel == INSIDE;
    }
}
