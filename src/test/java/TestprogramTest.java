import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Helper.Logger;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;

/** The benchmark drivers over all five case studies, each through its main; they read CaseStudies/ relative to the working directory. */
public class TestprogramTest {

	private static final List<String> NAMES = List.of("tgc simple", "tgc extended", "audio-video-protocol", "gearcontrol", "collision-avoidance");

	private interface Main {
		void run() throws Exception;
	}

	/** Runs a driver and returns the rows, split into cells, of the csv it wrote; blank lines dropped. */
	private static List<String[]> csv(Main main) throws Exception {
		// links each case study into CaseStudies/, which may already exist as a link or as a directory holding a copy of tgc_simple
		Path here = Files.createDirectories(Path.of("CaseStudies"));
		for (Path d : Files.list(Path.of(System.getProperty("basedir"), "CaseStudies")).collect(Collectors.toList()))
			if (!Files.exists(here.resolve(d.getFileName()), LinkOption.NOFOLLOW_LINKS))
				Files.createSymbolicLink(here.resolve(d.getFileName()), d);
		Set<String> before = Set.of(csvs());
		try {
			main.run();
		} finally {
			Logger.createLogger(false, Logger.RESULT);
		}
		List<String> fresh = Arrays.stream(csvs()).filter(n -> !before.contains(n)).collect(Collectors.toList());
		assertEquals(1, fresh.size());
		return Files.readAllLines(Path.of(fresh.get(0))).stream().skip(1).filter(l -> !l.isEmpty())
				.map(l -> l.split("\t")).collect(Collectors.toList());
	}

	private static String[] csvs() {
		return new File(".").list((d, n) -> n.startsWith("testdata") && n.endsWith(".csv"));
	}

	private static double num(String cell) {
		return Double.parseDouble(cell.replace(",", "."));
	}

	/** -pbp -ptamin -ptamax: per case study a product-by-product row, the combined sampling row, then its min and max rows. */
	@Test
	public void testprogramWritesRowsPerCaseStudyAndStrategy() throws Exception {
		List<String[]> rows = csv(() -> testprogram.main(new String[] { "-pbp", "-ptamin", "-ptamax" }));
		int[] variants = { 16, 6, 4, 3, 3 };
		assertEquals(4 * NAMES.size(), rows.size());
		for (int i = 0; i < NAMES.size(); i++) {
			String[] pbp = rows.get(4 * i), pta = rows.get(4 * i + 1), min = rows.get(4 * i + 2), max = rows.get(4 * i + 3);
			assertEquals(NAMES.get(i), pbp[0]);
			assertEquals("Product by Product", pbp[1]);
			assertEquals("Parametric constraints for Sampling [maximize, minimize]", pta[1]);
			assertEquals("min ", min[1]);
			assertEquals("max ", max[1]);
			int goals = Integer.parseInt(min[2]);
			assertTrue(goals > 0);
			assertEquals(variants[i], Integer.parseInt(pbp[7]));
			assertEquals(variants[i] * goals, Integer.parseInt(pbp[2]));
			assertEquals(2 * goals, Integer.parseInt(pta[2]));
			assertEquals(goals, Integer.parseInt(max[2]));
			assertTrue(num(pbp[3]) > 0 && num(pta[3]) > 0 && Integer.parseInt(min[5]) > 0);
		}
	}

	/** Per case study: test goals of the min and max run, and the 1-wise and 2-wise samples over its path conditions. */
	@Test
	public void testprogramSamplingWritesSamplesPerCaseStudy() throws Exception {
		List<String[]> rows = csv(() -> testprogram_sampling.main(new String[0]));
		int[] goals = { 24, 24, 18, 22, 22 }, samples = { 1, 2, 2, 1, 1 };
		assertEquals(NAMES.size(), rows.size());
		for (int i = 0; i < NAMES.size(); i++) {
			String[] r = rows.get(i);
			assertEquals(NAMES.get(i), r[0]);
			assertEquals(goals[i], Integer.parseInt(r[1]));
			assertTrue(num(r[3]) > 0);
			assertEquals(samples[i], Integer.parseInt(r[4]));
			assertEquals(samples[i], Integer.parseInt(r[6]));
		}
	}
}
