package com.sydenor.dsp.util;

import com.lowagie.text.FontFactory;
import com.lowagie.text.Image;
import com.sydenor.dsp.base.utils.BasicUtils;
import com.sydenor.dsp.base.utils.StringEncoding;
import com.sydenor.dsp.base.utils.ByteUtils;
import com.sydenor.dsp.base.utils.StringUtils;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.model.valueobject.PdfAppearanceVo;
import com.sydenor.dsp.module.motor.exception.PDFException;
import com.sydenor.dsp.module.motor.pdf.AppearanceConfig;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Builds an AppearanceConfig from a PdfAppearanceVo, a Properties object or a '#'-separated style
 * string. Outside the value-object path, only keys that carry a value are written, so absent keys
 * keep what the config already had.
 */
public class PdfAppearanceConverter {

    private static Log logger = LogFactory.getLog();

    private static final String APPEARANCE_PROPERTY_PREFIX = "PDF_AP_";

    private static String VALIDATE_APPEARANCE_KEY = "VALIDATE_APPEARANCE";

    /**
     * Genera un objeto de tipo AppearanceConfig a partir del objeto PdfAppearanceVo pasado por par&acute;metro.
     * 
     * @param appVo - Objeto PdfAppearanceVo a partir del cual generar el AppearanceConfig 
     * @return AppearanceConfig - Objeto con las propiedades que se desean para la apariencia en el pdf.
     * @throws PDFException - Error generado durante la conversi&oacute;n.
     */
    public static AppearanceConfig fromAppearanceVo(PdfAppearanceVo appVo) throws PDFException { //NOSONAR

        logger.debug("convert(PdfAppearanceVo) start");

        AppearanceConfig appConfig = new AppearanceConfig();
        // A null value object yields a config with only AppearanceConfig's own defaults.
        if (null == appVo) {
            return appConfig;
        }

        // Contact
        if (!BasicUtils.isEmptyOrNull(appVo.getContact())) {
            appConfig.setContact(appVo.getContact());
        }
        // Location
        if (!BasicUtils.isEmptyOrNull(appVo.getLocation())) {
            appConfig.setLocation(appVo.getLocation());
        }
        // Page
        if (appVo.getPage() != -1) {
            appConfig.setPage(appVo.getPage());
        }
        // Reason
        if (!BasicUtils.isEmptyOrNull(appVo.getReason())) {
            appConfig.setReason(appVo.getReason());
        }
        // Text2
        if (!BasicUtils.isEmptyOrNull(appVo.getText2())) {
            appConfig.setLayerTwoText(appVo.getText2());
        }
        // Text4
        if (!BasicUtils.isEmptyOrNull(appVo.getText4())) {
            appConfig.setLayerFourText(appVo.getText4());
        }
        // LeftAligned
        if (appVo.isLeftAligned()) {
            appConfig.alignLeft();
        } else {
            appConfig.alignRight();
        }
        // ScaleImage
        if (appVo.isScaleImage()) {
            appConfig.setImageScale(0.0F);
        } else {
            appConfig.setImageScale(-1.0F);
        }
        // Font
        if (!BasicUtils.isEmptyOrNull(appVo.getFont())) {
            // font format is <name>,<style>,<size>,<color>
            String[] fontParts = StringUtils.split(appVo.getFont(), ",");
            // Font text is "name,style,size,color". For example, "Helvetica,1,10,255-0-0" gives
            // Helvetica, style 1, size 10, red. Each part has its own try, so a bad or missing
            // part falls back alone: "Times" gives Times, style 0, size 12, black.
            String fontName = "Courier";
            try {
                // An empty first part falls back to Courier.
                fontName = "".equals(fontParts[0]) ? "Courier" : fontParts[0];
            } catch (RuntimeException e) { //NOSONAR
                // do nothing
            }
            int fontSize = 12;
            try {
                // Size comes from the third part and style from the second, not in reading order.
                fontSize = Integer.parseInt(fontParts[2]);
            } catch (RuntimeException e) { //NOSONAR
                // do nothing
            }
            int fontStyle = 0;
            try {
                fontStyle = Integer.parseInt(fontParts[1]);
            } catch (RuntimeException e) { //NOSONAR
                // do nothing
            }
            Color color = new Color(0, 0, 0); // default = black
            try {
                // Color is three '-'-separated integers. Too few parts, non-numbers, or values
                // outside 0-255 (Color rejects them with IllegalArgumentException) leave it black.
                String[] colorStrings = StringUtils.split(fontParts[3], "-");
                color =
                    new Color(Integer.parseInt(colorStrings[0]), Integer.parseInt(colorStrings[1]), Integer.parseInt(colorStrings[2]));
            } catch (RuntimeException e) { //NOSONAR
                // do nothing
            }
            com.lowagie.text.Font lowFont = FontFactory.getFont(fontName, fontSize, fontStyle, color);
            appConfig.setFont(lowFont);
        }
        // Rectangle
        if (!BasicUtils.isEmptyOrNull(appVo.getRectangle())) {
            try {
                String[] rectParts = StringUtils.split(appVo.getRectangle(), ",");
                // Needs at least four comma-separated parts. With fewer, the index error is caught
                // and only a warning is logged.
                appConfig.setRectangle(rectParts[0], rectParts[1], rectParts[2], rectParts[3]);
            } catch (IndexOutOfBoundsException | NumberFormatException e) { //NOSONAR
                logger.warn("La apariencia " + appVo.getId() + " tiene un fallo en la cadena rectángulo: formato incorrecto.");
            }
        }
        // ImagePath
        if (!BasicUtils.isEmptyOrNull(appVo.getImagePath())) {
            appConfig.loadImage(appVo.getImagePath());
        }

        // signInform
        appConfig.setSignInForm(appVo.isSignInForm());

        // acroSixLayers
        appConfig.setAcroSixLayers(appVo.isAcro6Layers());

        // fieldNameSignature
        if (appVo.getFieldNameSignature() != null && !appVo.getFieldNameSignature().equals("")) {
            appConfig.setSignatureFieldName(appVo.getFieldNameSignature());
        }

        // visible
        appConfig.setVisible(appVo.isSignVisible());

        // dateFormat
        if (null != appVo.getDateFormat()) {
            appConfig.setDatePattern(appVo.getDateFormat());
        }

        // manageMediaBox
        appConfig.setManageMediaBox(appVo.isManageMediaBox());

        // Rotate
        if (!BasicUtils.isEmptyOrNull(appVo.getRotate())) {
            // Unguarded: non-numeric rotate text escapes as NumberFormatException, not
            // PDFException.
            appConfig.setRotation(Integer.parseInt(appVo.getRotate()));
        }

        // SignatureRender
        appConfig.setSignatureRender(appVo.getSignatureRender());

        // imageSignatureRenderPath
        if (!BasicUtils.isEmptyOrNull(appVo.getImageSignatureRenderPath())) {
            appConfig.loadRenderImage(appVo.getImageSignatureRenderPath());
        }

        return appConfig;
    }

