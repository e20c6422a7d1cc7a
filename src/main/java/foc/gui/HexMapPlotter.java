/*
 * Renders a hex-tile map into an offscreen VolatileImage and copies it to the component. It draws
 * terrain, owner outlines, selection and highlight overlays and player bases, then stationary
 * units, then mobile units. screen_anchor is the world pixel shown at the view's top-left corner.
 * The scrollViewTo methods move it, recompute clip (a window of table indices) and hand that
 * window to the HexMapWalker, which drawMap walks tile by tile. Positions flow from table index to
 * world pixels (getWorldPosition), then to screen pixels (minus screen_anchor), then to tile or
 * border centers used to place unit images. paintComponent must run initOffscreen and
 * restoreVolatileImages before drawing into the buffer.
 */
package foc.gui;

import foc.Player;
import foc.board.Territory;
import foc.board.TerritoryBorder;
import foc.board.TerritoryMap;
import foc.mobile.MobileUnit;
import foc.stationary.StationaryUnit;
import foc.stationary.Wall;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.VolatileImage;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

public class HexMapPlotter extends ScrollableMapPlotter {

// ************************************************** STRUCTURE ************************************************
	
	protected VolatileImage back_buffer_;
	/**
	 * Owning GUI; supplies graphics data, the game engine, selection sets and the view and anchor
	 * rectangles used throughout.
	 */
	protected GUI gui;
	protected GraphicsData gd;
	protected HexMapWalker iterator;
	/**
	 * Window of table indices, not pixels: x and y are the first visible column and row, width and
	 * height are counts of columns and rows. The walker only visits indices inside it.
	 */
	protected Rectangle clip;
	protected TerritoryMap map;
	protected Dimension tile_size;
	/**
	 * Horizontal pixel step between the origins of neighbouring columns. tile_size.width - hcw is
	 * the horizontal overlap of adjacent columns.
	 */
	protected int hcw;
	/**
	 * World pixel coordinates drawn at the component's top-left; getScreenPosition subtracts it
	 * from every world position.
	 */
	protected Point screen_anchor;
	
// ***************************************************************************************************************
// ************************************************** INIT **************************************************
	
	public HexMapPlotter(GUI gui) {
		this.gui = gui;
		// Cached here because tile images, unit images and base images are all looked up through
		// it on every paint.
		this.gd = gui.getGraphicsData();
		this.back_buffer_ = null;
		this.map = gui.getGameEngine().getMap();
		// The walker is sized to the whole table; the visible part is narrowed later through
		// setIndexClip.
		this.iterator = new HexMapWalker(map.getTableSize());
		setBounds(gui.getViewSpace());
		setMinimumSize(gui.getViewSpace().getSize());
		setPreferredSize(gui.getViewSpace().getSize());
		// hcw and tile_size must be read before clip is built, since the clip size is derived from
		// them.
		hcw = gd.getHexColumnWidth();
		tile_size = gd.getTileSize();
		// Two extra columns and rows cover partly visible tiles at both edges, e.g. an 800 px wide
		// view with hcw 48 gives 800/48 + 2 = 18 columns. This first clip is never passed to the
		// walker here.
		clip = new Rectangle(0, 0, (getWidth() / hcw) + 2, (getHeight() / tile_size.height) + 2);
		screen_anchor = new Point(0, 0);
	}

// ***************************************************************************************************************
// ************************************************** QUERIES **********************************************
	
	public Point getScreenAnchor() {
		// Returns the live point, not a copy, so the caller sees later scrolls and any change it
		// makes moves the view.
		return screen_anchor;
	}
	
// ***************************************************************************************************************
// ************************************************** COMMANDS **********************************************
	
// **************************************** SCROLLING *************************************
	
