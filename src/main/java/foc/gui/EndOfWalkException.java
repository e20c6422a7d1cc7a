package foc.gui;

/**
 * Thrown when the end of a walk has already been reached.
 */
public class EndOfWalkException extends RuntimeException {
	/**
	 * Unchecked, so callers need not declare it.
	 */
	public EndOfWalkException() {
		super("Error: End of walk already reached.");
	}
}
