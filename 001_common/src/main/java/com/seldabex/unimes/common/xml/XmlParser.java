package com.seldabex.unimes.common.xml;

import com.seldabex.unimes.common.message.Header;
import com.seldabex.unimes.common.util.CommonUtil;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.DefaultConfigurationBuilder;
import org.apache.commons.beanutils.PropertyUtils;
import org.jdom.Document;
import org.jdom.Element;

/**
 * Converts between rule documents and objects as the schema file says. A document is a Msg root
 * holding Command, Schema, a header and a body element named after the command.
 */
public class XmlParser {

	private Map<String, XmlDefine> xmlDefines = new HashMap<String, XmlDefine>();

	/**
	 * Loads the schema file, a class path resource or else a file path. Each schema element
	 * becomes an XmlDefine under its name.
	 */
	public void setSchemaFile(String schemaFile) throws Exception {
		DefaultConfigurationBuilder builder = new DefaultConfigurationBuilder();
		URL url = XmlParser.class.getClassLoader().getResource(schemaFile);
		Configuration root = (url != null) ? builder.build(url.toString()) : builder.buildFromFile(schemaFile);

		for (Configuration schema : root.getChildren()) {
			XmlDefine define = new XmlDefine(schema);
			xmlDefines.put(define.getParent().getName(), define);
		}
	}

	public XmlDefine getXmlDefine(String name) {
		return xmlDefines.get(name);
	}

	public String getCommand(Document doc) {
		return doc.getRootElement().getChildText("Command");
	}

	public String getSchema(Document doc) {
		return doc.getRootElement().getChildText("Schema");
	}

	/**
	 * Reads the root's header element, or returns null when there is none. Tag names match
	 * ignoring case, so both Header.getXml and MessageConverter headers read.
	 */
	public Header getHeader(Document doc) {
		Element header = child(doc.getRootElement(), "Header");
		if (header == null) {
			return null;
		}
		return new Header(childText(header, "DestSubject"), childText(header, "ReplySubject"),
				childText(header, "AppName"), childText(header, "ProcName"), childText(header, "SeqNo"));
	}

	public String getHeaderTag(Document doc, String tag) {
		return childText(child(doc.getRootElement(), "Header"), tag);
	}

	public void upsertHeaderTag(Document doc, String tag, String value) {
		upsert(child(doc.getRootElement(), "Header"), tag, value);
	}

	public void upsertBodyTag(Document doc, String tag, String value) {
		upsert(doc.getRootElement().getChild(getCommand(doc)), tag, value);
	}

	/**
	 * Turns the document into its own reply: the command gets "_REP", and the body is renamed
	 * with it so that it is still found under the command.
	 */
	public void makeReplyDoc(Document doc) {
		String command = getCommand(doc);
		doc.getRootElement().getChild(command).setName(command + "_REP");
		doc.getRootElement().getChild("Command").setText(command + "_REP");
	}

	/**
	 * Writes the object's properties into the element as the schema's entries say: a value entry
	 * as one tag, a list entry as one tag per item, filled by the schema it refers to. Null values
	 * are left out.
	 */
	public void makeElement(XmlDefine define, Element element, Object object) throws Exception {
		for (XmlEntry entry : define.getEntries()) {
			Object value = PropertyUtils.getProperty(object, entry.getName());
			if (value == null) {
				continue;
			}

			if ("list".equalsIgnoreCase(entry.getType())) {
				XmlDefine itemDefine = getDefine(entry.getRefrenceSchema());
				for (Object item : (List<?>) value) {
					Element itemElement = new Element(entry.getTagName());
					makeElement(itemDefine, itemElement, item);
					element.addContent(itemElement);
				}
			} else {
				String text = (value instanceof Date) ? new SimpleDateFormat(entry.getTagFormat()).format((Date) value) : value.toString();
				element.addContent(new Element(entry.getTagName()).setText(text));
			}
		}
	}

	/**
	 * Builds the schema's class from the element. A missing tag takes the entry's value from the
	 * schema file, and a mandatory entry left empty throws MesException "EmptyMandatory".
	 */
	public Object getMessageSet(String schemaName, Element element) throws Exception {
		XmlDefine define = getDefine(schemaName);
		Object object = Class.forName(define.getParent().getClassName()).getDeclaredConstructor().newInstance();

		for (XmlEntry entry : define.getEntries()) {
			Object value;
			if ("list".equalsIgnoreCase(entry.getType())) {
				List<Object> list = new ArrayList<Object>();
				if (element != null) {
					for (Object item : element.getChildren(entry.getTagName())) {
						list.add(getMessageSet(entry.getRefrenceSchema(), (Element) item));
					}
				}
				value = list;
			} else {
				Element tag = child(element, entry.getTagName());
				value = toValue(entry, (tag != null) ? tag.getText() : entry.getValue());
			}

			if (entry.getMandatory()) {
				CommonUtil.checkMandatory(value, entry.getName());
			}
			if (value != null) {
				PropertyUtils.setProperty(object, entry.getName(), value);
			}
		}

		return object;
	}

	private XmlDefine getDefine(String schemaName) throws Exception {
		XmlDefine define = getXmlDefine(schemaName);
		if (define == null) {
			throw new Exception(schemaName + " has not xml Schema, check the xml configuration.");
		}
		return define;
	}

	/**
	 * Text turns into the entry's valueType; empty text of a type other than String is no value.
	 */
	private Object toValue(XmlEntry entry, Object value) throws Exception {
		if (!(value instanceof String) || "String".equalsIgnoreCase(entry.getValueType())) {
			return value;
		}
		String text = ((String) value).trim();
		if (text.length() == 0) {
			return null;
		}

		String valueType = entry.getValueType();
		if ("Boolean".equalsIgnoreCase(valueType)) {
			return Boolean.valueOf(text);
		} else if ("Float".equalsIgnoreCase(valueType)) {
			return Float.valueOf(text);
		} else if ("Integer".equalsIgnoreCase(valueType)) {
			return Integer.valueOf(text);
		} else if ("Long".equalsIgnoreCase(valueType)) {
			return Long.valueOf(text);
		} else if ("Date".equalsIgnoreCase(valueType)) {
			return new SimpleDateFormat(entry.getTagFormat()).parse(text);
		}
		return value;
	}

	private Element child(Element parent, String name) {
		if (parent != null) {
			for (Object child : parent.getChildren()) {
				if (((Element) child).getName().equalsIgnoreCase(name)) {
					return (Element) child;
				}
			}
		}
		return null;
	}

	private String childText(Element parent, String name) {
		Element child = child(parent, name);
		return (child == null) ? null : child.getText();
	}

	private void upsert(Element parent, String tag, String value) {
		Element child = child(parent, tag);
		if (child == null) {
			child = new Element(tag);
			parent.addContent(child);
		}
		child.setText(value);
	}
}
