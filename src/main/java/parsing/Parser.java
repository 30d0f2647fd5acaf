/*
 * Turns propositional feature-model text into Z3 declare-const and assert strings, where each
 * feature is an Int constant and a selected feature equals 1. A cross-tree expression goes through
 * several steps. It is split into tokens, ordered by a stack pass whose reversed output is prefix
 * order with each binary operator's operands swapped, and wrapped in parentheses per operator. Its
 * operands are then swapped back before literals are written as equality tests. parseFeatureModell
 * builds the model assertions and reuses that translation for constraints; parsePathConditions
 * makes one standalone assertion string per path condition.
 */
package parsing;

import Model.Fta.FtaFeature;
import Model.Fta.FtaModel;

import de.evdaro.variability.featuremodel.MAlternativeFeatureGroup;
import de.evdaro.variability.featuremodel.MConstraint;
import de.evdaro.variability.featuremodel.MFeature;
import de.evdaro.variability.featuremodel.MFeatureGroup;
import de.evdaro.variability.featuremodel.MFeatureModel;
import de.evdaro.variability.featuremodel.MOrFeatureGroup;

import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Stack;

public class Parser {

	/**
	 * Demo entry point: translates one sample expression and prints the resulting text.
	 */
	public static void main(String[] args) throws IOException {
		Parser parser = new Parser();
		String s = parser.parseSatExprtoZ3Notation(" !( ! new &&  ! fast && slow && old &&  ! gps )");
		System.out.println(s);
	}

	public String parseSatExprtoZ3Notation(String condition) throws IOException {
		Parser parser = new Parser();
		List<String> expr = parser.satExprToList(condition);

		// configure token list
		List<Token> tokens = new ArrayList<Token>();

		for (String exp : expr) {
			tokens.add(new Token(exp));
		}

		// Order matters: transformParanthesis needs the prefix list, and the swap loop needs its
		// parentheses to find where each operand ends.
		tokens = parser.transformToPolishNotation(tokens);
		tokens = parser.transformParanthesis(tokens);
		// Each switchArg1Arg2 call swaps the operands of the first binary operator at or after
		// index k and returns that operator's index, or the list size when none is left; the list
		// length never changes, so tokens.size() bounds k. Example: ( && b a ) becomes ( && a b )
		// with index 1, then the next call finds no operator and the loop ends.
		int k = 0;
		List<Token> lst = new ArrayList<Token>();
		lst.addAll(tokens);

		// replace arguments
		do {
			AbstractMap.SimpleEntry<Integer, List<Token>> pair = parser.switchArg1Arg2(lst, k);
			k = pair.getKey() + 1;
			lst = pair.getValue();
		} while (k < tokens.size());

		// generate output
		String output = "";
		// A literal x is written as ( = x 1 ); every other token is written as its value after a
		// space.
		for (Token token : lst) {
			if (token.type.equals(Token.TokenType.LITERAL)) {
				output = output.concat(" ( ");
				output = output.concat("= ");
				output = output.concat(token.value + "");
				output = output.concat(" 1");
				output = output.concat(" )");
			} else {
				output = output.concat(" " + token.value);
			}
		}
		return output;
	}

	/** parsing path conditions **/

