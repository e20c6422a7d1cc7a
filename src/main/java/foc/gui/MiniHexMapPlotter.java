/*
 * Draws the whole territory map at reduced size into an off-screen image, then paints that image
 * scaled and centred into the component. Pressing the left button or dragging on it scrolls the
 * main view to the matching spot. The constructor sizes back_buffer_ from the map's table size and
 * the mini tile metrics, then builds one transform that fits the buffer into the component.
 * drawMap paints through that transform and jumpToPosition inverts it, so both need the
 * constructor to have finished first.
 */
package foc.gui;

import foc.board.Territory;
import foc.board.TerritoryMap;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import javax.swing.event.MouseInputAdapter;

public class MiniHexMapPlotter extends MapPlotter {
  protected BufferedImage back_buffer_;
  protected GUI gui_;
    protected GraphicsData gd_;
  protected TerritoryMap map_;
    protected Dimension tile_size_;
    /**
     * Horizontal step between hex columns: column x starts at hcw_*x, so neighbouring tiles
     * overlap when this is less than the tile width.
     */
    protected int hcw_;
    /**
     * Maps back-buffer pixels to component pixels; computed once in the constructor from the
     * bounds set there.
     */
    AffineTransform transform;

  public MiniHexMapPlotter(GUI gui) {
    gui_ = gui;
        gd_  = gui_.getGraphicsData();
    back_buffer_  = null;
    map_   = gui_.getGameEngine().getMap();

        hcw_ = gd_.getMiniHexColumnWidth();
        tile_size_ = gd_.getMiniTileSize();

    // The bounds must be set before the fitting code below, which reads getWidth and getHeight.
    setBounds(gui_.getMiniViewSpace());
        setMinimumSize(gui_.getMiniViewSpace().getSize());
        setPreferredSize(gui_.getMiniViewSpace().getSize());

      MouseInputAdapter map_listener = new MouseInputAdapter() {
          public void mousePressed(MouseEvent e) {
              if(e.getButton() == MouseEvent.BUTTON1)
                  jumpToPosition(e.getPoint());
          }

          public void mouseDragged(MouseEvent e) {
              jumpToPosition(e.getPoint());
          }
      };
      addMouseListener(map_listener);
      addMouseMotionListener(map_listener);
      addMouseMotionListener(gui_.getControls());

      int img_w, img_h;
      // Columns are hcw_ apart and the last one needs a full tile width; e.g. hcw_ 12, tile width
      // 16 and 10 columns give 12*10+16-12 = 124. Half a tile is added to the height because odd
      // columns sit half a tile lower.
      img_w = hcw_*map_.getTableSize().width+tile_size_.width-hcw_;
      img_h = tile_size_.height*map_.getTableSize().height+tile_size_.height/2;
      back_buffer_  = new BufferedImage(img_w, img_h, BufferedImage.TYPE_INT_RGB);

      // fit the whole map into the component, keeping its aspect ratio
      double w, h, tx, ty;
      // A buffer that fits is drawn unscaled and only centred.
      if((img_w <= getWidth()) && (img_h <= getHeight())) {
          tx = (getWidth()-img_w)/2.0;
          ty = (getHeight()-img_h)/2.0;
          w = 1.0;
          h = 1.0;
      } else {
          // If the image is relatively wider than the component, width limits the scale; e.g.
          // image 200x100 in 100x100 gives w = 0.5 and ty = (100-50)/2 = 25.
          if((double)img_w/img_h > (double)getWidth()/getHeight()) {
              w = (double)getWidth()/img_w;
              h = w;
              tx = 0.0;
              ty = (getHeight()-img_h*h)/2.0;
          } else {
              h = (double)getHeight()/img_h;
              w = h;
              ty = 0.0;
              tx = (getWidth()-img_w*w)/2.0;
          }
      }
      
      // Translate then scale, so a buffer point (x, y) lands at (x*w+tx, y*h+ty).
      transform = AffineTransform.getTranslateInstance(tx, ty);
      transform.scale(w, h);
  }

