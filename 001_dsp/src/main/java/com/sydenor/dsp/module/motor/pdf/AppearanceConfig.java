package com.sydenor.dsp.module.motor.pdf;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.BarcodePDF417;
import com.lowagie.text.pdf.EAS_TSP_PdfReader;
import com.lowagie.text.pdf.PdfArray;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfNumber;
import com.lowagie.text.pdf.PdfObject;
import com.lowagie.text.pdf.PdfSignatureAppearance;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.PdfWriter;
import com.sydenor.dsp.base.utils.BasicUtils;
import com.sydenor.dsp.base.utils.StringUtils;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.asn1.x509.bc1_38adapted.AsnExtensionAdapter;
import com.sydenor.dsp.module.motor.certificates.CertificateNames;
import com.sydenor.dsp.module.motor.certificates.ExtendedCertificate;
import com.sydenor.dsp.module.motor.conn.ConnectManager;
import com.sydenor.dsp.module.motor.exception.PDFException;
import com.sydenor.dsp.module.motor.util.ResourceLoader;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Sequence;

/**
 * Configuraci&oacute;n sobre la apariencia de la firma en el documento PDF.
 */
@SuppressWarnings("deprecation")
public class AppearanceConfig implements Cloneable
{
    private final Log log = LogFactory.getLog();

    private final static Log classLog = LogFactory.getLog();
   
    /**
     * Prefijos para los campos de tama&ntilde;o.
     */
    private static final String LOWER_LEFT_X_PREFIX = "lowerLeftX",
	    LOWER_LEFT_Y_PREFIX = "lowerLeftY",
	    UPPER_RIGHT_X_PREFIX = "upperRightX",
	    UPPER_RIGHT_Y_PREFIX = "upperRightY";
    /**
     * Offset X por defecto
     */
    protected static final float ZERO_OFFSET_X = 0f;
    /**
     * Offset Y por defecto
     */
    private static final float ZERO_OFFSET_Y = 0f;
    private static final float ZERO_SIZE_W = 0f;
    private static final float ZERO_SIZE_H = 0f;

    /**
     * Contador de firmas.
     */
    private transient int counter = 0;

    /** Motivo o raz&oacute;n de la firma. */
    private String reason;

    /** Lugar de la firma. */
    private String location;

    /** Nombre del firmante. */
    private String signerName = "";
    
    /**
     * Contacto de la firma.
     */
    private String contact = "";

    /** Patr&oacute;n de fecha de la firma. */
    private SimpleDateFormat dateFormat = new SimpleDateFormat(
	    "yyyy.MM.dd HH:mm:ss z");
    
    /**
     * Configuraci&oacute;n regional
     */
    private Locale locale;

    /** Descripci&oacute;n de la capa 2 de la representaci&oacute;n gr&aacute;fica. */
    private String layerTwoText;
    
    /** Configuraci&oacute;n de la fuente para la capa 2. */
    private Font font;

    /**
     * Texto a mostrar en la capa 4 de la representaci&oacute;n gr&aacute;fica.
     */
    private String layerFourText = "Haga click en la firma para validarla";

    /**
     * P&aacute;gina del documento en la que se configura la posici&oacute;n de
     * la firma para su representaci&oacute;n gr&aacute;fica. Con valor a 0, la
     * firma se coloca en la &uacute;ltima p&aacute;gina.
     */
    private int page = 1;

    /**
     * Indica si se han de crear 6 capas para la representaci&oacute;n
     * gr&aacute;fica.
     */
    private boolean acroSixLayers = false;

    /** Imagen del logo a mostrar en la capa 0. */
    private Image image;
    
    /** Escala de la imagen. */
    private float imageScale;
    
    /** Indica si el texto es de izquierda a derecha o de derecha a izquierda. */
    private boolean leftAligned = true;

    /**
     * Indica si la firma del documento ser&aacute; generada en formularios
     * AcroForm.
     */
    private boolean signInForm = false;

    /**
     * Indica si la firma debe mostrarse en el documento.
     */
    private boolean visible = true;

    /**
     * Nombre del campo de la firma.
     */
    private String signatureFieldName = null;
    
    /**
     * Rotaci&oacute;n de la firma.
     */
    private Integer rotation = null;
    
    /**
     * Coordenada X del l&iacute;mite inferior izquierdo del rect&aacute;ngulo de la firma.
     */
    private float rectLowerLeftX = ZERO_OFFSET_X;
    
    /**
     * Coordenada Y del l&iacute;mite inferior izquierdo del rect&aacute;ngulo de la firma.
     */
    private float rectLowerLeftY = ZERO_OFFSET_Y;
    
    /**
     * Coordenada X del l&iacute;mite superior derecho del rect&aacute;ngulo de la firma.
     */
    private float rectUpperRightX = ZERO_SIZE_W;
    
    /**
     * Coordenada Y del l&iacute;mite superior derecho del rect&aacute;ngulo de la firma.
     */
    private float rectUpperRightY = ZERO_SIZE_H;
    
    /**
     * Determina si se aplica el criterio de posicionamiento de porcentaje o el absoluto
     */
    private boolean percentBased = false;
    
    
    /**
     * Determina si se gestiona (o no) el campo (opcional) MediaBox.
     */
    private boolean manageMediaBox = manageMediaBoxDefault;
    
    /**
     * Tipo de representaci&oacute;n de la firma.
     */
    private int signatureRender = 0;

    /** Imagen del logo a mostrar en la capa 2. */
    private Image renderImage;
    
    private static final String MANAGE_MEDIA_BOX_PROPERTY = "EAS_TSP_PDF_MANAGE_MEDIA_BOX";
    
