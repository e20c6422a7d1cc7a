/*
 * Stationary unit that can hold one mobile army as defenders. When it is hit, a random draw
 * against its protection, raised by any defense upgrade, decides whether the damage lands on one
 * randomly picked unit of that army or goes through the base damage handling. Only the owner can
 * attach or detach the army.
 */
package foc.stationary;

import foc.Player;
import foc.mobile.ArmyUnit;
import foc.mobile.MobileUnit;

import java.util.Vector;

/**
 * Can be defended by mobile units
 */
public class DefensibleUnit extends StationaryUnit {
    protected MobileUnit defensive_army;
    protected int max_defensive_army_size;
    
    public DefensibleUnit(String type, int def_rating, float protection, Vector cost, 
			  Player owner, Vector valid_territory_types, String mp_override, 
			  int max_defensive_army_size) {
	super(type, def_rating, protection, cost, owner, valid_territory_types, mp_override);
	
	this.max_defensive_army_size = max_defensive_army_size;

	defensive_army = null;
    }
        
    /**
     * The copy is built from base rating and protection, so it starts undamaged with no army,
     * upgrade or location; cost, owner and territory types are shared references.
     */
    public Object clone() { return new DefensibleUnit(type, base_defense_rating, base_protection, 
				 cost, owner, valid_territory_types, mp_override, 
				 max_defensive_army_size); }

    /**
     * Owner is compared by reference, and any army already attached is replaced.
     */
    public boolean addDefensiveArmy(MobileUnit army, Player player) {
	if (army == null || player != owner)
	    return false;
	else {
	    defensive_army = army;
	    return true;
	}
    }

    public boolean removeDefensiveArmy(Player player) {
	if (defensive_army == null || player != owner)
	    return false;
	
	defensive_army = null;
	return true;    
    }

    public MobileUnit getDefensiveArmy() { return defensive_army; }

    public int getMaxDefensiveArmySize() { return max_defensive_army_size; }

    public boolean damage(int damage_amount) {
	if (damage_amount <= 0)
	    return false;

	float modified_protection = current_protection;
	if (defense_upgrade != null)
	    modified_protection += defense_upgrade.getProtectionIncrease();
	
	// The army takes the hit when the draw exceeds protection: with protection 0.3, roughly 70% of
	// hits go to the army; protection of 1 or more sends every hit to the structure.
	if (defensive_army != null && Math.random() > modified_protection) {
	    Vector units = defensive_army.getUnits();
	    // Floor of size times a value in [0,1) gives an index from 0 to size-1; the next check
	    // keeps the index in range if rounding yields size.
	    int choice = Math.round((float)Math.floor(units.size() * Math.random()));
	    if (choice == units.size())
		choice--;
	    ArmyUnit target = (ArmyUnit)units.elementAt(choice);
	    // The result reports whether the chosen unit was destroyed, not the structure.
	    return target.damage(damage_amount);
	}
	else
	    return super.damage(damage_amount);
    }
}