    /**
     * <p>
     * Convierte el objeto Properties pasado por par&acute;metro a un objeto de tipo AppearanceConfig.
     * </p>
     * <p>
     * Recoge los siguientes par&acute;metros del properties pasado:
     * <ul>
     * <li>contact</li>
     * <li>location</li>
     * <li>page</li>
     * <li>reason</li>
     * <li>text2</li>
     * <li>text4</li>
     * <li>leftAligned</li>
     * <li>scaleImage</li>
     * <li>font</li>
     * <li>rectangle</li>
     * <li>imageBase64</li>
     * <li>imagePath</li>
     * <li>signInForm</li>
     * <li>showValidationInfo</li>
     * <li>dateFormat</li>
     * <li>visible</li>
     * <li>fieldNameSignature</li>
     * <li>manageMediaBox</li>
     * <li>rotate</li>
     * <li>signatureRender</li>
     * <li>imageSignatureRenderBase64</li>
     * <li>imageSignatureRenderPath</li>
     * </ul>
     * </p>
     *
     * @param xProperties - Objeto Properties a partir del cual generar la configuraci&oacute;n.
     * @return AppearanceConfig - Objeto con la configuraci&oacute;n indicada en xProperties.
     * @throws PDFException - Error generado durante la conversi&oacute;n.
     */
    public static AppearanceConfig fromProperties(Properties xProperties) throws PDFException {

        logger.debug("convert(Properties) start");

        AppearanceConfig appConfig = new AppearanceConfig();
        // A null Properties returns an untouched default config. Other input is applied over a new
        // config.
        if (null == xProperties) {
            return appConfig;
        }

        return applyProperties(appConfig, xProperties);
    }

