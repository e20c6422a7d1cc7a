/*
 * Declares, without implementing them, the scrolling calls a map plotter subclass must provide,
 * taking a unit, territory or point, plus a screen-anchor getter.
 */
package foc.gui;

import foc.board.Territory;
import foc.mobile.MobileUnit;

import java.awt.Point;

public abstract class ScrollableMapPlotter extends MapPlotter {
    public abstract boolean scrollViewTo(MobileUnit mu);
    public abstract boolean scrollViewTo(Territory t);
    public abstract boolean scrollViewTo(Point p);
    public abstract boolean scrollView(Point p);
    public abstract Point getScreenAnchor();
}