    /**
     * Turns a component point into buffer coordinates, scales it to world-space pixels, and
     * scrolls so that spot becomes the centre of the view; points outside the world are ignored.
     */
    final void jumpToPosition(Point p) {
        Rectangle world_space = gui_.getWorldSpace();
        Rectangle anchor_space = gui_.getAnchorSpace();
        Rectangle view_space = gui_.getViewSpace();
        Point2D.Float view = new Point2D.Float(p.x, p.y);

        try {
            transform.inverseTransform(view, view);
        } catch(NoninvertibleTransformException e) {
            // the point is used untransformed
        }

        // Ratios of world-space size to buffer size, converting mini-map pixels into world pixels.
        float wf = (float)world_space.getWidth()/back_buffer_.getWidth(),
                      hf = (float)world_space.getHeight()/back_buffer_.getHeight();
        view.x = view.x*wf;
        view.y = view.y*hf;

        if(world_space.contains(view.x, view.y)) {
            Point in_px = new Point(Math.round(view.x), Math.round(view.y));
            // Subtracting half the view size turns the clicked point into the view's top-left
            // anchor, centring it.
            in_px.translate(-view_space.width/2, -view_space.height/2);
            // The anchor is clamped into 0 .. size-1 of the anchor space on each axis.
            if(in_px.x >= anchor_space.width)
                in_px.x = anchor_space.width-1;
            else if(in_px.x < 0)
                in_px.x = 0;
            if(in_px.y >= anchor_space.height)
                in_px.y = anchor_space.height-1;
            else if(in_px.y < 0)
                in_px.y = 0;

            gui_.scrollViewTo(in_px);
        }
    }
    
    /**
     * Odd columns are shifted down half a tile; e.g. tile height 14 and coord (3, 2) give y = 28+7
     * = 35. A negative odd x gives a remainder of -1 and also takes the shifted branch.
     */
    public Point getScreenPosition(Point coord) {
        int x, y;

        x = hcw_*coord.x;
        if((coord.x%2) == 0)
            y = tile_size_.height*coord.y;
        else
            y = tile_size_.height*coord.y+tile_size_.height/2;
        
        return new Point(x, y);
    }

    public void update(Graphics g) {
      paint(g);
  }

    public void paintComponent(Graphics g) {
      drawMap(g);
  }

    /**
     * Redraws every tile into the buffer on each call, then clears the component and draws the
     * buffer through transform.
     */
    public void drawMap(Graphics out) {
        Territory t;
      Dimension td = map_.getTableSize();
      GraphicsInfo gi;
        Graphics2D gpx = (Graphics2D)back_buffer_.getGraphics();
        Point spos;

        gpx.setColor(Color.black);
        gpx.fillRect(0, 0, back_buffer_.getWidth(), back_buffer_.getHeight());

        for(int y=0; y<td.height; y++) {
            for(int x=0; x<td.width; x++) {
                // The table is indexed column first, [x][y].
                t = map_.getTable()[x][y];
              gi = gd_.getGraphicsInfo(t.getType());
                spos = getScreenPosition(new Point(x, y));
                gpx.drawImage(gi.getMiniImage(), spos.x, spos.y, this);
                // Selection and then highlight images are drawn after the tile so they lie on top
                // of it.
                if(gui_.getSelected().contains(t))
                    gpx.drawImage(gd_.getGraphicsInfo("select").getMiniImage(), spos.x, spos.y, this);
                if(gui_.getHighlighted().contains(t))
                    gpx.drawImage(gd_.getGraphicsInfo("highlight").getMiniImage(), spos.x, spos.y, this);
            }
        }
        // Releases the buffer's graphics before it is drawn to the screen.
        gpx.dispose();

        Graphics2D mini = (Graphics2D)out;
        mini.setColor(Color.black);
        mini.fillRect(0, 0, getWidth(), getHeight());
        mini.drawImage(back_buffer_, transform, this);
    }
}
