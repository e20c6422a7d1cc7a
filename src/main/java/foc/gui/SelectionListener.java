/*
 * Turns left mouse presses on the map view into a selection on the GUI. The press point is first
 * resolved to a hex territory through a hex mouse map. Depending on the current selection type, it
 * is then tested against that territory's mobile units, its stationary unit and walls, and its
 * borders, and the winning object is passed to gui.setSelected. Units are hit-tested with
 * mouse-map images placed at positions reported by the map plotter, and a unit can be picked only
 * if its owner fits the rule set by the engine's action mode. Any other mouse button calls
 * gui.cancel instead.
 */
package foc.gui;

import foc.board.Territory;
import foc.board.TerritoryBorder;
import foc.mobile.MobileUnit;
import foc.stationary.DefensibleUnit;
import foc.stationary.StationaryUnit;
import foc.stationary.Wall;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Vector;

public class SelectionListener extends MouseAdapter {

    // selection types
    public static final int NONE = 0;
    public static final int TERRITORY = 1;
    public static final int BORDER = 2;
    public static final int NON_UNIT = 3;
    public static final int MOBILE_UNIT = 4;
    public static final int STATIONARY_UNIT = 5;
    public static final int NON_LANDSCAPE = 6;
    public static final int TERRITORY_AND_STATIONARY_UNIT = 7;
    /**
     * ALL is both the highest valid type, used as the range bound in setSelectionType, and the
     * mode in mousePressed that tries every kind of target.
     */
    public static final int ALL = 8;
    private GUI gui;
    /**
     * One of the constants above; chooses which kinds of object a left press may select, and is
     * read on each left press inside the view space.
     */
    private int selection_type;
    /**
     * Maps a screen point to a column and row of the game map table, or to null when the point
     * hits no hex.
     */
    private HexMouseMap mouse_map;
    /**
     * One shape shared by every mobile unit, built once from the graphics data; points are tested
     * in the image's own coordinates.
     */
    private MouseMap mobile_unit_mouse_map;

    public SelectionListener(GUI gui) {
        super();
        this.gui = gui;
        // Starts in the most permissive mode, so a press can select any kind of target until a
        // caller narrows it.
        selection_type = SelectionListener.ALL;
        mouse_map = new HexMouseMap(gui);
        mobile_unit_mouse_map = new MouseMap(gui.getGraphicsData().getMobileUnitMouseMap());
    }

    public int getSelectionType() {
        return selection_type;
    }

    public void setSelectionType(int selection_type) {
        // Out-of-range values are not rejected but become ALL; e.g. -1 and 9 both give ALL.
        if (selection_type < 0 || selection_type > SelectionListener.ALL) {
            selection_type = SelectionListener.ALL;
        }
        this.selection_type = selection_type;
    }

    private Territory getSelectedTerritory(Point p) {
        Territory t = null;
        // A null index means the point lies outside every hex, and the method then returns null.
        Point map_index = mouse_map.getTableIndex(p);
        if (map_index != null) {
            t = gui.getGameEngine().getMap().getTable()[map_index.x][map_index.y];
        }
        return t;
    }

    private TerritoryBorder getSelectedBorder(Point p, Territory t) {
        TerritoryBorder b = null;
        // Only borders shared with a neighbor are considered: for each neighbor, the border of t
        // that lists it is found and its plotted shape is tested against the point.
        Territory[] neighbors = gui.getGameEngine().getMap().getNeighbors(t);
        for (int i = 0; i < neighbors.length; i++) {
            // Skips pairs where both territories are "empty", so a border between two empty hexes
            // can never be selected.
            if (neighbors[i] != null
                    && ((!t.getType().equals("empty") || (neighbors[i] != null
                    && !neighbors[i].getType().equals("empty"))))) {
                for (int j = 0; j < t.getBorders().size(); j++) {
                    b = (TerritoryBorder) t.getBorders().elementAt(j);
                    if (b.getTerritories().contains(neighbors[i])) {
                        // Only the first border of t that touches this neighbor is tested; a miss
                        // moves straight on to the next neighbor.
                        if (((HexMapPlotter) gui.getMapPlotter()).getBorderShape(b).contains(p)) {
                            return b;
                        }
                        break; // go to the next neighbor
                    }
                }
            }
        }
        return null;
    }