    /**
     * <p>
     * Filtra de entre todos los par&acute;metros de entrada todos aquellos
     * que contienen el prefijo PDF_AP_, para poder realizar las operaciones
     * sobre un Properties a partir del cual tener todos los par&acute;metros
     * de las apariencias.
     * </p>
     * <p>
     * Una vez tenga el Properties generado realiza la conversi&oacute;n a
     * partir del m&eacute;todo:
     * </p>
     * <p>
     * {@link PdfAppearanceConverter#applyProperties(AppearanceConfig, Properties)}
     * </p>
     *
     * @param appConfig - Configuraci&oacute;n de apariencia sobre la cual aplicar los par&acute;metros hallados
     * @param xProperties - Propiedades asociadas a la firma. Se analizan solo las que contengan el prefijo PDF_AP_
     * @return - AppearanceConfig con los par&acute;metros indicados sobre el appConfig pasado.
     * @throws PDFException - Error generado durante la conversi&oacute;n de valores.
     */
    public static AppearanceConfig applyPdfAppProperties(AppearanceConfig appConfig, Properties xProperties) throws PDFException { //NOSONAR

        logger.debug("convertPdfAppProp(AppearanceConfig,Properties) start");

        // xProperties must not be null. keys() lists only entries stored directly, so values
        // reachable only through Properties defaults are not scanned.
        Properties p = new Properties();
        Enumeration<Object> keys = xProperties.keys();
        while (keys.hasMoreElements()) {
            String currentKey = keys.nextElement().toString();
            // Keys without the prefix are ignored. The prefix is stripped before applyProperties
            // runs, so PDF_AP_page=2 becomes page=2. replaceFirst takes a regex; it removes the
            // leading prefix because the prefix has no special characters and the key starts with
            // it.
            if (currentKey.startsWith(APPEARANCE_PROPERTY_PREFIX)) {
                // The two image keys are decoded here from Base64 straight into an Image. A
                // failure always throws PDFException 12, whatever VALIDATE_APPEARANCE says.
                if (currentKey.equals(APPEARANCE_PROPERTY_PREFIX + "image")) {
                    // Imagen
                    try {
                        Image img = Image.getInstance(ByteUtils.decodeBase64(StringEncoding.getBytes(xProperties.getProperty(currentKey))));
                        appConfig.setImage(img);
                    } catch (Exception e) { // NOSONAR
                        logger.error("No se ha podido cargar la imagen indicada en el properties. " + e);
                        throw new PDFException(12, e);
                    }
                } else if (currentKey.equals(APPEARANCE_PROPERTY_PREFIX + "imageSignatureRender")) {
                    // SignatureRender
                    try {
                        Image img = Image.getInstance(ByteUtils.decodeBase64(StringEncoding.getBytes(xProperties.getProperty(currentKey))));
                        appConfig.setRenderImage(img);
                    } catch (Exception e) { // NOSONAR
                        logger.error("No se ha podido cargar la imagen indicada en el properties. " + e);
                        throw new PDFException(12, e);
                    }
                } else {
                    // resto de valores
                    p.put(currentKey.replaceFirst(APPEARANCE_PROPERTY_PREFIX, ""), xProperties.getProperty(currentKey));
                }
            }
        }

        // Applied over the caller's appConfig, so keys absent from the filtered set leave their
        // settings unchanged.
        return applyProperties(appConfig, p);
    }

