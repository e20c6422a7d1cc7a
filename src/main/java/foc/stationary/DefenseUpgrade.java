package foc.stationary;

import java.util.Vector;

/**
 * Bonus to the defense rating and protection of a stationary unit
 */
public class DefenseUpgrade {
    private Vector cost;  // Vector of type Resource
    private int base_defense_increase;  // Bonus to defense rating
    private int current_defense_increase;
    private float base_protection_increase;  // Bonus to protection
    private float current_protection_increase;

    public Vector getCost() { return cost; }

    public int getDefenseIncrease() { return current_defense_increase; }

    public float getProtectionIncrease() { return current_protection_increase; }

    /**
     * Returns the damage left after this bonus is used up, or 0. For example, a bonus of 5 hit for
     * 8 returns 3.
     */
    public int damage(int damage_amount) { 
	if (damage_amount <= 0)
	    return 0;

	current_defense_increase -= damage_amount;
	// Protection falls by the share of the base bonus lost, so losing 2 of 10 takes off 0.2.
	current_protection_increase -= (float)damage_amount/base_defense_increase;
	
	if (current_defense_increase < 0)
	    return -current_defense_increase;
	else
	    return 0;
    }
}