    private MobileUnit getSelectedMobileUnit(Point p, Territory t) {
        Vector mobile_units = t.getMobileUnits();
        // A territory with no mobile-unit list is treated as having none, so the defensive armies
        // below can still be collected.
        if (mobile_units == null) {
            mobile_units = new Vector();
        }

        // Candidates are tried in list order: the territory's own mobile units first, then this
        // garrison, then wall garrisons in border order. The first hit wins.
        if (t.getStationaryUnit() != null
                && t.getStationaryUnit() instanceof DefensibleUnit
                && ((DefensibleUnit) t.getStationaryUnit()).getDefensiveArmy() != null) {
            // the stationary unit has a defensive army, add the army to the list of possible mobile unit targets
            mobile_units.add(((DefensibleUnit) t.getStationaryUnit()).getDefensiveArmy());
        }

        // iterate through Walls (if any) to see if one of their defensive armies registers a hit
        for (int i = 0; i < t.getBorders().size(); i++) {
            Wall wall = ((TerritoryBorder) t.getBorders().elementAt(i)).getWall();
            if (wall != null && wall.getDefensiveArmy() != null) {
                mobile_units.add(wall.getDefensiveArmy());
            }
        }

        // find out which unit the mouse was pointing at, if any
        for (int i = 0; i < mobile_units.size(); i++) {
            MobileUnit selected_unit = (MobileUnit) mobile_units.elementAt(i);
            boolean enabled_for_action = false;
            // In action mode 1 only units of other players can be picked; in every other mode only
            // the current player's own units can. && binds tighter than ||, so these are two
            // separate alternatives.
            if (gui.getGameEngine().getActionMode() == 1
                    && selected_unit.getOwner() != gui.getGameEngine().getCurrentPlayer()
                    || gui.getGameEngine().getActionMode() != 1
                    && selected_unit.getOwner() == gui.getGameEngine().getCurrentPlayer()) {
                enabled_for_action = true;
            }

            // A unit with no owner is never selectable, whatever the mode.
            if (selected_unit.getOwner() != null
                    && enabled_for_action) {
                Point unit_coordinates = ((HexMapPlotter) gui.getMapPlotter()).getMobileUnitPosition(selected_unit);
                BufferedImage map_image = gui.getGraphicsData().getMobileUnitMouseMap();
                // The plotted position is the centre of the mouse-map image, so half the image
                // size is subtracted to get its top-left corner. For example, a unit at (100, 80)
                // with a 40 by 30 map starts at (80, 65), and a click at (95, 70) becomes (15, 5)
                // in image coordinates.
                unit_coordinates.translate(-map_image.getWidth() / 2, -map_image.getHeight() / 2);
                Point transformed_point = new Point(p);
                transformed_point.x -= unit_coordinates.x;
                transformed_point.y -= unit_coordinates.y;
                if (mobile_unit_mouse_map.contains(transformed_point)) {
                    return selected_unit;
                }
            }
        } // end for (int i = 0; i < mobile_units.size(); i++)

        // if it got here, then no unit was hit
        return null;
    }

    private MobileUnit getSelectedMobileUnit(Point p, TerritoryBorder b) {
        if (b.getWall() != null && b.getWall().getDefensiveArmy() != null) {
            MobileUnit selected_unit = b.getWall().getDefensiveArmy();
            if (selected_unit.getOwner() != null
                    && selected_unit.getOwner() == gui.getGameEngine().getCurrentPlayer()) {
                Point unit_coordinates = ((HexMapPlotter) gui.getMapPlotter()).getMobileUnitPosition(selected_unit);
                BufferedImage map_image = gui.getGraphicsData().getMobileUnitMouseMap();
                unit_coordinates.translate(-map_image.getWidth() / 2, -map_image.getHeight() / 2);
                Point transformed_point = new Point(p);
                transformed_point.x -= unit_coordinates.x;
                transformed_point.y -= unit_coordinates.y;
                if (mobile_unit_mouse_map.contains(transformed_point)) {
                    return selected_unit;
                }
            }
        }
        return null;
    }

