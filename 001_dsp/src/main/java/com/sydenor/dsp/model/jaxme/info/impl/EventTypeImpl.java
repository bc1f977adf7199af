/*
 * Mutable bean for one event: eight string fields set from the matching child elements, plus a
 * checked flag. The strings start null, which EventTypeDriver treats as absent, and checked starts
 * false. Setters store values unchanged, so the event date stays text.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.EventType;

public class EventTypeImpl implements EventType {
	private String id;
	private String domain;
	private String eventDate;
	private String type;
	private String code;
	private String level;
	private String source;
	private String description;
	/**
	 * Being primitive, this flag can never be absent, which is why the driver always writes it.
	 */
	private boolean checked;
	public String getId() { return id; }
	public void setId(String pValue) { id = pValue; }
	public String getDomain() { return domain; }
	public void setDomain(String pValue) { domain = pValue; }
	public String getEventDate() { return eventDate; }
	public void setEventDate(String pValue) { eventDate = pValue; }
	public String getType() { return type; }
	public void setType(String pValue) { type = pValue; }
	public String getCode() { return code; }
	public void setCode(String pValue) { code = pValue; }
	public String getLevel() { return level; }
	public void setLevel(String pValue) { level = pValue; }
	public String getSource() { return source; }
	public void setSource(String pValue) { source = pValue; }
	public String getDescription() { return description; }
	public void setDescription(String pValue) { description = pValue; }
	public boolean isChecked() { return checked; }
	public void setChecked(boolean pValue) { checked = pValue; }
}
