package com.seldabex.unimes.common.util;

import com.seldabex.unimes.common.message.Message;

import java.beans.PropertyDescriptor;
import java.io.StringReader;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

import org.apache.commons.beanutils.PropertyUtils;
import org.jdom.Document;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * Shared helpers for empty checks, bean copies and XML text.
 */
public class CommonUtil {

	/**
	 * Throws MesException "EmptyMandatory" with the name when the value is null or an empty string.
	 */
	public static void checkMandatory(Object value, String name) throws MesException {
		if (value == null || "".equals(value)) {
			throw new MesException("EmptyMandatory", name);
		}
	}

	public static boolean isEmpty(String value) {
		return value == null || value.length() == 0;
	}

	public static boolean isNotEmpty(String value) {
		return !isEmpty(value);
	}

	public static String null2Empty(String value) {
		return value == null ? "" : value;
	}

	public static boolean isCollectionEmpty(Collection<?> collection) {
		return collection == null || collection.isEmpty();
	}

	public static boolean isCollectionEmpty(Map<?, ?> map) {
		return map == null || map.isEmpty();
	}

	public static Document string2Document(String xml) throws Exception {
		return new SAXBuilder().build(new StringReader(xml));
	}

	public static String document2String(Document document) {
		return new XMLOutputter().outputString(document);
	}

	/**
	 * Copies every bean property that source can read and target can write, as it is: no
	 * conversion, so an unset value stays null.
	 */
	public static void copyValue(Object target, Object source) throws Exception {
		PropertyUtils.copyProperties(target, source);
	}

	/**
	 * One &lt;name&gt;value&lt;/name&gt; line for each non-null read-write property, indented one
	 * tab deeper than depth. A collection lists its items one level deeper, each wrapped in its
	 * class name; a Message item shows through its own toString.
	 */
	public static String makeXml(Object obj, int depth) {
		StringBuffer sb = new StringBuffer();
		String indent = "\n" + "\t".repeat(depth + 1);

		for (PropertyDescriptor descriptor : PropertyUtils.getPropertyDescriptors(obj)) {
			if (descriptor.getReadMethod() == null || descriptor.getWriteMethod() == null) {
				continue;
			}
			Object value;
			try {
				value = descriptor.getReadMethod().invoke(obj);
			} catch (Exception e) {
				continue;
			}
			if (value == null) {
				continue;
			}

			sb.append(indent + "<" + descriptor.getName() + ">");
			if (value instanceof Collection) {
				for (Object item : (Collection<?>) value) {
					String itemName = item == null ? "null" : item.getClass().getSimpleName();
					sb.append(indent + "\t<" + itemName + ">" + item
							+ (item instanceof Message ? indent + "\t" : "") + "</" + itemName + ">");
				}
				sb.append(indent);
			} else {
				sb.append(value instanceof Object[] ? Arrays.toString((Object[]) value) : value);
			}
			sb.append("</" + descriptor.getName() + ">");
		}

		return sb.toString();
	}
}
