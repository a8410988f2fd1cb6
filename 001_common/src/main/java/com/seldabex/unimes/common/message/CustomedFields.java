package com.seldabex.unimes.common.message;

import java.util.HashMap;

/**
 * Named String values behind the attributes, properties and overrides of Message and MessageSet.
 * The owners upper-case the names before they reach this map.
 */
public class CustomedFields extends HashMap<String, String> {

	private static final long serialVersionUID = 42L;

}