	public List<String> parsePathConditions(List<Map<String, Boolean>> pathconditions, FtaModel fta_model) {

		// Every FTA feature is declared as an Int, and the declarations are repeated at the start
		// of each output string so each string stands on its own.
		List<String> lst_optional = new ArrayList<String>();
		for (FtaFeature feature : fta_model.getAllFeatures()) {
			lst_optional.add(feature.getName());
		}

		String declareConsts = "";
		for (String feature : lst_optional) {
			declareConsts += " (declare-const " + feature + " Int) ";
		}

		List<String> output = new ArrayList<String>();

		for (Map<String, Boolean> pathcondition : pathconditions) {
			String s = declareConsts + " (assert";
			if (pathcondition != null && !pathcondition.entrySet().isEmpty()) {

				// Only a map with two or more entries gets an and wrapper; one entry yields a
				// single equality, e.g. {gps=true} gives ( = 1 gps).
				if (pathcondition.entrySet().size() > 1)
					s += "( and";

				for (Map.Entry<String, Boolean> entry : pathcondition.entrySet()) {
					String bool = "";
					if (entry.getValue())
						bool = "1 ";
					else
						bool = "0 ";

					s = s.concat("( = " + bool + entry.getKey() + ")");
				}
				if (pathcondition.entrySet().size() > 1)
					s = s.concat(")");
				s = s.concat(")");

			} else {
				// (assert true)
				s += " true)";
			}

			// A null or empty map still adds (assert true), so the output has one string per input
			// path condition, in input order.
			output.add(s);
		}

		return output;

	}

	/**
	 * parsing feature model and its constraints
	 */

	public String parseFeatureModell(FtaModel fta_model, MFeatureModel fm) throws IOException {
		String s = "";
		// feature model

		List<String> lst_optional = new ArrayList<String>();
		for (FtaFeature feature : fta_model.getAllFeatures()) {
			lst_optional.add(feature.getName());
		}

		// Features of fm whose names are not among the FTA features are fixed to 1 below, while
		// FTA features are bounded to 0..1.
		List<String> lst_mandatory = new ArrayList<String>();
		for (MFeature feature : fm.getFeatures()) {
			if (!lst_optional.contains(feature.getName()))
				lst_mandatory.add(feature.getName());
		}

		// declare consts
		for (String feature : lst_mandatory) {
			s += " (declare-const " + feature + " Int) ";
		}
		for (String feature : lst_optional) {
			s += " (declare-const " + feature + " Int) ";
		}
		// declare mandatory features
		for (String feature : lst_mandatory) {
			s += "(assert (= " + feature + " 1))";
		}

		// declare binary features (optional features)
		for (String feature : lst_optional) {
			s += "(assert (and (<= " + feature + " 1) (>= " + feature + " 0)))";
		}

		// parent del in alternative gruops <-> one feature of group
		// exactly ()
		for (int i = 0; i < fm.getFeatures().size(); i++) {

			// Only the first feature group of each feature is checked; for an alternative group, a
			// parent equal to 1 makes its children sum to exactly 1, e.g. (assert (=> (= p 1) (= 1
			// (+ a b)))).
			if (!(fm.getFeatures().get(i).getFeatureGroups().isEmpty())) {
				if (fm.getFeatures().get(i).getFeatureGroups().get(0) instanceof MAlternativeFeatureGroup) {

					s += "(assert (=> (= " + fm.getFeatures().get(i).getName() + " 1) (= 1 (+";
					fm.getFeatures().get(i).getFeatureGroups().get(0).getFeatures();

					for (MFeature f : fm.getFeatures().get(i).getFeatureGroups().get(0).getFeatures()) {
						s += " " + f.getName();
					}
					s += "))))";
				}

				// parent del in Or gruops -> at least one feature of group
				if (fm.getFeatures().get(i).getFeatureGroups().get(0) instanceof MOrFeatureGroup) {
					// An or group only needs at least one child equal to 1 when the parent is 1.
					s += "(assert (=> (= " + fm.getFeatures().get(i).getName() + " 1) (or";

					fm.getFeatures().get(i).getFeatureGroups().get(0).getFeatures();
					for (MFeature f : fm.getFeatures().get(i).getFeatureGroups().get(0).getFeatures()) {
						s += " (= " + f.getName() + " 1 )";
					}
					s += ")))";
				}

			}

		}

		// each feature of alternative gruops/Or gruops -> parent
		for (int i = 0; i < fm.getFeatures().size(); i++) {

			// Reverse direction for both group kinds: any child of the first group being 1 forces
			// its parent to 1.
			if (!(fm.getFeatures().get(i).getFeatureGroups().isEmpty())) {
				for (MFeature f : fm.getFeatures().get(i).getFeatureGroups().get(0).getFeatures()) {
					s += "(assert (=> (= 1 " + f.getName() + ")( = 1 " + fm.getFeatures().get(i).getName() + ")))";
				}

			}

		}

		Parser parser = new Parser();
		// Constraint code goes through the same expression translation, so it must use the
		// space-separated syntax satExprToList expects.
		for (MConstraint crossTreeConstraint : fm.getConstraints()) {
			s = s + "(assert " + parser.parseSatExprtoZ3Notation(crossTreeConstraint.getCode()) + " )";
		}

		return s;
	}

