package com.sydenor.dsp.module.motor.asn1.x509;

import com.sydenor.dsp.base.utils.StringUtils;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.asn1.CAdESAttributes;
import com.sydenor.dsp.module.motor.asn1.x509.bc1_38adapted.AsnExtensionAdapter;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.x509.X509Name;

/**
 * Nombre distinguido (DN) X509 con comparación y formato configurables.
 */
public class DistinguishedName
{
  /**
   * Propiedad de entorno con la descripcion de los símbolos que se deben de
   * registrar a las clases base Bouncy Castle. Sintaxis: "alias1=oidSimbolo1;alias2=oidSimbolo2",
   * por ejemplo, para añadir los símbolos 'documento' (1.2.3.4.9), 'dominio'
   * (1.2.3.4.10): -DEAS_TSP_X509NAME_SYMBOLS="documento=1.2.3.4.9;dominio=1.2.3.4.10"
   */
  private static final String SYMBOLS_PROPERTY = "EAS_TSP_X509NAME_SYMBOLS";

  private static final Log log = LogFactory.getLog();


  /** Modo tolerante en las comparaciones */
  public static final boolean LEGACY_MODE = false;

  /** Modo estricto es cuando no hay tolerancia en las comparaciones */
  public static final boolean STRICT_MODE = true;

  /**
   * Adaptador de objeto X509Name para ofrecer mayor funcionalidad
   */
  private AsnExtensionAdapter adapter = null;

  /**
   * Tablas con la definición de 'simbolos' (x500 atributos) usados
   * dentro de la configuración de una aplicación
   */
  public static Hashtable symbols = AsnExtensionAdapter.SYMBOLS;
  /**
   * These fields hold the same Hashtable objects as AsnExtensionAdapter when the class loads.
   * Entries added by registerSymbols to LOOK_UP are therefore also visible through lookUp.
   */
  public static Hashtable displaySymbols = AsnExtensionAdapter.DISPLAY_SYMBOLS;
  public static Hashtable altSymbols = AsnExtensionAdapter.ALT_SYMBOLS;
  public static Hashtable lookUp = AsnExtensionAdapter.LOOK_UP;
  public static Hashtable altLookUp = AsnExtensionAdapter.ALT_LOOK_UP;

  /**
   * Inicializa una instancia de tipo ASN.1 DistinguishedName a partir del DN
   * en formato rfc2253
   *
   * @param name2253
   *          String
   */
  public DistinguishedName(String name2253)
  {
    this.adapter = new AsnExtensionAdapter(name2253);
  }

  /**
   * Inicializa una instancia de tipo ASN.1 DistinguishedName a partir del DN
   * encoded der
   *
   * @param encodedName  byte[]
   * @throws IOException
   */
  public DistinguishedName(byte[] encodedName) throws IOException
  {
    // The encoded bytes must decode to an ASN.1 SEQUENCE, or the cast throws ClassCastException.
    this.adapter = new AsnExtensionAdapter(
        (ASN1Sequence) ASN1Object.fromByteArray(encodedName));
  }

  /**
   * Factory para el uso de inicialización en diferentes tipos y obtener una
   * instancia de este objeto.
   *
   * @param o
   *          Object
   * @return DistinguishedName
   */
  public static DistinguishedName of(Object o)
  {
    // The accepted argument types are decided by AsnExtensionAdapter.getInstance.
    return new DistinguishedName(o);
  }

  /**
   * Inicializa una instancia de tipo ASN.1 DistinguishedName
   *
   * @param obj
   *          Object
   */
  protected DistinguishedName(Object obj)
  {
    this.adapter = AsnExtensionAdapter.getInstance(obj);
  }

