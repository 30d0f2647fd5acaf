/*
 * Turns the tgc_simple feature model into an SMT-LIB2 string with Parser.parseFeatureModell, then
 * checks with Z3 that some configuration satisfies it and that configurations breaking the model's
 * rules are rejected.
 */
package parsing;

import static org.junit.Assert.assertEquals;

import Helper.TgcSimple;

import com.microsoft.z3.Context;
import com.microsoft.z3.Solver;
import com.microsoft.z3.Status;

import org.junit.Test;

public class ParserTest {

	@Test
	public void featureModelSolvedWithZ3() throws Exception {
		String fm = new Parser().parseFeatureModell(TgcSimple.fta(), TgcSimple.fm());
		assertEquals(Status.SATISFIABLE, check(fm, ""));
		// the rule fast => horn, one way and not the other
		assertEquals(Status.UNSATISFIABLE, check(fm, "(assert (and (= fast 1) (= horn 0)))"));
		assertEquals(Status.SATISFIABLE, check(fm, "(assert (and (= fast 0) (= horn 1) (= light 0)))"));
		// alternative and or group
		assertEquals(Status.UNSATISFIABLE, check(fm, "(assert (and (= slow 1) (= fast 1)))"));
		assertEquals(Status.UNSATISFIABLE, check(fm, "(assert (and (= light 0) (= horn 0)))"));
		// the mandatory gate
		assertEquals(Status.UNSATISFIABLE, check(fm, "(assert (= gate 0))"));
	}

	private static Status check(String fm, String assertion) {
		// Each check opens its own Z3 context and appends its assertion to the model text, so no
		// assertion carries over into a later check; features are compared with 0 and 1, so they
		// appear as integers.
		try (Context ctx = new Context()) {
			Solver solver = ctx.mkSolver();
			solver.add(ctx.parseSMTLIB2String(fm + assertion, null, null, null, null));
			return solver.check();
		}
	}
}
