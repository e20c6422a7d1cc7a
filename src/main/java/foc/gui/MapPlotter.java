/*
 * Abstract panel whose subclasses convert a map vertex into a screen point.
 */
package foc.gui;

import java.awt.Point;

import javax.swing.JPanel;

public abstract class MapPlotter extends JPanel
{
    public abstract Point getScreenPosition(Point vertex);
}
