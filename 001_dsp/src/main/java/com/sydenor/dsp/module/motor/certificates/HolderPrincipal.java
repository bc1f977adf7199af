package com.sydenor.dsp.module.motor.certificates;

import java.security.Principal;

/**
 * A simple principal carrying a textual description of an attribute certificate holder.
 */
class HolderPrincipal implements Principal {
	
	private String name = null;
	
	
	HolderPrincipal(String name) {
		this.name = name;
	}
	

	
	/**
	 * Returns the name of this principal.
	 * 
	 * @return the name of this principal.
	 */
	public String getName() {
		return name;
	}


	
	@Override
	public boolean equals(Object r){
		if(r instanceof Principal){
			// Compares with the other principal's toString, not its getName.
			return this.name.equals(((Principal)r).toString());
		}else if(r instanceof String){
			return this.name.equals((String)r);
		}
		return false;
	}



	@Override
	public int hashCode(){
		// Every instance has the same hash, which stays consistent with equals but puts all
		// instances in one bucket.
		return 666;
	}



	@Override
	public String toString(){
		return this.name;
	}
}
