/*
 * Holds one scheduled attendance: ids linking a service, form, category and user, a date string,
 * an array of AttendanceDTO items and an occurrence source. Accessors pass values through
 * unchanged, and toString builds a one-line dump for logs.
 */
package br.com.bradafen.forms.ws;

import java.io.Serializable;

public class ScheduleDTO implements Serializable {

	private String id;
	private String serviceId;
	private String formId;
	private String categoryId;
	private String userId;
	private String attendanceDate;
	/**
	 * The items array is stored and returned by reference, so changes to its elements through
	 * either side are shared.
	 */
	private AttendanceDTO[] attendanceItens;
	private String occurrenceSource;
	
	public String getAttendanceDate() {
		return attendanceDate;
	}

	public AttendanceDTO[] getAttendanceItens() {
		return attendanceItens;
	}
	
	public String getCategoryId() {
		return categoryId;
	}
	
	public String getFormId() {
		return formId;
	}

	public String getId() {
		return id;
	}
	
	public String getOccurrenceSource() {
		return occurrenceSource;
	}
	
	public String getServiceId() {
		return serviceId;
	}
	
	public String getUserId() {
		return userId;
	}

	public void setAttendanceDate(String attendanceDate) {
		this.attendanceDate = attendanceDate;
	}

	public void setAttendanceItens(AttendanceDTO[] attendanceItens) {
		this.attendanceItens = attendanceItens;
	}
	
	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}
	
	public void setFormId(String formId) {
		this.formId = formId;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public void setOccurrenceSource(String value) {
		this.occurrenceSource = value;
	}
	
	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
	}
		
	/**
	 * Builds text of the form "Class [id = ..., serviceId = ..., ...]", and null fields print as
	 * "null". The items array is appended as-is, so the output shows the array's default Object
	 * text (its type and hash) rather than its elements.
	 */
	@Override
	public String toString() {
		
		StringBuilder sb = new StringBuilder();
		
		sb.append("Class ");
		sb.append("[id = ").append(this.id);
		sb.append(", serviceId = ").append(this.serviceId);
		sb.append(", formId = ").append(this.formId);
		sb.append(", categoryId = ").append(this.categoryId);
		sb.append(", userId = ").append(this.userId);
		sb.append(", attendanceDate = ").append(this.attendanceDate);
		sb.append(", attendanceItens = ").append(this.attendanceItens);
		sb.append(", occurrenceSource = ").append(this.occurrenceSource);
		sb.append("]");
		
		return sb.toString();
		 
	}

	
}
