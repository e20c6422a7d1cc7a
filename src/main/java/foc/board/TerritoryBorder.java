/*
 * Links at most two territories and can carry one wall; addTerritory refuses null and any third
 * territory by returning false.
 */
package foc.board;

import foc.stationary.Wall;

import java.util.Vector;

/**
 * Border between up to two Territories, optionally holding a Wall.
 */
public class TerritoryBorder {

	private Wall wall;
	private Vector neighbors;

	public TerritoryBorder() {
		wall = null;
		neighbors = new Vector();
	}

	public boolean addTerritory(Territory territory) {
		if(territory == null || neighbors.size() == 2)
			return false;
		else
			neighbors.add(territory);

		return true;
	}

	public Wall getWall() {
		return wall;
	}

	public boolean setWall(Wall wall) {
		this.wall = wall;

		return true;
	}

	/**
	 * Returns the live list rather than a copy.
	 */
	public Vector getTerritories() {
		return neighbors;
	}

}
