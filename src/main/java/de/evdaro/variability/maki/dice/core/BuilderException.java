package de.evdaro.variability.maki.dice.core;

/**
 * Unchecked exception for a feature model that can not be built into a solver problem.
 */
public class BuilderException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public BuilderException(String message, Throwable cause) {
	super(message, cause);
    }
}
