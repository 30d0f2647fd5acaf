package de.evdaro.variability.maki.dice.core.expression;

import de.evdaro.variability.featuremodel.MFeature;
import de.evdaro.variability.featuremodel.MFeatureModel;
import de.evdaro.variability.maki.dice.core.UnknownStatementException;
import de.evdaro.variability.maki.dice.solver.sat.builder.SATPlainEFMModelBuilder;

import java.util.HashMap;
import java.util.Map;

import org.sat4j.core.VecInt;
import org.sat4j.specs.ContradictionException;
import org.sat4j.tools.GateTranslator;

/**
 * Reads constraint code (names, "!", "&&", "||", "=>", "<=>" and parentheses, separated by spaces)
 * and adds it as clauses to the sat problem of a builder. Binary operators have no precedence and
 * group from the right, as in parsing.Parser.
 */
public class SATPlainEFMExpressionDeparser {

    /** Opening of a negated path condition, e.g. " !( a &&  ! b ) ". */
    public static final String ADDITIONALCONDITION = " !( ";

    private SATPlainEFMModelBuilder builder;
    private Map<String, MFeature> features = new HashMap<>();
    private String[] tokens;
    private int position;

    public SATPlainEFMExpressionDeparser(SATPlainEFMModelBuilder builder, MFeatureModel fm) {
	this.builder = builder;
	for (MFeature feature : fm.getFeatures())
	    features.put(feature.getName(), feature);
    }

    /**
     * Adds the expression as a constraint that has to hold.
     */
    public void addConstraint(String code) throws ContradictionException, UnknownStatementException {
	tokens = code.replace("(", " ( ").replace(")", " ) ").trim().split("\\s+");
	position = 0;
	builder.getModel().addClause(new VecInt(new int[] { parseExpression() }));
    }

    // expression := operand [binary-operator expression]; returns the literal that stands for it
    private int parseExpression() throws ContradictionException, UnknownStatementException {
	int left = parseOperand();
	if (position >= tokens.length || tokens[position].equals(")"))
	    return left;
	String operator = tokens[position++];
	int right = parseExpression();
	GateTranslator gates = builder.getModel();
	int gate = gates.nextFreeVarId(true);
	switch (operator) {
	case "&&":
	    gates.and(gate, left, right);
	    break;
	case "||":
	    gates.or(gate, new VecInt(new int[] { left, right }));
	    break;
	case "=>":
	    gates.or(gate, new VecInt(new int[] { -left, right }));
	    break;
	case "<=>":
	    gates.iff(gate, new VecInt(new int[] { left, right }));
	    break;
	default:
	    throw new UnknownStatementException("Unknown operator " + operator);
	}
	return gate;
    }

    private int parseOperand() throws ContradictionException, UnknownStatementException {
	String token = tokens[position++];
	if (token.equals("!"))
	    return -parseOperand();
	if (token.equals("(")) {
	    int literal = parseExpression();
	    position++; // ")"
	    return literal;
	}
	// an unknown name is reported by the builder as UnknownStatementException
	return builder.getMapping(features.getOrDefault(token, new MFeature(token)));
    }
}
