package foc.board;

import foc.mobile.MobileUnit;
import foc.stationary.StationaryUnit;
import foc.stationary.Wall;

import java.awt.Dimension;
import java.awt.Point;
import java.util.Vector;

/**
 * Takes an array of Territories and makes it into a 2D map where
 * TerritoryBorders connect Territories
 */
public class TerritoryMap {

	private Territory[][] territory_table;
	private Vector starting_locations, starting_resources;

	public TerritoryMap(Territory[][] territory_table, Vector starting_locations, Vector starting_resources) {
		this.territory_table = territory_table;
		this.starting_locations = starting_locations;
		this.starting_resources = starting_resources;
	}

	public Territory[][] getTable() {
		return territory_table;
	}

	/**
	 * Compares by identity and assumes every row is as long as row 0. Returns null when the
	 * territory is not in the table.
	 */
	public Point getTableIndex(Territory place) {
		for(int i = 0; i < territory_table.length; i++)
			for(int j = 0; j < territory_table[0].length; j++)
				if(territory_table[i][j] == place)
					return new Point(i, j);
		return null;
	}

	/**
	 * Throws on a table with no rows.
	 */
	public Dimension getTableSize() {
		return new Dimension(territory_table.length, territory_table[0].length);
	}

	public Vector getStartingLocations() {
		return starting_locations;
	}

	public Vector getStartingResources() {
		return starting_resources;
	}

	//Checks for bad points
	public Territory[] getNeighbors(Territory place) {
		Point index = getTableIndex(place);
		if(index == null)
			return new Territory[0];

		// Hex grid whose odd columns sit half a cell lower. Slots go clockwise from 0 = up: from
		// (2,3) they are (2,2),(3,2),(3,3),(2,4),(1,3),(1,2), and from (3,3) they are
		// (3,2),(4,3),(4,4),(3,4),(2,4),(2,3).
		Point[] p = new Point[6];
		for(int i = 0; i < 6; i++)
			p[i] = new Point(index);
		p[0].translate(0, -1);
		p[3].translate(0, 1);
		if((index.x % 2) == 0) {
			p[1].translate(1, -1);
			p[2].translate(1, 0);
			p[4].translate(-1, 0);
			p[5].translate(-1, -1);
		} else {
			p[1].translate(1, 0);
			p[2].translate(1, 1);
			p[4].translate(-1, 1);
			p[5].translate(-1, 0);
		}

		// The array always has six slots, each keeping its direction. Off-map, null and "empty"
		// cells leave null, so callers must skip nulls.
		Territory[] neighbors = new Territory[6];
		for(int i = 0; i < 6; i++) {
			//Check borders
			if(p[i].x < 0 || p[i].x >= territory_table.length || p[i].y < 0 || p[i].y >= territory_table[0].length) {
				neighbors[i] = null;
				continue;
			}
			Territory neighbor = territory_table[p[i].x][p[i].y];
			if(neighbor == null || neighbor.getType().equals("empty")) {
				neighbors[i] = null;
				continue;
			}

			neighbors[i] = neighbor;
		}
		return neighbors;
	}

