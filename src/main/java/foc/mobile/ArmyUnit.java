/*
 * Base for a single military unit, holding its owner, movement points, per-range attack ratings,
 * defense, terrain movement costs, purchase and upkeep costs, and current upkeep status. The
 * constructor clamps negative MP, defense and range to zero and replaces a null attack array with
 * an empty one, then starts current MP and defense at their bases. Subclasses supply territory
 * costs, attack and damage rules.
 */
package foc.mobile;

import foc.Player;
import foc.board.Territory;

import java.util.Map;
import java.util.Vector;

public abstract class ArmyUnit {

    /**
     * Range flags double as indexes into attack_rating: 0 for short range, 1 for long range.
     */
    public static final int SHORT_RANGE = 0;
    public static final int LONG_RANGE = 1;
    /**
     * Upkeep statuses; every unit starts at FULL_UPKEEP.
     */
    public static final int NO_UPKEEP = 0;
    public static final int PARTIAL_UPKEEP = 1;
    public static final int FULL_UPKEEP = 2;

    protected Player owner;
    protected String type;
    protected int base_mp;
    protected int current_mp;
    protected int[] attack_rating;
    protected int base_defense_rating;
    protected int current_defense_rating;
    protected int attack_range;
    /**
     * Maps a terrain type name to an Integer MP cost.
     */
    protected Map mp_costs;
    protected Vector cost;
    protected Vector upkeep_cost;
    protected int current_upkeep;

    public ArmyUnit(String type, int base_mp, int[] attack_rating, int base_defense_rating,
                    int attack_range, Map mp_costs, Vector cost, Vector upkeep_cost, Player owner) {
        this.type = type;
        this.base_mp = base_mp;
        if (this.base_mp < 0) {
            this.base_mp = 0;
        }
        this.current_mp = this.base_mp;
        this.attack_rating = attack_rating;
        if (this.attack_rating == null) {
            this.attack_rating = new int[0];
        }
        this.base_defense_rating = base_defense_rating;
        if (this.base_defense_rating < 0) {
            this.base_defense_rating = 0;
        }
        this.current_defense_rating = this.base_defense_rating;
        this.attack_range = attack_range;
        if (this.attack_range < 0) {
            this.attack_range = 0;
        }
        this.mp_costs = mp_costs;
        this.cost = cost;
        this.upkeep_cost = upkeep_cost;
        this.current_upkeep = ArmyUnit.FULL_UPKEEP;
        this.owner = owner;
    }

    public void setOwner(Player p) {
        owner = p;
    }

    public Player getOwner() {
        return owner;
    }

    public String getType() {
        return type;
    }

    public abstract int getMPCost(Territory territory);
    public abstract int getMaxMP();
    public abstract int getCurrentMP();

    public void refreshMP() {
        current_mp = base_mp;
    }

    /**
     * Negative amounts and amounts above current MP are refused, leaving current MP untouched.
     */
    public boolean depleteMP(int amount) {
        if (amount > current_mp || amount < 0) {
            return false;
        }
        current_mp -= amount;
        return true;
    }

    public abstract int getAttackRating(int flag);
    public abstract int getDefenseRating();
    public int getAttackRange() {
        return attack_range;
    }
    public abstract boolean damage(int amount);

    /**
     * Terrain names missing from mp_costs cost 0 here, whereas the subclasses' Territory overloads
     * return -1 for them.
     */
    public int getMPCost(String terrain_type) {
        Integer cost = (Integer)(mp_costs.get(terrain_type));
        if (cost != null) {
            return cost.intValue();
        }
        else {
            return 0;
        }
    }

    public Vector getCost() {
        return cost;
    }

    public Vector getUpkeepCost() {
        return upkeep_cost;
    }

    public int getUpkeepStatus() {
        return current_upkeep;
    }

    public void setUpkeepStatus(int upkeep_status) {
        current_upkeep = upkeep_status;
    }
}
