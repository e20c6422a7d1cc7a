/*
 * Base for every map structure: it holds owner, type, cost and allowed territory types, and tracks
 * a defense rating and protection that fall under damage. An optional upgrade absorbs damage first
 * and is dropped once its bonus is used up. Repair charges the owner the missing share of the cost
 * and restores both values to base.
 */
package foc.stationary;

import foc.Player;
import foc.Resource;

import java.util.Vector;

/**
 * Any non-mobile unit that can exist on the map
 */
public class StationaryUnit {
    protected Player owner;
    protected String type;
    protected Vector cost;
    protected int base_defense_rating;
    protected int current_defense_rating;
    protected float base_protection;  // probability that a hit bypasses the defensive army
    protected float current_protection;
    protected Vector valid_territory_types;
    protected String mp_override;

    protected DefenseUpgrade defense_upgrade;
    
    protected Object location;

    public StationaryUnit(String type, int def_rating, float protection, Vector cost, 
			  Player owner, Vector valid_territory_types, String mp_override) {
	this.type = type;
	
	// Negative rating or protection is clamped to zero.
	if (def_rating >= 0)
	    base_defense_rating = def_rating;
	else
	    base_defense_rating = 0;
	current_defense_rating = base_defense_rating;
	
	if (protection >= 0.0f)
	    base_protection = protection;
	else
	    base_protection = 0.0f;
	current_protection = base_protection;

	defense_upgrade = null;

	this.cost = cost;
	this.owner = owner;
	this.valid_territory_types = valid_territory_types;
	this.mp_override = mp_override;
    }
    
    public Object clone() { return new StationaryUnit(type, base_defense_rating, base_protection, cost, 
						      owner, valid_territory_types, mp_override); }

    public String getType() { return type; }

    public int getDefenseRating() { return current_defense_rating; }

    public float getProtection() { return current_protection; }
    
    public void setLocation(Object loc) { location = loc; }

    public Object getLocation() { return location; }

    /**
     * Returns true once the defense rating reaches zero, meaning the structure is destroyed.
     */
    public boolean damage(int damage_amount) { 
	if (damage_amount <= 0)
	    return false;

	int remaining_damage = damage_amount;

	if (defense_upgrade != null) {
	    // The upgrade returns only the overflow: with a bonus of 5 and 8 damage, it drops to -3
	    // and returns 3, so the upgrade is removed and 3 reaches the structure.
	    remaining_damage = defense_upgrade.damage(damage_amount);
	    // This cmd deletes the defense upgrade	    
	    
	    if (defense_upgrade.getDefenseIncrease() <= 0)
		removeDefenseUpgrade(defense_upgrade);

	}
	    
	if (remaining_damage > 0) {
	    current_defense_rating -= remaining_damage;
	    // Protection falls in proportion to lost rating: 3 damage on a base rating of 20 lowers it
	    // by 0.15.
	    current_protection -= (float)remaining_damage/base_defense_rating;
	}
	
	// Rating is clamped so repair never sees a negative value.
	if (current_defense_rating <= 0) {
	    current_defense_rating = 0;
	    return true;
	}
	else
	    return false;
    }
    
    /**
     * Charges each cost resource times the missing fraction, rounded up: rating 15 of 20 is 0.25
     * missing, so a cost of 10 becomes ceil(2.5) = 3. Returns false when undamaged or when the
     * owner cannot pay, and makes no change in that case.
     */
    public boolean repair() {
	float percent_of_defense_missing = 1.0f - 
	    (float)current_defense_rating/(float)base_defense_rating;
	if (percent_of_defense_missing > 0.0f) {
	    Vector resources_needed_to_repair = new Vector();
	    for (int n = 0; n < cost.size(); n++) {
		int amount = Math.round((float)Math.ceil(percent_of_defense_missing 
							 * ((Resource)cost.elementAt(n)).getAmount()));
		resources_needed_to_repair.addElement(new Resource(((Resource)cost.elementAt(n)).getType(), amount));
	    }
	    
	    if (owner.hasResources(resources_needed_to_repair)) {
		if (owner.removeResources(resources_needed_to_repair)) {
		    current_defense_rating = base_defense_rating;
		    current_protection = base_protection;
		    return true;
		}
		else
		    return false;
	    }
	    else
		return false;
	}
	else
	    return false;
    }

    /**
     * Any existing upgrade is replaced.
     */
    public boolean addDefenseUpgrade(DefenseUpgrade defense_upgrade, Player player) {
	if (player != owner)
	    return false;
	
	this.defense_upgrade = defense_upgrade;
	return true;
    }

    /**
     * The argument is only tested for null; whichever upgrade is set is cleared.
     */
    public boolean removeDefenseUpgrade(DefenseUpgrade defense_upgrade) { 
	if (defense_upgrade == null)
	    return false;

	this.defense_upgrade = null;

	return true;
    }

    public Player getOwner() { return owner; }

    public void setOwner(Player new_owner) {
	owner = new_owner;
    }

    public Vector getCost() { return cost; }

    public Vector getValidTerritoryTypes() { return valid_territory_types; }
    
    /**
     * The string "empty" is treated the same as no override.
     */
    public String getMPOverride() {
	if (mp_override == null || mp_override.equals("empty"))
	    return null;
	else 
	    return mp_override;
    }
}
