package com.sydenor.dsp.module.motor.highlevel;

import com.sydenor.dsp.base.exception.XMLException;
import com.sydenor.dsp.module.motor.xml.optionalparameters.xades.XadesParameter;
import com.sydenor.dsp.module.motor.xml.optionalparameters.xades.XadesTextParameter;
import com.sydenor.dsp.module.motor.xml.utils.DomUtils;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Parámetro opcional de firma utilizado para especificar la función con la que actuará el firmante.
 */
public class SignerRoleParameter extends XadesParameter{

	private String roleName = "signerRole";
	private List roles = new ArrayList();
	
	
	public SignerRoleParameter(String id, Element elemento, String baseUrl)	throws XMLException { 
		super(id, elemento, baseUrl);
		
		// Only the element children named signerRole are read, in document order, and any other
		// children are skipped.
		NodeList children = filterElements(this.element.getChildNodes());
		if (children.getLength() > 0){
			for (int f=0; f < children.getLength(); f++){
				if (DomUtils.localNameOf((Element) children.item(f)).equals(roleName)){
					XadesTextParameter rol = new XadesTextParameter(roleName,(Element) children.item(f),"");
					roles.add(rol.getText());
				}
			}
		}
	}
	

	/**
	 * Obtiene los roles indicados en este parámetro.
	 * @return
	 * 		Lista de roles (o null si no la hay).
	 */
	public String[] getRoles(){
		// roles is initialised at construction and never set to null here, so this method returns
		// an empty array when there are no roles.
		if (roles == null)
			return null;
		String [] values = new String[roles.size()];
		for (int i=0; i<roles.size(); i++)
			values[i] = (String)roles.get(i);
		return values;
	}


}
