package Core.Variability;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Helper.Constants;
import Helper.TgcSimple;

import de.evdaro.variability.featuremodel.MFeatureModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.junit.Test;

public class ConfigurationGeneratorTest {

	@Test
	public void configurationsOfTgcSimple() {
		MFeatureModel fm = TgcSimple.fm();
		ConfigurationGenerator cg = new ConfigurationGenerator();
		// 3 speeds x 3 warning sets x service on/off, less fast with light alone (fast => horn)
		List<Map<String, Boolean>> all = cg.getFeatureConfigurationsFromSatSolver(fm);
		assertEquals(16, all.size());
		assertEquals(16, new HashSet<>(all).size());
		for (Map<String, Boolean> c : all) {
			assertEquals(1, Stream.of("slow", "medium", "fast").filter(c::get).count());
			assertTrue(c.toString(), c.get("gate") && (c.get("light") || c.get("horn")) && (!c.get("fast") || c.get("horn")));
		}
		// prefixed partial path configurations rule out fast and slow; each result is then excluded
		// in turn until none of the 6 medium configurations is left
		List<Map<String, Boolean>> excluded = new ArrayList<>(List.of(Map.of("f_para_fast", true), Map.of("f_para_slow", true)));
		Map<String, Boolean> c;
		while ((c = cg.getFeatureMappingFromConfiguration(cg.getOneFeatureConfigurationWithConstraint(fm, excluded,
				Constants.FEATUREPARAMETERPREFIX))) != null) {
			assertTrue(c.toString(), all.contains(c) && c.get("medium") && !excluded.contains(c));
			excluded.add(c);
		}
		assertEquals(8, excluded.size());
	}

	/** A null value in a path condition is left out of its blocking clause. */
	@Test
	public void blockingClauseOfPathCondition() throws Exception {
		MFeatureModel fm = TgcSimple.fm();
		ConfigurationGenerator cg = new ConfigurationGenerator();
		Map<String, Boolean> fast = new HashMap<>(Map.of("fast", true));
		fast.put("slow", null);
		Map<String, Boolean> c = cg.getFeatureMappingFromConfiguration(cg.getOneFeatureConfigurationWithConstraint(fm, List.of(fast), null));
		assertFalse(c.toString(), c.get("fast"));
	}
}
