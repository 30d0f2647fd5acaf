package Helper;

import Controller.InputController;

import Model.Fta.FtaModel;
import Model.Uppaal.Trace.TraceLocation;
import Model.Uppaal.Trace.TraceProcess;
import Model.Uppaal.Trace.UpTrace;

import de.evdaro.variability.featuremodel.MFeatureModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The example CaseStudies/tgc_simple for the tests, read as the program reads it; paths resolve
 * against surefire's basedir, as the tests run in target/test-run.
 */
public class TgcSimple {

	public static String path(String name) {
		return new File(System.getProperty("basedir"), "CaseStudies/tgc_simple/" + name).getPath();
	}

	public static List<File> sourceFiles() {
		return new InputController().getSourceFiles(
				new ArrayList<>(List.of(new File(path("train-gate-controller-simple.sc_p")))), false);
	}

	public static FtaModel fta() {
		return new InputController().getFtaModelFromStateCase(sourceFiles(), null);
	}

	public static MFeatureModel fm() {
		return new InputController().getFeatureModelFromXml(path("tgc_simple_fm.xml"));
	}

	public interface Job {
		void run() throws Exception;
	}

	/** What the job prints; the logger is set back to its default level afterwards. */
	public static String run(Job job) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			job.run();
		} finally {
			System.setOut(out);
			Logger.createLogger(false, Logger.RESULT);
		}
		return buf.toString();
	}

	/** The locations a trace visits, process after process. */
	public static List<String> visited(UpTrace trace) {
		List<String> ids = new ArrayList<>();
		for (TraceProcess p : trace.getSystem().getProcesses())
			for (TraceLocation l : p.getLocations())
				ids.add(l.getId());
		return ids;
	}
}
