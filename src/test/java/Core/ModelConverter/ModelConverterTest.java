/*
 * Builds FTA models from .escs statemachine XML, whose TIME and VARIABILITY annotations sit in
 * CDATA comments, and converts them to UPPAAL XML and IMITATOR text. UPPAAL output is checked by
 * XPath queries on the written file, and IMITATOR output by runs of whitespace-normalised lines.
 * tgc_simple is read from the example case study, while machine() writes a small model to a temp
 * file to cover multi-constraint invariants, a clock difference, == and uncommented transitions.
 * The location and transition helpers build XPath expressions, and labels flattens the matched
 * elements to "kind:text" strings so expectations are plain lists.
 */
package Core.ModelConverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Controller.InputController;
import Controller.UppaalController;
import Core.ImitatorFile;
import Core.StringExtractor;

import Helper.TgcSimple;

import Model.Fta.FtaModel;
import Model.Pta.PtaLocation;
import Model.Pta.PtaModel;
import Model.Pta.PtaParameter;
import Model.Pta.PtaTransition;
import Model.Pta.PtaValue;
import Model.Shared.ClockConstraint;
import Model.Uppaal.UpModel;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ModelConverterTest {

	@Test
	public void tgcSimpleToUppaalAndImitator() throws Exception {
		List<String> names = new ArrayList<>();
		for (File f : TgcSimple.sourceFiles())
			names.add(f.getName());
		// The project file resolves to three source files, in the order train, gate, controller.
		assertEquals(List.of("train.escs", "gate.escs", "controller.escs"), names);
		FtaModel fta = TgcSimple.fta();

		UppaalController uc = new UppaalController();
		Map<String, Boolean> conf = Map.of("slow", false, "medium", false, "fast", true, "light", false, "horn", true,
				"gate", true, "service", false);
		// With true and a configuration, each feature becomes an underscore-prefixed bool
		// initialised to its value. Empty path and name still write a file, whose path is
		// returned.
		String written = uc.createXMLFileFromUpModel(uc.getSingleUppaalModelFromFta(fta, true, conf), "", "");
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(written));
		String decl = labels(doc, "/nta/declaration").get(0);
		// Each synchronisation label becomes a chan declaration with a leading underscore.
		assertTrue(decl, decl.contains("chan _approach;") && decl.contains("bool _fast = true;") && decl.contains("bool _light = false;"));
		assertEquals(List.of("invariant:clock_x<=5"), labels(doc, location("Train", "near")));
		assertEquals(List.of("guard:clock_x>=2", "assignment:clock_x:=0", "synchronisation:_approach!"),
				labels(doc, transition("Train", "far", "near")));
		// near has one transition to in per speed, and each guard conjoins its clock constraint
		// with the speed's feature variable. The [@kind='guard'] filter keeps only the guard
		// labels, in document order.
		assertEquals(List.of("guard:clock_x>=3 && _slow", "guard:clock_x>=2 && _medium", "guard:clock_x>=1 && _fast"),
				labels(doc, transition("Train", "near", "in") + "[@kind='guard']"));
		assertEquals(List.of("guard:clock_z>=0", "assignment:clock_z:=0", "synchronisation:_approach?"),
				labels(doc, transition("Controller", "idle", "approaching")));
		assertEquals(List.of("synchronisation:_lower?"), labels(doc, transition("Gate", "up", "lowering") + "[@kind='synchronisation']"));

		// read back: same locations, and written again it gives the same file
		UpModel back = uc.getUppaalModelFromUppaalXmlFile(new File(written));
		// Read-back locations are named proc_<template>.<location>, template by template.
		assertEquals(List.of("proc_Train.far", "proc_Train.near", "proc_Train.in", "proc_Gate.up", "proc_Gate.lowering",
				"proc_Gate.down", "proc_Gate.raising", "proc_Gate.service", "proc_Controller.idle",
				"proc_Controller.approaching", "proc_Controller.closed", "proc_Controller.leaving"),
				uc.getUp_LocationsFromUp_Model(back));
		back.setName("tgc_simple_reread");
		// Rewriting the read model must reproduce the first file's text exactly, so reading and
		// writing are inverse on this model.
		assertEquals(Files.readString(Path.of(written)), Files.readString(Path.of(uc.createXMLFileFromUpModel(back, "", ""))));
		// a file saved by UPPAAL itself (DOCTYPE, coordinates, queries) reads too
		assertEquals(List.of("proc_Train.far", "proc_Train.near", "proc_Train.crossing", "proc_Gate.open",
				"proc_Gate.closed", "proc_Gate.broken"),
				uc.getUp_LocationsFromUp_Model(uc.getUppaalModelFromUppaalXmlFile(new File(TgcSimple.path("tgc_simple_uppaal.xml")))));

		ImitatorFile imitatorFile = new ImitatorFile();
		// Both flags are false here; the later tests show the second as onlyParameter and the
		// third as combineTransitions.
		List<List<String>> parts = imitatorFile.createImitatorStringList(new ModelConvFtaPta().createPtaFromFta(fta, false, false));
		List<String> lines = new ArrayList<>();
		for (List<String> part : parts)
			lines.addAll(part);
		// The written file holds exactly the lines of all parts, in order, and nothing else.
		assertEquals(lines, Files.readAllLines(Path.of(imitatorFile.writeImitatorFile(parts, "tgc_simple.imi"))));
		// Trimming and collapsing whitespace makes the block checks ignore indentation; blank
		// lines become "".
		lines.replaceAll(l -> l.trim().replaceAll("\\s+", " "));
		// Feature parameters take the f_para_ prefix, declared in this order.
		assertTrue(lines.contains("f_para_slow, f_para_medium, f_para_fast, f_para_service, f_para_light, f_para_horn"));
		// A feature guard becomes f_para_<feature>=1 joined to the clock constraint by &, and the
		// reset x:=0 becomes clock_x' = 0.
		assertBlock(lines, "automaton Train", "(****************************************)", "synclabs: sync_approach, sync_exit ;",
				"initially l_far;", "", "loc l_far: while True wait {}",
				"when clock_x>=2 sync sync_approach do {clock_x' = 0} goto l_near;", "",
				"loc l_near: while clock_x<=5 wait {}", "when f_para_slow=1&clock_x>=3 do {} goto l_in;",
				"when f_para_medium=1&clock_x>=2 do {} goto l_in;", "when f_para_fast=1&clock_x>=1 do {} goto l_in;");
		assertBlock(lines, "loc l_idle: while True wait {}",
				"when clock_z>=0 sync sync_approach do {clock_z' = 0} goto l_approaching;");
		// These are the initial-state lines: one loc[...] entry per automaton at its initial
		// location.
		assertBlock(lines, "& loc[Train] = l_far", "& loc[Gate] = l_up", "& loc[Controller] = l_idle");
	}

	/**
	 * One machine: three compatible transitions leave each of a and b, c and d have invariants of
	 * several or no clock constraints, c -> d holds a clock difference and ==, d -> a no comment;
	 * clock y4 holds a digit of its values.
	 */
	private static FtaModel machine() throws Exception {
		// States 1 to 4 are a, b, c and d, with a initial. c carries a two-constraint invariant
		// under f1, and d carries x:=0 under f2.
		StringBuilder xml = new StringBuilder("<statemachine><description name=\"M\"/>"
				+ "<state initial=\"true\"><object id=\"1\" name=\"a\"/></state><state><object id=\"2\" name=\"b\"/></state>"
				+ "<state><object id=\"3\" name=\"c\">" + comment("x<=5 && y4<=3", "f1") + "</object></state>"
				+ "<state><object id=\"4\" name=\"d\">" + comment("x:=0", "f2") + "</object></state>");
		// For f = 2, this adds t12 from a to b with x>=2 and t22 from b to c with x>=2 && y4>=5,
		// both under feature f2.
		for (int f = 1; f <= 3; f++) {
			xml.append(transition(10 + f, 1, 2, comment("x>=" + f, "f" + f)));
			xml.append(transition(20 + f, 2, 3, comment("x>=" + f + " && y4>=" + (3 + f), "f" + f)));
		}
		// t31 from c to d has a TIME annotation but no VARIABILITY element, and t41 from d to a
		// gets no comment element at all.
		xml.append(transition(31, 3, 4, comment("x-y4<5 && y4==2", null))).append(transition(41, 4, 1, ""));
		Path file = Files.createTempFile("machine", ".escs");
		Files.writeString(file, xml + "</statemachine>");
		return new InputController().getFtaModelFromStateCase(List.of(file.toFile()), "machine");
	}

	private static String comment(String time, String feature) {
		// CDATA keeps the annotation elements as literal comment text. A null feature leaves out
		// the VARIABILITY element.
		return "<comment><![CDATA[<TIME annotation=\"" + time + "\"/>"
				+ (feature == null ? "" : "<VARIABILITY annotation=\"" + feature + "\"/>") + "]]></comment>";
	}

	private static String transition(int id, int source, int target, String comment) {
		// Every transition has eventId 0, and its object identifier is "t" followed by its id.
		return "<transition eventId=\"0\" stateIdSource=\"" + source + "\" stateIdTarget=\"" + target + "\"><object id=\"" + id
				+ "\" identifier=\"t" + id + "\">" + comment + "</object><scxAct/></transition>";
	}

	/** Invariants, guards and uncommented transitions of a machine, into UPPAAL. */
	@Test
	public void annotationsToUppaal() throws Exception {
		FtaModel fta = machine();
		// 3 + 3 transitions from the loop plus c -> d and d -> a make 8.
		assertEquals(8, fta.getFta_systems().get(0).getFtaTransitions().size());
		// Index 6 is c -> d, the first transition appended after the six loop ones, so the test
		// relies on append order being kept.
		List<ClockConstraint> ccs = fta.getFta_systems().get(0).getFtaTransitions().get(6).getFta_fcc().getClockConstraints();
		// For the clock difference, y4 moves to the right side: operator < and value 5+y4. The
		// constraint string keeps the original form, with clock_ added only before x.
		assertEquals(List.of("clock_x", "<", "5+y4", "clock_x-y4<5"), List.of(ccs.get(0).getClockname(), ccs.get(0).getOperator(),
				ccs.get(0).getValue(), ccs.get(0).getClockConstraintString()));
		// == is kept as an operator in its own right.
		assertEquals(List.of("clock_y4", "==", "2"), List.of(ccs.get(1).getClockname(), ccs.get(1).getOperator(), ccs.get(1).getValue()));

		UppaalController uc = new UppaalController();
		// With null, null no feature variables enter invariants or guards.
		Document plain = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File(uc.createXMLFileFromUpModel(uc.getSingleUppaalModelFromFta(fta, null, null), "", "")));
		// The constraints of one invariant are joined by && without spaces, and every clock name
		// gets the clock_ prefix.
		assertEquals(List.of("invariant:clock_x<=5&&clock_y4<=3"), labels(plain, location("M", "c")));
		assertEquals(List.of("guard:clock_x-y4<5&&clock_y4==2"), labels(plain, transition("M", "c", "d") + "[@kind='guard']"));
		// Even the uncommented d -> a transition gets exactly one label; its kind is not checked
		// here.
		assertEquals(1, labels(plain, transition("M", "d", "a")).size());
		Document featured = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(uc.createXMLFileFromUpModel(
				uc.getSingleUppaalModelFromFta(fta, true, Map.of("f1", true, "f2", false, "f3", false)), "", "")));
		// A feature variable is appended to the invariant with " && ".
		assertEquals(List.of("invariant:clock_x<=5&&clock_y4<=3 && _f1"), labels(featured, location("M", "c")));
		// The reset x:=0 on d yields no clock constraint, so d's invariant is only its feature
		// variable.
		assertEquals(List.of("invariant:_f2"), labels(featured, location("M", "d")));

		// a trace guard's constant true is no feature
		assertEquals(Map.of("_f1", true), new StringExtractor().getFeaturesFromTraceEgde("clock_x>=1 && _f1 && 1"));
	}

	/** -combineTransitions: the compatible transitions of each location share one parameter per clock. */
	@Test
	public void combinedTransitionsShareParameters() throws Exception {
		// The third argument true combines transitions.
		PtaModel pta = new ModelConvFtaPta().createPtaFromFta(machine(), false, true);
		List<PtaLocation> locations = pta.getAutomata().get(0).getLocations();
		// a and b each have three outgoing transitions, and every transition of one location must
		// compare with the same parameter.
		String x = shared(locations.get(0), "clock_x>="), bx = shared(locations.get(1), "clock_x>="),
				by = shared(locations.get(1), "clock_y4>=");
		Set<String> shared = new HashSet<>(List.of(x, bx, by));
		// There are three distinct parameters, one for x from a and one each for x and y4 from b,
		// and they are all the PTA declares.
		assertEquals(3, shared.size());
		assertEquals(shared, names(pta.getParameter()));
		List<String> values = new ArrayList<>();
		for (PtaValue v : pta.getParameter().get(0).getValues())
			values.add(v.getValue());
		// The first parameter collects the constants 1, 2 and 3 of the three guards it replaces.
		assertEquals(List.of("1", "2", "3"), values);

		// -onlyParameter: the shared parameter stays declared
		pta = new ModelConvFtaPta().createPtaFromFta(machine(), true, true);
		// With onlyParameter set, constants also become parameters, yet the combined parameter
		// must still be declared.
		assertTrue(names(pta.getParameter()).contains(shared(pta.getAutomata().get(0).getLocations().get(0), "clock_x>=")));
	}

	// the one parameter that every transition of the location compares with
	private static String shared(PtaLocation location, String comparison) {
		Set<String> names = new HashSet<>();
		for (PtaTransition t : location.getTransitions()) {
			// The comparison is pasted into the regex unescaped, so it must hold no regex
			// metacharacters. A call with clock_x>= captures the word characters after it, e.g.
			// the name in clock_x>=para_….
			Matcher m = Pattern.compile(comparison + "(\\w+)").matcher(t.getTransitionGuard().getParametricClockConstraints().getTransitionGuardString());
			assertTrue(m.find());
			names.add(m.group(1));
		}
		// All transitions must yield one and the same name; a differing name fails here.
		assertEquals(1, names.size());
		return names.iterator().next();
	}

	private static Set<String> names(List<PtaParameter> parameters) {
		Set<String> names = new HashSet<>();
		for (PtaParameter p : parameters)
			names.add(p.getName());
		return names;
	}

	private static void assertBlock(List<String> lines, String... block) {
		// indexOfSubList requires the block's lines to appear consecutively and in order. The
		// message shows the block on failure.
		assertTrue(String.join("\n", block), Collections.indexOfSubList(lines, List.of(block)) >= 0);
	}

	private static String location(String template, String location) {
		// Selects the label children of the location with that name inside the template with that
		// name.
		return "//template[name='" + template + "']/location[name='" + location + "']/label";
	}

	private static String transition(String template, String source, String target) {
		// A transition matches when its source and target refs equal the ids of the locations
		// named source and target in the same template.
		return "//template[name='" + template + "']/transition[source/@ref=../location[name='" + source
				+ "']/@id and target/@ref=../location[name='" + target + "']/@id]/label";
	}

	// text of each node, after "kind:" for labels
	private static List<String> labels(Document doc, String xpath) throws Exception {
		NodeList nodes = (NodeList) XPathFactory.newInstance().newXPath().evaluate(xpath, doc, XPathConstants.NODESET);
		List<String> result = new ArrayList<>();
		for (int i = 0; i < nodes.getLength(); i++) {
			Element e = (Element) nodes.item(i);
			// The declaration element has no kind attribute, so only its text is added.
			result.add((e.hasAttribute("kind") ? e.getAttribute("kind") + ":" : "") + e.getTextContent());
		}
		return result;
	}
}