    /**
     * Establece si por defecto debe gestionarse el MediaBox, seg&uacute;n la
     * propiedad de sistema EAS_TSP_PDF_MANAGE_MEDIA_BOX.
     */
    private static boolean manageMediaBoxDefault = false;
    static {
    	final String property = System.getProperty(MANAGE_MEDIA_BOX_PROPERTY);
    	if(property != null){
    		classLog.info("Encontrada variable "+MANAGE_MEDIA_BOX_PROPERTY+" con valor " + property);
    		// Boolean.getBoolean reads the system property itself, so only a value of "true" (in
    		// any letter case) enables MediaBox management. Any other value leaves it off.
    		manageMediaBoxDefault = Boolean.getBoolean(MANAGE_MEDIA_BOX_PROPERTY);
    	}
    }
    
    /**
     * Sets the signer name to the certificate's CN. If there is no CN, the whole subject DN string
     * is used. Any failure, including a non-sequence encoding, is reported as PDFException code 4.
     */
    public void setNameFromCertificate(final ExtendedCertificate x509Certificate) throws PDFException {
    	
    	try {
    		ASN1Sequence dc = (ASN1Sequence) ASN1Object.fromByteArray(x509Certificate.getSubjectEncoded());
    		AsnExtensionAdapter aed = new AsnExtensionAdapter(dc);
            final String name = CertificateNames.getValue(aed, AsnExtensionAdapter.CN_OID);
	    	if(name == null) {
	    		setSignerName(x509Certificate.getSubjectDN().getName());
	    	}
			else {
				setSignerName(name);
			}
		} catch (Exception e) {
			throw new PDFException(4, "Get CN", e);
		} 
    }
    
    /**
     * @return contact
     */
    public String getContact() {
	    return contact;
    }
    
    /**
     * @param contact the contact to set
     */
    public void setContact(String contact) {
	    this.contact = contact;
    }
    
    /**
     * Obtiene la cadena de formato de fechas.
     * 
     * @return El patr&oacute;n de fecha.
     */
    public String getDatePattern() {
	return dateFormat.toPattern();
    }

    /**
     * Establece la cadena de formato de fechas.
     * 
     * @param pattern
     *            El patr&oacute;n a establecer.
     */
    public void setDatePattern(final String pattern) throws PDFException {
	// With no locale, the pattern is applied to the existing formatter. With a locale, a new
	// formatter is built, so call setLocale before setDatePattern for the locale to apply. An
	// invalid pattern raises PDFException code 6.
	try {
	    if (locale == null) {
		dateFormat.applyPattern(pattern);
	    }
	    else {
		dateFormat = new SimpleDateFormat(pattern, locale);
	    }
	} catch (IllegalArgumentException e) {
	    log.error(e.getMessage());
	    throw new PDFException(6, e);
	}
    }
    
    /**
     * @return locale
     */
    public Locale getLocale() {
	    return locale;
    }
    
    /**
     * 
     * @param language
     * @param country
     */
    public void setLocale(final String language, final String country) {
		// The locale only affects date formatting that is configured after this call.
		this.locale = new Locale(language, country);
    }

    /**
     * Obtiene el lugar de la firma.
     * 
     * @return La localizaci&oacute;n.
     */
    public String getLocation() {
	return location;
    }

    /**
     * Establece la localizaci&oacute;n de la firma.
     * 
     * @param location
     *            El lugar a establecer.
     */
    public void setLocation(final String location) {
	this.location = location;
    }

    /**
     * Obtiene la p&aacute;gina del documento PDF en la que se representa la
     * firma.
     * 
     * @return El n&uacute;mero de p&aacute;gina.
     */
    public int getPage() {
	return page;
    }

    /**
     * Establece en qu&eacute; p&aacute;gina del documento PDF se representa el
     * la firma.
     * 
     * @param page
     *            La p&aacute;gina a establecer.
     */
    public void setPage(final int page) {
	this.page = page;
    }

    /**
     * Obtiene el motivo de la firma.
     * 
     * @return El motivo.
     */
    public String getReason() {
	return reason;
    }

    /**
     * Establece el motivo de la firma.
     * 
     * @param reason
     *            El motivo a establecer.
     */
    public void setReason(final String reason) {
	this.reason = reason;
    }

    /**
     * Obtiene el nombre del firmante.
     * 
     * @return El nombre del firmante.
     */
    public String getSignerName() {
	return signerName;
    }

    /**
     * Establece el nombre del firmante.
     * 
     * @param signerName
     *            El nombre del firmante.
     */
    public void setSignerName(final String signerName) {
	this.signerName = signerName;
    }

    /**
     * Establece la descripci&oacute;n de la capa 2 de la firma en documentos
     * PDF. Se pueden reemplazar los tokens siguientes:
     * <ul>
     * <li>$NAME_SIGNER$ - Nombre del firmante.</li>
     * <li>$CONTACT$ - Contacto del firmante.</li>
     * <li>$LOCATION$ - Lugar de la firma.</li>
     * <li>$REASON$ - Motivo de la firma.</li>
     * <li>$SIGN_DATE$ - Fecha en que se efectu&oacute; la firma.</li>
     * <li>$NEW_LINE$ - Salto de l&iacute;nea.</li>
     * </ul>
     * 
     * @param layerTwoText
     *            La cadena con la descripci&oacute;n de la capa 2 de la firma.
     */
    public void setLayerTwoText(final String layerTwoText) {
	this.layerTwoText = layerTwoText;
    }

