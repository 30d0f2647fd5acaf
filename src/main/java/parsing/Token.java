/*
 * Classifies one raw string of a feature expression by exact match: the five operators and two
 * parentheses get fixed types and SMT-LIB words, and any other string becomes a literal.
 */
package parsing;

/** One token of a feature expression; value is the SMT-LIB word Parser prints for it. */
public class Token {

	public enum TokenType {
		LITERAL, UNARY_OP, BINARY_OP, OPEN_PAREN, CLOSE_PAREN
	}

	public TokenType type;
	public String value;

	public Token(String token) {
		switch (token) {
		case "!":
			type = TokenType.UNARY_OP;
			value = "not";
			break;
		case "&&":
			type = TokenType.BINARY_OP;
			value = "and";
			break;
		case "||":
			type = TokenType.BINARY_OP;
			value = "or";
			break;
		case "=>":
			type = TokenType.BINARY_OP;
			value = "=>";
			break;
		// The biconditional becomes SMT-LIB equality, which on booleans holds exactly when both
		// sides agree.
		case "<=>":
			type = TokenType.BINARY_OP;
			value = "=";
			break;
		case "(":
			type = TokenType.OPEN_PAREN;
			value = "(";
			break;
		case ")":
			type = TokenType.CLOSE_PAREN;
			value = ")";
			break;
		// Matching is exact, so a padded or unknown operator string is kept unchanged as a
		// literal.
		default:
			type = TokenType.LITERAL;
			value = token;
		}
	}
}
