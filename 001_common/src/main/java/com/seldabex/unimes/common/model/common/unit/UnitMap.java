/*
 * Holds one unit conversion record as a Message: a source unit ID, a target unit ID and a rate,
 * all kept as strings. It also has a clone that fills a new instance through CommonUtil.copyValue.
 */
package com.seldabex.unimes.common.model.common.unit;

import com.seldabex.unimes.common.message.Message;
import com.seldabex.unimes.common.util.CommonUtil;

public class UnitMap extends Message {

	private static final long serialVersionUID = 42L;

	private String fromUnitID;

    private String toUnitID;

    /**
     * Kept as text; nothing here parses or range-checks it, so any numeric reading is up to the
     * caller.
     */
    private String rate;

    public String getFromUnitID() {
        return fromUnitID;
    }

    public void setFromUnitID(String fromUnitID) {
        this.fromUnitID = fromUnitID;
    }

    public String getToUnitID() {
        return toUnitID;
    }

    public void setToUnitID(String toUnitID) {
        this.toUnitID = toUnitID;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public UnitMap clone() {
        UnitMap obj = new UnitMap();
        try {
            // A failure is only logged, so clone does not throw and still returns the new
            // instance.
            CommonUtil.copyValue(obj, this);
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
        }
        return obj;
    }
}