    /**
     * Obtiene la cadena con la descripci&oacute;n de la capa 2 de la firma.
     * 
     * @return La cadena con la descripci&oacute;n de la capa 2.
     */
    public String getLayerTwoText() {
	return layerTwoText;
    }
    
    /**
     * Obtiene la fuente que se utilizar&aacute; para la capa 2 en PDF.
     * 
     * @return La fuente.
     */
    public Font getFont() {
	return font;
    }

    /**
     * Establece la fuente que se utilizar&aacute; para la capa 2 en PDF.
     * 
     * @param font
     *            La fuente a establecer.
     */
    public void setFont(final Font font) {
	this.font = font;
    }

    /**
     * Obtiene el texto que se mostrar&aacute; en la capa 4 en PDF.
     * 
     * @return El texto de la capa 4.
     */
    public String getLayerFourText() {
	return layerFourText;
    }

    /**
     * Establece el texto que se mostrar&aacute; en la capa 4 en PDF.
     * 
     * @param layerFourText
     *            El texto de la capa 4 en PDF.
     */
    public void setLayerFourText(final String layerFourText) {
	this.layerFourText = layerFourText;
    }

    /**
     * Indica si se utilizar&aacute;n 6 capas en la representaci&oacute;n
     * gr&aacute;fica de la firma en documentos PDF.
     * 
     * @return <i>true<i> si se utilizar&aacute;n 6 capas, <i>false<i> en caso
     * contrario.
     */
    public boolean isAcroSixLayers() {
	return acroSixLayers;
    }

    /**
     * Establece si se utilizar&aacute;n 6 capas en la representaci&oacute;n
     * gr&aacute;fica de la firma en documentos PDF.
     * 
     * @param acroSixLayers
     *            <i>true<i> si se utilizar&aacute;n 6 capas, <i>false<i> en
     * caso contrario.
     */
    public void setAcroSixLayers(final boolean acroSixLayers) {
	this.acroSixLayers = acroSixLayers;
    }

    /**
     * Obtiene el logo a mostrar en la capa 0.
     * 
     * @return El logo.
     */
    public Image getImage() {
	return image;
    }

    /**
     * Establece el logo a mostrar en la capa 0.
     * 
     * @param image
     *            El logo a establecer.
     */
    public void setImage(final Image image) {
	this.image = image;
    }

    protected void loadImageFromFile(String imageFileName) throws PDFException {
	
	try {
	
    	image = Image.getInstance(imageFileName);

		} catch (Exception e) {
			log.error(e.getMessage());
			throw new PDFException(7, e);
		}
    }
    
    /**
     * Establece la imagen a mostrar en el informe especificando su ruta.
     * 
     * @param imageFileName La ruta donde se encuentra la imagen que se mostrar&aacute; en
     * la capa 0 del informe PDF.
     * @throws PDFException En caso de que se produzca alguna
     * excepci&oacute;n al cargar la imagen.
     */
    public void loadImage(final String imageFileName) throws PDFException {
	// The image is loaded in three tries. The first is iText with a path or URL. The second is a
	// download through ConnectManager. The last is a classpath resource with '/' prefixed. A
	// failure in the last try is reported as PDFException code 7.
	try {
		
		try {
			log.debug("Se intenta cargar la imagen por medio de iText: " + imageFileName);
			loadImageFromFile(imageFileName);
	
	    } catch (final Exception e) {
	
	    	log.debug("iText no ha podido cargar la imagen: " + imageFileName);

	    	byte[] imageContent = null;
	
	    	try {
	    		log.debug("Intentamos cargar la imagen mediante URL: " + imageFileName);
	    		// A download failure here is ignored on purpose, so the classpath attempt can
	    		// still run.
	    		imageContent = ConnectManager.download(imageFileName);
	
	    	} catch (Exception ex) {
	    		// El recurso no estaba accesible desde una URL, se intenta
	    		// realizar la carga del recurso como InputStream a partir del
	    		// classloader.
			}
		    	
	    	if (null != imageContent) {
	    		image = Image.getInstance(imageContent);
			}
			else {
			    log.debug("A\u00fan no se ha podido cargar la imagen: "	+ imageFileName);
			    log.debug("Intentamos cargar la imagen mediante recurso: " + imageFileName);
	    		InputStream resourceStream = null;
			    resourceStream = ResourceLoader.openResource('/' + imageFileName);
			    imageContent = BasicUtils.readInputStream(resourceStream);
			    image = Image.getInstance(imageContent);
			}
	    }

    } catch (Exception e) {
		log.error(e.getMessage());
		throw new PDFException(7, e);
    }
}

    /**
     * Establece la imagen a mostrar en el informe utilizando un array de bytes
     * que contiene los datos de la imagen.
     * 
     * @param data Los datos de la imagen que se mostrar&aacute; en la capa 0 del
     * informe PDF.
     * @throws PDFException En caso de que se produzca alguna
     * excepci&oacute;n al cargar la imagen.
     */
    public void setImageBytes(final byte[] data) throws PDFException {
	try {
	    image = Image.getInstance(data);

	} catch (Exception e) {
	    log.error(e.getMessage());
	    throw new PDFException(7, e);
	}
    }

    /**
     * Genera la imagen a mostrar en la capa 0 de la representaci&oacute;n gr&aacute;fica de la
     * firma en base al c&oacute;digo de barras PDF417 del texto que se le
     * indique.
     * 
     * @param text
     *            El texto con el que se generar&aacute; la im&aacute;gen
     * @throws PDFException
     *             En caso de que la imagen no sea correcta
     */
    public void generateBarcodeImage(final String text) throws PDFException {

	try {
	    // The PDF417 barcode of the text becomes the layer 0 logo and replaces any previous image.
	    BarcodePDF417 pdf417 = new BarcodePDF417();
	    pdf417.setText(text);
	    setImage(pdf417.getImage());

	} catch (BadElementException badEx) {
	    log.error("Error al establecer la im\u00e1gen del PDF417", badEx);
	    throw new PDFException(8, badEx);
	}
    }

