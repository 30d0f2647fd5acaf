// Stand-in for UPPAAL's verifyta and for IMITATOR, written for this project (not the real tools):
// the expressions of guards, invariants, updates and queries, shared by both.
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Tokens of a label, a declaration line or a whole .imi file. */
final class Lexer {
    private static final Pattern TOK = Pattern.compile(
            "\\d+|[A-Za-z_][A-Za-z_0-9]*'?|:=|==|!=|<=|>=|&&|\\|\\||[-+*/<>=!&|()\\[\\]{},;:.?]");
    final List<String> t = new ArrayList<>();
    int p;

    Lexer(String s) {
        Matcher m = TOK.matcher(s);
        for (int i = 0; ; i = m.end()) {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
            if (i == s.length()) break;
            if (!m.region(i, s.length()).lookingAt()) throw new IllegalArgumentException("unexpected '" + s.charAt(i) + "' in: " + s.trim());
            t.add(m.group());
        }
    }
    String peek() { return p < t.size() ? t.get(p) : ""; }
    boolean at(String s) { return peek().equals(s); }
    boolean eat(String s) { if (at(s)) { p++; return true; } return false; }
    boolean done() { return p >= t.size(); }
    String next() {
        if (done()) throw new IllegalArgumentException("unexpected end of input");
        return t.get(p++);
    }
    void expect(String s) { if (!eat(s)) throw new IllegalArgumentException("expected '" + s + "' but found '" + peek() + "'"); }
}

/**
 * A parsed expression. Values are in half units: a clock holds its value in halves, numbers and
 * discrete variables are doubled, and true is 2. Kinds: '#' number, 'd' discrete variable, 'c' clock,
 * '@' process k in location m, '!', '&', '|', '~' (minus), '+', '-', '*', and the comparisons
 * '<', 'l' (<=), '=', 'n' (!=), 'g' (>=), '>'.
 */
final class Expr {
    final char op;
    final Expr a, b;
    final int k, m;
    private int ignFor = -2;
    private boolean ign;

    Expr(char op, Expr a, Expr b, int k, int m) { this.op = op; this.a = a; this.b = b; this.k = k; this.m = m; }

    /** Parses a full expression; names are resolved by sc (name, lexer) so "P.l" can read on. */
    static Expr parse(Lexer lx, BiFunction<String, Lexer, Expr> sc) {
        Expr e = and(lx, sc);
        while (lx.eat("||") || lx.eat("or")) e = new Expr('|', e, and(lx, sc), 0, 0);
        return e;
    }
    private static Expr and(Lexer lx, BiFunction<String, Lexer, Expr> sc) {
        Expr e = not(lx, sc);
        while (lx.eat("&&") || lx.eat("&") || lx.eat("and")) e = new Expr('&', e, not(lx, sc), 0, 0);
        return e;
    }
    private static Expr not(Lexer lx, BiFunction<String, Lexer, Expr> sc) {
        if (lx.eat("!") || lx.eat("not")) return new Expr('!', not(lx, sc), null, 0, 0);
        Expr e = sum(lx, sc);
        int i = List.of("<", "<=", "==", "=", "!=", ">=", ">").indexOf(lx.peek());
        if (i < 0) return e;
        lx.next();
        return new Expr("<l==ng>".charAt(i), e, sum(lx, sc), 0, 0);
    }
    private static Expr sum(Lexer lx, BiFunction<String, Lexer, Expr> sc) {
        Expr e = prod(lx, sc);
        while (lx.at("+") || lx.at("-")) e = new Expr(lx.next().charAt(0), e, prod(lx, sc), 0, 0);
        return e;
    }
    private static Expr prod(Lexer lx, BiFunction<String, Lexer, Expr> sc) {
        Expr e = unary(lx, sc);
        while (lx.eat("*")) e = new Expr('*', e, unary(lx, sc), 0, 0);
        return e;
    }
    private static Expr unary(Lexer lx, BiFunction<String, Lexer, Expr> sc) {
        if (lx.eat("-")) return new Expr('~', unary(lx, sc), null, 0, 0);
        if (lx.eat("(")) { Expr e = parse(lx, sc); lx.expect(")"); return e; }
        String s = lx.next();
        if (s.matches("\\d+")) return num(Integer.parseInt(s));
        if (s.equalsIgnoreCase("true")) return num(1);
        if (s.equalsIgnoreCase("false")) return num(0);
        if (!Character.isLetter(s.charAt(0)) && s.charAt(0) != '_') throw new IllegalArgumentException("unexpected '" + s + "'");
        return sc.apply(s, lx);
    }
    static Expr num(int n) { return new Expr('#', null, null, n, 0); }

    long eval(StandIn net, int[] d, int[] c) {
        switch (op) {
            case '#': return 2L * k;
            case 'd': return 2L * d[k];
            case 'c': return c[k];
            case '@': return d[net.vars.size() + k] == m ? 2 : 0;
            case '!': return a.eval(net, d, c) == 0 ? 2 : 0;
            case '&': return a.eval(net, d, c) != 0 && b.eval(net, d, c) != 0 ? 2 : 0;
            case '|': return a.eval(net, d, c) != 0 || b.eval(net, d, c) != 0 ? 2 : 0;
            case '~': return -a.eval(net, d, c);
            case '+': return a.eval(net, d, c) + b.eval(net, d, c);
            case '-': return a.eval(net, d, c) - b.eval(net, d, c);
            case '*': return a.eval(net, d, c) * b.eval(net, d, c) / 2;
            default:
                if (ignFor != net.obj) { ignFor = net.obj; ign = net.obj >= 0 && uses(net.obj); }
                if (ign) return 2;
                long x = a.eval(net, d, c), y = b.eval(net, d, c);
                boolean r = op == '<' ? x < y : op == 'l' ? x <= y : op == '=' ? x == y : op == 'n' ? x != y : op == 'g' ? x >= y : x > y;
                return r ? 2 : 0;
        }
    }

    boolean uses(int dvar) { return op == 'd' && k == dvar || a != null && a.uses(dvar) || b != null && b.uses(dvar); }

    /** Collects the discrete variables (into dv) and clocks (into cv) the expression reads. */
    void vars(Set<Integer> dv, Set<Integer> cv) {
        if (op == 'd' && dv != null) dv.add(k);
        if (op == 'c' && cv != null) cv.add(k);
        if (a != null) a.vars(dv, cv);
        if (b != null) b.vars(dv, cv);
    }

    /** Raises cap[clock] to the largest magnitude a comparison sets against each clock. */
    void caps(StandIn net, int[] cap) {
        if ("<l=ng>".indexOf(op) >= 0 && !(net.obj >= 0 && uses(net.obj))) {
            Set<Integer> cv = new java.util.HashSet<>();
            vars(null, cv);
            long mag = a.mag(net) + b.mag(net);
            for (int c : cv) cap[c] = (int) Math.max(cap[c], Math.min(mag + 1, 1 << 20));
        }
        if (a != null) a.caps(net, cap);
        if (b != null) b.caps(net, cap);
    }
    private long mag(StandIn net) {
        switch (op) {
            case '#': return 2L * Math.abs(k);
            case 'd': return 2L * Math.max(1, Math.max(Math.abs(net.init.get(k)), net.hi.get(k)));
            case 'c': case '@': return 0;
            case '*': return a.mag(net) * b.mag(net) / 2;
            default: return (a == null ? 0 : a.mag(net)) + (b == null ? 0 : b.mag(net));
        }
    }
}