    /**
     * <p>
     * Aplica todos los par&acute;metros indicados en el objeto de propiedades pasado sobre el objeto AppearanceConfig indicado.
     * </p>
     *
     * @param appConfig - Configuraci&oacute;n de apariencia sobre la cual aplicar las propiedades
     * @param properties - Propiedades a aplicar en el la configuraci&oacute;n indicada
     * @return AppearanceConfig con los par&acute;metros aplicados.
     * @throws PDFException - Error generado durante la conversi&oacute;n de valores.
     */
    @SuppressWarnings("PMD.ExcessiveMethodLength")
    private static AppearanceConfig applyProperties(AppearanceConfig appConfig, Properties properties) throws PDFException { //NOSONAR

        logger.debug("convert(AppearanceConfig,Properties) start");

        // Read on every call. With system property VALIDATE_APPEARANCE set to "true" in any case,
        // malformed page, rectangle, rotate or image values throw PDFException 12. Otherwise they
        // are only logged and that field keeps its previous value.
        boolean validateAppearance = "true".equalsIgnoreCase(System.getProperty(VALIDATE_APPEARANCE_KEY));

        // Contact
        if (!BasicUtils.isEmptyOrNull(properties.getProperty("contact"))) {
            appConfig.setContact(properties.getProperty("contact"));
        }
        // Location
        if (!BasicUtils.isEmptyOrNull(properties.getProperty("location"))) {
            appConfig.setLocation(properties.getProperty("location"));
        }
        // Reason
        if (!BasicUtils.isEmptyOrNull(properties.getProperty("reason"))) {
            appConfig.setReason(properties.getProperty("reason"));
        }
        // Page (si cadena vacía o nula se omite)
        if (!BasicUtils.isEmptyOrNull(properties.getProperty("page"))) {
            try {
                // For example, "2" sets page 2. "two" leaves the page unchanged unless validation
                // is on.
                appConfig.setPage(Integer.parseInt(properties.getProperty("page")));
            } catch (NumberFormatException e) { //NOSONAR
                if (validateAppearance) {
                    logger.error("La apariencia tiene un fallo en la cadena page: formato incorrecto. " + e);
                    throw new PDFException(12, e);
                }
                logger.warn("La apariencia tiene un fallo en la cadena page: formato incorrecto.");
            }
        }
        // Text2
        if (!BasicUtils.isEmptyOrNull(properties.getProperty("text2"))) {
            appConfig.setLayerTwoText(properties.getProperty("text2"));
        }
        // Text4
        if (!BasicUtils.isEmptyOrNull(properties.getProperty("text4"))) {
            appConfig.setLayerFourText(properties.getProperty("text4"));
        }
        // LeftAligned
        if (!BasicUtils.isEmptyOrNull(properties.getProperty("leftAligned"))) {
            // Boolean.valueOf is true only for "true" in any case, so "yes" or "1" align right.
            if (Boolean.valueOf(properties.getProperty("leftAligned"))) {
                appConfig.alignLeft();
            } else {
                appConfig.alignRight();
            }
        }
        // ScaleImage
        if (!BasicUtils.isEmptyOrNull(properties.getProperty("scaleImage"))) {
            if (Boolean.valueOf(properties.getProperty("scaleImage"))) {
                appConfig.setImageScale(0.0F);
            } else {
                appConfig.setImageScale(-1.0F);
            }
        }
        // Font
        if (!BasicUtils.isEmptyOrNull(properties.getProperty("font"))) {
            // font format is <name>,<style>,<size>,<color>
            String[] fontParts = StringUtils.split(properties.getProperty("font"), ",");
            String fontName = "Courier";
            try {
                fontName = "".equals(fontParts[0]) ? "Courier" : fontParts[0];
            } catch (RuntimeException e) { //NOSONAR
                // do nothing
            }
            int fontSize = 12;
            try {
                fontSize = Integer.parseInt(fontParts[2]);
            } catch (RuntimeException e) { //NOSONAR
                // do nothing
            }
            int fontStyle = 0;
            try {
                fontStyle = Integer.parseInt(fontParts[1]);
            } catch (RuntimeException e) { //NOSONAR
                // do nothing
            }
            Color color = new Color(0, 0, 0); // default = black
            try {
                String[] colorStrings = StringUtils.split(fontParts[3], "-");
                color =
                    new Color(Integer.parseInt(colorStrings[0]), Integer.parseInt(colorStrings[1]), Integer.parseInt(colorStrings[2]));
            } catch (RuntimeException e) { //NOSONAR
                // do nothing
            }
            com.lowagie.text.Font lowFont = FontFactory.getFont(fontName, fontSize, fontStyle, color);
            appConfig.setFont(lowFont);
        }
        // Rectangle
        if (!BasicUtils.isEmptyOrNull(properties.getProperty("rectangle"))) {
            try {
                String[] rectParts = StringUtils.split(properties.getProperty("rectangle"), ",");
                appConfig.setRectangle(rectParts[0], rectParts[1], rectParts[2], rectParts[3]);
            } catch (IndexOutOfBoundsException e) { //NOSONAR
                if (validateAppearance) {
                    logger.error("La apariencia tiene un fallo en la cadena rectangle: formato incorrecto. " + e);
                    throw new PDFException(12, e);
                }
                logger.warn("La apariencia tiene un fallo en la cadena rectangle: formato incorrecto.");
            } catch (NumberFormatException e) { //NOSONAR
                if (validateAppearance) {
                    logger.error("La apariencia tiene un fallo en la cadena rectangle: formato incorrecto. " + e);
                    throw new PDFException(12, e);
                }
                logger.warn("La apariencia tiene un fallo en la cadena rectangle: formato incorrecto.");
            }
        }
        // ImageBase64
        if (!BasicUtils.isEmptyOrNull(properties.getProperty("imageBase64"))) {
            try {
                appConfig.setImageBytes(ByteUtils.decodeBase64(properties.getProperty("imageBase64")));
            } catch (Exception e) { // NOSONAR
                if (validateAppearance) {
                    logger.error("No se ha podido cargar la imagen indicada. " + e); //NOSONAR
                    throw new PDFException(12, e);
                }
                logger.warn("No se ha podido cargar la imagen indicada: " + e);
            }
        }
        // ImagePath
        if (!BasicUtils.isEmptyOrNull(properties.getProperty("imagePath"))) {
            try {
                appConfig.loadImage(properties.getProperty("imagePath"));
            } catch (Exception e) { // NOSONAR
                if (validateAppearance) {
                    logger.error("No se ha podido cargar la imagen indicada. " + e); //NOSONAR
                    throw new PDFException(12, e);
                }
                logger.warn("No se ha podido cargar la imagen indicada: " + e);
            }
        }

        // signInform
        if (!BasicUtils.isEmptyOrNull(properties.getProperty("signInForm"))) {
            // Case-sensitive, unlike the Boolean.valueOf keys: "TRUE" turns sign-in-form off. The
            // same holds for showValidationInfo and manageMediaBox.
            if ("true".equals(properties.getProperty("signInForm"))) {
                appConfig.setSignInForm(true);
            } else {
                appConfig.setSignInForm(false);
            }
        }
        
        // show validation info
        if (!BasicUtils.isEmptyOrNull(properties.getProperty("showValidationInfo"))) {
            // showValidationInfo drives the six-layer setting.
            if ("true".equals(properties.getProperty("showValidationInfo"))) {
                appConfig.setAcroSixLayers(true);
            }
            else {
                appConfig.setAcroSixLayers(false);
            }
        }
        
        // dateFormat
        if (!BasicUtils.isEmptyOrNull(properties.getProperty("dateFormat"))) {
            appConfig.setDatePattern(properties.getProperty("dateFormat"));
        }
        
        // visible
        if (!BasicUtils.isEmptyOrNull(properties.getProperty("visible"))) {
            // Absent keeps the current visibility. Any text other than "true" in any case sets it
            // to false.
            appConfig.setVisible(Boolean.valueOf(properties.getProperty("visible")));
        }
        else {
            logger.debug("Apariencia de firma no modificada porque no se ha pasado valor al parámetro 'visible'");
        }

        // nombre campo firma.
        if (!BasicUtils.isEmptyOrNull(properties.getProperty("fieldNameSignature"))) {
            appConfig.setSignatureFieldName(properties.getProperty("fieldNameSignature"));
        }

        // manage media box
        if (!BasicUtils.isEmptyOrNull(properties.getProperty("manageMediaBox"))) {
            if ("true".equals(properties.getProperty("manageMediaBox"))) {
                appConfig.setManageMediaBox(true);
            } else {
                appConfig.setManageMediaBox(false);
            }
        }

        // Rotate
        if (!BasicUtils.isEmptyOrNull(properties.getProperty("rotate"))) {
            try {
                appConfig.setRotation(Integer.parseInt(properties.getProperty("rotate")));
            } catch (NumberFormatException e) { //NOSONAR
                if (validateAppearance) {
                    logger.error("La apariencia tiene un fallo en la cadena rotate: formato incorrecto. " + e);
                    throw new PDFException(12, e);
                }
                logger.warn("La apariencia tiene un fallo en la cadena rotate: formato incorrecto.");
            }
        }

        // Signature Render.
        if (!BasicUtils.isEmptyOrNull(properties.getProperty("signatureRender"))) {
            // Not covered by validateAppearance: non-numeric text escapes as
            // NumberFormatException.
            appConfig.setSignatureRender(Integer.valueOf(properties.getProperty("signatureRender")));
        }

        // Imagen Signature Render Base64
        if (!BasicUtils.isEmptyOrNull(properties.getProperty("imageSignatureRenderBase64"))) {
            try {
                appConfig.setRenderImageBytes(ByteUtils.decodeBase64(properties.getProperty("imageSignatureRenderBase64")));
            } catch (Exception e) { // NOSONAR
                if (validateAppearance) {
                    logger.error("No se ha podido cargar la imagen SignatureRender indicada. " + e); //NOSONAR
                    throw new PDFException(12, e);
                }
                logger.warn("No se ha podido cargar la imagen SignatureRender indicada: " + e);
            }
        }
        // ImagePath Signature Render
        if (!BasicUtils.isEmptyOrNull(properties.getProperty("imageSignatureRenderPath"))) {
            try {
                appConfig.loadRenderImage(properties.getProperty("imageSignatureRenderPath"));
            } catch (Exception e) { // NOSONAR
                if (validateAppearance) {
                    logger.error("No se ha podido cargar la imagen SignatureRender indicada. " + e); //NOSONAR
                    throw new PDFException(12, e);
                }
                logger.warn("No se ha podido cargar la imagen SignatureRender indicada: " + e);
            }
        }

        return appConfig;
    }

