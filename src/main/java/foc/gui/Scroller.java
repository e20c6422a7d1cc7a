/*
 * A background thread scrolls the GUI view continuously in a compass direction held in dir_, whose
 * components are each -1, 0 or 1. setDirection sets the whole direction from a constant.
 * toggleDirection engages or releases one axis, so two axes combine into a diagonal, and
 * getDirection maps dir_ back to a constant. run loops forever, scrolling by direction times the
 * GUI's scroll speed on each pass and yielding while idle.
 */
package foc.gui;

import java.awt.Point;

public class Scroller extends Thread {
    public static final int CENTER     = 0;
    public static final int NORTH      = 1;
    public static final int NORTH_EAST = 2;
    public static final int EAST       = 3;
    public static final int SOUTH_EAST = 4;
    public static final int SOUTH      = 5;
    public static final int SOUTH_WEST = 6;
    public static final int WEST       = 7;
    public static final int NORTH_WEST = 8;

    private GUI gui_;
    private Point dir_;

    public Scroller(GUI gui) {
        gui_ = gui;
        dir_ = new Point();
        setPriority(Thread.MIN_PRIORITY);
    }

    /**
     * Reads dir_ back as a constant; e.g. (1, -1) gives NORTH_EAST and (0, 0) gives CENTER.
     */
    public int getDirection() {
        if(dir_.x == -1) {            // WEST
            if(dir_.y == -1)          // NORTH
                return NORTH_WEST;
            else if(dir_.y == 1)      // SOUTH
                return SOUTH_WEST;

            return WEST;
        }
        if(dir_.x == 1) {             // EAST
            if(dir_.y == -1)
                return NORTH_EAST;
            else if(dir_.y == 1)
                return SOUTH_EAST;

            return EAST;
        }

        if(dir_.y == -1)
            return NORTH;
        else if(dir_.y == 1)
            return SOUTH;

        return CENTER;
    }

    public void setDirection(int dir) {
        switch(dir) {
        case NORTH:      dir_.setLocation(0, -1);
                         break;
        case NORTH_EAST: dir_.setLocation(1, -1);
                         break;
        case EAST:       dir_.setLocation(1, 0);
                         break;
        case SOUTH_EAST: dir_.setLocation(1, 1);
                         break;
        case SOUTH:      dir_.setLocation(0, 1);
                         break;
        case SOUTH_WEST: dir_.setLocation(-1, 1);
                         break;
        case WEST:       dir_.setLocation(-1, 0);
                         break;
        case NORTH_WEST: dir_.setLocation(-1, -1);
                         break;
        case CENTER:
        default:         dir_.setLocation(0, 0);
        }
    }

    /**
     * Engaging NORTH then EAST gives (1, -1); releasing NORTH leaves (1, 0), which is EAST. Any
     * other constant, diagonals included, resets to (0, 0) in either mode.
     */
    public void toggleDirection(int dir, boolean engage) {
        if(engage)
            switch(dir) {
            case NORTH: dir_.y = -1;
                        break;
            case EAST:  dir_.x = 1;
                        break;
            case SOUTH: dir_.y = 1;
                        break;
            case WEST:  dir_.x = -1;
                        break;
            default:    dir_.setLocation(0, 0);
            }
        else
            switch(dir) {
            case NORTH:
            case SOUTH:
                        dir_.y = 0;
                        break;
            case EAST:
            case WEST:
                        dir_.x = 0;
                        break;
            default:    dir_.setLocation(0, 0);
            }
    }

    public void run() {
        Point anchor = new Point();

        // Never ends and does not sleep between steps, so the scroll rate depends on how quickly
        // scrollView returns.
        while(true) {
            if(dir_.x == 0 && dir_.y == 0)
                Thread.yield();
            else {
                // With a scroll speed of 8 and direction (-1, 1), the view shifts by (-8, 8) per
                // pass.
                anchor.x = dir_.x*gui_.getScrollSpeed();
                anchor.y = dir_.y*gui_.getScrollSpeed();
                gui_.scrollView(anchor);
            }
        }
    }
}
