/*
 * Army unit whose attack depends on loaded ammunition. Ammo is a vector mixing Resource stacks,
 * merged by type, and Infantry units used whole; current_ammo_type names the type in use, and
 * ammo_attack_values maps each type to a multiplier on the base attack rating. addAmmo selects the
 * first type loaded into an empty store, setCurrentAmmoType switches only to a type that is
 * present, and depleteAmmo spends from the current type.
 */
package foc.mobile;

import foc.Player;
import foc.Resource;
import foc.board.Territory;

import java.util.Map;
import java.util.Vector;

public class SiegeWeapon extends ArmyUnit {
    private Vector ammo;
    /**
     * Empty string means no ammo is selected, which makes getAttackRating return 0.
     */
    private String current_ammo_type;
    private Map ammo_attack_values;

    public SiegeWeapon(String type, int base_mp, int[] attack_rating, int base_defense_rating, int attack_range,
                       Map mp_costs, Vector cost, Vector upkeep_cost, Map ammo_attack_values, Player owner) {
        super(type, base_mp, attack_rating, base_defense_rating, attack_range, mp_costs, cost, upkeep_cost, owner);
        ammo = new Vector();
        current_ammo_type = "";
        this.ammo_attack_values = ammo_attack_values;
    }

    public Object clone() {
        return new SiegeWeapon(type, base_mp, attack_rating, base_defense_rating,
                               attack_range, mp_costs, cost, upkeep_cost, ammo_attack_values, owner);
    }

    /**
     * Same lookup as Infantry: unknown terrain types cost -1.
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

    public int getMaxMP() {
        return base_mp;
    }

    public int getCurrentMP() {
        return current_mp;
    }

    /**
     * Only the first entry of the current type is touched. A Resource stack gets
     * subtractAmount(1); once its amount is 0 it is removed and the type switches to the first
     * remaining entry's type, or to empty if none remains or that entry is neither kind. A
     * matching Infantry entry is removed whole.
     */
    public void depleteAmmo() {
        for (int index = 0; index < ammo.size(); index++) {
            if (ammo.elementAt(index) instanceof Resource) {
                Resource resource = (Resource)(ammo.elementAt(index));
                if (resource.getType().equals(current_ammo_type)) {
                    resource.subtractAmount(1);
                    if (resource.getAmount() == 0) {
                        ammo.remove(resource);
                        current_ammo_type = "";
                        if (!ammo.isEmpty()) {
                            if (ammo.firstElement() instanceof Resource) {
                                current_ammo_type = ((Resource)ammo.firstElement()).getType();
                            }
                            else if (ammo.firstElement() instanceof Infantry) {
                                current_ammo_type = ((Infantry)ammo.firstElement()).getType();
                            }
                        }
                    }
                    break;
                }
            }
            else if (ammo.elementAt(index) instanceof Infantry &&
                     ((Infantry)ammo.elementAt(index)).getType().equals(current_ammo_type)) {
                ammo.remove(index);
                break;
            }
        }
    }

    /**
     * The base rating for the range is scaled by the current type's multiplier, e.g. multiplier 3
     * and short rating 4 give 12; a missing long-range rating or an unknown flag gives 0.
     */
    public int getAttackRating(int flag) {
        if (attack_rating == null || attack_rating.length <= 0 || current_ammo_type.equals("")) {
            return 0;
        }
        int multiplier = ((Integer)ammo_attack_values.get(current_ammo_type)).intValue();
        switch (flag) {
            case ArmyUnit.SHORT_RANGE:
                return multiplier*attack_rating[0];
            case ArmyUnit.LONG_RANGE:
                if (attack_rating.length > 1) {
                    return multiplier*attack_rating[1];
                }
            default: break;
        }
        return 0;
    }

    public int getDefenseRating() {
        return current_defense_rating;
    }

    public Vector getAmmo() {
        return ammo;
    }

    public String getCurrentAmmoType() {
        return current_ammo_type;
    }

    /**
     * Returns false and keeps the old type when no Resource or Infantry entry has the requested
     * type.
     */
    public boolean setCurrentAmmoType(String type) {
        for (int index = 0; index < ammo.size(); index++) {
            if (ammo.elementAt(index) instanceof Resource) {
                if (((Resource)(ammo.elementAt(index))).getType().equals(type)) {
                    current_ammo_type = type;
                    return true;
                }
            }
            else if (ammo.elementAt(index) instanceof Infantry) {
                if (((Infantry)(ammo.elementAt(index))).getType().equals(type)) {
                    current_ammo_type = type;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A Resource whose type is already stored adds its amount to that stack and is not kept
     * itself; Infantry and objects of any other class are appended. The current type is set only
     * when the store was empty and the added object has a type, so objects of other classes never
     * select one.
     */
    public void addAmmo(Object o) {
        boolean added = false;
        boolean was_empty = ammo.isEmpty();
        String type = "";
        if (o instanceof Resource) {
            type = ((Resource)o).getType();
            for (int index = 0; index < ammo.size(); index++) {
                if (ammo.elementAt(index) instanceof Resource) {
                    Resource resource = (Resource)(ammo.elementAt(index));
                    if (type.equals(resource.getType())) {
                        resource.addAmount(((Resource)o).getAmount());
                        added = true;
                        break;
                    }
                }
            }
        }
        else if (o instanceof Infantry) {
            type = ((Infantry)o).getType();
            ammo.add(o);
            added = true;
        }
        if (!added) {
            ammo.add(o);
        }
        if (was_empty && !type.equals("")) {
            current_ammo_type = type;
        }
    }

    /**
     * Same rule as Infantry: defense floors at 0, and true signals that it reached 0.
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
