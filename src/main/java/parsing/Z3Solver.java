package parsing;

import Helper.Logger;

import Model.Fta.FtaFeature;
import Model.Fta.FtaModel;

import com.microsoft.z3.BoolExpr;
import com.microsoft.z3.Context;
import com.microsoft.z3.Model;
import com.microsoft.z3.Solver;
import com.microsoft.z3.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Samples feature configurations with Z3 so that every path condition (1-wise) or every pair of
 * path conditions (2-wise) the feature model allows holds in at least one configuration.
 */
public class Z3Solver {

	Logger logger = Logger.getInstance();

	/**
	 * Greedy: each round starts with the first uncovered goal and adds every further uncovered goal
	 * that stays satisfiable together with it; the round's model becomes one configuration. A goal
	 * the feature model rules out on its own is dropped. 2-wise goals pair each condition with
	 * itself too, so a condition that fits no other one is still covered.
	 */
	public List<HashMap<String, Boolean>> computeSampling(String fmSmt, List<Map<String, Boolean>> pathConditions,
			FtaModel ftaModel, boolean twoWise) {
		logger.writeOutput(Logger.DEBUG, "Z3Solver -> computeSampling");
		List<HashMap<String, Boolean>> configs = new ArrayList<HashMap<String, Boolean>>();
		try (Context ctx = new Context()) {
			List<BoolExpr> conditions = new ArrayList<BoolExpr>();
			// equal path conditions give equal scripts and are checked once
			for (String pc : new LinkedHashSet<String>(new Parser().parsePathConditions(pathConditions, ftaModel))) {
				conditions.add(ctx.mkAnd(ctx.parseSMTLIB2String(pc, null, null, null, null)));
			}
			List<BoolExpr> goals = new ArrayList<BoolExpr>(conditions);
			if (twoWise) {
				goals.clear();
				for (int i = 0; i < conditions.size(); i++) {
					for (int j = i; j < conditions.size(); j++) {
						goals.add(ctx.mkAnd(conditions.get(i), conditions.get(j)));
					}
				}
			}
			BoolExpr[] fm = ctx.parseSMTLIB2String(fmSmt, null, null, null, null);
			Solver solver = ctx.mkSolver();
			while (!goals.isEmpty()) {
				solver.reset();
				solver.add(fm);
				Model model = null;
				for (Iterator<BoolExpr> it = goals.iterator(); it.hasNext();) {
					BoolExpr goal = it.next();
					solver.push();
					solver.add(goal);
					if (solver.check() == Status.SATISFIABLE) {
						model = solver.getModel();
						it.remove();
					} else {
						solver.pop();
						if (model == null) {
							it.remove();
						}
					}
				}
				if (model != null) {
					HashMap<String, Boolean> config = new HashMap<String, Boolean>();
					for (FtaFeature feature : ftaModel.getAllFeatures()) {
						config.put(feature.getName(), model.eval(ctx.mkEq(ctx.mkIntConst(feature.getName()), ctx.mkInt(1)), true).isTrue());
					}
					configs.add(config);
				}
			}
		}
		logger.writeOutput(Logger.VERBOSE, (twoWise ? "2" : "1") + "-wise sampling: " + configs.size() + " configurations");
		return configs;
	}
}
