import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static Helper.TgcSimple.run;

import Controller.InputController;
import Core.Imitator;
import Core.TsGenerator.ParaTsHelper;
import Core.Variability.ConfigurationGenerator;

import Helper.TgcSimple;

import Model.PTA.Sampling.PtaSamplingTestSuite;
import Model.PTA.Sampling.SamplingConfigsTestSuite;
import Model.Pta.PtaTestSuite;
import Model.Pta.PtaTrace;

import de.evdaro.variability.featuremodel.MFeatureModel;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** The IMITATOR jobs on CaseStudies/tgc_simple and the hand-built examples, through their entry points. */
public class ParametricJobsTest {

	private static final String FM = TgcSimple.path("tgc_simple_fm.xml");
	private static final String SRC = TgcSimple.path("train-gate-controller-simple.sc_p");
	private static final MFeatureModel FEATURES = TgcSimple.fm();

	private static String retiver(String... args) throws Exception {
		List<String> all = new ArrayList<>(List.of(args));
		all.addAll(List.of("-fm", FM, "-source", SRC));
		return run(() -> retiver.main(all.toArray(new String[0])));
	}

	/** Goal -> path conditions of the TC_ rows of a -tabView table; "-" for none. */
	private static Map<String, List<String>> table(String out) {
		Map<String, List<String>> rows = new TreeMap<>();
		for (String line : out.split("\n"))
			if (line.startsWith("TC_")) {
				String[] cols = line.split("\t");
				rows.computeIfAbsent(cols[1].trim(), g -> new ArrayList<>()).add(cols[2].trim());
			}
		return rows;
	}

	private static boolean allowed(Map<String, Boolean> pc) {
		return new ConfigurationGenerator().checkIfPathConditionSatisfiesFM(pc, FEATURES, null);
	}

	/** "fast & !horn" as a path condition map. */
	private static Map<String, Boolean> pc(String s) {
		Map<String, Boolean> pc = new HashMap<>();
		if (!s.equals("-"))
			for (String f : s.split(" & "))
				pc.put(f.replace("!", ""), !f.startsWith("!"));
		return pc;
	}

	/**
	 * -pta -onlyParameter -reuse -target: the model's files land in the target directory, its
	 * constants become parameters the .pi0 fixes; the traces reach all 12 locations, l_in under
	 * each speed, with path conditions the feature model allows. -combineTransitions also reaches all.
	 */
	@Test
	public void ptaJob() throws Exception {
		File dir = new File("pta-target");
		dir.mkdirs();
		for (File f : dir.listFiles())
			f.delete();
		String out = retiver("-pta", "-onlyParameter", "-reuse", "-tabView", "-target", dir.getPath());
		for (String f : List.of(".imi", ".pi0", ".res", "-statespace.states"))
			assertTrue(f, new File(dir, "Project_train" + f).isFile());
		Matcher approach = Pattern.compile("when clock_x>=(para_\\w+) sync sync_approach").matcher(
				Files.readString(dir.toPath().resolve("Project_train.imi")));
		assertTrue(approach.find());
		assertTrue(Files.readString(dir.toPath().resolve("Project_train.pi0")).contains("&" + approach.group(1) + "=2\n"));
		assertTrue(out, out.contains("Testgoals: 12\nTestcases: 14\nFailed Testgoals: 0"));
		Map<String, List<String>> rows = table(out);
		Set<String> speeds = new TreeSet<>();
		for (String in : rows.get("l_in"))
			speeds.addAll(pc(in).keySet());
		assertTrue(speeds.toString(), speeds.containsAll(List.of("slow", "medium", "fast")));
		assertEquals(List.of("service"), rows.get("l_service"));
		Set<String> reached = new TreeSet<>();
		for (String line : out.split("\n"))
			if (line.startsWith("TC_")) {
				assertTrue(line, allowed(pc(line.split("\t")[2].trim())));
				for (String state : line.split("\t")[3].split("\\)"))
					reached.addAll(List.of(state.replaceAll("\\(.*", "").trim().split(",")));
			}
		reached.remove("");
		assertEquals(12, reached.size());
		// a full state-space run reports the violation it found; a name without ".imi" keeps all of itself
		assertNotNull(new Imitator().executeCommandWithPv(dir + "/Project_train.imi", dir + "/Project_train.pi0", -1, 60, true));
		assertEquals("Project_train.imi", new ParaTsHelper().getFileName("Project_train"));

		// an empty -target, as the shell passes it, means the working directory
		Files.deleteIfExists(Path.of("Project_train.imi"));
		out = retiver("-pta", "-combineTransitions", "-reuse", "-tabView", "-target", new String(""));
		assertTrue(out, out.contains("Testgoals: 12\nTestcases: 15\nFailed Testgoals: 0"));
		assertTrue(Files.readString(Path.of("Project_train.imi")).contains("when f_para_fast=1&clock_x>=para_"));
	}

