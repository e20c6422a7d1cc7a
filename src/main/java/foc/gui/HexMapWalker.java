/*
 * Iterates over hex map cells inside a clipping rectangle, row by row, visiting a row's
 * even-numbered columns before its odd-numbered ones. setIndexClip fixes the start cell, end cell
 * and column parity, reset rewinds to the start, and next steps forward and returns the position.
 * The walk state in current_position_, even_ and fresh_ is shared by these calls, and changing the
 * clip always restarts the walk.
 */
package foc.gui;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

public class HexMapWalker {

        private Dimension map_size_;
        private Point first_;
        private Point last_;
        private Rectangle clip_;
        /**
         * next returns this object itself, so it changes on the following call and a caller must
         * copy it to keep a cell.
         */
        private Point current_position_;
        private boolean start_even_;
        /**
         * Toggled at each wrap past the right edge; the row advances only when it matches
         * start_even_ again.
         */
        private boolean even_;
        /**
         * Makes the first next return the start cell without stepping.
         */
        private boolean fresh_;

        public HexMapWalker(Dimension map_size) {
            map_size_ = new Dimension(map_size);
            first_ = new Point();
            last_ = new Point();
            clip_ = new Rectangle();
            current_position_ = new Point();

            setIndexClip(new Rectangle(0, 0, map_size_.width, map_size_.height));
            reset();
        }

        public void setIndexClip(Rectangle bounds) throws ArrayIndexOutOfBoundsException {
            Rectangle map_bounds = new Rectangle(0, 0, map_size_.width, map_size_.height);

            if(! map_bounds.contains(bounds))
                throw new ArrayIndexOutOfBoundsException("Clipping area [" + bounds.x + "," + bounds.y + "," + bounds.width + "," +
                                                         bounds.height + "] not in map.");

            clip_.setBounds(bounds);

            // first_ is always on an even column, so an odd left edge such as x = 3 starts the
            // walk at 4.
            if(bounds.x % 2 == 0) {
                first_.setLocation(bounds.x, bounds.y);
                start_even_ = true;
            } else {
                first_.setLocation(bounds.x + 1, bounds.y);
                start_even_ = false;
            }

            // Odd columns come last in a row, so when the clip is wider than one column the walk
            // ends at the rightmost odd column of the last row; e.g. x = 0 and width 5 give last
            // column 4, which is even, so the walk ends at 3.
            if((bounds.x + bounds.width - 1) % 2 == 0 && bounds.width > 1)
                last_.setLocation(bounds.x + bounds.width - 2, bounds.y + bounds.height - 1);
            else
                last_.setLocation(bounds.x + bounds.width - 1, bounds.y + bounds.height - 1);

            reset();
        }

        public void reset() {
            current_position_.setLocation(first_);
            even_ = start_even_;
            fresh_ = true;
        }

        public Point next() throws EndOfWalkException {
            // The check comes before the step, so the call that reaches last_ returns it and only
            // the call after that throws.
            if(current_position_.equals(last_))
                throw new EndOfWalkException();

            if(fresh_)
                fresh_ = false;
            else {
                current_position_.x += 2;
                // Past the right edge, x restarts at the clip's left edge or one column right of
                // it, which switches to the other set of columns.
                if(current_position_.x > clip_.x + clip_.width - 1) {
                    even_ = ! even_;
                    if(even_)
                        current_position_.x = clip_.x;
                    else
                        current_position_.x = clip_.x + 1;
                    if(even_ == start_even_)
                        ++current_position_.y;
                }
            }
            return current_position_;
        }

        public boolean hasNext() {
            return(! current_position_.equals(last_));
        }
    }
