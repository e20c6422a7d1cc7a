package foc.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Icon that shows a square of a single color, or nothing while the color is
 * not set.
 */
public class ColorIcon implements Icon {
	/**
	 * Width and height are both this many pixels.
	 */
	private static final int SIZE = 16;

	private Color color;

	public ColorIcon(Color color) {
		this.color = color;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public int getIconWidth() {
		return SIZE;
	}

	public int getIconHeight() {
		return SIZE;
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		// With no color the icon still takes its full size but paints nothing.
		if (color == null)
			return;
		g.setColor(color);
		g.fillRect(x, y, SIZE, SIZE);
	}
}
