/*
 * Abstract ArrayList of objects that is also a ValueObject; subclasses must supply getValueObject
 * and getKeyParamName.
 */
package com.seldabex.unimes.common.util;

import java.util.ArrayList;

/**
 * ArrayList of value object
 */
public abstract class ValueObjectList extends ArrayList<Object> implements ValueObject{

    private static final long serialVersionUID = 42L;

    abstract public ValueObject getValueObject();

    abstract public String getKeyParamName();

}
