package com.seldabex.unimes.common.xml;

import java.util.ArrayList;
import java.util.List;

import org.apache.avalon.framework.configuration.Configuration;

/**
 * One schema of the schema file: the entry of the schema element itself, whose class is the
 * object the schema builds, and the entry of each child element, in order.
 */
public class XmlDefine {

	private XmlEntry parent;
	private List<XmlEntry> entries = new ArrayList<XmlEntry>();

	public XmlDefine(Configuration config) throws Exception {
		parent = new XmlEntry(config);
		for (Configuration child : config.getChildren()) {
			entries.add(new XmlEntry(child));
		}
	}

	public XmlEntry getParent() {
		return parent;
	}

	public List<XmlEntry> getEntries() {
		return entries;
	}
}
