/*
 * Abstract base for a movable group of ArmyUnit objects, keeping the shared member vector, the
 * owner and the fighting and turn-over flags, while subclasses define capacity, location, movement
 * and combat totals.
 */
package foc.mobile;

import foc.Player;
import foc.board.Territory;

import java.util.Vector;

public abstract class MobileUnit {
    protected Player owner;
    protected Vector units;
    protected boolean is_fighting;
    protected boolean turn_over;

    public MobileUnit() {
        // Owner stays null until setOwner is called.
        owner = null;
        units = new Vector();
        is_fighting = false;
        turn_over = false;
    }

    public boolean isFighting() {
        return is_fighting;
    }
    public void setFighting(boolean status) {
        is_fighting = status;
    }
    /**
     * startTurn and endTurn only flip the turn_over flag; nothing here resets MP.
     */
    public void startTurn() {
        turn_over = false;
    }
    public void endTurn() {
        turn_over = true;
    }
    public boolean isTurnOver() {
        return turn_over;
    }
    /**
     * Hands out the same Vector the subclass fills, not a copy.
     */
    public Vector getUnits() {
        return units;
    }

    public abstract boolean isFull();
    public abstract boolean addUnit(ArmyUnit unit);
    public abstract boolean removeUnit(ArmyUnit unit);
    public abstract Object getLocation();
    public abstract boolean setLocation(Object location);
    public abstract int getMP();
    public abstract int getMPCost(Territory territory);
    public abstract int getMPCost(String territory_type);
    public abstract boolean depleteMP(int amount);
    public abstract void refreshMP();
    public abstract int getAttackRating(int flag);
    public abstract int getDefenseRating();

    public abstract int getUpkeepStatus();

    public Player getOwner() {
        return owner;
    }

    public void setOwner(Player owner) {
        this.owner = owner;
    }
}
