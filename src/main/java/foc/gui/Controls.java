/*
 * Turns keyboard and mouse-motion events into scroll directions for a Scroller thread and into
 * unit selections on the GUI. Arrow keys set a direction on press and clear it on release. Mouse
 * motion sets or clears directions when the pointer reaches the coordinate limits and then picks a
 * resize cursor matching the Scroller's combined direction. Digit keys pick a free mobile unit by
 * position, and Escape ends the program.
 */
package foc.gui;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

/**
 * Processes Keyboard (up,down,left, right) and mouse motion events and
 * facilitates the game window scrolling mechanism.<br>
 * In addition, number keys '0'-'9' select a free mobile unit.
 */
public class Controls implements KeyListener, MouseMotionListener {
	protected GUI gui_;

	/**
	 * Started in the constructor, so scrolling runs as soon as a Controls object exists.
	 */
	protected Scroller scroller_;

	public Controls(GUI gui) {
		gui_ = gui;
		scroller_ = new Scroller(gui_);
		scroller_.start();
	}

	// KeyListener implementation

	public void keyPressed(KeyEvent e) {
		// Escape exits on press; the release case below also exits, so whichever event arrives
		// first ends the program.
		switch (e.getKeyCode()) {
		case KeyEvent.VK_ESCAPE:
			System.exit(0);
			break;

		// scrolling with arrow keys
		case KeyEvent.VK_RIGHT:
			scroller_.toggleDirection(Scroller.EAST, true);
			break;
		case KeyEvent.VK_UP:
			scroller_.toggleDirection(Scroller.NORTH, true);
			break;
		case KeyEvent.VK_LEFT:
			scroller_.toggleDirection(Scroller.WEST, true);
			break;
		case KeyEvent.VK_DOWN:
			scroller_.toggleDirection(Scroller.SOUTH, true);
			break;
		}
	}

	/**
	 * Clearing the flag on release is what stops a key-driven scroll; a key held across focus loss
	 * gets no release and keeps its direction set.
	 */
	public void keyReleased(KeyEvent e) {
		switch (e.getKeyCode()) {
		case KeyEvent.VK_ESCAPE:
			System.exit(0);
			break;

		// scrolling with arrow keys
		case KeyEvent.VK_RIGHT:
			scroller_.toggleDirection(Scroller.EAST, false);
			break;
		case KeyEvent.VK_UP:
			scroller_.toggleDirection(Scroller.NORTH, false);
			break;
		case KeyEvent.VK_LEFT:
			scroller_.toggleDirection(Scroller.WEST, false);
			break;
		case KeyEvent.VK_DOWN:
			scroller_.toggleDirection(Scroller.SOUTH, false);
			break;
		}
	}

	/**
	 * Digits follow keyboard order: '1' picks index 0 and '9' picks index 8, while '0' comes after
	 * '9' and picks index 9, the tenth free unit.
	 */
	public void keyTyped(KeyEvent e) {
		switch (e.getKeyChar()) {

		// select a free mobile unit by number ('0' selects the tenth)
		case '0':
			gui_.selectFreeMobileUnit(9);
			break;
		case '1':
			gui_.selectFreeMobileUnit(0);
			break;
		case '2':
			gui_.selectFreeMobileUnit(1);
			break;
		case '3':
			gui_.selectFreeMobileUnit(2);
			break;
		case '4':
			gui_.selectFreeMobileUnit(3);
			break;
		case '5':
			gui_.selectFreeMobileUnit(4);
			break;
		case '6':
			gui_.selectFreeMobileUnit(5);
			break;
		case '7':
			gui_.selectFreeMobileUnit(6);
			break;
		case '8':
			gui_.selectFreeMobileUnit(7);
			break;
		case '9':
			gui_.selectFreeMobileUnit(8);
			break;
		}
	}

	// MouseMotionListener implementation

	public void mouseDragged(MouseEvent e) {
	}

	/**
	 * Drag events are ignored, so only plain motion can start or stop edge scrolling.
	 */
	public void mouseMoved(MouseEvent e) {
		Point mouse = e.getPoint();
		// The cursor type is read before any change so the switch below replaces the cursor only
		// when it differs.
		int mouse_type = gui_.getCursor().getType();
		
		// Events from a child component are shifted by that component's position within its
		// parent, bringing them into the coordinate space of the GUI window.
		if (e.getComponent() != gui_) 
			mouse.translate(e.getComponent().getX(), e.getComponent().getY());

		// check if mouse is close to screen edges, and scroll if necessary
		if (mouse.x > 0 && mouse.x < 1023)
			scroller_.toggleDirection(Scroller.WEST, false);
		else if (mouse.x == 0)
			scroller_.toggleDirection(Scroller.WEST, true);
		else if (mouse.x == 1023)
			scroller_.toggleDirection(Scroller.EAST, true);

		// As for x above: y of exactly 0 turns NORTH on, exactly 767 turns SOUTH on, and any value
		// strictly between clears NORTH; a value outside 0 to 767 changes nothing.
		if (mouse.y > 0 && mouse.y < 767)
			scroller_.toggleDirection(Scroller.NORTH, false);
		else if (mouse.y == 0)
			scroller_.toggleDirection(Scroller.NORTH, true);
		else if (mouse.y == 767)
			scroller_.toggleDirection(Scroller.SOUTH, true);

		// set the mouse cursor accordingly
		switch (scroller_.getDirection()) {
		// A diagonal case arises when both axes are at a limit, e.g. x 0 and y 0 give NORTH_WEST
		// and the NW resize cursor.
		case Scroller.CENTER:
			if (mouse_type != Cursor.DEFAULT_CURSOR)
				gui_.setCursor(Cursor.getDefaultCursor());
			break;
		case Scroller.NORTH:
			if (mouse_type != Cursor.N_RESIZE_CURSOR)
				gui_.setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
			break;
		case Scroller.WEST:
			if (mouse_type != Cursor.W_RESIZE_CURSOR)
				gui_.setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
			break;
		case Scroller.EAST:
			if (mouse_type != Cursor.E_RESIZE_CURSOR)
				gui_.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
			break;
		case Scroller.SOUTH:
			if (mouse_type != Cursor.S_RESIZE_CURSOR)
				gui_.setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
			break;
		case Scroller.NORTH_WEST:
			if (mouse_type != Cursor.NW_RESIZE_CURSOR)
				gui_.setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
			break;
		case Scroller.NORTH_EAST:
			if (mouse_type != Cursor.NE_RESIZE_CURSOR)
				gui_.setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
			break;
		case Scroller.SOUTH_WEST:
			if (mouse_type != Cursor.SW_RESIZE_CURSOR)
				gui_.setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
			break;
		case Scroller.SOUTH_EAST:
			if (mouse_type != Cursor.SE_RESIZE_CURSOR)
				gui_.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
			break;
		}
	}
}
