/*
 * Tracks one player's name, color, base, owned territories, stationary units, mobile units kept in
 * separate free and defending lists, and a resource stock merged by type. Resource methods match
 * entries by type name and change the held Resource objects in place. Removing a list of resources
 * first checks every entry and only then subtracts. The getters for territories, units and
 * resources return the live Vectors, so a caller's edits change the player directly.
 */
package foc;

import foc.board.Territory;
import foc.mobile.MobileUnit;
import foc.stationary.StationaryUnit;

import java.awt.Color;
import java.util.Vector;

/**
 * Contains Player specific data
 */
public class Player {

	/**
	 * Only addFreeMobileUnit checks this limit; the defending list has none.
	 */
	public static final int MAX_FREE_MOBILE_UNITS = 10;

	private String name;
	private Color color;
	private Vector territories;
	private Vector stationary_units;
	private Vector free_mobile_units;
	private Vector defending_mobile_units;
	private Vector resources;
	private Territory base;

	public Player(String name, Color color, Territory base) {
		this.name = name;
		this.color = color;
		this.base = base;
		territories = new Vector();
		stationary_units = new Vector();
		free_mobile_units = new Vector();
		defending_mobile_units = new Vector();
		resources = new Vector();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public Territory getBase() {
		return base;
	}

	public void setBase(Territory base) {
		this.base = base;
	}

	/**
	 * Returns false and leaves the list unchanged once it already holds MAX_FREE_MOBILE_UNITS
	 * units.
	 */
	public boolean addFreeMobileUnit(MobileUnit unit) {
		if(free_mobile_units.size() == MAX_FREE_MOBILE_UNITS)
			return false;
		free_mobile_units.addElement(unit);

		return true;
	}

	public boolean removeFreeMobileUnit(MobileUnit unit) {
		return free_mobile_units.remove(unit);
	}

	public boolean addDefendingMobileUnit(MobileUnit unit) {
		defending_mobile_units.addElement(unit);

		return true;
	}

	public boolean removeDefendingMobileUnit(MobileUnit unit) {
		return defending_mobile_units.remove(unit);
	}

	/**
	 * Builds a new Vector with the free units first, then the defending ones. Adding to or
	 * removing from the result leaves the player's lists unchanged, though the unit objects are
	 * shared.
	 */
	public Vector getMobileUnits() {
		Vector take = new Vector(free_mobile_units);
		take.addAll(defending_mobile_units);

		return take;
	}

	public Vector getFreeMobileUnits() {
		return free_mobile_units;
	}

	public Vector getDefendingMobileUnits() {
		return defending_mobile_units;
	}

	public void addStationaryUnit(StationaryUnit unit) {
		stationary_units.addElement(unit);
	}

	public void removeStationaryUnit(StationaryUnit unit) {
		stationary_units.remove(unit);
	}

	public Vector getStationaryUnits() {
		return stationary_units;
	}

	public void addResources(Vector resources) {
		for(int i = 0; i < resources.size(); i++) {
			this.addResource((Resource)resources.elementAt(i));
		}
	}

	/**
	 * Adds the amount into the first held resource of the same type. Only a type the player does
	 * not yet hold is stored, and then the passed object itself is kept.
	 */
	public void addResource(Resource resource) {
		for(int i = 0; i < resources.size(); i++) {
			Resource existing = (Resource)resources.elementAt(i);
			if(existing.getType().equals(resource.getType())) {
				existing.addAmount(resource.getAmount());
				return;
			}
		}

		resources.addElement(resource);
	}

	/**
	 * All-or-nothing: a null or empty list succeeds at once. For example, asking for 5 wood and 3
	 * stone while holding only 2 stone subtracts nothing and returns false.
	 */
	public boolean removeResources(Vector resources) {
		if(resources == null || resources.isEmpty())
			return true;
		if(!this.hasResources(resources))
			return false;
		for(int i = 0; i < resources.size(); i++)
			this.removeResource((Resource)resources.elementAt(i));
		return true;
	}

	public boolean hasResources(Vector resources) {
		for(int i = 0; i < resources.size(); i++)
			if(!hasResource((Resource)resources.elementAt(i)))
				return false;
		return true;
	}

	/**
	 * A zero request is always met, even for a type the player lacks. Otherwise the first matching
	 * entry must hold at least the requested amount, and a negative request fails.
	 */
	public boolean hasResource(Resource resource) {
		if(resource.getAmount() == 0)
			return true;
		for(int i = 0; i < resources.size(); i++) {
			Resource existing = (Resource)resources.elementAt(i);
			if(existing.getType().equals(resource.getType()) && existing.hasAmount(resource.getAmount()))
				return true;
		}

		return false;
	}

	/**
	 * Subtracts from the first entry of the matching type only, returning that entry's result.
	 */
	public boolean removeResource(Resource resource) {
		if(!this.hasResource(resource))
			return false;
		for(int i = 0; i < resources.size(); i++) {
			Resource existing = (Resource)resources.elementAt(i);
			if(existing.getType().equals(resource.getType())) {
				if(!existing.hasAmount(resource.getAmount()))
					return false;
				return existing.subtractAmount(resource.getAmount());
			}
		}
		return false;
	}

	public Vector getResources() {
		return resources;
	}

	public void addTerritory(Territory territory) {
		territories.addElement(territory);
	}

	public void removeTerritory(Territory territory) {
		territories.remove(territory);
	}

	public Vector getTerritories() {
		return territories;
	}

}
