/*
 * Holds one relation record as a Message: its own system ID, a user key ID with a user type, and
 * segment, facility and equipment IDs. All are plain strings with no checks. clone creates a new
 * UserPPSREL, fills it through CommonUtil.copyValue and logs rather than rethrows any failure, so
 * it always returns an object.
 */
package com.seldabex.unimes.common.model.common.user;

import com.seldabex.unimes.common.message.Message;
import com.seldabex.unimes.common.util.CommonUtil;

public class UserPPSREL extends Message {

	private static final long serialVersionUID = 42L;

	private String userPPSRELSYSID;
	private String userKeyID;
	private String userType;
	private String segmentID;
	private String facilityID;
	private String equipmentID;

	public String getUserPPSRELSYSID() {
		return userPPSRELSYSID;
	}

	public void setUserPPSRELSYSID(String userPPSRELSYSID) {
		this.userPPSRELSYSID = userPPSRELSYSID;
	}

	public String getUserKeyID() {
		return userKeyID;
	}

	public void setUserKeyID(String userKeyID) {
		this.userKeyID = userKeyID;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getSegmentID() {
		return segmentID;
	}

	public void setSegmentID(String segmentID) {
		this.segmentID = segmentID;
	}

	public String getFacilityID() {
		return facilityID;
	}

	public void setFacilityID(String facilityID) {
		this.facilityID = facilityID;
	}

	public String getEquipmentID() {
		return equipmentID;
	}

	public void setEquipmentID(String equipmentID) {
		this.equipmentID = equipmentID;
	}

	public UserPPSREL clone() {
        UserPPSREL obj = new UserPPSREL(); 
        try { 
          CommonUtil.copyValue(obj, this); 
        } catch(Exception e){ 
          // Logging here takes the place of the exception, so callers get the new instance whether
          // or not the copy succeeded.
          logger.error(e.getMessage(), e); 
        } 
        return obj;
    }
}
