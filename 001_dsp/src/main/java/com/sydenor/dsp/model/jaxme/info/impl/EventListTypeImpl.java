/*
 * Holds the events in a mutable list created empty by the constructor. getEvent returns that same
 * list, which the handler appends to and the driver reads.
 */
package com.sydenor.dsp.model.jaxme.info.impl;

import com.sydenor.dsp.model.jaxme.info.EventListType;

import java.util.ArrayList;
import java.util.List;

public class EventListTypeImpl implements EventListType {
	private List event;
	public EventListTypeImpl()
	{
		this.event = new ArrayList();
	}
	public List getEvent() { return event; }
}