	/**
	 * Determines the validity of a unit's movement path
	 *
	 * @param from
	 * @param to
	 * @param unit
	 * @return
	 *         <ul>
	 *         <li>Move cost if the move is successful,</li>
	 *         <li>-1 if the immediate path is invalid, or</li>
	 *         <li>-2 if the path is blocked by another player's wall</li>
	 *         </ul>
	 */
	public int pathExists(Object from, Object to, MobileUnit unit) {
		// Staying put costs nothing, before any type check.
		if(from == to) {
			return 0;
		}

		int max_distance = unit.getMP();
		Vector place = new Vector();

		// Stepping onto an adjacent border costs a flat 1 and is allowed only where the unit's
		// owner has walled it. MP are not checked here.
		if(from instanceof Territory) {
			if(to instanceof TerritoryBorder) {
				Vector borders = ((Territory)from).getBorders();
				//an army stands on a border only inside its owner's wall
				Wall wall = ((TerritoryBorder)to).getWall();
				for(int i = 0; i < borders.size(); i++) {
					if(borders.elementAt(i) == to && wall != null && wall.getOwner() == unit.getOwner())
						return 1;
				}

				return -1;
			} else {
				// A stationary unit's MP override replaces the terrain as the basis of the cost.
				int mp_cost = 0;
				StationaryUnit stationary = ((Territory)to).getStationaryUnit();
				if(stationary != null && stationary.getMPOverride() != null)
					mp_cost = unit.getMPCost(stationary.getMPOverride());
				else
					mp_cost = unit.getMPCost((Territory)to);

				// Adjacency is found through from's own borders, and the first border listing to
				// decides.
				Vector borders = ((Territory)from).getBorders();
				for(int border_i = 0; border_i < borders.size(); border_i++) {
					if(((TerritoryBorder)borders.elementAt(border_i)).getTerritories().contains(to)) {
						Wall wall = ((TerritoryBorder)borders.elementAt(border_i)).getWall();
						if(wall == null) {
							//No wall
							if(mp_cost <= max_distance) {
								return mp_cost;
							} else {
								return -1;
							}
						}

						// Passing one's own wall costs one extra MP: terrain cost 2 becomes 3,
						// which a unit with 2 MP is refused.
						if(wall.getOwner() == unit.getOwner()) {
							//Walled with owner permission
							mp_cost++;
							if(mp_cost <= max_distance) {
								return mp_cost;
							} else {
								return -1;
							}
						}

						//Walled with no passport
						return -2;
					}
				}

				//Territories are not adjacent
				return -1;
			}
		} else if(from instanceof TerritoryBorder) {
			if(to instanceof TerritoryBorder) {
				return -1; //They can't take this hallway
			} else {
				//Territories on either side of the border
				place.addAll(((TerritoryBorder)from).getTerritories());

				// Leaving a border pays only the terrain cost of to, with no wall or override
				// charge.
				int new_dis = unit.getMPCost((Territory)to);

				if(place.contains(to)) {
					//Territory in list, and close enough
					if(new_dis <= max_distance)
						return new_dis;
				}

				return -1;
			}
		}

		// Any other pairing of types is invalid.
		return -1;
	}

	/**
	 * Counts hex steps by widening rings around from. A border stands for both its territories, so
	 * 0 means the two share one. Returns -1 for other types and Integer.MAX_VALUE when to cannot
	 * be reached. "empty" cells are never entered, so the count routes around them.
	 */
	public int getDistance(Object from, Object to) {
		int distance = 0;

		Vector from_vect = new Vector();
		if(from instanceof Territory) {
			from_vect.addElement(from);
		} else if(from instanceof TerritoryBorder) {
			from_vect.addAll(((TerritoryBorder)from).getTerritories());
		} else
			return -1;

		Vector to_vect = new Vector();
		if(to instanceof Territory) {
			to_vect.addElement(to);
		} else if(to instanceof TerritoryBorder) {
			to_vect.addAll(((TerritoryBorder)to).getTerritories());
		} else
			return -1;

		boolean break_flag = false;
		for(int a = 0; a < to_vect.size(); a++)
			if(from_vect.contains(to_vect.elementAt(a)))
				break_flag = true;

		while(!break_flag) {
			distance++;
			// Without this size check an unreachable target would loop forever.
			int reached = from_vect.size();

			//Expand "from" 1 level
			for(int i = from_vect.size() - 1; i >= 0; i--) {
				Territory[] neighbors = getNeighbors((Territory)from_vect.elementAt(i));
				for(int a = 0; a < neighbors.length; a++) {
					if(!from_vect.contains(neighbors[a]) && neighbors[a] != null)
						from_vect.addElement(neighbors[a]);
				}
			}

			//Nothing new reached: "to" lies out of reach
			if(from_vect.size() == reached)
				return Integer.MAX_VALUE;

			//Check for "to"
			for(int a = 0; a < to_vect.size(); a++)
				if(from_vect.contains(to_vect.elementAt(a)))
					break_flag = true;
		}

		return distance;
	}

	/**
	 * Skips holes in the table. Rows may differ in length here.
	 */
	public void newTurn() {
		for(int i = 0; i < territory_table.length; i++)
			for(int j = 0; j < territory_table[i].length; j++)
				if(territory_table[i][j] != null)
					territory_table[i][j].newTurn();
	}

}
