import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Core.Uppaal;

import Helper.Constants;
import Helper.TgcSimple;

import Model.Shared.TestSuite;
import Model.Uppaal.Trace.UpTrace;
import Model.Uppaal.UpTestSuite;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBContext;

import org.junit.Test;

/** The jobs and option flags as the command line joins them, on CaseStudies/tgc_simple. */
public class RetiverTest {

	private static final String FM = TgcSimple.path("tgc_simple_fm.xml");
	private static final String SRC = TgcSimple.path("train-gate-controller-simple.sc_p");

	private static String run(String... args) throws Exception {
		return TgcSimple.run(() -> retiver.main(args));
	}

	/** -fb -reuse -tabView: TC_ rows with path conditions, one per speed for proc_Train.in. */
	@Test
	public void familyBasedJobWithReuseAndTabView() throws Exception {
		String out = run("-fb", "-fm", FM, "-source", SRC, "-reuse", "-tabView");
		List<String> trainIn = new ArrayList<>();
		String service = null;
		for (String line : out.split("\n")) {
			if (!line.startsWith("TC_"))
				continue;
			String[] cols = line.split("\t");
			String goal = cols[1].trim(), pc = cols[2].trim();
			if (goal.startsWith("proc_Train.in,"))
				trainIn.add(pc);
			if (goal.startsWith("proc_Gate.service,"))
				service = pc;
			// reuse: the goal lists the locations its trace covers
			assertTrue(line, goal.contains(","));
		}
		for (String speed : List.of("slow", "medium", "fast"))
			assertTrue(trainIn.toString(), trainIn.stream().anyMatch(pc -> pc.matches("(.* )?" + speed + "( .*)?")));
		assertTrue(trainIn.toString(), trainIn.stream().noneMatch(pc -> pc.matches(".*(slow|medium|fast).*(slow|medium|fast).*")));
		assertEquals("service", service);
		assertTrue(out, out.contains("Family-based") && out.contains("Testgoals: 12") && out.contains("Failed Testgoals: 0"));
	}

	/** -ta -keepTraces -logLevel v -logFile: 12 traces, none failed, printed, logged and saved as XML. */
	@Test
	public void timedAutomatonJobKeepsTracesAndLogs() throws Exception {
		File log = new File("retiver.log");
		log.delete();
		for (File f : saved())
			f.delete();
		String out = run("-ta", "-fm", FM, "-source", SRC, "-keepTraces", "-logLevel", "v", "-logFile");
		assertTrue(out, out.contains("Testgoal(s): proc_Gate.service") && out.contains("proc_Gate.up -> proc_Gate.service"));
		assertTrue(Files.readString(log.toPath()).contains("Testgoals: 12"));
		assertEquals(1, saved().length);
		UpTestSuite ts = (UpTestSuite) JAXBContext.newInstance(TestSuite.class).createUnmarshaller().unmarshal(saved()[0]);
		assertEquals(12, ts.getCountTestGoals());
		assertEquals(0, ts.getCountFailedTestGoals());
		assertEquals(12, ts.getUpTraces().size());
		for (UpTrace t : ts.getUpTraces())
			assertTrue(t.getTestgoal(), TgcSimple.visited(t).contains(t.getTestgoal()));
	}

	/**
	 * -fb on a verifier that answers nothing (no trace): each configuration is tried once and the
	 * job ends; a pass that throws (no model file) counts its goal as failed and the run ends.
	 */
	@Test(timeout = 120000)
	public void verifierRunsWithoutTraceEnd() throws Exception {
		String verifyta = Constants.COMMANDVERIFYTALINUX;
		Constants.COMMANDVERIFYTALINUX = "true";
		try {
			String out = run("-fb", "-fm", FM, "-source", SRC);
			assertTrue(out, out.contains("Family-based") && out.contains("Testcases: 0"));
		} finally {
			Constants.COMMANDVERIFYTALINUX = verifyta;
		}
		UpTestSuite ts = new Uppaal().createTestSuiteForUppaal("", new ArrayList<>(), new ArrayList<>(List.of("proc_Train.far")), false, "");
		assertEquals(List.of("proc_Train.far"), ts.getFailedLocations());
	}

	private static File[] saved() {
		return new File(".").listFiles((d, n) -> n.startsWith("TESTSUITE_") && n.endsWith(".XML"));
	}

	/** -ve -help: the verifier's own option list. */
	@Test
	public void verifierHelp() throws Exception {
		String out = run("-ve", "-help");
		assertTrue(out, out.contains("Usage: verifyta") && out.contains("-X <prefix>"));
	}
}