    /**
     * Devuelve la escala de la imagen.
     * 
     * @return La escala de la imagen.
     */
    public float getImageScale() {
	return imageScale;
    }

    /**
     * Establece la escala de la imagen.
     * 
     * @param imageScale
     *            La escala a establecer.
     */
    public void setImageScale(final float imageScale) {
	this.imageScale = imageScale;
    }

    /**
     * Obtiene el contador de firmas.
     * 
     * @return El valor del contador.
     */
    public int getCounter() {
	return counter;
    }

    /**
     * Establece el valor del contador.
     * 
     * @param counter
     *            El valor a establecer.
     */
    public void setCounter(final int counter) {
	this.counter = counter;
    }

    /**
     * Indica si el texto se alinea a la izquiera, logrando que la lectua sea de
     * izquiera a derecha.
     * 
     * @return <i>true</i> si el texto se alinead a la izquiera o <i>false</i>
     *         en caso contrario.
     */
    public boolean isLeftAligned() {
	return leftAligned;
    }

    /**
     * Establece el texto alineado a la izquierda.
     */
    public void alignLeft() {
	this.leftAligned = true;
    }

    /**
     * Establece el texto alineado a la derecha.
     */
    public void alignRight() {
	this.leftAligned = false;
    }
  
    /**
     * Indica si la el campo de la firma ser&aacute; visible en el
     * documento.
     * 
     * @param visible
     *            <i>true</i> si el campo de la firma ser&aacute; visible en el
     *            documento o <i>false</i> en caso contrario.
     */
    public void setVisible(final boolean visible) {

    	// Turning the signature visible always works. Turning it invisible is ignored while a
    	// signature field name is set, because a named field is always drawn.
    	if(visible){ // Si se quiere pone a visible se establece directamente
    		this.visible = visible;
    	}
    	else {
    		// Solo se oculta si no hay un campo de firma establecido
    	    if(this.signatureFieldName == null) {
    	    	this.visible = visible;
    	    }
    	}
    }

    /**
     * Indica si la la firma se ha de mostrar en el documento.
     * 
     * @return <i>true</i> si la firma ha de mostrar o <i>false</i> en caso como
     *         en caso contrario.
     */
    public boolean isVisible() {
	return visible;
    }
    
    /**
     * Obtiene el nombre del campo donde se ha de ubicar la firma.
     * 
     * @return El nombre del campo donde se ha de ubicar la firma.
     */
    public String getSignatureFieldName() {
	return signatureFieldName;
    }

    /**
     * Establece el nombre del campo donde se ha de ubicar la firma.
     * 
     * @param signatureFieldName
     *            El nombre del campo donde se ha de ubicar la firma.
     */
    public void setSignatureFieldName(final String signatureFieldName) {
	
    	// Order matters. Sign-in-form and visibility are set before the name is stored, so
    	// setVisible(true) is not blocked. Passing null turns form signing off but does not
    	// restore any earlier invisible state.
    	if (null == signatureFieldName) {
	    	this.setSignInForm(false);
		}
		else {
	    	this.setSignInForm(true);

	    	// Se asegura que se ha marcado como visible, por si 
	    	// se hubiera establecido a invisible anteriormente.
	    	this.setVisible(true);
		}
    	
    	this.signatureFieldName = signatureFieldName;
    }

    /**
     * Busca el contenido de un campo dentro de un DN.
     * 
     * @param certDnName
     *            El DN donde se ha de buscar.
     * @param field
     *            El nombre del campo buscado. Es case sensitive.
     * @param separator
     *            El caracter separador de los campos del DN
     * @return El valor del campo.
     * @throws PDFException Si el campo no se encuentra el certificado de
     *             firma o el campo est&aacute; mal formado.
     */
    protected static String extractDnValue(final String certDnName, final String field,
	    final String separator) throws PDFException {
	// The field name is matched as a plain case-sensitive substring, and its first occurrence is
	// used.
	final int dnFieldIndex = certDnName.indexOf(field);

	if (dnFieldIndex < 0) {
	    classLog.error("': No se encuentra el campo '" + field + "' en el DN del certificado");
	    throw new PDFException(9);
	}

	String dnValue;
	// Empezamos en el caracter siguiente al nombre del campo
	int dnValIndex = dnFieldIndex + field.length();

	// Si el campo est&aacute; entrecomillado
	if (certDnName.charAt(dnValIndex) == '"') {
	    int commaInd = -1;
	    int closeQuotesInd = certDnName.indexOf('\"', dnValIndex + 1);
	    if (closeQuotesInd < 0) {
		classLog.error("': El entrecomillado del campo '" + field
			+ "' no es correcto");
		throw new PDFException(9);
	    }

	    commaInd = certDnName.indexOf(separator, closeQuotesInd);
	    if (commaInd < 0) {
		commaInd = certDnName.length();
	    }
	    dnValue = certDnName.substring(dnValIndex, commaInd);
	} else {
	    int c = 0;
	    c = certDnName.indexOf(separator, dnValIndex);
	    // If there is no separator, the value runs to the end of the DN.
	    if (c < 0) {
		c = certDnName.length();
	    }
	    dnValue = certDnName.substring(dnValIndex, c);
	}
	return dnValue;
    }
 