    private StationaryUnit getSelectedStationaryUnit(Point p, Territory t) {
        // Same ownership rule as for mobile units: mode 1 picks units of other players, and any
        // other mode picks the current player's own.
        boolean enabled_for_action = gui.getGameEngine().getActionMode() == 1;
        StationaryUnit selected_unit = t.getStationaryUnit();
        if (selected_unit != null && (enabled_for_action && gui.getGameEngine().getCurrentPlayer() != selected_unit.getOwner()
                || !enabled_for_action && gui.getGameEngine().getCurrentPlayer() == selected_unit.getOwner())) {
            Point unit_coordinates = ((HexMapPlotter) gui.getMapPlotter()).getStationaryUnitPosition(selected_unit);
            GraphicsInfo gi = gui.getGraphicsData().getGraphicsInfo(selected_unit.getType());
            BufferedImage map_image = gi.getMouseMap();
            // Unlike mobile units, each stationary unit type has its own mouse map. The image is
            // placed by its anchor rather than its centre: the anchor is subtracted from the
            // plotted position to get the image's top-left corner.
            MouseMap mouse_map = new MouseMap(map_image);
            Point anchor = gi.getAnchor();
            unit_coordinates.translate(-anchor.x, -anchor.y);
            Point transformed_point = new Point(p.x - unit_coordinates.x, p.y - unit_coordinates.y);

            if (mouse_map.contains(transformed_point)) {
                return selected_unit;
            }
        }
        // check if it hit a Wall
        Vector borders = t.getBorders();
        // Runs even when the territory's own unit failed the ownership or hit test, so walls on
        // its borders can still be picked; the territory's unit takes precedence when both are
        // hit.
        for (int i = 0; i < borders.size(); i++) {
            StationaryUnit unit = getSelectedStationaryUnit(p, (TerritoryBorder) borders.elementAt(i));
            if (unit != null) {
                return unit;
            }
        }
        return null;
    } // end getSelectedStationaryUnit (Point,Territory)

    private StationaryUnit getSelectedStationaryUnit(Point p, TerritoryBorder b) {
        boolean enabled_for_action = gui.getGameEngine().getActionMode() == 1;
        StationaryUnit selected_unit = b.getWall();
        if (selected_unit != null && (enabled_for_action && gui.getGameEngine().getCurrentPlayer() != selected_unit.getOwner()
                || !enabled_for_action && gui.getGameEngine().getCurrentPlayer() == selected_unit.getOwner())) {
            Point unit_coordinates = ((HexMapPlotter) gui.getMapPlotter()).getStationaryUnitPosition(selected_unit);
            // The border's two territories are taken as the first and last elements of its list.
            // The index of the second among the first one's neighbors decides which wall image is
            // used.
            Territory t = (Territory) b.getTerritories().firstElement();
            Territory[] neighbors = gui.getGameEngine().getMap().getNeighbors(t);
            // find the position of the other territory among the neighbors of the first one
            int i;
            for (i = 0;
                    i < neighbors.length && neighbors[i] != b.getTerritories().lastElement();
                    i++);
            // Neighbor indices three apart share the same wall image and anchor; e.g. index 1 and
            // index 4 both give 1.
            int border_number = i % 3;
            GraphicsInfo gi = gui.getGraphicsData().getGraphicsInfo(selected_unit.getType());
            BufferedImage map_image = (BufferedImage) gi.getMouseMaps().elementAt(border_number);
            MouseMap mouse_map = new MouseMap(map_image);
            Point anchor = (Point) gi.getAnchors().elementAt(border_number);
            unit_coordinates.translate(-anchor.x, -anchor.y);
            Point transformed_point = new Point(p.x - unit_coordinates.x, p.y - unit_coordinates.y);

            if (mouse_map.contains(transformed_point)) {
                return selected_unit;
            }
        }
        return null;
    } // end getSelectedStationaryUnit (Point,Border)

