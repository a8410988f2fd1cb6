package com.seldabex.unimes.common.util;

/**
 * Interface of tag object
 */
public interface ValueObject extends Cloneable {
}