    /**
     * Applies this configuration to the iText appearance of one signature. The page is resolved
     * first, then the page box if needed, then the placement, the layer 2 text and the render
     * mode. Any PDFException passes through unchanged. Every other Throwable is wrapped as
     * PDFException code 3.
     */
    protected void applyAppearance(final EAS_TSP_PdfReader pdfRead, final PdfSignatureAppearance sap,
	    final PdfStamper pdfSt) throws PDFException {
	
    	// Campos PdfSignatureAppearance
    	String layer2Text = null;
	
	// La p&aacute;gina del documento PDF en la que se representa la firma.
	int page = 1;
	
	// Comprobamos la p&aacute;gina en la que se coloca la firma.
	if (this.page == 0) { // Si firmamos al final del documento.
	    // A page value of 0 means the last page. For example, a 12-page document is signed on page
	    // 12.
	    page = pdfRead.getNumberOfPages(); // se coge la &uacute;ltima p&aacute;gina
	    log.debug("La firma se insertar\u00e1 en la \u00faltima p\u00e1gina: " + page);
	} else if (this.page >= 1 && pdfRead.getNumberOfPages() >= this.page) {
	    page = this.page; // se a&ntilde;ade la firma en la p&aacute;gina del documento PDF indicada
	} else {
	    // Negative page numbers, and numbers past the end of the document, fall back to page 1
	    // instead of failing.
	    log.info("P\u00e1gina de firma no v\u00e1lida " + this.page
		    + " en documento con " + pdfRead.getNumberOfPages()
		    + " p\u00e1ginas. Se firmar\u00e1 en la primera p\u00e1gina.");
	}
		

	/*
	 * En el siguiente bloque de lógica se calcula el tamaño de la
	 * caja de firma aplicando la traslación del MediaBox.
	 */
	
	// Campos requeridos para le gestión del campo (opcional) MediaBox.
	float rectOffsetX = ZERO_OFFSET_X;
	float rectOffsetY = ZERO_OFFSET_Y;
	float rectSizeW = ZERO_SIZE_W;
	float rectSizeH = ZERO_SIZE_H;
	PdfObject mediaBoxObject = null;
			
	try {
		// Si es posible se traslada la firma del origen de coordenadas.
		if (this.isPercentBased() || this.isManageMediaBox()) {

		    log.debug("Gesti\u00f3n de campo MediaBox. SigAreaPercent: " + this.isPercentBased() + ", ManageMediaBox: " + this.isManageMediaBox());
		    // The MediaBox is only read when the rectangle is percentage based or when MediaBox
		    // management is on. Otherwise the offsets and page size stay at 0.
		    mediaBoxObject = pdfRead.getPageN(page).get(PdfName.MEDIABOX);
		}

	    boolean validMediaBox = false;

	    // An inherited or non-array MediaBox is skipped. In that case a percentage-based rectangle
	    // is computed against a page size of 0, so every corner ends up at the offset.
	    if (null != mediaBoxObject && mediaBoxObject.isArray()) {
		// El MediaBox define el tamaño de la página
		final PdfArray mediaBoxArray = (PdfArray) mediaBoxObject;
		final PdfNumber lowerLeftXNumber = (PdfNumber) mediaBoxArray
			.getPdfObject(0);
		final PdfNumber lowerLeftYNumber = (PdfNumber) mediaBoxArray
			.getPdfObject(1);
		final PdfNumber upperRightXNumber = (PdfNumber) mediaBoxArray
			.getPdfObject(2); // anchura
		final PdfNumber upperRightYNumber = (PdfNumber) mediaBoxArray
			.getPdfObject(3); // altura

		final float llx = lowerLeftXNumber.floatValue();
		final float lly = lowerLeftYNumber.floatValue();
		
		// The lower-left corner becomes an offset only when MediaBox management is on. Percentage
		// mode alone still uses the width and height taken from the box.
		if (this.isManageMediaBox()) {
		    rectOffsetX = llx;
		    rectOffsetY = lly;
		}
		validMediaBox = true;

		// Establecemos la altura y anchura
		rectSizeW = upperRightXNumber.floatValue() - llx;
		rectSizeH = upperRightYNumber.floatValue() - lly;
		
		StringBuffer logMessageDsp = new StringBuffer();
		logMessageDsp.append("Desajuste coordenadas de firma=");
		logMessageDsp.append(rectOffsetX);
		logMessageDsp.append(",");
		logMessageDsp.append(rectOffsetY);
		log.debug(logMessageDsp.toString());
		
		StringBuffer logMessageAnc = new StringBuffer();
		logMessageAnc.append("Tama\u00f1o de la p\u00e1gina de firma=");
		logMessageAnc.append(rectSizeW);
		logMessageAnc.append(",");
		logMessageAnc.append(rectSizeH);
		log.debug(logMessageAnc.toString());
	    }
		    
	    sap.setReason(this.reason);
	    sap.setLocation(this.location);
	    sap.setContact(contact);
	    sap.setLayer4Text(this.layerFourText);
	    log.debug("Firmar en formulario: " + this.signInForm);
	    if(this.signInForm) {
		// Se debe buscar el campo de formulario
		String fieldName = this.signatureFieldName;
		// With no field name configured, the first empty signature field of the form is used.
		if(null == this.signatureFieldName) {
		    // Se intenta buscar el primer campo de firma libre
		     fieldName = findBlankSignatureField(pdfSt); 
		}
		
		// If no field is found, or the signature is not visible, no visible signature is set. The
		// document is still signed.
		if(null != fieldName) {
		    if(visible) {
			sap.setVisibleSignature(fieldName);
		    }
		}
	    }
	    else {
		/*
		 * Ubicación de la firma en cada una de las páginas.
		 * La ubicación puede ser absoluta o de porcentaje
		 */
		Rectangle rect = null;
		float pageWidth = 0;
		float pageHeight = 0;
		if(this.isPercentBased()){
		    pageWidth = rectSizeW;
		    pageHeight = rectSizeH;
		    // Percentage values are thousandths of the page size, not hundredths. For example, 100
		    // on a width of 595 gives 59.5, and the offset is added after scaling.
		    float lowerLeftX = pageWidth * rectLowerLeftX / 1000;
		    float lowerLeftY = pageHeight * rectLowerLeftY / 1000;
		    lowerLeftX += rectOffsetX;
		    lowerLeftY += rectOffsetY;
		    float upperRightX = pageWidth * rectUpperRightX/ 1000;
		    float upperRightY = pageHeight * rectUpperRightY/ 1000;
		    upperRightX += rectOffsetX;
		    upperRightY += rectOffsetY;
		    rect = new Rectangle(lowerLeftX, lowerLeftY, upperRightX, upperRightY);
		}
		else {
		    // Absolute values are used as PDF user-space units and shifted by the MediaBox offset.
		    // That offset is (0, 0) unless MediaBox management is on.
		    rect = new Rectangle(rectLowerLeftX + rectOffsetX, rectLowerLeftY + rectOffsetY, rectUpperRightX + rectOffsetX, rectUpperRightY + rectOffsetY);
		}
		/*
		 * La firma se inserta en la página calculada.
		 */
		if(visible) {
		    if(rotation == null) {
			sap.setVisibleSignature(rect, page, null);
		    }
		    else {
			// The requested rotation is combined with the page's own rotation. The rectangle is
			// then recalculated for that combined rotation, so it lands in the same visual place.
			int rotacionPagina = pdfRead.getPageRotation(page);
			int rotacion = PadesUtils.calculateRotation(rotation, rotacionPagina);
			pdfRead.setRotacion(rotacion);
			rect = PadesUtils.getRotatedSignatureRectangle(pdfRead, rect, page, rotacionPagina, rotacion, validMediaBox, rectOffsetX, rectOffsetY);
			sap.setVisibleSignature(rect, page, null);
		    }
		}
	    }
	    sap.setAcro6Layers(acroSixLayers);

	    // With custom text, only the listed tokens are replaced. $NEW_LINE$ is replaced first, so
	    // a newline token inside a substituted value (for example the signer name) is left as
	    // literal text.
	    if (this.layerTwoText != null && !this.layerTwoText.equals("")) {
		layer2Text = this.layerTwoText;

		if (layer2Text.indexOf("$NEW_LINE$") != -1) {
		    layer2Text = StringUtils.replaceAll(layer2Text,
			    "$NEW_LINE$", "\n");
		}

		if (layer2Text.indexOf("$NAME_SIGNER$") != -1) {
		    layer2Text = StringUtils.replaceAll(layer2Text,
			    "$NAME_SIGNER$", signerName);
		}
		if (layer2Text.indexOf("$CONTACT$") != -1) {
		    layer2Text = StringUtils.replaceAll(layer2Text,	"$CONTACT$", contact);
		}
		if (layer2Text.indexOf("$REASON$") != -1) {
		    layer2Text = StringUtils.replaceAll(layer2Text,
			    "$REASON$", reason);
		}
		if (layer2Text.indexOf("$LOCATION$") != -1) {
		    layer2Text = StringUtils.replaceAll(layer2Text,
			    "$LOCATION$", location);
		}
		// The date comes from sap.getSignDate(), so the sign date has to be set on the appearance
		// before this call.
		if (layer2Text.indexOf("$SIGN_DATE$") != -1) {
		    layer2Text = StringUtils.replaceAll(layer2Text,
			    "$SIGN_DATE$", dateFormat.format(sap.getSignDate()
				    .getTime()));
		}

	    } else {
	
		// Default text when no layer 2 text is set. Contact, reason and location lines are left
		// out when they are null or empty, while the signer name and the date are always written.
		layer2Text = "Firmado digitalmente por " + signerName + '\n';
		if (this.contact != null && !this.contact.equals("")) {
		    layer2Text += "Contacto: " + this.contact + '\n';
		}
		layer2Text += "Fecha: " + dateFormat.format(sap.getSignDate().getTime())
			+ '\n';
		if (reason != null && !reason.equals("")) {
		    layer2Text += "Motivo: " + reason + '\n';
		}
		if (location != null && !location.equals("")) {
		    layer2Text += "Lugar: " + location;
		}
		    
	    }

	    sap.setImage(this.image);
	    sap.setImageScale(this.imageScale);

	    /*
	     * Se establece en la capa 2 el texto con los tokens ya reemplazados.
	     */
	    sap.setLayer2Text(layer2Text);
	    // The render mode is the int constant from PdfSignatureAppearance.
	    // SignatureRenderDescription keeps the appearance's own default render, and it only gets
	    // the font.
	    switch (this.signatureRender) {
	    case PdfSignatureAppearance.SignatureRenderDescription:
		// Únicamente se muestra la descripción de la capa 2
		sap.setLayer2Font(this.font);
		break;

	    case PdfSignatureAppearance.SignatureRenderNameAndDescription:
		// Se muestra el nombre y la descripción de la capa 2
	    	sap.setRender(PdfSignatureAppearance.SignatureRenderNameAndDescription);

		break;

	    case PdfSignatureAppearance.SignatureRenderGraphicAndDescription:
		// Se muestra el gráfico y la descripción de capa 2
		sap.setLayer2Font(this.font);
		sap.setRender(PdfSignatureAppearance.SignatureRenderGraphicAndDescription);
		// Debe haberse establecido una imagen
		if (null == this.renderImage) {
			throw new PDFException(9,	"SignatureRenderGraphicAndDescription with imageSignatureRender null");			
		}
		sap.setSignatureGraphic(this.renderImage);
		break;
		// Se ignora el valor, debe ser alguno de los válidos
	    default:
	    	sap.setLayer2Font(this.font);
		log.info("Valor de propiedad no v\u00e1lido, se ignora. signatureRender: "+ this.signatureRender);
		break;
	    }
			
	    // Right alignment is implemented as the RTL run direction for the layer text.
	    if(!this.leftAligned) {
		sap.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
	    }
		
	} catch (PDFException e) {
	    throw e;
	} catch (Throwable e2) {
	    throw new PDFException(3, "Search MediaBox field", e2);
	} 
    }