    /**
     * <p>
     * Obtiene los par&acute;metros de apariencia a partir del String:
     *
     * <pre>
     * appearanceStyle
     *
     * p.ej.
     *
     * <b>appearanceStyle</b> = [key]=[value](#[key]=[value])*
     *
     * donde
     *
     * <b>key</b> = <i>location</i>, <i>reason</i>, ..., todos los admitidos en fromProperties
     *
     * p.ej.
     *
     * location=Zamora#reason=Motivo de la firma#page=1
     *		</pre>
     *
     *		</p>
     *		<p>
     *		Se generar&acute;n los par&acute;metros que contenga el String siguiendo el formato indicado arriba, la separaci&oacute;n de par&acute;metros la realiza con el caracter #.
     *		</p>
     *		<p>
     *		Si se indica el appConfig pasado estar&acute;a indicando que debe a&ntilde;adir todas aquellas propiedades que se encuentren en el String al appConfig
     *		sobreescribiendo en caso de existir.
     *		</p>
     *		<p>
     *		Si se omite el appConfig se devolver&acute; un appConfig con los valores nuevos existentes en el String.
     *		</p>
     *
     *		@param appConfig  AppearanceConfig a partir del cual a&ntilde;adir los valores que se encuentren en appearanceStyle
     *		@param appearanceStyle - String con caracter # como separador de clave-valor
     *		@return AppearanceConfig - Objeto con las propiedades que se desean para la apariencia en el pdf.
     *		@throws PDFException - Error generado durante la conversi&oacute;n.
     */
    public static AppearanceConfig applyStyle(AppearanceConfig appConfig, String appearanceStyle) throws PDFException {

        logger.debug("convert(AppearanceConfig,String) start");

        Properties properties = new Properties();
        logger.debug("Valor del parámetro style: " + appearanceStyle);
        if (!BasicUtils.isEmptyOrNull(appearanceStyle)) {
            // Pairs are split on '#' and each pair at its first '=', so a value may hold '=' but
            // never '#'. For example, "location=Zamora#reason=a=b" gives location "Zamora" and
            // reason "a=b". Key and value are trimmed.
            String[] pairs = StringUtils.split(appearanceStyle, "#");
            for (int i = 0; i < pairs.length; i++) {
                logger.debug("Añadiendo clave + valor " + pairs[i]);
                int sep = pairs[i].indexOf('=');
                // A pair without '=' throws when VALIDATE_APPEARANCE is "true"; otherwise it is
                // skipped with a warning.
                if (sep < 0) {
                    if ("true".equalsIgnoreCase(System.getProperty(VALIDATE_APPEARANCE_KEY))) {
                        logger.error("La apariencia tiene un fallo en la cadena style: formato incorrecto. " + pairs[i]);
                        throw new PDFException(12, "La apariencia tiene un fallo en la cadena style: formato incorrecto.");
                    }
                    logger.warn("La apariencia tiene un fallo en la cadena style: formato incorrecto.");
                    continue;
                }
                // A repeated key keeps its last value.
                properties.setProperty(pairs[i].substring(0, sep).trim(), pairs[i].substring(sep + 1).trim());
            }
        }
        // A null appConfig gets the style applied over a new default config. Otherwise the given
        // one is updated in place and returned.
        if (null == appConfig) {
            appConfig = new AppearanceConfig();
        }

        return applyProperties(appConfig, properties);

    }
}
