/*
 * Parses a model.xml with the DOM parser and builds an MFeatureModel from it. The first feature
 * element under struct becomes the root, and createFeature walks the tree depth first, adding each
 * feature to the model's flat feature list before its children. Each rule under constraints is
 * turned by createCode into a fully parenthesised infix string and stored as an MConstraint. The
 * children helper filters direct child elements by tag at every level, so text nodes, XML comments
 * and other tags are skipped.
 */
package Core.Variability;

import de.evdaro.variability.featuremodel.MAlternativeFeatureGroup;
import de.evdaro.variability.featuremodel.MConstraint;
import de.evdaro.variability.featuremodel.MFeature;
import de.evdaro.variability.featuremodel.MFeatureAttribute;
import de.evdaro.variability.featuremodel.MFeatureGroup;
import de.evdaro.variability.featuremodel.MFeatureModel;
import de.evdaro.variability.featuremodel.MOrFeatureGroup;
import de.evdaro.variability.maki.dice.solver.builder.PlainEFMAModelBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads a FeatureIDE feature model (model.xml) into an MFeatureModel.
 */
public class FmService {

	/**
	 * Tags that mark a feature node; a parent's tag also decides the group type of its children.
	 */
	private static final List<String> FEATURETAGS = List.of("and", "or", "alt", "feature");
	/**
	 * Expression tags createCode translates; any other child of a rule is ignored.
	 */
	private static final List<String> EXPRESSIONTAGS = List.of("var", "not", "conj", "disj", "imp", "eq");

	/**
	 * Features are listed root first, each before its children. Every rule becomes a constraint
	 * whose code has the form parsing.Parser reads, e.g. "( a => ( ! b && c ) )".
	 */
	public MFeatureModel createMFeatureModelFromXml(String path) throws Exception {
		// Throws if the file cannot be read or is not well-formed XML; no schema check is made.
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path)).getDocumentElement();
		MFeatureModel fm = new MFeatureModel();
		// get(0) throws IndexOutOfBoundsException when struct is missing, and the same happens on
		// the next line when struct has no feature element.
		Element struct = children(root, List.of("struct")).get(0);
		fm.setRoot(createFeature(children(struct, FEATURETAGS).get(0), fm));
		for (Element constraints : children(root, List.of("constraints"))) {
			for (Element rule : children(constraints, List.of("rule"))) {
				// Only the first expression child of each rule is used.
				fm.getConstraints().add(new MConstraint(createCode(children(rule, EXPRESSIONTAGS).get(0))));
			}
		}
		return fm;
	}

	private MFeature createFeature(Element element, MFeatureModel fm) {
		MFeature feature = new MFeature(element.getAttribute("name"));
		// Added before recursing, so the list is in pre-order: root first, then each subtree in
		// document order.
		fm.getFeatures().add(feature);
		// A flag counts only when the attribute is exactly "true"; a missing attribute reads as an
		// empty string and adds nothing.
		if ("true".equals(element.getAttribute("mandatory")))
			feature.getAttributes().add(new MFeatureAttribute(PlainEFMAModelBuilder.MANDATORY));
		if ("true".equals(element.getAttribute("abstract")))
			feature.getAttributes().add(new MFeatureAttribute(PlainEFMAModelBuilder.ABSTRACT));
		List<Element> childElements = children(element, FEATURETAGS);
		if (!childElements.isEmpty()) {
			// alt gives an alternative group, or gives an or group, and and and feature give a
			// plain group; a leaf gets no group at all.
			MFeatureGroup group = element.getTagName().equals("alt") ? new MAlternativeFeatureGroup()
					: element.getTagName().equals("or") ? new MOrFeatureGroup() : new MFeatureGroup();
			for (Element child : childElements)
				group.getFeatures().add(createFeature(child, fm));
			feature.getFeatureGroups().add(group);
		}
		return feature;
	}

	private String createCode(Element element) {
		List<Element> operands = children(element, EXPRESSIONTAGS);
		switch (element.getTagName()) {
		case "var":
			// A variable is its trimmed text, the feature name.
			return element.getTextContent().trim();
		case "not":
			// a negated negation keeps its own parentheses, as Parser expects a literal or "(" after "!"
			String operand = createCode(operands.get(0));
			// not over var a gives "! a"; not over not over var a gives "! ( ! a )"; not over a
			// conj is already parenthesised, e.g. "! ( a && b )".
			return operands.get(0).getTagName().equals("not") ? "! ( " + operand + " )" : "! " + operand;
		}
		// Any tag other than conj, disj or imp that reaches here is eq and maps to <=>.
		String operator = element.getTagName().equals("conj") ? "&&"
				: element.getTagName().equals("disj") ? "||" : element.getTagName().equals("imp") ? "=>" : "<=>";
		// n-ary conjunctions and disjunctions are nested pairwise from the right
		String code = createCode(operands.get(operands.size() - 1));
		// For conj over a, b, c, code starts as "c", then becomes "( b && c )" and finally "( a &&
		// ( b && c ) )"; a single operand is returned without parentheses.
		for (int i = operands.size() - 2; i >= 0; i--)
			code = "( " + createCode(operands.get(i)) + " " + operator + " " + code + " )";
		return code;
	}

	private List<Element> children(Element parent, List<String> tags) {
		List<Element> elements = new ArrayList<>();
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			// Only direct children are checked, in document order, never deeper descendants.
			if (node instanceof Element && tags.contains(((Element) node).getTagName()))
				elements.add((Element) node);
		}
		return elements;
	}
}
