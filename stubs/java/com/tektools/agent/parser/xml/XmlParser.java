// Stand-in for the agent framework (not served): reads an XML (or XML-shaped HTML) file in one
// chunk. Record = root name + "_" + element name; an element with leaf children is a row whose data
// keys are those children and its attributes, keyed by its 1-based position; each row also carries
// TTAssociationTT<element without Info><first data key>.<level> = first data key value for itself
// and each enclosing row.
package com.tektools.agent.parser.xml;

import com.tektools.agent.parser.Callback;
import com.tektools.agent.parser.Parser;
import com.tektools.agent.parser.ParserMgr;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class XmlParser extends Parser {

	protected void parse(ParserMgr mgr, Callback cb) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Element root = factory.newDocumentBuilder().parse(new File(getFileName())).getDocumentElement();
		walk(root, root.getTagName(), new ArrayList<String[]>(), new HashMap<String, Integer>());
		mgr.chunkParsed(cb, true);
	}

	private void walk(Element parent, String rootName, List<String[]> enclosing, Map<String, Integer> counts) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element)) {
				continue;
			}
			Element e = (Element) n;
			List<Element> leaves = new ArrayList<Element>();
			for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
				if (c instanceof Element && !hasElementChild(c)) {
					leaves.add((Element) c);
				}
			}
			List<String[]> inner = enclosing;
			if (!leaves.isEmpty()) {
				String rec = rootName + "_" + e.getTagName();
				String pk = String.valueOf(counts.merge(rec, 1, Integer::sum));
				for (Element leaf : leaves) {
					addValue(rec, pk, leaf.getTagName(), leaf.getTextContent().trim(), false);
				}
				NamedNodeMap attrs = e.getAttributes();
				for (int i = 0; i < attrs.getLength(); i++) {
					addValue(rec, pk, attrs.item(i).getNodeName(), attrs.item(i).getNodeValue(), false);
				}
				inner = new ArrayList<String[]>(enclosing);
				inner.add(new String[] { e.getTagName().replaceAll("Info$", "") + leaves.get(0).getTagName(),
						leaves.get(0).getTextContent().trim() });
				for (int level = 1; level <= inner.size(); level++) {
					String[] a = inner.get(level - 1);
					addValue(rec, pk, "TTAssociationTT" + a[0] + "." + level, a[1], false);
				}
			}
			walk(e, rootName, inner, counts);
		}
	}

	private static boolean hasElementChild(Node n) {
		for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
			if (c instanceof Element) {
				return true;
			}
		}
		return false;
	}
}
