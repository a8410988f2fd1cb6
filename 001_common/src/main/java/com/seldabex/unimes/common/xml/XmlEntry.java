/*
 * Describes one XML schema entry, built either from an Avalon Configuration element or from a
 * nine-slot Object array. The Configuration path first runs setItem, which takes the element name
 * and its attributes into the fields and reads the element text as a typed value through
 * readValue. It then runs parseConstructor, which turns the children of a leading constructor-args
 * element into rows of args. Each row holds the nine slots, in the order the Object[] constructor
 * reads them, so a row can be passed to it to build a child entry.
 */
package com.seldabex.unimes.common.xml;

import com.seldabex.unimes.common.util.CommonUtil;
import com.seldabex.unimes.common.util.MesException;

import org.apache.avalon.framework.configuration.Configuration;

/**
 * XML Schema Entry 생성객체.
 * 
 */
public class XmlEntry {

    /**
     * Replaced by the element's own name in the Configuration path and by "args" in the Object[]
     * path.
     */
    private String propertyName = "property"; // property(default)
    private String name;
    private String className;
    private String type = "value";
    private String tagName;
    private String tagFormat;
    /**
     * Chooses the readValue branch; the default "String" keeps the element text unconverted when
     * no valueType attribute is given.
     */
    private String valueType = "String";
    private Object value;
    /**
     * One row per child of constructor-args, nine slots each: name, valueType, class, tagName,
     * tagFormat, type, ref-schema, value, id. Null when the first child is not constructor-args.
     */
    private Object[][] args;
    /**
     * Only the Object[] path sets this; setItem does not read an id attribute, so entries built
     * from a Configuration keep it null.
     */
    private String id;

    /**
     * False unless the Configuration carries mandatory="true" in any case; Boolean.parseBoolean
     * gives false for every other text, and the Object[] path never sets it.
     */
    private boolean mandatory;
    private String refrenceSchema;

    public String getRefrenceSchema() {
        return refrenceSchema;
    }

