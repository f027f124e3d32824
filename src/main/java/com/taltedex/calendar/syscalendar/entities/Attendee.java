/*
 * Plain mutable holder for one attendee. It stores two long ids, a name, an email, and status,
 * relationship and type as ints, with a getter and setter per field and no validation. The int
 * codes are stored as given and are not interpreted here.
 */
package com.taltedex.calendar.syscalendar.entities;

public class Attendee {
	private long id;

	private long eventId;

	private String name;

	private String email;

	private int status;

	private int relationship;

	private int type;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getEventId() {
		return eventId;
	}

	public void setEventId(long eventId) {
		this.eventId = eventId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getRelationship() {
		return relationship;
	}

	public void setRelationship(int relationship) {
		this.relationship = relationship;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