	/** -stateSpace: every trace of every goal, and none under a path condition the feature model forbids. */
	@Test
	public void stateSpaceJob() throws Exception {
		InputController ic = new InputController();
		run(() -> ic.startTcgWithParametricConstraintsWithFullStateSpace(TgcSimple.fta(), "Project_train", "", FEATURES,
				false, false, false, false, false));
		PtaTestSuite ts = (PtaTestSuite) ic.ts;
		assertEquals(12, ts.getCountTestGoals());
		assertEquals(0, ts.getCountFailedTestGoals());
		for (PtaTrace t : ts.getPtaTraces())
			assertTrue(t.getPathCondition().toString(), allowed(t.getPathCondition()));
		assertTrue(ts.getPtaTraces().stream().anyMatch(t -> Boolean.TRUE.equals(t.getPathCondition().get("service"))));
		assertEquals(539, ts.getPtaTraces().size());
	}

	/**
	 * -ptamin -reuse -tabView: the least c at which each location not yet covered is entered, the
	 * lower bound of c rising along the trace to it.
	 */
	@Test
	public void ptaMinJob() throws Exception {
		String out = retiver("-ptamin", "-reuse", "-maxExecutionTime", "60", "-tabView");
		Map<String, String> c = new TreeMap<>();
		for (String line : out.split("\n"))
			if (line.startsWith("TC_")) {
				String[] cols = line.split("\t");
				String goal = cols[1].trim(), min = goal.replaceAll(".* minimize with c=", "");
				c.put(goal.replaceAll(" .*", "") + (cols[2].trim().equals("-") ? "" : " " + cols[2].trim()), min);
				// lower bounds of c along the trace rise to c
				int last = 0;
				for (Matcher m = Pattern.compile("\\[(\\d+) -1\\]").matcher(cols[3]); m.find(); last = Integer.parseInt(m.group(1)))
					assertTrue(line, Integer.parseInt(m.group(1)) >= last);
				assertEquals(line, min, last + "");
			}
		assertEquals("{l_closed horn=2, l_down light=3, l_far=0, l_in fast=3, l_leaving fast & horn=3, l_lowering light=2, "
				+ "l_near=2, l_raising fast & light=3, l_service service=3}", c.toString());
		assertTrue(out, out.contains("Testcases minimize: 9, failed Testgoals: 0"));
	}

	/**
	 * -ptasampling: minimize and maximize (every location but the early service can be entered
	 * arbitrarily late), then
	 * one configuration samples all path conditions 1-wise and 2-wise.
	 */
	@Test
	public void ptaSamplingJob() throws Exception {
		InputController ic = new InputController();
		List<File> files = TgcSimple.sourceFiles();
		SamplingConfigsTestSuite[] result = new SamplingConfigsTestSuite[1];
		String out = run(() -> result[0] = ic.startSamplingComputation(FM, files, ic.getTargetFileNameFromProject(files), "",
				true, false, false, false, 60));
		PtaSamplingTestSuite ts = result[0].getTestsuite();
		assertEquals(24, ts.getCountTestGoals());
		assertEquals(11, ts.getInfiniteTestgoals());
		assertEquals(9, ts.getMinTestCases());
		assertEquals(1, ts.getMaxTestCases());
		assertEquals(0, ts.getCountFailedTestGoals());
		for (List<HashMap<String, Boolean>> configs : List.of(result[0].getSample_configs_1wise(), result[0].getSample_configs_2wise())) {
			assertEquals(1, configs.size());
			assertTrue(allowed(configs.get(0)));
			for (PtaTrace t : ts.getPtaTraces())
				assertTrue(t.getTestgoal(), configs.get(0).entrySet().containsAll(t.getPathCondition().entrySet()));
		}
		assertTrue(out, out.contains("Testgoals: 24\nTestgoals with infinite c: 11\n") && out.contains("2-wise configurations: 1 in"));
	}