    /**
     * Returns the first blank field whose type is signature, in the order iText lists the field
     * names, or null if there is none.
     */
    private String findBlankSignatureField(final PdfStamper pdfSt) {
	final AcroFields af= pdfSt.getAcroFields();
	final ArrayList<String> names=af.getBlankSignatureNames();
	for (int k = 0; k < names.size(); ++k) {
	    String name = names.get(k);
	    if(af.getFieldType(name) == AcroFields.FIELD_TYPE_SIGNATURE) {
		return name;
	    }	    
	}
	return null;
    }

    /**
     * Copia de esta configuraci&oacute;n, para ajustarla a una firma sin cambiar la original.
     */
    public AppearanceConfig copy() {
	try {
	    return (AppearanceConfig) super.clone();
	}
	catch (CloneNotSupportedException e) {
	    throw new IllegalStateException(e.toString());
	}
    }

    @Override
    public String toString() {
        StringBuffer strBfr = new StringBuffer();
        strBfr.append("AppearanceConfig [contacto=");
        strBfr.append(this.contact);
        strBfr.append(", motivo=");
        strBfr.append(this.reason);
        strBfr.append(", lugar=");
        strBfr.append(this.location);
        strBfr.append(", p\u00e1gina=");
        strBfr.append(this.page);
        strBfr.append(", alineado a la izquierda=");
        strBfr.append(this.leftAligned);
        strBfr.append(", imagen=");
        strBfr.append(this.image);
        strBfr.append(", escalar imagen=");
        strBfr.append(this.imageScale);
        strBfr.append(", texto 2=");
        strBfr.append(this.layerTwoText);
        strBfr.append(", texto 4=");
        strBfr.append(this.layerFourText);
        strBfr.append(", fuente=");
        strBfr.append(this.font);
        strBfr.append(", firmar en formulario=");
        strBfr.append(this.signInForm);
        strBfr.append(", gestionar MediaBox=");
        strBfr.append(this.manageMediaBox);
        strBfr.append(", tama\u00f1o rect\u00e1ngulo=");
        strBfr.append(rectLowerLeftX);
        strBfr.append(",");
        strBfr.append(rectLowerLeftY);
        strBfr.append(",");
        strBfr.append(rectUpperRightX);
        strBfr.append(",");
        strBfr.append(rectUpperRightY);
        strBfr.append(", rotate=");
        strBfr.append(rotation);
        strBfr.append("]");

        return strBfr.toString();
    }
    /**
     * Indica si el la firma se ha de realizar en un documento PDF con
     * formularios AcroForm.
     * 
     * @param sigInForm
     *            <i>true</i> si la firma se ha de grabar en un campo del
     *            formulario AcroForm.
     */
    public void setSignInForm(boolean sigInForm) {
	this.signInForm = sigInForm;
	// Enabling form signing also forces the signature to be visible. Disabling it leaves
	// visibility as it was.
	if(sigInForm){
	    this.setVisible(sigInForm);
	}
    }

