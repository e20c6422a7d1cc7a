/*
 * Holds what one loaded level defines and makes new units from its templates. getUnit finds a type
 * name among the army templates first and then among the structure templates. newArmyUnit and
 * newStationaryUnit return the matching template's clone() rather than the template itself.
 */
package foc;

import foc.board.TerritoryMap;
import foc.gui.GraphicsData;
import foc.mobile.ArmyUnit;
import foc.mobile.Infantry;
import foc.mobile.SiegeWeapon;
import foc.stationary.StationaryUnit;

import java.util.Vector;

/**
 * Contains what a level defines: its graphics, its map, its resource types
 * and the templates of the units it offers
 */
public class GameLevel {

	private GraphicsData graphics_data;
	private TerritoryMap territory_map;
	private Vector resource_types;
	private Vector army_units;
	private Vector stationary_units;

	public GameLevel(GraphicsData graphics_data, TerritoryMap territory_map, Vector resource_types,
			Vector territories, Vector army_units, Vector stationary_units) {
		this.graphics_data = graphics_data;
		this.territory_map = territory_map;
		this.resource_types = resource_types;
		this.army_units = army_units;
		this.stationary_units = stationary_units;
	}

	public GraphicsData getGraphicsData() {
		return graphics_data;
	}

	public TerritoryMap getTerritoryMap() {
		return territory_map;
	}

	public Vector getResourceTypes() {
		return resource_types;
	}

	public Vector getArmyUnits() {
		return army_units;
	}

	public Vector getStationaryUnits() {
		return stationary_units;
	}

	//The army or stationary unit template of the given type
	public Object getUnit(String type) {
		for(int i = 0; i < army_units.size(); i++)
			if(((ArmyUnit)army_units.elementAt(i)).getType().equals(type))
				return army_units.elementAt(i);
		for(int i = 0; i < stationary_units.size(); i++)
			if(((StationaryUnit)stationary_units.elementAt(i)).getType().equals(type))
				return stationary_units.elementAt(i);
		return null;
	}

	public ArmyUnit newArmyUnit(String type) {
		Object unit = getUnit(type);
		// Only Infantry and SiegeWeapon templates are cloned. An army template of any other class,
		// a structure type or an unknown type gives null, which is how buying an unknown unit
		// fails.
		if(unit instanceof Infantry)
			return (ArmyUnit)((Infantry)unit).clone();
		if(unit instanceof SiegeWeapon)
			return (ArmyUnit)((SiegeWeapon)unit).clone();
		return null;
	}

	public StationaryUnit newStationaryUnit(String type) {
		Object unit = getUnit(type);
		if(unit instanceof StationaryUnit)
			return (StationaryUnit)((StationaryUnit)unit).clone();
		return null;
	}

}
