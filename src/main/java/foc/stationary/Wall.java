/*
 * Wall is a defensible unit that adds no behavior of its own; it overrides clone so that copies
 * stay walls.
 */
package foc.stationary;

import foc.Player;

import java.util.Vector;

/**
 * A stationary unit meant to keep mobile units out.
 */
public class Wall extends DefensibleUnit {
    public Wall(String type, int def_rating, float protection, Vector cost, 
		Player owner, Vector valid_territory_types, String mp_override,
		int max_defensive_army_size) {
	super(type, def_rating, protection, cost, owner, 
	      valid_territory_types, mp_override, max_defensive_army_size);
    }

    public Object clone() { return new Wall(type, base_defense_rating, base_protection, cost, 
					    owner, valid_territory_types, mp_override,
					    max_defensive_army_size); }
}
