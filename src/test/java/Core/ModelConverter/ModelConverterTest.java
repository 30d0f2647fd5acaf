package Core.ModelConverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Controller.UppaalController;
import Core.ImitatorFile;

import Helper.TgcSimple;

import Model.Fta.FtaModel;
import Model.Uppaal.UpModel;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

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
		assertEquals(List.of("train.escs", "gate.escs", "controller.escs"), names);
		FtaModel fta = TgcSimple.fta();

		UppaalController uc = new UppaalController();
		Map<String, Boolean> conf = Map.of("slow", false, "medium", false, "fast", true, "light", false, "horn", true,
				"gate", true, "service", false);
		String written = uc.createXMLFileFromUpModel(uc.getSingleUppaalModelFromFta(fta, true, conf), "", "");
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(written));
		String decl = labels(doc, "/nta/declaration").get(0);
		assertTrue(decl, decl.contains("chan _approach;") && decl.contains("bool _fast = true;") && decl.contains("bool _light = false;"));
		assertEquals(List.of("invariant:clock_x<=5"), labels(doc, location("Train", "near")));
		assertEquals(List.of("guard:clock_x>=2", "assignment:clock_x:=0", "synchronisation:_approach!"),
				labels(doc, transition("Train", "far", "near")));
		assertEquals(List.of("guard:clock_x>=3 && _slow", "guard:clock_x>=2 && _medium", "guard:clock_x>=1 && _fast"),
				labels(doc, transition("Train", "near", "in") + "[@kind='guard']"));
		assertEquals(List.of("guard:clock_z>=0", "assignment:clock_z:=0", "synchronisation:_approach?"),
				labels(doc, transition("Controller", "idle", "approaching")));
		assertEquals(List.of("synchronisation:_lower?"), labels(doc, transition("Gate", "up", "lowering") + "[@kind='synchronisation']"));

		// read back: same locations, and written again it gives the same file
		UpModel back = uc.getUppaalModelFromUppaalXmlFile(new File(written));
		assertEquals(List.of("proc_Train.far", "proc_Train.near", "proc_Train.in", "proc_Gate.up", "proc_Gate.lowering",
				"proc_Gate.down", "proc_Gate.raising", "proc_Gate.service", "proc_Controller.idle",
				"proc_Controller.approaching", "proc_Controller.closed", "proc_Controller.leaving"),
				uc.getUp_LocationsFromUp_Model(back));
		back.setName("tgc_simple_reread");
		assertEquals(Files.readString(Path.of(written)), Files.readString(Path.of(uc.createXMLFileFromUpModel(back, "", ""))));
		// a file saved by UPPAAL itself (DOCTYPE, coordinates, queries) reads too
		assertEquals(List.of("proc_Train.far", "proc_Train.near", "proc_Train.crossing", "proc_Gate.open",
				"proc_Gate.closed", "proc_Gate.broken"),
				uc.getUp_LocationsFromUp_Model(uc.getUppaalModelFromUppaalXmlFile(new File(TgcSimple.path("tgc_simple_uppaal.xml")))));

		ImitatorFile imitatorFile = new ImitatorFile();
		List<List<String>> parts = imitatorFile.createImitatorStringList(new ModelConvFtaPta().createPtaFromFta(fta, false, false));
		List<String> lines = new ArrayList<>();
		for (List<String> part : parts)
			lines.addAll(part);
		assertEquals(lines, Files.readAllLines(Path.of(imitatorFile.writeImitatorFile(parts, "tgc_simple.imi"))));
		lines.replaceAll(l -> l.trim().replaceAll("\\s+", " "));
		assertTrue(lines.contains("f_para_slow, f_para_medium, f_para_fast, f_para_service, f_para_light, f_para_horn"));
		assertBlock(lines, "automaton Train", "(****************************************)", "synclabs: sync_approach, sync_exit ;",
				"initially l_far;", "", "loc l_far: while True wait {}",
				"when clock_x>=2 sync sync_approach do {clock_x' = 0} goto l_near;", "",
				"loc l_near: while clock_x<=5 wait {}", "when f_para_slow=1&clock_x>=3 do {} goto l_in;",
				"when f_para_medium=1&clock_x>=2 do {} goto l_in;", "when f_para_fast=1&clock_x>=1 do {} goto l_in;");
		assertBlock(lines, "loc l_idle: while True wait {}",
				"when clock_z>=0 sync sync_approach do {clock_z' = 0} goto l_approaching;");
		assertBlock(lines, "& loc[Train] = l_far", "& loc[Gate] = l_up", "& loc[Controller] = l_idle");
	}

	private static void assertBlock(List<String> lines, String... block) {
		assertTrue(String.join("\n", block), Collections.indexOfSubList(lines, List.of(block)) >= 0);
	}

	private static String location(String template, String location) {
		return "//template[name='" + template + "']/location[name='" + location + "']/label";
	}

	private static String transition(String template, String source, String target) {
		return "//template[name='" + template + "']/transition[source/@ref=../location[name='" + source
				+ "']/@id and target/@ref=../location[name='" + target + "']/@id]/label";
	}

	// text of each node, after "kind:" for labels
	private static List<String> labels(Document doc, String xpath) throws Exception {
		NodeList nodes = (NodeList) XPathFactory.newInstance().newXPath().evaluate(xpath, doc, XPathConstants.NODESET);
		List<String> result = new ArrayList<>();
		for (int i = 0; i < nodes.getLength(); i++) {
			Element e = (Element) nodes.item(i);
			result.add((e.hasAttribute("kind") ? e.getAttribute("kind") + ":" : "") + e.getTextContent());
		}
		return result;
	}
}
