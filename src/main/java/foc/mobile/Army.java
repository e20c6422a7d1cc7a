/*
 * Groups army units into one capped body whose movement, combat and upkeep figures are derived
 * from its members. Units live in the vector inherited from MobileUnit, and addUnit keeps its size
 * at or below the cap set at construction. Movement points follow the slowest unit and terrain
 * costs follow the most expensive one, so the army moves only as far as every member can, and
 * depleteMP charges each member the same amount. Attack and defense are sums over the members, and
 * upkeep folds the members' statuses into one value.
 */
package foc.mobile;

import foc.board.Territory;
import foc.stationary.DefensibleUnit;

import java.util.Iterator;

public class Army extends MobileUnit {
    /**
     * Cap on the number of units; a cap of zero or less makes addUnit always fail.
     */
    private int max_size;
    /**
     * Holds null, a Territory or a DefensibleUnit, as setLocation enforces.
     */
    private Object location;

    public Army(int max_size) {
        this.max_size = max_size;
        this.location = null;
    }

    public int getMaxSize() {
        return max_size;
    }

    public boolean isFull() {
        return units.size() == max_size;
    }

    public boolean addUnit(ArmyUnit unit) {
        if (units.size() < max_size) {
            return units.add(unit);
        }
        else {
            return false;
        }
    }

    public boolean removeUnit(ArmyUnit unit) {
        return units.remove(unit);
    }

    public Object getLocation() {
        return location;
    }

    /**
     * Null and any other type are rejected, leaving the old location in place and returning false.
     */
    public boolean setLocation(Object location) {
        if (location instanceof Territory || location instanceof DefensibleUnit) {
            this.location = location;
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Smallest current MP among the units, e.g. 4, 2 and 5 give 2; an empty army reports 0.
     */
    public int getMP() {
        int mp = 0;
        Iterator iterator = units.iterator();
        if (iterator.hasNext()) {
            mp = ((ArmyUnit)iterator.next()).getCurrentMP();
            while (iterator.hasNext()) {
                ArmyUnit unit = (ArmyUnit)iterator.next();
                if (unit.getCurrentMP() < mp) {
                    mp = unit.getCurrentMP();
                }
            }
        }
        return mp;
    }

    /**
     * Highest cost of any unit for the terrain name, or -1 for an empty army; units with no entry
     * for the name count as 0 through ArmyUnit.getMPCost(String).
     */
    public int getMPCost(String terrain_type) {
        int mp_cost = -1;
        Iterator iterator = units.iterator();
        if (iterator.hasNext()) {
            mp_cost = ((ArmyUnit)iterator.next()).getMPCost(terrain_type);
            while (iterator.hasNext()) {
                ArmyUnit unit = (ArmyUnit)iterator.next();
                int cost = unit.getMPCost(terrain_type);
                if (cost > mp_cost) {
                    mp_cost = cost;
                }
            }
        }
        return mp_cost;
    }

    /**
     * Highest per-unit cost to enter the territory, or -1 when the army is empty or any unit
     * reports a negative cost; costs 2, 3, -1 give 3, then -1, and the loop stops.
     */
    public int getMPCost(Territory territory) {
        int mp_cost = -1;
        Iterator iterator = units.iterator();
        if (iterator.hasNext()) {
            mp_cost = ((ArmyUnit)iterator.next()).getMPCost(territory);
            //a unit that cannot enter (-1) keeps the whole army out
            while (iterator.hasNext() && mp_cost >= 0) {
                ArmyUnit unit = (ArmyUnit)iterator.next();
                int cost = unit.getMPCost(territory);
                if (cost > mp_cost || cost < 0) {
                    mp_cost = cost;
                }
            }
        }
        return mp_cost;
    }

    /**
     * The check runs against the slowest unit before any unit is touched: with unit MP 4 and 2,
     * amount 3 is refused outright, while amount 2 leaves them at 2 and 0.
     */
    public boolean depleteMP(int amount) {
        if (amount > getMP()) {
            return false;
        }
        Iterator iterator = units.iterator();
        while (iterator.hasNext()) {
            ArmyUnit unit = (ArmyUnit)iterator.next();
            unit.depleteMP(amount);
        }
        return true;
    }

    public void refreshMP() {
        Iterator iterator = units.iterator();
        while (iterator.hasNext()) {
            ArmyUnit unit = (ArmyUnit)iterator.next();
            unit.refreshMP();
        }
    }

    /**
     * Adds up each unit's rating for the same range flag.
     */
    public int getAttackRating(int target_flag) {
        int attack_rating = 0;
        Iterator iterator = units.iterator();
        while (iterator.hasNext()) {
            ArmyUnit unit = (ArmyUnit)iterator.next();
            attack_rating += unit.getAttackRating(target_flag);
        }
        return attack_rating;
    }

    /**
     * Adds up each unit's current defense, which falls as units take damage.
     */
    public int getDefenseRating() {
        int defense_rating = 0;
        Iterator iterator = units.iterator();
        while (iterator.hasNext()) {
            ArmyUnit unit = (ArmyUnit)iterator.next();
            defense_rating += unit.getDefenseRating();
        }
        return defense_rating;
    }

    public int getUpkeepStatus() {
        /*** Check the upkeep status of each unit in the army and return
         *   the status of the army, which is determined as follows:
         *   If there exist two or more units with differing upkeep
         *   statuses, then the army's overall status is partial upkeep;
         *   otherwise, the army's overall status is that of any of its
         *   parts.
         ***/

        if (units.isEmpty()) {
            // An empty army counts as fully kept.
            return ArmyUnit.FULL_UPKEEP;
        }
        int upkeep_status = ((ArmyUnit)(units.firstElement())).getUpkeepStatus();
        // Once the running status is partial neither branch matches, so it stays partial; e.g.
        // full, full, none turns partial at the third unit.
        for (int index = 1; index < units.size(); index++) {
            int current = ((ArmyUnit)(units.elementAt(index))).getUpkeepStatus();
            if (upkeep_status == ArmyUnit.FULL_UPKEEP &&
                (current == ArmyUnit.NO_UPKEEP || current == ArmyUnit.PARTIAL_UPKEEP)) {
                upkeep_status = ArmyUnit.PARTIAL_UPKEEP;
            }
            else if (upkeep_status == ArmyUnit.NO_UPKEEP &&
                     (current == ArmyUnit.PARTIAL_UPKEEP || current == ArmyUnit.FULL_UPKEEP)) {
                upkeep_status = ArmyUnit.PARTIAL_UPKEEP;
            }
        }
        return upkeep_status;
    }
}