  /**
   * Registra los símbolos usados en este proyecto para convertir x500 a rfc2253:
   * 'email', 'serialnumber', 'description' y los indicados en la propiedad
   * de entorno EAS_TSP_X509NAME_SYMBOLS.
   */
  public static void registerSymbols()
  {
    // Símbolo 'email'
    AsnExtensionAdapter.LOOK_UP.put("email",
        AsnExtensionAdapter.EMAIL_ADDRESS);
    // Each alias goes into both the adapter table and Bouncy Castle's X509Name.SymbolLookUp, so
    // that either parser resolves it. The keys are lowercase. These are global static tables, so
    // the call affects every name parsed afterwards, and repeated calls overwrite the same keys.
    X509Name.SymbolLookUp.put("email", X509Name.E);

    AsnExtensionAdapter.LOOK_UP.put("serialnumber",
        AsnExtensionAdapter.SERIAL_NUMBER);
    X509Name.SymbolLookUp.put("serialnumber", X509Name.SN);

    // Símbolo 'description'
    AsnExtensionAdapter.LOOK_UP.put("description", CAdESAttributes.descriptionOid);
    X509Name.SymbolLookUp.put("description", CAdESAttributes.descriptionOid);


    // Simbolos que pueda tener la aplicación (SW instalado concreto)
    try
    {
      if (System.getProperties().containsKey(SYMBOLS_PROPERTY))
      {
        String str = System.getProperty(SYMBOLS_PROPERTY);
        log.debug("Detectada propiedad de entorno " + SYMBOLS_PROPERTY + ", con valor: " + str);

        if (str != null)
        {
          // For example, "a=1.2.3;b;c=x=y" yields three entries. Only "a" is registered, because
          // entries that do not split into exactly two parts are skipped silently.
          String[] aliasOidList = StringUtils.split(str, ";");
          if (aliasOidList != null && aliasOidList.length > 0)
          {
            for (int x = 0; x < aliasOidList.length; x++)
            {
              String[] aliasRelation = StringUtils.split(aliasOidList[x], "=");
              if (aliasRelation != null && aliasRelation.length == 2)
              {
                String alias = aliasRelation[0];
                String oid = aliasRelation[1];
                log.debug("Añadiendo simbolo '" + alias + "', con OID: " + oid);

                // An OID string that is not valid throws here. The catch below then stops the
                // loop, but aliases registered earlier stay in place.
                DERObjectIdentifier derOID = new DERObjectIdentifier(oid);
                AsnExtensionAdapter.LOOK_UP.put(alias, derOID);
                X509Name.SymbolLookUp.put(alias, derOID);
              }
            }
          }
        }
      }
    }
    catch (Throwable ex)
    {
      // El uso de símbolos es opcional, por lo que en caso de problemas no se
      // trata como un error
      log.info("Problema al añadir simbolos x509: " + ex.getMessage());
    }

  }

  /**
   * Comparador de elementos DistinguishedName
   *
   * @param name  DistinguishedName
   * @return boolean
   */
  public boolean sameAs(DistinguishedName name)
  {
    // The name must not be null. This uses the adapter's default comparison, whereas matches lets
    // the caller choose the mode.
    return adapter.equals(name.adapter);
  }

  /**
   * Comparador de elementos DistinguishedName
   *
   * @param name
   *          DistinguishedName
   * @return boolean
   */
  public boolean matches(DistinguishedName name, boolean strictMode)
  {
    return adapter.equals(name.adapter, strictMode);
  }

  public static boolean namesEqual(String name1, String name2)
  {
    DistinguishedName instance1 = new DistinguishedName(name1);
    DistinguishedName instance2 = new DistinguishedName(name2);

    // false is LEGACY_MODE, so the comparison is tolerant rather than strict.
    return instance1.matches(instance2, false);
  }

  /**
   * Salida en modo string de este tipo.
   */
  @Override
  public String toString()
  {
    return adapter.toString();
  }

  /**
   * Devuelve el DN en formato texto
   *
   * @param formatRFC1779Flavor
   *          boolean
   */
  public String format(boolean formatRFC1779Flavor)
  {
    // Attribute names in the output come from DISPLAY_SYMBOLS, not from the lookup tables filled
    // by registerSymbols.
    return adapter.toString(formatRFC1779Flavor, AsnExtensionAdapter.DISPLAY_SYMBOLS);
  }

  /**
   * Obtiene el componente en formato ASN.1
   *
   * @return byte[]
   */
  public byte[] getEncoded()
  {
    return adapter.getDEREncoded();
  }

  /**
   * Devuelve los valores de los componentes del DN
   *
   * @return Vector
   */
  public Vector getValues()
  {
    return adapter.getValues();
  }

  public Vector getTypes()
  {
  	  return adapter.getTypes();
  }

  /**
   * Rutina de inicializacion
   */
  public static void initialize()
  {
    AsnExtensionAdapter.initialize();
  }

}
