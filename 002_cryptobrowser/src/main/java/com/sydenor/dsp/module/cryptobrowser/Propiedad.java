package com.sydenor.dsp.module.cryptobrowser;

import javax.xml.bind.DatatypeConverter;

//
//Componente: Propiedad
//
//Clase de ayuda de la plataforma para establecer properties.data

public class Propiedad {
	//
	//key del parametro de entrada
	//

    private String key = null;
	//
	// Valor del parámetro de entrada codificado en base64
	//

    private String b64Value = null;

	//
	// Constructor para la construcción de una propiedad
	//Parm: Llave de la propiedad
	//
	/// Parm: Valor de la propiedad
	//

	public Propiedad(String key, String value)
	{
		// The key is stored as given; only the value is encoded to base64.
		this.key = key;
		
		// establecer la b64encode value
		this.b64Value = DatatypeConverter.printBase64Binary(CryptoBrowserUtil.getBytes(value));
	}

	//
	// Constructor para la construcción de una propiedad
	//Parm: Llave de la propiedad
	//
	// Parm: Valor en bite
	//

	public Propiedad(String key, byte[] bValue)
	{
		this.key = key;
		
		// A null byte array is stored as the base64 of an empty array, so getValue then returns an
		// empty string.
		if(bValue == null){
			bValue = new byte[0];
			
		}
		// establecer la b64encode value
		this.b64Value = DatatypeConverter.printBase64Binary(bValue);;
	}
	//
		// Constructor para la construcción de una propiedad
		//Parm: Llave de la propiedad
		//
		// Parm: Valor en cadena, codificado en base64 si isArray es true
		//

		public Propiedad(String key, String strValue , boolean isArray)
		{
			this.key = key;
			// When isArray is false the string is assumed to be base64 already and is stored
			// without checking.
			if(isArray){
				this.b64Value = DatatypeConverter.printBase64Binary(CryptoBrowserUtil.getBytes(strValue));
				
			}else{
				this.b64Value = strValue;
				
			}
			
		}
		
		//Parm: Llave de la propiedad
		//
		// String key array boolean
		//Parm: Valor en str
		// bValue array boolean
		//

		public Propiedad(String key, boolean isArray1, String b64Value , boolean isArray2)
		{
			
			// Each flag encodes its own field, so key and value can be stored raw or base64
			// independently.
			if(isArray1){
				this.key = DatatypeConverter.printBase64Binary(CryptoBrowserUtil.getBytes(key));
				
			}else{
				this.key = key;
				
			}
			if(isArray2){
				this.b64Value = DatatypeConverter.printBase64Binary(CryptoBrowserUtil.getBytes(b64Value));
				
			}else{
				this.b64Value = b64Value;
				
			}
			
			
			
		}
	//
	// Devuelve la key
	//Salida: llave de propiedad
	//

	public String getKey()
	{
		return this.key;
	}

    /**
     * Set the key without encoding it
     */
    public void setKey(String key)
    {
        this.key = key;
    }


	//
	//
	// Establecer la propiedad 'key' codificándola en base64
	//	
	//

	public void setProtectedKey(String value)
	{
		// After this, getKey returns the base64 form; getProtectedKey decodes it back.
		this.key = DatatypeConverter.printBase64Binary(CryptoBrowserUtil.getBytes(value));
	}


	//
	// Devuelve la clave decodificada de base64
	//
	//Salida: clave decodificada

	public String getProtectedKey()
	{
		// Only meaningful when the key was stored in base64, through setProtectedKey or the
		// four-argument constructor.
		return CryptoBrowserUtil.getString( DatatypeConverter.parseBase64Binary(this.key));
	}
	
	//
	//establecer el valor de la clave
	//
	//Parm: Llave de propiedad
	//

	public void setB64Key(String key)
	{
		this.key = key;
		
	}

	//
	// Devuelve el valor de la propiedad decodificado de base64
	//Salida: Valor de propiedad
	//

	public String getValue()
	{
		// Decodes on every call; if b64Value was set raw through setB64Value, it must already be
		// valid base64.
		return CryptoBrowserUtil.getString(DatatypeConverter.parseBase64Binary(this.b64Value));
	}
    
	//Devuelve el valor codificado en b64
	//
	//
	//Salida: Valor de propiedad
	//

	public String getb64Value()
	{
		return this.b64Value;
	}

	/**
	 * Stores the value as given, with no encoding, unlike setValue.
	 */
	public void setB64Value(String b64Value)
	{
		this.b64Value = b64Value;
	}
	//
	//establecer el valor de la propiedad codificándolo en base64
	//Parm: Valor de propiedad
	//

	public void setValue(String value)
	{
		this.b64Value = DatatypeConverter.printBase64Binary(CryptoBrowserUtil.getBytes(value));
	}
	//
	//establecer el valor de la propiedad, datos binarios
	//Parm: bytes del valor de la propiedad, se guardan codificados en base64
	//

	public void setBinaryValue(byte[] binaryData)
	{
		// Encodes the bytes as given; unlike the byte[] constructor, null is not replaced by an
		// empty array.
		this.b64Value =  DatatypeConverter.printBase64Binary(binaryData);
	}
	
		
}