	public boolean scrollViewTo(MobileUnit mu) {
		// The unit position is in screen pixels, so adding screen_anchor turns it into world
		// pixels. Subtracting half the view size then puts the unit at the view's centre.
		Point anchor = getMobileUnitPosition(mu);
		anchor.translate(screen_anchor.x, screen_anchor.y);
		anchor.translate(-gui.getViewSpace().width / 2, -gui.getViewSpace().height / 2);
		
		// restrict viewspace to anchorspace
		Rectangle a_space = gui.getAnchorSpace();
		// The lower bound is a_space.x while the upper bound is a_space.width - 1, so width is
		// treated as an end coordinate here.
		if(anchor.x < a_space.x) anchor.x = a_space.x;
		else if(anchor.x >= a_space.width) anchor.x =  a_space.width - 1;  
		if(anchor.y < a_space.y) anchor.y = a_space.y;
		else if(anchor.y >= a_space.height) anchor.y =  a_space.height - 1;  

		// The clamped point is checked again by scrollViewTo(Point), which returns false if the
		// anchor space does not contain it.
		return scrollViewTo(anchor);
	}
	
	public boolean scrollViewTo(Territory t) {
		// A null territory leaves the view where it is.
		if(t == null) return false;
		// World position is the tile's top-left; adding half a tile below centres the territory,
		// e.g. view 800x600 and tile 64x40 shift it by (-368, -280).
		Point point = getWorldPosition(map.getTableIndex(t));
		point.translate(-gui.getViewSpace().width / 2 + tile_size.width / 2, -gui.getViewSpace().height / 2 + tile_size.height / 2);

		// restrict viewspace to anchorspace
		Rectangle a_space = gui.getAnchorSpace();
		if(point.x < a_space.x) point.x = a_space.x;
		else if(point.x >= a_space.width) point.x =  a_space.width - 1;  
		if(point.y < a_space.y) point.y = a_space.y;
		else if(point.y >= a_space.height) point.y =  a_space.height - 1;
		return scrollViewTo(point);
	}
	
	public boolean scrollViewTo(Point point) {
		// only anchors inside the anchor space are accepted
		if(gui.getAnchorSpace().contains(point)) {
			screen_anchor.setLocation(point);
			Dimension table_size = map.getTableSize();
			// Starts from the full-size window at index 0, so a view near the top-left keeps x or
			// y at zero.
			Rectangle new_clip = new Rectangle(0, 0, (getWidth() / hcw) + 2, (getHeight() / tile_size.height) + 2);
			
			// A column starting at c * hcw is still visible while c * hcw + tile width > anchor.x.
			// With tile width 64, hcw 48 and anchor.x 100, (100 - 16) / 48 gives first column 1,
			// which spans 48 to 112 px.
			int extra_width = tile_size.width - hcw;
			if(screen_anchor.x >= extra_width) new_clip.x = (screen_anchor.x - extra_width) / hcw;
			// Trims the window so it never reaches past the last column of the table.
			if((new_clip.x + new_clip.width) > table_size.width) new_clip.width = table_size.width - new_clip.x;
			
			// Odd columns sit half a tile lower, so half a tile height is taken off first. With
			// tile height 40 and anchor.y 100, (100 - 20) / 40 gives first row 2.
			if(screen_anchor.y >= tile_size.height / 2) new_clip.y = (screen_anchor.y - tile_size.height / 2) / tile_size.height;
			if((new_clip.y + new_clip.height) > table_size.height) new_clip.height = table_size.height - new_clip.y;
			
			// The walker is only re-clipped when the index window really changes; scrolling within
			// a tile only moves screen_anchor.
			if(!new_clip.equals(clip)) {
				clip.setBounds(new_clip);
				try {
					iterator.setIndexClip(clip);
				} catch(Exception e) {
					// On this early return, screen_anchor and clip already hold their new values.
					return false;
				}
			}
			
			// Repaints at once through update instead of queuing a repaint; getGraphics returns
			// null while the component is not displayable, and then nothing is drawn here.
			Graphics g = getGraphics();
			if(g != null) {
				update(g);
				g.dispose();
			}
			return true;
		}
		return false;
	}
	