    @Override
    public void mousePressed(MouseEvent e) {
        // Any button other than the left one cancels through the GUI and selects nothing.
        if (e.getButton() != MouseEvent.BUTTON1) {
            gui.cancel();
            return;
        }
        Territory t;
        // Presses outside the view space are ignored. Inside it, each case calls setSelected at
        // most once and leaves the current selection alone on a miss.
        if (gui.getViewSpace().contains(e.getPoint())) {
            t = getSelectedTerritory(e.getPoint());
            switch (selection_type) {
                case NONE:
                    break;
                case TERRITORY:
                    // Territories of type "empty" cannot be selected in this mode.
                    if (t != null && !t.getType().equals("empty")) {
                        gui.setSelected(t);
                    }
                    break;
                case BORDER:
                    if (t != null) {
                        TerritoryBorder b = getSelectedBorder(e.getPoint(), t);
                        if (b != null) {
                            gui.setSelected(b);
                        }
                    }
                    break;
                // A border under the point takes precedence over the territory itself.
                case NON_UNIT:
                    if (t != null) {
                        TerritoryBorder b = getSelectedBorder(e.getPoint(), t);
                        if (b != null) {
                            gui.setSelected(b);
                        } else {
                            gui.setSelected(t);
                        }
                    }
                    break;
                case MOBILE_UNIT:
                    if (t != null) {
                        MobileUnit selected_unit = getSelectedMobileUnit(e.getPoint(), t);
                        if (selected_unit != null) {
                            gui.setSelected(selected_unit);
                        }
                    }
                    break;
                case STATIONARY_UNIT:
                    if (t != null) {
                        StationaryUnit selected_unit = getSelectedStationaryUnit(e.getPoint(), t);
                        if (selected_unit != null) {
                            gui.setSelected(selected_unit);
                        }
                    }
                    break;
                case NON_LANDSCAPE:
                    if (t != null) {
                        // Mobile units take precedence over stationary ones and walls, in the same
                        // order the ALL case uses before it falls back to borders and territories.
                        MobileUnit mobile_unit = getSelectedMobileUnit(e.getPoint(), t);
                        if (mobile_unit != null) {
                            gui.setSelected(mobile_unit);
                        } else {
                            StationaryUnit stationary_unit = getSelectedStationaryUnit(e.getPoint(), t);
                            if (stationary_unit != null) {
                                gui.setSelected(stationary_unit);
                            }
                        }
                    }
                    break;
                case TERRITORY_AND_STATIONARY_UNIT:
                    if (t != null) {
                        // A stationary unit or wall under the point takes precedence; otherwise
                        // the territory is selected.
                        StationaryUnit selected_unit = getSelectedStationaryUnit(e.getPoint(), t);
                        if (selected_unit != null) {
                            gui.setSelected(selected_unit);
                        } else {
                            gui.setSelected(t);
                        }
                    }
                    break;
                // Tries targets in order: mobile unit, then stationary unit or wall, then border,
                // then the territory, which is selected only if it is not "empty". The default
                // branch shares this path.
                case ALL:
                default:
                    if (t != null) {
                        MobileUnit mobile_unit = getSelectedMobileUnit(e.getPoint(), t);
                        if (mobile_unit != null) {
                            gui.setSelected(mobile_unit);
                        } else {
                            StationaryUnit stationary_unit = getSelectedStationaryUnit(e.getPoint(), t);
                            if (stationary_unit != null) {
                                gui.setSelected(stationary_unit);
                            } else {
                                TerritoryBorder b = getSelectedBorder(e.getPoint(), t);
                                if (b != null) {
                                    gui.setSelected(b);
                                } else if (!t.getType().equals("empty")) {
                                    gui.setSelected(t);
                                }
                            }
                        }
                    }

            } // end switch (selection_type)
        } // end if (gui.getViewSpace().contains(e.getPoint()))
    } // end mousePressed()
}
