/*
 * Represents a typed quantity that is either fixed or variable. A fixed amount can be raised or
 * lowered. A variable one lies in a min–max range, gives a random amount on each getAmount call,
 * and refuses any change.
 */
package foc;

/**
 * Contains individual resources and manipulation routines
 */
public class Resource {

	private String type;
	private int amount, min_amount, max_amount;
	private boolean is_variable;

	public Resource(String type, int amount) {
		this.type = type;
		this.amount = amount;
	}

	public Resource(String type, int min_amount, int max_amount) {
		this.type = type;
		// A range whose minimum is not below its maximum collapses to a fixed amount equal to the
		// minimum, so ("ore", 5, 3) becomes a fixed 5.
		if(min_amount == max_amount || min_amount > max_amount) {
			this.amount = min_amount;
			is_variable = false;
		} else {
			this.min_amount = min_amount;
			this.max_amount = max_amount;
			is_variable = true;
		}
	}

	public String getType() {
		return type;
	}

	public int getMinAmount() {
		if(is_variable)
			return min_amount;
		else
			return amount;
	}

	public int getMaxAmount() {
		if(is_variable)
			return max_amount;
		else
			return amount;
	}

	public int getAmount() {
		if(is_variable) {
			float temp = max_amount - min_amount + 1;
			// Shifting by -0.5 before rounding spreads results evenly over min..max. For 2..4,
			// temp is 3 and the value runs from 1.5 to just under 4.5, which rounds to 2, 3 or 4.
			return Math.round((float)(min_amount + (temp * Math.random()) - 0.5));
		} else {
			return amount;
		}
	}

	public boolean addAmount(int a) {
		if(is_variable || a < 0)
			return false;
		amount += a;

		return true;
	}

	public boolean subtractAmount(int a) {
		if(is_variable || !hasAmount(a))
			return false;
		amount -= a;

		return true;
	}

	/**
	 * Negative amounts are never considered held.
	 */
	public boolean hasAmount(int a) {
		return (a >= 0 && a <= amount);
	}

}
