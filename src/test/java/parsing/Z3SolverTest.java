/*
 * Checks Z3Solver.computeSampling on tgc_simple for 1-wise and then 2-wise sampling. A path
 * condition, or in 2-wise mode a pair of them, must be covered by some returned configuration
 * exactly when ConfigurationGenerator finds it satisfies the feature model.
 */
package parsing;

import static org.junit.Assert.assertEquals;

import Core.Variability.ConfigurationGenerator;

import Helper.TgcSimple;

import Model.Fta.FtaModel;

import de.evdaro.variability.featuremodel.MFeatureModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class Z3SolverTest {

	@Test
	public void samplingCoversAllowedPathConditions() throws Exception {
		FtaModel fta = TgcSimple.fta();
		MFeatureModel fm = TgcSimple.fm();
		String fmSmt = new Parser().parseFeatureModell(fta, fm);
		// the last one, and fast or slow with !horn, the model forbids
		List<Map<String, Boolean>> pcs = List.of(Map.of("fast", true), Map.of("light", true), Map.of("horn", false),
				Map.of("service", true), Map.of("slow", true), Map.of("fast", true, "horn", false));
		for (boolean twoWise : new boolean[] { false, true }) {
			List<HashMap<String, Boolean>> configs = new Z3Solver().computeSampling(fmSmt, pcs, fta, twoWise);
			for (int i = 0; i < pcs.size(); i++) {
				// j starts at i, so each unordered pair is checked once, including a condition
				// paired with itself; in 1-wise mode only j == i runs.
				for (int j = i; j < (twoWise ? pcs.size() : i + 1); j++) {
					Map<String, Boolean> goal = new HashMap<>(pcs.get(i));
					// Where both conditions set the same feature, j's value wins; {fast=true}
					// merged with {horn=false} gives a goal the model forbids, so no configuration
					// may cover it.
					goal.putAll(pcs.get(j));
					// A configuration covers the goal when it contains every feature-value pair of
					// the goal.
					boolean covered = configs.stream().anyMatch(c -> c.entrySet().containsAll(goal.entrySet()));
					assertEquals(goal + " in " + configs, new ConfigurationGenerator().checkIfPathConditionSatisfiesFM(goal, fm, null), covered);
				}
			}
		}
	}
}