    /**
     * Indica si el considera el <b>Patr&oacute;n</b> de porcentajes
     * 
     * @return le patr&oacute;n de porcentajes
     */
    public boolean isPercentBased() {
	return percentBased;
    }
    
    /**
     * @return if we need to set the mediabox (page size)
     */
    public boolean isManageMediaBox() {
	return manageMediaBox;
    }
    
    /**
     * @param manageMediaBox if we need to set the mediabox (page size)
     */
    public void setManageMediaBox(boolean manageMediaBox) {
		this.manageMediaBox = manageMediaBox;
    }
    
    /**
     * Establece la rotaci&oacute;n de la firma
     * 
     * @param rotation
     *            La rotaci&oacute;n de la firma.
     */
    public void setRotation(final int rotation) {
	this.rotation = rotation;
    }
    
	/**
	 * Indica el tipo de SignatureRender.
	 * 
	 * @return The signatureRender.
	 */
    public int getSignatureRender() {
    	return this.signatureRender;
    }

	/**
	 * Establece el tipo de SignatureRender.
	 * 
	 * @param signatureRender
	 *            The signatureRender to set.
	 */
    public void setSignatureRender(int signatureRender) {
	this.signatureRender = signatureRender;
    }
    
	/**
	 * Obtiene el logo a mostrar en la capa 2.
	 * 
	 * @return El logo.
	 */
    public Image getRenderImage() {
	return renderImage;
    }