	public boolean scrollView(Point amount) {
		// Relative scroll. The result is clamped to 0 .. a_space.width - 1 and 0 .. a_space.height
		// - 1, e.g. anchor (10, 0) moved by (-30, 5) becomes (0, 5).
		Point point = new Point(screen_anchor.x + amount.x, screen_anchor.y + amount.y);
		Rectangle a_space = gui.getAnchorSpace();
		if(point.x < 0) point.x = 0;
		else if(point.x > a_space.width - 1) point.x =  a_space.width - 1;  
		if(point.y < 0) point.y = 0;
		if(point.y > a_space.height - 1) point.y =  a_space.height - 1;  
		return scrollViewTo(point);
	}
	
	public Point getWorldPosition(Point table_index) {
		// Columns step by hcw. Odd columns are shifted down half a tile, e.g. with hcw 48 and
		// height 40, index (2,2) maps to (96, 80) and (3,2) maps to (144, 100).
		int x = hcw * table_index.x;
		int y;
		if((table_index.x % 2) == 0) y = tile_size.height * table_index.y;
		else y = tile_size.height * table_index.y + tile_size.height / 2;
		return new Point(x, y);
	}
	
	public Point getScreenPosition(Point table_index) {
		Point point = getWorldPosition(table_index);
		// Converts a world position to component pixels relative to the current scroll.
		point.translate(-screen_anchor.x, -screen_anchor.y);
		return point;
	}
	
// ****************************************************************************************
	
// **************************************** DRAWING ***************************************
	
	public void paintComponent(Graphics g) {
		// For a zero-sized component no buffer exists and nothing is painted.
		if(!initOffscreen()) return;
		// Everything is redrawn from scratch on each pass, and the pass repeats while the volatile
		// buffer reports lost contents.
		do {
			restoreVolatileImages();
			Graphics bg = back_buffer_.getGraphics();
			drawMap(bg);
			drawUnits(bg);
			gui.paintWinner(bg);
			bg.dispose();
		} while(back_buffer_.contentsLost());
		// The finished frame is copied to the screen in a single drawImage call.
		g.drawImage(back_buffer_, 0, 0, this);
	}
	