	/** The sampling jobs with a feature model that can't be read end with an error. */
	@Test
	public void samplingWithoutFeatureModel() throws Exception {
		for (String job : List.of("-ptasampling", "-ptamin")) {
			String out = run(() -> retiver.main(new String[] { job, "-fm", "missing_fm.xml", "-source", SRC }));
			assertTrue(out, out.contains("The feature model file doesn't exists.") && out.contains("Good bye."));
		}
		String out = run(() -> sampling.main(new String[] { "-fm", "missing_fm.xml", "-source", SRC }));
		assertTrue(out, out.contains("The feature model file doesn't exists.") && out.contains("Good bye."));
	}

	/**
	 * testfall (minimize): l0 at c=0; l1's global minimum c=1 needs para_a free, so no configuration
	 * reaches l1. testfall2 (maximize): l1 unbounded globally, at most 19 per configuration.
	 */
	@Test
	public void handBuiltExamples() throws Exception {
		Files.copy(Path.of(FM), Path.of("tgc_simple_fm.xml"), StandardCopyOption.REPLACE_EXISTING);
		String out = run(() -> testfall.main(new String[0]));
		assertEquals(Map.of("l_l0 minimize with c=0", List.of("-")), table(out));
		assertTrue(out, out.contains("Found global Minimum for Location: [null] = l_l1 with c = 1 ")
				&& out.contains("Testcases minimize: 1, failed Testgoals: 1"));
		out = run(() -> testfall2.main(new String[0]));
		assertEquals(Map.of("l_l0 maximize with c=0", List.of("-")), table(out));
		assertTrue(out, out.contains("Found Maximum for Location: [null] = l_l1 with c = 19 ")
				&& out.contains("Testgoals with infinite c: 1, Testcases with infinite c: 1\nFailed Testgoals: 0"));
	}

	/** sampling: the counts and path conditions of the shipped tgcsimple.out, sampled by Z3. */
	@Test
	public void precomputedSampling() throws Exception {
		Files.copy(Path.of(System.getProperty("basedir"), "tgcsimple.out"), Path.of("tgcsimple.out"), StandardCopyOption.REPLACE_EXISTING);
		// the file's name comes from the second segment of the feature model's path
		Path copy = Files.createDirectories(Path.of("CaseStudies/tgc_simple"));
		for (Path f : Files.list(Path.of(TgcSimple.path(""))).toList())
			Files.copy(f, copy.resolve(f.getFileName()), StandardCopyOption.REPLACE_EXISTING);
		String out = run(() -> sampling.main(new String[] { "-fm", "CaseStudies/tgc_simple/tgc_simple_fm.xml", "-source",
				"CaseStudies/tgc_simple/train-gate-controller-simple.sc_p" }));
		assertTrue(out, out.contains("Testgoals: 24\nTestgoals with infinite c: 11\n") && out.contains("1-wise configurations: 1 in")
				&& out.contains("2-wise configurations: 1 in"));
		// an absolute path names the same folder
		out = run(() -> sampling.main(new String[] { "-fm", new File(FM).getAbsolutePath(), "-source", SRC }));
		assertTrue(out, out.contains("Testgoals: 24\nTestgoals with infinite c: 11\n"));
		// a folder with no precomputed file gives no results
		Path other = Files.createDirectories(Path.of("CaseStudies/tgc_other"));
		Files.copy(Path.of(FM), other.resolve("tgc_simple_fm.xml"), StandardCopyOption.REPLACE_EXISTING);
		out = run(() -> sampling.main(new String[] { "-fm", "CaseStudies/tgc_other/tgc_simple_fm.xml", "-source", SRC }));
		assertTrue(out, out.contains("Good bye.") && !out.contains("RESULTS"));
	}
}