	/**
	 * Establece el logo a mostrar en la capa 2.
	 * 
	 * @param renderImage
	 *            El logo a establecer.
	 */
    public void setRenderImage(final Image renderImage) {
	this.renderImage = renderImage;
    }

    /**
     * Loads the layer 2 image from a path or URL through iText only. Any error becomes
     * PDFException code 7.
     */
    protected void loadRenderImageFromFile(String imageFileName) throws PDFException {
    	
    try {
    
        renderImage = Image.getInstance(imageFileName);
    
        } catch (Exception e) {
    	
    	log.error(e.getMessage());
    	throw new PDFException(7, e);
        }
    }

    
    /**
     * Establece la imagen a mostrar en la capa 2 usando su ruta.
     * 
     * @param imageFileName
     *            La ruta donde se encuentra la imagen que se mostrar&aacute; en la
     *            capa 2 del informe PDF.
     * @throws PDFException
     *             En caso de que se produzca alguna excepci&oacute;n al cargar
     *             la imagen.
     */
    public void loadRenderImage(final String imageFileName) throws PDFException {

    // Uses the same three-try fallback as loadImage, but fills renderImage instead of image.
    try {
    		
    	try {
    		log.debug("Se intenta cargar la imagen por medio de iText: " + imageFileName);
    		loadRenderImageFromFile(imageFileName);
	
        } catch (final Exception e) {
	
        	log.debug("iText no ha podido cargar la imagen: " + imageFileName);
    	
        	byte[] imageContent = null;
    	
        	try {
        		log.debug("Intentamos cargar la imagen mediante URL: " + imageFileName);
        		imageContent = ConnectManager.download(imageFileName);
    	
        	} catch (Exception ex) {
				// El recurso no estaba accesible desde una URL, se intenta 
    	    	// realizar la carga del recurso como InputStream a partir del 
    	    	// classloader.
    		}
    	    	
        	if (null != imageContent) {
        		renderImage = Image.getInstance(imageContent);
			}
			else {
			    log.debug("A\u00fan no se ha podido cargar la imagen: "	+ imageFileName);
			    log.debug("Intentamos cargar la imagen mediante recurso: " + imageFileName);
	    		InputStream resourceStream = ResourceLoader.openResource('/'+ imageFileName);
		    	imageContent = BasicUtils.readInputStream(resourceStream);
		    	renderImage = Image.getInstance(imageContent);
			}
        }
    	
    	
    } catch (Exception e) {
    	log.error(e.getMessage());
    	throw new PDFException(7, e);
        }
    
    }

    /**
     * Establece la imagen a mostrar en el informe utilizando un array de bytes
     * que contiene los datos de la imagen.
     * 
     * @param data
     *            Los datos de la imagen que se mostrar&aacute; en la capa 2 del
     *            informe PDF.
     * @throws PDFException
     *             En caso de que se produzca alguna excepci&oacute;n al cargar
     *             la imagen.
     */
    public void setRenderImageBytes(final byte[] data) throws PDFException {

    try {
    	renderImage = Image.getInstance(data);

    } catch (Exception e) {
    	log.error(e.getMessage());
    	throw new PDFException(7, e);
        }
    } 

    /**
     * Configura el tama&ntilde;o de la firma. Existe la posibilidad de que los valores pasados
     * sean porcentajes o valores absolutos.
     * 
     * @param lowerLeftX
     *            Valor de Xa o Porcentaje de X
     * @param lowerLeftY
     *            Valor de Y o Porcentaje de Y
     * @param upperRightX
     *            Valor de X2 alto o Porcentaje de X2
     * @param upperRightY
     *            Valor Y2 o Porcentaje de bajo
     */
    public void setRectangle(String lowerLeftX, String lowerLeftY, String upperRightX, String upperRightY) {
	
    	// Only the first argument decides the mode. If it starts with "lowerLeftX", all four
    	// arguments must carry their own prefix, followed by thousandths. For example,
    	// "lowerLeftX100" gives 100. The absolute branch does not set percentBased back to false.
    	if(lowerLeftX.startsWith(LOWER_LEFT_X_PREFIX)){
	    this.percentBased = true;
	    // Integer.parseInt throws NumberFormatException for non-numeric text, and the fields that
	    // were already assigned keep their new values.
	    this.rectLowerLeftX = Integer.parseInt(lowerLeftX.substring(LOWER_LEFT_X_PREFIX.length()));
	    this.rectLowerLeftY = Integer.parseInt(lowerLeftY.substring(LOWER_LEFT_Y_PREFIX.length()));
	    this.rectUpperRightX = Integer.parseInt(upperRightX.substring(UPPER_RIGHT_X_PREFIX.length()));
	    this.rectUpperRightY = Integer.parseInt(upperRightY.substring(UPPER_RIGHT_Y_PREFIX.length()));
	}
	else {
	    this.rectLowerLeftX = Integer.parseInt(lowerLeftX);
	    this.rectLowerLeftY = Integer.parseInt(lowerLeftY);
	    this.rectUpperRightX = Integer.parseInt(upperRightX);
	    this.rectUpperRightY = Integer.parseInt(upperRightY);
	}
	StringBuffer strBuf = new StringBuffer();
	strBuf.append("Estableciendo tama\u00f1o rect\u00e1ngulo firma=");
	strBuf.append(this.rectLowerLeftX);
	strBuf.append(",");
	strBuf.append(this.rectLowerLeftY);
	strBuf.append(",");
	strBuf.append(this.rectUpperRightX);
	strBuf.append(",");
	strBuf.append(this.rectUpperRightY);
	strBuf.append("]");
	log.debug(strBuf.toString());
    }
}