	private void drawMap(Graphics g) {
		Dimension map_size = map.getTableSize();
		Dimension ui_size = gui.getWorldSpace().getSize();
		Graphics2D g2d = (Graphics2D)g; 
		g2d.setColor(Color.black);
		
		// World space centering
		Point centering = new Point();
		// When the world is smaller than the component, the spare space is split evenly, e.g.
		// component 800 wide and world 600 gives centering.x 100.
		if(ui_size.width < getWidth()) centering.x = (getWidth() - ui_size.width) / 2;
		else centering.x = 0;
		if(ui_size.height < getHeight()) centering.y = (getHeight() - ui_size.height) / 2;
		else centering.y = 0;
		
		// left and right ribbons
		int extra_width = tile_size.width - hcw;
		// Black ribbons are filled only when the clip touches a map edge. They cover the margins
		// the jagged hex edge leaves uncovered in the reused back buffer. Tiles are drawn after
		// them, so tiles cover any overlap.
		if(clip.x == 0) g2d.fill(new Rectangle(0, 0, extra_width + centering.x, getHeight()));
		// True once the clip reaches the last column, because scrollViewTo trims clip.width to the
		// table edge.
		if(clip.x >= (map_size.width - clip.width)) g2d.fill(new Rectangle(getWidth() - (extra_width + centering.x), 0, extra_width + centering.x, getHeight())); 
		
		// top and bottom ribbons
		if(clip.y == 0) g2d.fill(new Rectangle(0, 0, getWidth(), (tile_size.height / 2) + centering.y));
		if(clip.y >= (map_size.height - clip.height)) g2d.fill(new Rectangle(0, getHeight() - ((tile_size.height / 2) + centering.y), getWidth(), (tile_size.height / 2) + centering.y));
		
		try {
			// The walker must be reset before each pass, or it would continue from where the
			// previous frame stopped.
			iterator.reset();
			while(iterator.hasNext()) {
				Point table_index = iterator.next();
				Territory t = map.getTable()[table_index.x][table_index.y];
				GraphicsInfo gi = gd.getGraphicsInfo(t.getType());
				Point tile_position = getScreenPosition(table_index);
				tile_position.translate(centering.x, centering.y);
				g2d.drawImage(gi.getImage(), tile_position.x, tile_position.y, this);
				// Layer order per tile: terrain, owner outline, selection overlay, highlight
				// overlay, then the owner's base if this tile is that base.
				drawOwnershipBorder(g2d, t, tile_position);
				if(gui.getSelected().contains(t)) g2d.drawImage(gd.getGraphicsInfo("select").getImage(), tile_position.x, tile_position.y, this);
				if(gui.getHighlighted().contains(t)) g2d.drawImage(gd.getGraphicsInfo("highlight").getImage(), tile_position.x, tile_position.y, this);
				if(t.getOwner() != null && t.getOwner().getBase() == t) {
					GraphicsInfo base_gi = gd.getGraphicsInfo(t.getOwner().getName() + " base");
					Point base_position = new Point(tile_position);
					Point anchor = base_gi.getAnchor();
					// Moves the image so that its anchor pixel lands on the tile centre.
					base_position.translate(tile_size.width / 2 - anchor.x, tile_size.height / 2 - anchor.y);
					g2d.drawImage(base_gi.getImage(), base_position.x, base_position.y, this);
				}
			}
		} catch(Exception err) {
			// Any exception stops the walk, so tiles after the failing one are missing from this
			// frame.
			System.out.println(err.getMessage());
		}
		
		// Selected borders are drawn after every tile so their half-transparent white band is not
		// covered by a later tile.
		for(int i = 0; i < gui.getSelected().size(); i++) {
			if(gui.getSelected().elementAt(i) instanceof TerritoryBorder) {
				g2d.setColor(new Color(255, 255, 255, 127));
				g2d.fill(getBorderShape((TerritoryBorder)gui.getSelected().elementAt(i)));
			}
		}
	}

// ****************************************************************************************
// ************************************** TERRITORY OWNERSHIP *****************************
	
