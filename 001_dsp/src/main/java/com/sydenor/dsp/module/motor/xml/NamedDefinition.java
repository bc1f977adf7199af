/*
 * Pairs a name with a Definition; both are fixed by the constructor, as the class has no setters.
 */
package com.sydenor.dsp.module.motor.xml;

import com.sydenor.dsp.module.motor.highlevel.Definition;

/**
 * Propiedades de un nombre definido
 * 
 */
public class NamedDefinition
{
	private String name;
	private Definition definition;

	public NamedDefinition( String name, Definition definition )
	{
		this.name = name;
		this.definition = definition;
	}

	public Definition getDefinition()
	{
		return definition;
	}

	public String getName()
	{
		return name;
	}

}