	/**
	 * Finds the first binary operator at index k or later and rebuilds the list as prefix,
	 * operator, second operand, first operand, rest. An operand is one literal at depth zero or a
	 * whole balanced parenthesis group, which may hold unary operators.
	 */
	private AbstractMap.SimpleEntry<Integer, List<Token>> switchArg1Arg2(List<Token> lst, int k) throws IOException {

		int i;
		int length;
		List<Token> output = new ArrayList<Token>();
		List<Token> stackArg2 = new ArrayList<Token>();
		List<Token> oldSublist = new ArrayList<Token>();
		boolean arg2 = false;

		boolean stop = false;
		// number of paranthesis
		int paranthesis = 0;

		length = lst.size();
		// copy tokens up to the next binary operator at or after k
		for (i = 0; i < lst.size(); i++) {

			// Tokens before k, earlier operators included, are copied unchanged because earlier
			// calls already swapped them.
			if (lst.get(i).type.equals(Token.TokenType.BINARY_OP) && i >= k)
				break;
			output.add(lst.get(i));
		}

		if (i < lst.size()) {
			if (lst.get(i).type.equals(Token.TokenType.BINARY_OP)) {
				output.add(lst.get(i));
				arg2 = true;
				stop = false;
				// While arg2 is true the first operand is collected into stackArg2; once it ends
				// at depth zero the second operand goes to output, and its end sets stop and keeps
				// the remaining tokens in oldSublist.
				for (int j = i + 1; j < length; j++) {
					if (stop)
						break;

					switch (lst.get(j).type) {
					case OPEN_PAREN:
						paranthesis += 1;
						if (arg2) {
							stackArg2.add(lst.get(j));
						} else {
							output.add(lst.get(j));
						}
						break;
					case CLOSE_PAREN:
						paranthesis -= 1;
						if (paranthesis == 0 && !arg2) {
							stop = true;
							oldSublist = lst.subList(j + 1, lst.size());
						}
						if (arg2) {
							stackArg2.add(lst.get(j));
						} else {
							output.add(lst.get(j));
						}
						if (paranthesis == 0 && arg2) {
							arg2 = false;
						}
						break;
					case LITERAL:

						if (paranthesis == 0 && !arg2) {
							stop = true;
							oldSublist = lst.subList(j + 1, lst.size());
						}
						if (arg2) {
							stackArg2.add(lst.get(j));
						} else {
							output.add(lst.get(j));
						}
						if (paranthesis == 0 && arg2) {
							arg2 = false;
						}
						break;

					default:
						if (arg2) {
							stackArg2.add(lst.get(j));
						} else {
							output.add(lst.get(j));
						}
						break;
					}

				}
			}

		}
		// Placing stackArg2 after the second operand is what performs the swap.
		output.addAll(stackArg2);

		output.addAll(oldSublist);

		// With no operator found, every token was copied by the first loop, so returning the list
		// size ends the caller's loop.
		if (stackArg2.isEmpty())
			i = lst.size();

		return new AbstractMap.SimpleEntry<Integer, List<Token>>(i, output);
	}