	private void drawOwnershipBorder(Graphics g, Territory t, Point screen_pos) {
		// Unowned tiles get no outline.
		if(t == null || t.getOwner() == null) return;
		// Neighbour slots 0 to 5 are n, ne, se, s, sw and nw, matching the checks below.
		Territory n[] = gui.getGameEngine().getMap().getNeighbors(t); 
		Point start = new Point();
		Point end = new Point();
		Graphics2D g2d = (Graphics2D)g;
		g2d.setColor(t.getOwner().getColor());
		// Stroke, colour and hints stay set on the shared buffer graphics after this returns.
		g2d.setStroke(new BasicStroke(4.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		g2d.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_DISABLE);
		
		// n
		if(n[0] == null || n[0].getOwner() == null || !t.getOwner().equals(n[0].getOwner())) {
			// The top edge runs between the two upper vertices at x = width - hcw and x = hcw,
			// e.g. 16 and 48 for width 64 and hcw 48. The 2 px inset keeps the 4 px stroke inside
			// the tile.
			start.setLocation(screen_pos.x + tile_size.width - hcw, screen_pos.y + 2);
			end.setLocation(screen_pos.x + hcw, screen_pos.y + 2);
			g2d.drawLine(start.x, start.y, end.x, end.y);
		}
		
		// ne
		if(n[1] == null || n[1].getOwner() == null || !t.getOwner().equals(n[1].getOwner())) {
			// The 1 to 3 px insets on this and the following edges pull each line slightly inward,
			// as on the top edge.
			start.setLocation(screen_pos.x + hcw - 2, screen_pos.y + 1);
			end.setLocation(screen_pos.x + tile_size.width - 1, screen_pos.y + tile_size.height / 2);
			g2d.drawLine(start.x, start.y, end.x, end.y);
		}
		
		// se
		if(n[2] == null || n[2].getOwner() == null || !t.getOwner().equals(n[2].getOwner())) {
			start.setLocation(screen_pos.x +  tile_size.width - 2, screen_pos.y + tile_size.height / 2 - 1);
			end.setLocation(screen_pos.x + hcw - 2, screen_pos.y + tile_size.height - 2);
			g2d.drawLine(start.x, start.y, end.x, end.y);
		}
		
		// s
		if(n[3] == null || n[3].getOwner() == null || !t.getOwner().equals(n[3].getOwner())) {
			start.setLocation(screen_pos.x + hcw - 1, screen_pos.y + tile_size.height - 3);
			end.setLocation(screen_pos.x + tile_size.width - hcw, screen_pos.y + tile_size.height - 3);
			g2d.drawLine(start.x, start.y, end.x, end.y);
		}
		
		// sw
		if(n[4] == null || n[4].getOwner() == null || !t.getOwner().equals(n[4].getOwner())) {
			start.setLocation(screen_pos.x + tile_size.width - hcw + 1, screen_pos.y + tile_size.height - 3);
			end.setLocation(screen_pos.x + 1, screen_pos.y + tile_size.height / 2 - 1);
			g2d.drawLine(start.x, start.y, end.x, end.y);
		}
		
		// nw
		if(n[5] == null || n[5].getOwner() == null || !t.getOwner().equals(n[5].getOwner())) {
			start.setLocation(screen_pos.x + 1, screen_pos.y + tile_size.height / 2);
			end.setLocation(screen_pos.x + tile_size.width - hcw + 1, screen_pos.y);
			g2d.drawLine(start.x, start.y, end.x, end.y);
		}
	}
	
// ****************************************************************************************
// ************************************** BORDER **********************************************
	
	public Polygon getBorderShape(TerritoryBorder btile) {
		Polygon polygon = new Polygon();
		// The shape is built around the first territory of the border. The other territory is the
		// last element, which is matched by reference among the first territory's neighbours.
		Territory[] neighbors = gui.getGameEngine().getMap().getNeighbors((Territory)btile.getTerritories().firstElement()); 
		Point center = getTerritoryCenter((Territory)btile.getTerritories().firstElement());
		Point start = new Point();
		Point end = new Point();
		
		// find side; stays out of range (empty shape) if the other territory is no neighbor
		int side = neighbors.length;
		for(int i = 0; i < neighbors.length; i++) {
			if(neighbors[i] == btile.getTerritories().lastElement()) {
				side = i;
				break;
			}
		}
		
		// Each case takes the shared hex edge relative to the first territory's centre and widens
		// it by 4 px on each side into a four-point band.
		switch(side) {
			// n
			case 0:
				// With tile 64x40 and hcw 48, the top edge runs from (-16, -20) to (16, -20),
				// giving a band from y -24 to -16.
				start.setLocation(hcw - tile_size.width, -tile_size.height / 2);
				end.setLocation(tile_size.width - hcw, -tile_size.height / 2);
				polygon.addPoint(start.x, start.y - 4);
				polygon.addPoint(end.x, end.y - 4);		
				polygon.addPoint(end.x, end.y + 4);
				polygon.addPoint(start.x, start.y + 4);
				break;
			// ne
			case 1:
				start.setLocation(tile_size.width - hcw, -tile_size.height / 2);
				// The right-hand vertex of the hex lies at half the tile width on the centre line;
				// the ne and se edges meet there.
				end.setLocation(tile_size.width / 2, 0);
				polygon.addPoint(start.x + 4, start.y - 4);
				polygon.addPoint(end.x + 4, end.y - 4);		
				polygon.addPoint(end.x - 4, end.y + 4);
				polygon.addPoint(start.x - 4, start.y + 4);
				break;
			// se
			case 2:
				start.setLocation(tile_size.width / 2, 0);
				end.setLocation(tile_size.width - hcw, tile_size.height / 2);
				polygon.addPoint(start.x + 4, start.y + 4);
				polygon.addPoint(end.x + 4, end.y + 4);		
				polygon.addPoint(end.x - 4, end.y - 4);
				polygon.addPoint(start.x - 4, start.y - 4);
				break;
			// s
			case 3:
				start.setLocation(tile_size.width - hcw, tile_size.height / 2);
				end.setLocation(hcw - tile_size.width, tile_size.height / 2);
				polygon.addPoint(start.x, start.y + 4);
				polygon.addPoint(end.x, end.y + 4);		
				polygon.addPoint(end.x, end.y - 4);
				polygon.addPoint(start.x, start.y - 4);
				break;
			// sw
			case 4:
				start.setLocation(hcw - tile_size.width, tile_size.height / 2);
				end.setLocation(-tile_size.width / 2, 0);
				polygon.addPoint(start.x - 4, start.y + 4);
				polygon.addPoint(end.x - 4, end.y + 4);		
				polygon.addPoint(end.x + 4, end.y - 4);
				polygon.addPoint(start.x + 4, start.y - 4);
				break;
			// nw
			case 5:
				start.setLocation(-tile_size.width / 2, 0);
				end.setLocation(hcw - tile_size.width, -tile_size.height / 2);
				polygon.addPoint(start.x - 4, start.y - 4);
				polygon.addPoint(end.x - 4, end.y - 4);
				polygon.addPoint(end.x + 4, end.y + 4);
				polygon.addPoint(start.x + 4, start.y + 4);
				break;
		}
		// The shape is moved from centre-relative to screen coordinates; an empty shape is only
		// moved.
		polygon.translate(center.x, center.y);
		return polygon;
	}
	
	
// ****************************************************************************************
// ************************************** UNITS *******************************************
	
	private void drawUnits(Graphics g) {
		// Stationary units are drawn first so mobile units appear on top of them.
		drawStationaryUnits(g);
		drawMobileUnits(g);
	}
	
	private void drawStationaryUnits(Graphics g) {
		Comparator stationary_depth_comparator = new Comparator() {
			public int compare(Object a, Object b) {
				Point a_point = getStationaryUnitPosition((StationaryUnit)a);
				Point b_point = getStationaryUnitPosition((StationaryUnit)b);
				// Units without a position sort before all placed units and are skipped when
				// drawing. Placed units sort by screen y, so lower units are painted later and
				// overlap higher ones.
				if(a_point == null || b_point == null) return (a_point == null ? 0 : 1) - (b_point == null ? 0 : 1);
				return a_point.y - b_point.y;
			}
			public boolean equals() {
				return false;
			}
		};
		
		Vector stunits = new Vector();
		Vector players = gui.getGameEngine().getPlayers();
		for(int i = 0; i < players.size(); i++) stunits.addAll(((Player)players.elementAt(i)).getStationaryUnits());
		Collections.sort(stunits, stationary_depth_comparator);
		for(int i = 0; i < stunits.size(); i++) {
			StationaryUnit unit = (StationaryUnit)stunits.elementAt(i);
			Point anchor = getStationaryUnitPosition(unit);
			if(anchor == null) continue;
			if(unit instanceof Wall) {
				GraphicsInfo gi = gui.getGraphicsData().getGraphicsInfo(unit.getType());
				Vector wall_images = gi.getImages();
				Vector anchors = gi.getAnchors();
				TerritoryBorder b = (TerritoryBorder)unit.getLocation();
				Territory main = (Territory)b.getTerritories().firstElement();
				Territory[] neighbors = map.getNeighbors(main);
				// The border's orientation is the first neighbour slot of the main territory that
				// the border also contains.
				int label = 0;
				for(label = 0; label < neighbors.length; label++) {
					if(b.getTerritories().contains(neighbors[label])) break;
				}
				// If no neighbour slot matches, the wall is not drawn.
				if(label < neighbors.length) {
					// opposite sides share the same wall image
					label = label % 3;
					Point graphics_anchor = (Point)anchors.elementAt(label);
					Point real_anchor = new Point(anchor);
					// Places the image so that its anchor pixel sits on the border centre.
					real_anchor.translate(-graphics_anchor.x, -graphics_anchor .y);
					g.drawImage((Image)wall_images.elementAt(label), real_anchor.x, real_anchor.y, this);
					if(gui.getSelected().contains(unit)) {			
						Image selection_img = (Image)gi.getSelectionImages().elementAt(label);
						g.drawImage(selection_img, real_anchor.x, real_anchor.y, this);
					}
				}
			}
			else {
				// Units other than walls get no selection overlay in this method.
				GraphicsInfo gi = gui.getGraphicsData().getGraphicsInfo(unit.getType());
				Point image_anchor = new Point(anchor);
				Point graphics_anchor = gi.getAnchor();
				image_anchor.translate(-graphics_anchor.x, -graphics_anchor.y);
				g.drawImage(gi.getImage(), image_anchor.x, image_anchor.y, this);
			}
		}
	}
	
	public Point getStationaryUnitPosition(StationaryUnit s_unit) {
		// The position follows the location type: a territory gives its centre, a border gives its
		// midpoint, and anything else gives null.
		if(s_unit.getLocation() == null) return null;
		if(s_unit.getLocation() instanceof Territory) return getTerritoryCenter((Territory)s_unit.getLocation());
		else if(s_unit.getLocation() instanceof TerritoryBorder) return getBorderCenter((TerritoryBorder)s_unit.getLocation());
		return null;
	}
	
	private void drawMobileUnits(Graphics g) {
		Vector players = gui.getGameEngine().getPlayers();
		for(int i = 0; i < players.size(); i++) {
			Vector units = ((Player)players.elementAt(i)).getMobileUnits();
			for(int j = 0; j < units.size(); j++) {
				MobileUnit unit = (MobileUnit)units.elementAt(j);
				boolean render = true;
				boolean select = gui.getSelected().contains(unit);
				// in a battle only the first combatant is drawn, selected if any combatant is
				if(unit.isFighting() && unit.getLocation() instanceof Territory) {
					Vector combatants = ((Territory)unit.getLocation()).getMobileUnits();
					if(combatants.firstElement() != unit) render = false;
					for(int h = 0; h < combatants.size(); h++) {
						if(gui.getSelected().contains(combatants.elementAt(h))) select = true;
					}
				}
				if(render) {
					// A freshly recoloured image is built for every drawn unit on every paint.
					BufferedImage unit_img = getMobileUnitImage(unit);
					Image battle_img = gui.getGraphicsData().getGraphicsInfo("battle").getImage();
					Point real_anchor = getMobileUnitPosition(unit);
					if(real_anchor != null) {
						Point battle_anchor = new Point(real_anchor);
						// Centres the unit image on its position; battle_anchor keeps the
						// uncentred point for the battle icon.
						real_anchor.translate(-unit_img.getWidth() / 2, -unit_img.getHeight() / 2);
						// Images whose rectangle does not intersect the view space are skipped.
						if(gui.getViewSpace().intersects(new Rectangle(real_anchor.x, real_anchor.y, unit_img.getWidth(), unit_img.getHeight()))) {
							g.drawImage(unit_img, real_anchor.x, real_anchor.y, this);
							if(select) g.drawImage(gui.getGraphicsData().getMobileUnitSelect(), real_anchor.x, real_anchor.y, this);
						}
						if(unit.isFighting()) {
							// The battle icon is centred on the same point and drawn over the
							// unit.
							battle_anchor.translate(-battle_img.getWidth(null) / 2, -battle_img.getHeight(null) / 2);
							if(gui.getViewSpace().intersects(new Rectangle(battle_anchor.x, battle_anchor.y, battle_img.getWidth(null), battle_img.getHeight(null)))) {
								g.drawImage(battle_img, battle_anchor.x, battle_anchor.y, this);
							}
						}
					}
				}
			}
		}
	}
	
	private BufferedImage getMobileUnitImage(MobileUnit mu) {
		Image abstract_unit_img = gui.getGraphicsData().getMobileUnitImage(); 
		// The template is copied into a new ARGB image so recolouring never touches the shared
		// template.
		BufferedImage unit_img = new BufferedImage(abstract_unit_img.getWidth(null), abstract_unit_img.getHeight(null), BufferedImage.TYPE_INT_ARGB);
		Graphics g = unit_img.createGraphics();
		g.drawImage(abstract_unit_img, 0, 0, this);
		g.dispose();
		if(mu.getOwner() != null) {
			// recolor placeholder pixels with the owner's color, or black while fighting
			int bound = new Color(255, 255, 254).getRGB();
			int color;
			// Fighting units are recoloured black instead of their owner's colour; unowned units
			// keep the template colours.
			if(mu.isFighting()) color = Color.black.getRGB();
			else color = mu.getOwner().getColor().getRGB();
			for(int x = 0; x < unit_img.getWidth(); x++) {
				for(int y = 0; y < unit_img.getHeight(); y++) {
					if(unit_img.getRGB(x, y) == bound) unit_img.setRGB(x, y, color);
				}
			}
		}
		return unit_img;
	}
	
	public Point getMobileUnitPosition(MobileUnit m_unit) {
		// A unit placed on a stationary unit takes that unit's position. Unknown location types
		// give null.
		if(m_unit.getLocation() == null) return null;
		else if(m_unit.getLocation() instanceof Territory) return getTerritoryCenter((Territory)m_unit.getLocation());
		else if(m_unit.getLocation() instanceof StationaryUnit) return getStationaryUnitPosition((StationaryUnit)m_unit.getLocation());
		return null;
	}

// ****************************************************************************************
// ************************************** TERRITORY ***************************************
	
	public Point getTerritoryCenter(Territory territory) {
		// Returns the tile centre in screen pixels, e.g. a tile whose top-left is at (96, 80) with
		// size 64x40 gives (128, 100).
		Point position = getScreenPosition(map.getTableIndex(territory));
		position.translate(tile_size.width / 2, tile_size.height / 2);
		return position;
	}
	
// ****************************************************************************************
// ************************************** BORDER ******************************************
	
	public Point getBorderCenter(TerritoryBorder border) {
		// Uses the first and last territories of the border; integer division rounds the midpoint
		// toward zero.
		Point main = getTerritoryCenter((Territory)border.getTerritories().firstElement());
		Point neighbor = getTerritoryCenter((Territory)border.getTerritories().lastElement());
		return new Point((main.x + neighbor.x) / 2, (main.y + neighbor.y) / 2);
	}
	
// ****************************************************************************************	
// ***************************************************************************************************************
// ************************************** OTHER ****************************************************************

	public synchronized boolean initOffscreen() {
		// A new buffer is created on first use and whenever the component size changes; otherwise
		// the existing one is reused.
		if(back_buffer_ == null || back_buffer_.getWidth() != getWidth() || back_buffer_.getHeight() != getHeight()) {
			// No buffer is made for a zero-sized component, and painting is skipped.
			if(getWidth() == 0 || getHeight() == 0) return false;
			back_buffer_ = createVolatileImage(getWidth(), getHeight());
		}
		return true;
	}
	
	public void restoreVolatileImages() {
		GraphicsConfiguration config = this.getGraphicsConfiguration();
		// Checks the buffer against the current screen configuration. If the buffer is
		// incompatible with it, a new one is created. Restored contents are redrawn anyway by
		// paintComponent's loop.
		int stats = back_buffer_.validate(config);
		if(stats == VolatileImage.IMAGE_INCOMPATIBLE) back_buffer_ = createVolatileImage(getWidth(), getHeight());
	}
}
