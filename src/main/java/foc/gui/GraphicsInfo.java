/*
 * Keeps an entity's graphics as parallel lists of images, selection images, mouse maps and
 * anchors, plus one mini image. The single-value constructor wraps each argument in a one-element
 * Vector, while the Vector constructor keeps the given lists and swaps null ones for empty lists.
 * The singular getters read the first element, and the list getters return the stored Vectors
 * themselves.
 */
package foc.gui;

import java.awt.Image;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.util.Vector;

// a container for graphics info for an entity to be placed on a course
public class GraphicsInfo {
    private Vector images;
    private Image mini_image;
    private Vector selection_images;
    private Vector mouse_maps;
    private Vector anchors;
    /**
     * Each argument is added even when null, so the list is not empty and the matching getter
     * returns that null element.
     */
    public GraphicsInfo(Image image, Image mini, Image sel_image,
        BufferedImage mouse_map, Point anchor) {
        images = new Vector();
        this.images.add(image);
        mini_image = mini;
        selection_images = new Vector();
        this.selection_images.add(sel_image);
        mouse_maps = new Vector();
        this.mouse_maps.add(mouse_map);
        anchors = new Vector();
        this.anchors.add(anchor);
    }
    /**
     * The Vectors are kept rather than copied, so later changes made by the caller show through
     * the getters.
     */
    public GraphicsInfo(Vector images, Image mini, Vector selection_image,
        Vector mouse_map, Vector anchor) {
        if (images == null) this.images = new Vector();
        else this.images = images;
        mini_image = mini;
        if (selection_image == null) selection_images = new Vector();
        else selection_images = selection_image;
        if (mouse_map == null) mouse_maps = new Vector();
        else mouse_maps = mouse_map;
        if (anchor == null) anchors = new Vector();
        else anchors = anchor;
    }
    public Image getImage() {
        if (images.isEmpty()) return null;
        return (Image)images.firstElement();
    }
    public Vector getImages() { return images; }
    public Image getMiniImage() { return mini_image; }
    public Image getSelectionImage() {
        if (selection_images.isEmpty()) return null;
        return (Image)selection_images.firstElement();
    }
    public Vector getSelectionImages() { return selection_images; }
    /**
     * An empty list gives null, and a first element that is not a BufferedImage makes this cast
     * throw ClassCastException.
     */
    public BufferedImage getMouseMap() {
        if (mouse_maps.isEmpty()) return null;
        return (BufferedImage)mouse_maps.firstElement();
    }
    public Vector getMouseMaps() { return mouse_maps; }
    public Point getAnchor() {
        if (anchors.isEmpty()) return null;
        return (Point)anchors.firstElement();
    }
    public Vector getAnchors() { return anchors; }
}
