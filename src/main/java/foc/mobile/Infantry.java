/*
 * Plain army unit whose movement cost is looked up by the territory's type, whose attack depends
 * on range, and whose defense wears down with damage.
 */
package foc.mobile;

import foc.Player;
import foc.board.Territory;

import java.util.Map;
import java.util.Vector;

public class Infantry extends ArmyUnit {

    public Infantry(String type, int base_mp, int[] attack_rating, int base_defense_rating,
                    int attack_range, Map mp_costs, Vector cost, Vector upkeep_cost, Player owner) {
        super(type, base_mp, attack_rating, base_defense_rating, attack_range,
              mp_costs, cost, upkeep_cost, owner);
    }

    /**
     * The copy shares the same rating array, cost map and vectors, but goes through the
     * constructor, so MP, defense and upkeep restart at their base values.
     */
    public Object clone() {
        return new Infantry(type, base_mp, attack_rating, base_defense_rating,
                            attack_range, mp_costs, cost, upkeep_cost, owner);
    }

    /**
     * Terrain types absent from mp_costs return -1, which Army treats as impassable.
     */
    public int getMPCost(Territory territory) {
        Object value = mp_costs.get(territory.getType());
        if (value != null) {
            return ((Integer)value).intValue();
        }
        else {
            return -1;
        }
    }

    public int getCurrentMP() {
        return current_mp;
    }

    public int getMaxMP() {
        return base_mp;
    }

    /**
     * A LONG_RANGE request with only one rating falls through to the default and returns 0, as
     * does any unknown flag.
     */
    public int getAttackRating(int flag) {
        if (attack_rating == null || attack_rating.length <= 0) {
            return 0;
        }
        switch (flag) {
            case ArmyUnit.SHORT_RANGE:
                return attack_rating[0];
            case ArmyUnit.LONG_RANGE:
                if (attack_rating.length > 1) {
                    return attack_rating[1];
                }
            default: break;
        }
        return 0;
    }

    public int getDefenseRating() {
        return current_defense_rating;
    }

    /**
     * E.g. defense 5 hit for 3 leaves 2 and returns false; a further hit of 2 or more pins it at 0
     * and returns true.
     */
    public boolean damage(int amount) {
        current_defense_rating -= amount;
        if (current_defense_rating <= 0) {
            current_defense_rating = 0;
            return true;
        }
        else {
            return false;
        }
    }
}