	/**
	 * insert paranthesis in polish notation (delete paranthesis before transformation in polish notation for non processed binary operations)
	 * 
	 * @param polishNotation
	 *            tokens in polish notation
	 * @return polish notation with paranthesis
	 * @throws IOException
	 */
	private List<Token> transformParanthesis(List<Token> polishNotation) throws IOException {
		// Stack entries count operands still awaited: 1 for a unary operator or for a binary
		// operator whose first operand is done, 2 for a binary operator with none done.
		List<Token> polishNotation_withpara = new ArrayList<Token>();

		Stack<Integer> stack = new Stack<Integer>();

		for (Token token : polishNotation) {
			if (token.type.equals(Token.TokenType.UNARY_OP)) {
				stack.push(1);
				polishNotation_withpara.add(new Token("("));

			} else if (token.type.equals(Token.TokenType.BINARY_OP)) {
				stack.push(2);
				polishNotation_withpara.add(new Token("("));
			}

			polishNotation_withpara.add(token);

			// A literal completes each pending operator with one operand left, closing a
			// parenthesis for each; a binary operator still waiting for two then drops to one.
			// Example: && b a gives ( && b a ).
			if (token.type.equals(Token.TokenType.LITERAL)) {
				while (!stack.isEmpty() && stack.peek() != 2) {
					polishNotation_withpara.add(new Token(")"));
					stack.pop();
				}
				if (!stack.isEmpty() && stack.peek() == 2) {
					stack.pop();
					stack.push(1);
				}
			}

		}
		return polishNotation_withpara;
	}

	/**
	 * parsing into polish notation
	 * 
	 * @param infixTokenList
	 * @return polish notation of path condition
	 */
	private List<Token> transformToPolishNotation(List<Token> infixTokenList) {
		// Operators are stacked with no precedence, so grouping comes only from parentheses;
		// reversing the postfix output yields prefix order with operands reversed, e.g. a && b
		// gives && b a.
		Queue<Token> outputQueue = new LinkedList<Token>();
		Stack<Token> stack = new Stack<Token>();

		int index = 0;

		while (infixTokenList.size() > index) {

			Token t = infixTokenList.get(index);
			switch (t.type) {
			case OPEN_PAREN:
			case UNARY_OP:
			case BINARY_OP:
				stack.push(t);
				break;
			case CLOSE_PAREN:
				while (stack.lastElement().type != Token.TokenType.OPEN_PAREN) {
					outputQueue.add(stack.pop());
				}
				stack.pop();
				// A unary operator directly before a closed group is emitted with it;
				// satExprToList wraps each negated literal in parentheses so such negation is
				// handled here.
				if (stack.size() > 0 && stack.lastElement().type == Token.TokenType.UNARY_OP) {
					outputQueue.add(stack.pop());
				}
				break;
			case LITERAL:
				outputQueue.add(t);
				break;
			default:
				break;
			}

			index++;
		}
		while (stack.size() > 0) {

			outputQueue.add(stack.pop());

		}

		List<Token> list = new ArrayList<>(outputQueue);
		Collections.reverse(list);
		return list;
	}

	/**
	 * Splits on single spaces after separating ! from a following (, and drops empty pieces left
	 * by repeated spaces.
	 */
	private List<String> satExprToList(String s) {

		// add space between ! and (
		s = s.replace("!(", "! (");

		// split string into list
		s = s.trim();
		String[] s_array = s.split(" ");
		List<String> lstExpr = new ArrayList<String>();
		String old_string = "";
		for (String string : s_array) {
			string = string.trim();
			if (string.equals(" "))
				continue;
			if (string.equals(""))
				continue;
			// A token after ! other than ( is wrapped, so ! new becomes !, (, new, ).
			if (old_string.equals("!") && !string.equals("(")) {
				lstExpr.add("(");
				lstExpr.add(string);
				lstExpr.add(")");
			} else {
				lstExpr.add(string);
			}

			old_string = string;

		}
		return lstExpr;
	}

}