    public void setRefrenceSchema(String refrenceSchema) {
        this.refrenceSchema = refrenceSchema;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String property) {
        this.propertyName = property;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getTagFormat() {
        return tagFormat;
    }

    public void setTagFormat(String tagFormat) {
        this.tagFormat = tagFormat;
    }

    public String getValueType() {
        return valueType;
    }

    public void setValueType(String valueType) {
        this.valueType = valueType;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Object[][] getArgs() {
        return args;
    }

    public void setArgs(Object[][] args) {
        this.args = args;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * false 일 경우 mandatory아님 <BR>
     * true 일 경우 mandatory
     */
    public boolean getMandatory() {
        return mandatory;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    /**
     * Configuration;에 의한 XmlEntry 생성자
     * 
     * @param config
     *            Configuration of a xml entry
     * @exception MesException
     */
    public XmlEntry(Configuration config) throws Exception {
        if (config == null) {
            throw new MesException("EmptyMandatory", "Configuration");
        }
        // setItem fills the entry's own fields and value and rejects an empty name;
        // parseConstructor then adds args from the child elements and leaves those fields as set.
        setItem(config);
        parseConstructor(config);

        if (CommonUtil.isEmpty(getName())) {
            throw new MesException("EmptyMandatory", "Name");
        }
    } // public XmlEntry(Configuration config)

    /**
     * Object배열로 부터 XmlEntry를 생성합니다 .
     * 
     * @param obj
     *            Args Entry
     * @exception MesException
     */
    public XmlEntry(Object[] obj) throws Exception {
        // Marks the entry as coming from an args row; slots are copied as given, with no defaults
        // and no empty-name check, and mandatory stays false.
        propertyName = "args";

        if (obj == null) {
            throw new MesException("EmptyMandatory", "Object[]");
        }

        // Arrays longer than nine are accepted and the extra slots ignored; a shorter one raises
        // InvalidValue with its length, e.g. a 7-slot array gives the parameters Schema entry size
        // and 7.
        if (obj.length < 9) {
            throw new MesException("InvalidValue", new String[] {"Schema entry size", obj.length + ""});
        }

        // Object[0]: name,Object[1]:value Type Object[2]:class ...
        name = (String)obj[0];
        // Every slot except 7 is cast to String, so a non-String object there raises
        // ClassCastException; null slots pass through as null.
        valueType = (String)obj[1];
        className = (String)obj[2];
        tagName = (String)obj[3];
        tagFormat = (String)obj[4];
        type = (String)obj[5];
        refrenceSchema = (String)obj[6];
        value = obj[7];
        id = (String)obj[8];
    } // XmlEntry(Object[] obj)

    /**
     * 한개의 element에 대한 property를 지정한다
     * 
     * @param config
     *            Configuration of a xml entry
     * @exception Exception
     */
    private void setItem(Configuration config) throws Exception {
        if (config == null) {
            throw new MesException("EmptyMandatory", "Configuration");
        }

        propertyName = config.getName();
        String[] attrName = config.getAttributeNames();
        // Attribute names match case-insensitively, so TAGNAME and tagname both set tagName; any
        // attribute not listed is ignored.
        for (int i = 0; i < attrName.length; i++) {
            String attrValue = config.getAttribute(attrName[i]);
            if ("name".equalsIgnoreCase(attrName[i])) {
                name = attrValue;
            } else if ("class".equalsIgnoreCase(attrName[i])) {
                className = attrValue;
            } else if ("type".equalsIgnoreCase(attrName[i])) {
                type = attrValue;
            } else if ("tagName".equalsIgnoreCase(attrName[i])) {
                tagName = attrValue;
            } else if ("tagFormat".equalsIgnoreCase(attrName[i])) {
                tagFormat = attrValue;
            } else if ("valueType".equalsIgnoreCase(attrName[i])) {
                valueType = attrValue;
            } else if ("mandatory".equalsIgnoreCase(attrName[i])) {
                // parseBoolean yields true only for the text true in any case; yes or 1 give
                // false.
                mandatory = Boolean.parseBoolean(attrValue);
            } else if ("ref-schema".equalsIgnoreCase(attrName[i])) {
                refrenceSchema = attrValue;
            }
        }

        // Checked before upper-casing, so a missing name raises MesException instead of a
        // NullPointerException at toUpperCase.
        if (CommonUtil.isEmpty(name)) {
            throw new MesException("EmptyMandatory", "name");
        }
        if (CommonUtil.isEmpty(tagName)) {
            // The default tag name is the upper-cased name, e.g. name lotId gives tagName LOTID.
            tagName = name.toUpperCase();
        }

        value = readValue(valueType, tagFormat, config);
    } // private void setItem(Configuration config)

    /**
     * Value Type별 data 설정
     * 
     * @param valueType
     *            value Type
     * @param format
     *            format
     * @param config
     *            Configuration of a xml entry
     * @exception Exception
     */
    private Object readValue(String valueType, String format, Configuration config) throws Exception {
        if (config == null) {
            throw new MesException("EmptyMandatory", "Configuration");
        }

        Object value = null;

        try {
            // Type names match case-insensitively; Date is kept as the raw element text with no
            // parsing, and the primitive results of the getValueAs calls are boxed.
            if ("String".equalsIgnoreCase(valueType)) {
                value = config.getValue();
            } else if ("Boolean".equalsIgnoreCase(valueType)) {
                value = config.getValueAsBoolean();
            } else if ("Float".equalsIgnoreCase(valueType)) {
                value = config.getValueAsFloat();
            } else if ("Date".equalsIgnoreCase(valueType)) {
                value = config.getValue();
            } else if ("Integer".equalsIgnoreCase(valueType)) {
                // Example: valueType Integer with text 12 gives Integer 12, while text abc makes
                // getValueAsInteger throw, which the catch below turns into null.
                value = config.getValueAsInteger();
            } else if ("Long".equalsIgnoreCase(valueType)) {
                value = config.getValueAsLong();
            }
        } catch (Exception e) {
            // a missing or unparsable value leaves the value null
        }

        return value;
    } // private Object readValue(String valueType, String format, Configuration
    // config)

    /**
     * XmlEntry에 초가 값 설정하기
     * 
     * @param config
     *            Configuration of a xml entry
     * @exception Exception
     */
    private void parseConstructor(Configuration config) throws Exception {
        if (config == null) {
            throw new MesException("EmptyMandatory", "Configuration");
        }

        // Only the first child is examined; if it is not constructor-args, args stays null even
        // when a later child is.
        if (config.getChildren().length > 0) {
            if ("constructor-args".equalsIgnoreCase(config.getChildren()[0].getName())) {
                Configuration[] children = config.getChildren()[0].getChildren();
                // Nine slots per row to match the Object[] constructor; two child elements give a
                // 2 by 9 array, and an empty constructor-args gives an empty array, not null.
                args = new Object[children.length][9];

                for (int k = 0; k < children.length; k++) {

                    String[] subAttrName = children[k].getAttributeNames();
                    String subName = null;
                    String subTagName = null;
                    String subValueType = null;
                    String subTagFormat = null;
                    String subClass = null;
                    String referenceSchema = null;
                    String subType = null;
                    String subId = null;
                    Object subValue = null;

                    for (int j = 0; j < subAttrName.length; j++) {
                        String subAttrValue = children[k].getAttribute(subAttrName[j]);
                        if ("name".equalsIgnoreCase(subAttrName[j])) {
                            subName = subAttrValue;
                        } else if ("tagName".equalsIgnoreCase(subAttrName[j])) {
                            subTagName = subAttrValue;
                        } else if ("valueType".equalsIgnoreCase(subAttrName[j])) {
                            subValueType = subAttrValue;
                        } else if ("class".equalsIgnoreCase(subAttrName[j])) {
                            subClass = subAttrValue;
                        } else if ("tagFormat".equalsIgnoreCase(subAttrName[j])) {
                            subTagFormat = subAttrValue;
                        } else if ("type".equalsIgnoreCase(subAttrName[j])) {
                            subType = subAttrValue;
                        } else if ("ref-schema".equalsIgnoreCase(subAttrName[j])) {
                            referenceSchema = subAttrValue;
                        }
                    }

                    // Unlike the entry itself, a child without a name is not rejected; its tag
                    // name falls back to the upper-cased name, e.g. name qty gives QTY.
                    if (CommonUtil.isEmpty(subTagName)) {
                        subTagName = CommonUtil.null2Empty(subName).toUpperCase();
                    }
                    if (CommonUtil.isEmpty(subValueType)) {
                        subValueType = "String";
                    }
                    if (CommonUtil.isEmpty(subType)) {
                        subType = "value";
                    }

                    // Typed with the child's own valueType, so a child marked Long and holding 5
                    // stores Long 5 in slot 7.
                    subValue = readValue(subValueType, subTagFormat, children[k]);

                    // The second argument is the default, so a child with no id attribute stores
                    // null in slot 8.
                    subId = children[k].getAttribute("id", null);

                    args[k][0] = subName;
                    args[k][1] = subValueType;
                    args[k][2] = subClass;
                    args[k][3] = subTagName;
                    args[k][4] = subTagFormat;
                    args[k][5] = subType;
                    args[k][6] = referenceSchema;
                    args[k][7] = subValue;
                    args[k][8] = subId;
                }
            }
        }
    } // private void parseConstructor(Configuration config)

}
