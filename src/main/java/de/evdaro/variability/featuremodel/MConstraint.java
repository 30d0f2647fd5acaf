package de.evdaro.variability.featuremodel;

/**
 * A cross-tree constraint; its code is an expression such as "( a => ! b )".
 */
public class MConstraint {

    private String Code;

    public MConstraint(String code) {
	Code = code;
    }

    public String getCode() {
	return Code;
    }
}
