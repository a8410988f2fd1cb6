/*
 * A work calendar day record carried as a Message. It holds identifiers, a calendar type and date,
 * holiday data, day, month and week numbers, and an equipment ID. clone makes a new instance
 * filled through CommonUtil.copyValue.
 */
package com.seldabex.unimes.common.model.common.com;

import com.seldabex.unimes.common.message.Message;
import com.seldabex.unimes.common.util.CommonUtil;

import java.util.Date;

public class WorkCalendar extends Message {

	private static final long serialVersionUID = 42L;

	private String workCalendarSYSID;
	private String workCalendarID;
	private String wrokCalendarName;
	private String calendarType;
	private Date calendarDate;
	/**
	 * Nothing here keeps calendarYear, dayOfWeek, monthOfYear or weekOfMonth consistent with
	 * calendarDate; each one is set on its own.
	 */
	private String calendarYear;
	private String holidayType;
	/**
	 * Held as a String rather than a Boolean, so its meaning depends on whatever text callers
	 * store.
	 */
	private String isHoliday;
	/**
	 * These numbers are Integer objects, so each may be null until set.
	 */
	private Integer dayOfWeek;
	private Integer monthOfYear;
	private Integer weekOfMonth;
	private String equipmentID;

	public String getWorkCalendarSYSID() {
		return workCalendarSYSID;
	}

	public void setWorkCalendarSYSID(String workCalendarSYSID) {
		this.workCalendarSYSID = workCalendarSYSID;
	}

	public String getWorkCalendarID() {
		return workCalendarID;
	}

	public void setWorkCalendarID(String workCalendarID) {
		this.workCalendarID = workCalendarID;
	}

	public String getWrokCalendarName() {
		return wrokCalendarName;
	}

	public void setWrokCalendarName(String wrokCalendarName) {
		this.wrokCalendarName = wrokCalendarName;
	}

	public String getCalendarType() {
		return calendarType;
	}

	public void setCalendarType(String calendarType) {
		this.calendarType = calendarType;
	}

	public Date getCalendarDate() {
		return calendarDate;
	}

	public void setCalendarDate(Date calendarDate) {
		this.calendarDate = calendarDate;
	}

	public String getCalendarYear() {
		return calendarYear;
	}

	public void setCalendarYear(String calendarYear) {
		this.calendarYear = calendarYear;
	}

	public String getHolidayType() {
		return holidayType;
	}

	public void setHolidayType(String holidayType) {
		this.holidayType = holidayType;
	}

	public String getIsHoliday() {
		return isHoliday;
	}

	public void setIsHoliday(String isHoliday) {
		this.isHoliday = isHoliday;
	}

	public Integer getDayOfWeek() {
		return dayOfWeek;
	}

	public void setDayOfWeek(Integer dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}

	public Integer getMonthOfYear() {
		return monthOfYear;
	}

	public void setMonthOfYear(Integer monthOfYear) {
		this.monthOfYear = monthOfYear;
	}

	public Integer getWeekOfMonth() {
		return weekOfMonth;
	}

	public void setWeekOfMonth(Integer weekOfMonth) {
		this.weekOfMonth = weekOfMonth;
	}

	public String getEquipmentID() {
		return equipmentID;
	}

	public void setEquipmentID(String equipmentID) {
		this.equipmentID = equipmentID;
	}

	/**
	 * A copyValue failure is logged through the inherited logger, and the new WorkCalendar is
	 * still returned rather than the error being raised.
	 */
	public WorkCalendar clone() {
		WorkCalendar obj = new WorkCalendar();
		try {
			CommonUtil.copyValue(obj, this);
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
		}
		return obj;
	}

}
