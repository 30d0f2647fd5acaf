package de.evdaro.variability.maki.dice.core;

/**
 * Thrown when a feature (or any other statement) is not part of the feature model.
 */
public class UnknownStatementException extends Exception {

    private static final long serialVersionUID = 1L;

    public UnknownStatementException(String message) {
	super(message);
    }
}
