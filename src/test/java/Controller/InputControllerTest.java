/*
 * Runs InputController's UPPAAL-based test generation end to end on the tgc_simple example and
 * checks the resulting UpTestSuite, read from the controller's ts field after the start method
 * returns. The checks cover goal counts, failed locations and the locations each trace visits,
 * using TgcSimple.visited. One test checks how UppaalController names and writes its model file.
 * Some tests write files into the working directory.
 */
package Controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import Helper.Constants;
import Helper.TgcSimple;

import Model.Uppaal.Trace.UpTrace;
import Model.Uppaal.UpModel;
import Model.Uppaal.UpTestSuite;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.junit.Test;

public class InputControllerTest {

	/**
	 * Copies the options into a new ArrayList on each call, so every test gets its own mutable
	 * list rather than the immutable List.of view.
	 */
	private static List<String> options() {
		return new ArrayList<>(List.of(Constants.VERIFYTAOPTIONS));
	}

	/** -uppaalFile: one trace per reachable location, the unreachable one a failed goal. */
	@Test
	public void uppaalFileJob() {
		InputController ic = new InputController();
		ic.startTCGForUppaalFiles(List.of(new File(TgcSimple.path("tgc_simple_uppaal.xml"))), options(), false, false, false);
		UpTestSuite ts = (UpTestSuite) ic.ts;
		// The model has six locations; five are reached, and proc_Gate.broken is the one failed
		// goal.
		assertEquals(6, ts.getCountTestGoals());
		assertEquals(List.of("proc_Gate.broken"), ts.getFailedLocations());
		List<String> goals = new ArrayList<>();
		for (UpTrace t : ts.getUpTraces()) {
			goals.add(t.getTestgoal());
			// The goal is the assertion message, and each trace must actually pass through its own
			// goal.
			assertTrue(t.getTestgoal(), TgcSimple.visited(t).contains(t.getTestgoal()));
		}
		// There is one trace per reachable goal, in location order.
		assertEquals(List.of("proc_Train.far", "proc_Train.near", "proc_Train.crossing", "proc_Gate.open", "proc_Gate.closed"), goals);
		// The third trace, to proc_Train.crossing, alone visits all five reachable locations,
		// listed process after process.
		assertEquals(List.of("proc_Train.far", "proc_Train.near", "proc_Train.crossing", "proc_Gate.open", "proc_Gate.closed"),
				TgcSimple.visited(ts.getUpTraces().get(2)));
	}

	/** A model the verifier cannot read ("[error]" lines) gives no suite. */
	@Test
	public void unreadableUppaalModelGivesNoSuite() throws Exception {
		// &gt; is the XML-escaped >, so the guard y>10 becomes w>10 over a name the model never
		// declares.
		Path bad = Path.of("tgc_simple_undeclared.xml");
		Files.writeString(bad, Files.readString(Path.of(TgcSimple.path("tgc_simple_uppaal.xml"))).replace("y&gt;10", "w&gt;10"));
		InputController ic = new InputController();
		// Setting a suite first shows that a failing run clears ts rather than leaving it
		// untouched.
		ic.ts = new UpTestSuite();
		ic.startTCGForUppaalFiles(List.of(bad.toFile()), options(), false, false, false);
		assertNull(ic.ts);
	}

	/** The verifier's model file takes the given name; one that can't be written gives no path. */
	@Test
	public void uppaalModelFile() {
		UppaalController uc = new UppaalController();
		UpModel model = uc.getUppaalModelFromUppaalXmlFile(new File(TgcSimple.path("tgc_simple_uppaal.xml")));
		// An empty path prefix and the name "given" produce given.xml in the working directory,
		// and the absolute path is returned.
		assertEquals(new File("given.xml").getAbsolutePath(), uc.createXMLFileFromUpModel(model, "", "given"));
		assertTrue(new File("given.xml").isFile());
		// With a prefix naming a directory that is not there, writing fails and null is returned.
		assertNull(uc.createXMLFileFromUpModel(model, "missing/", "given"));
	}

	/**
	 * -pbp with reuse: 16 variants, proc_Gate.service fails in the 8 without service; the traces of
	 * each variant cover all its reachable locations, with fewer traces than goals.
	 */
	@Test
	public void productByProductJobWithReuse() {
		InputController ic = new InputController();
		ic.startTcgWithProductByProduct(TgcSimple.fta(), TgcSimple.fm(), options(), true, false, false);
		UpTestSuite ts = (UpTestSuite) ic.ts;
		assertEquals(16, ts.getCountVariants());
		assertEquals(8, ts.getCountFailedTestGoals());
		Set<String> failed = new HashSet<>();
		for (String f : ts.getFailedLocations()) {
			// Each failure reads "proc_Gate.service with the Configuration: " followed by the
			// variant's configuration, and that configuration has service off.
			assertTrue(f, f.startsWith("proc_Gate.service with the Configuration: ") && f.contains("!service"));
			// Only the configuration text after ": " is kept. Eight distinct values show the
			// failures come from eight different variants.
			failed.add(f.substring(f.indexOf(": ") + 2));
		}
		assertEquals(8, failed.size());
		Map<String, Set<String>> covered = new TreeMap<>();
		for (UpTrace t : ts.getUpTraces())
			covered.computeIfAbsent(t.getPathConditionString(), c -> new HashSet<>()).addAll(TgcSimple.visited(t));
		assertEquals(16, covered.size());
		for (Map.Entry<String, Set<String>> e : covered.entrySet())
			assertEquals(e.getKey(), failed.contains(e.getKey()) ? 11 : 12, e.getValue().size());
		// 16 variants × 12 locations − 8 failed = 184 reachable goals. Fewer traces than that
		// means some traces cover several goals.
		assertTrue(ts.getUpTraces().size() < 16 * 12 - 8);
	}
}
