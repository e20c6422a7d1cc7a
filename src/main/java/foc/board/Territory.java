/*
 * Holds a map cell's type, borders, resources, units and owner, and limits resource harvesting per
 * turn. harvestResources gives fixed copies of the resources at most once between newTurn calls.
 * It gives nothing while the territory is barren after an attack. newTurn counts the barren turns
 * down and clears the harvested flag.
 */
package foc.board;

import foc.Player;
import foc.Resource;
import foc.mobile.MobileUnit;
import foc.stationary.StationaryUnit;

import java.util.Vector;

/**
 * Contains static territory data along with current temporary data such as
 * owner and units
 */
public class Territory {

	String type;
	private Vector borders;
	private Vector resources;
	private Vector mobile_units;
	private StationaryUnit stationary_unit;
	private Player owner;
	private int temp_barren;
	private boolean harvested;

	public Territory(String type, Vector resources) {
		this.type = type;
		borders = new Vector();
		// Copies the list so that later changes to the caller's Vector do not alter this
		// territory's resources.
		this.resources = new Vector(resources);
		mobile_units = new Vector();
		stationary_unit = null;
		owner = null;
		temp_barren = 0;
		harvested = false;
	}

	public String getType() {
		return type;
	}

	public Vector getBorders() {
		return borders;
	}

	public void addBorder(TerritoryBorder border) {
		if(border != null)
			borders.add(border);
	}

	public Vector getResources() {
		return resources;
	}

	public Vector harvestResources() {
		if(temp_barren != 0 || harvested)
			return new Vector();
		harvested = true;
		Vector resource_copies = new Vector();
		for(int i = 0; i < resources.size(); i++) {
			Resource temp = (Resource)resources.elementAt(i);
			// Each copy is fixed, so a variable resource yields one random draw per harvest. A
			// player can then add to or subtract from the copy without touching the territory's
			// own resource.
			resource_copies.add(new Resource(temp.getType(), temp.getAmount()));
		}
		return resource_copies;
	}

	public Vector getMobileUnits() {
		return mobile_units;
	}

	public StationaryUnit getStationaryUnit() {
		return stationary_unit;
	}

	public Player getOwner() {
		return owner;
	}

	public void addMobileUnit(MobileUnit unit) {
		mobile_units.add(unit);
	}

	public void removeMobileUnit(MobileUnit unit) {
		mobile_units.remove(unit);
	}

	/**
	 * Only the current owner may place a unit. With no owner or a different player, nothing
	 * changes and false is returned.
	 */
	public boolean setStationaryUnit(StationaryUnit unit, Player player) {
		if(owner != null && owner.equals(player)) {
			stationary_unit = unit;
			return true;
		}
		return false;
	}

	public boolean setOwner(Player player) {
		owner = player;
		return true;
	}

	/**
	 * Overwrites any remaining count instead of adding to it. After attacked(2), harvests come
	 * back empty until two newTurn calls bring the count to 0.
	 */
	public void attacked(int turns) {
		//Territory yields no resources for the given number of turns
		temp_barren = turns;
	}

	public void newTurn() {
		if(temp_barren > 0)
			temp_barren--;
		harvested = false;
	}

}
