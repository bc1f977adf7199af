package com.sydenor.dsp.module.motor.pdf;

import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfString;
import com.lowagie.text.pdf.RandomAccessFileOrArray;
import com.sydenor.dsp.base.utils.BasicUtils;
import com.sydenor.dsp.base.utils.ByteUtils;
import com.sydenor.dsp.base.utils.StringEncoding;
import com.sydenor.dsp.base.utils.log.Log;
import com.sydenor.dsp.base.utils.log.LogFactory;
import com.sydenor.dsp.module.motor.MotorBootstrap;
import com.sydenor.dsp.module.motor.exception.PDFException;
import com.sydenor.dsp.module.motor.exception.PKCS7Exception;
import com.sydenor.dsp.module.motor.highlevel.Pkcs7Operations;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * PDF document signature parser and operations manager.
 *
 */
public class PdfSignatureReader {
    protected Log log = LogFactory.getLog();
    protected static Log sharedLog = LogFactory.getLog();
    
	static {
		MotorBootstrap.initialize();
	}
	
	protected List	signatureNames;
    protected AcroFields acroFields;
    PdfReader		reader = null;
    InputStream		inputStream = null;

    /**
     * Creates a PdfReader instance using a byte array of the pdf
     * document.
     *
     * @param pdf Byte array of the pdf document.
     *
     * @throws PDFException
     */
    public PdfSignatureReader(byte[] pdf) throws PDFException {
        try {
            // The stream keeps its own copy of the whole document so that completeSignature can
            // rescan the original bytes after the reader has parsed them.
            inputStream = new ByteArrayInputStream(pdf);

            // Parsing happens after inputStream is set, so a parse failure still leaves the field
            // assigned; an IOException becomes code 2 and any runtime failure code 3.
            this.loadReader(new PdfReader(pdf));

        } catch (IOException e) {
            throw new PDFException(2, e);
        } catch (RuntimeException e) {
            throw new PDFException(3, e);
        }
    }

    /**
     *
     * @param input
     * @param tmp Temporal file.
     */
    public PdfSignatureReader(InputStream input, File tmp) throws PDFException {
        this(input, tmp, null);
    }

    /**
     * Constructor a partir de un flujo de entrada.
     *
     * @param input Flujo de entrada del fichero PDF.
     * @param tmp Fichero PDF temporal.
     * @param password Password del PDF, en el caso de estar protegido.
     * @throws PDFException
     */
    public PdfSignatureReader(InputStream input, File tmp,
            String password) throws PDFException {

        ByteArrayOutputStream dataReaded = null;
        OutputStream tmpOups = null;

        try {
            InputStream in = input;

            // With no temporary file the tee writes into memory, so the whole PDF ends up held
            // twice: once by the reader and once in dataReaded.
            if (tmp == null){
                tmpOups = dataReaded = new ByteArrayOutputStream();
            }else {
                //Guardamos los datos.
                tmpOups = new FileOutputStream(tmp);
            }

            // Every byte PdfReader consumes is copied to tmpOups as well. This is how the raw
            // document is kept for the later placeholder replacement without reading the input
            // twice.
            com.sydenor.dsp.base.utils.TeeInputStream tisData =
                new com.sydenor.dsp.base.utils.TeeInputStream(input, tmpOups);

            if (BasicUtils.isEmptyOrNull(password)) {
                this.loadReader(new PdfReader(tisData));
            } else {
                this.loadReader(new PdfReader(tisData, StringEncoding.getBytes(password)));
            }

            // This must come after the reader is built, because only then has the tee copied the
            // data that the new stream replays.
            if (tmp == null){
                inputStream = new ByteArrayInputStream(dataReaded.toByteArray());
            }else{
                inputStream = new FileInputStream(tmp);
            }

        } catch (IOException e) {
            throw new PDFException(2, e);
        } catch (RuntimeException e) {
            throw new PDFException(3, e);
        } finally {
        	// The copy sink is closed on every path, so a FileOutputStream on tmp is released even
        	// when parsing fails. Only after this close is the file complete for the
        	// FileInputStream opened above.
        	if (tmpOups != null){
        		BasicUtils.close(tmpOups);
        	}
        }
    }

    /**
     * Reads a local file.
     *
     * @param pdf Path to the local file.
     * @throws PDFException
     */
    public PdfSignatureReader(String pdf, String password) throws PDFException {
    	
        RandomAccessFileOrArray insArr = null;
        
        try {
            this.inputStream = new FileInputStream(pdf);

            log.debug("Componemos RandomAccessFileOrArray a partir de nombre de fichero de entrada.");
            
            // The file is opened through RandomAccessFileOrArray so that the reader can seek
            // rather than load the whole file. inputStream separately reopens the same path for
            // the byte-level rewrite.
            insArr = new RandomAccessFileOrArray(pdf, false, true);
            
            log.debug("Instanciado RandomAccessFileOrArray");
            if (BasicUtils.isEmptyOrNull(password)) {
                this.loadReader(new PdfReader(insArr, null));
            } else {
                this.loadReader(new PdfReader(insArr, StringEncoding.getBytes(password)));
            }
            
        } catch (IOException e) {
            throw new PDFException(2, e);
        } catch (RuntimeException e) {
            throw new PDFException(3, e);
        } finally {

            // The reader and its file source are closed here even on success. From this point only
            // acroFields, signatureNames and inputStream stay usable, which is what
            // completeSignature relies on.
            if (null != this.reader) {
                this.reader.close();
            }
            
            if (null != insArr) {
                try {
                    insArr.close();
                } catch (IOException e) {
                	// A failure while closing is reported as code 2, the same as an I/O failure
                	// while reading.
                	throw new PDFException(2, e);
                }
            }
        }
    }

    /**
     * Fills in the reader, its AcroForm view and the signature field names together. Every
     * constructor goes through here, so all three fields are set or the constructor throws.
     */
    private void loadReader(PdfReader reader) throws PDFException {
        this.reader = reader;
        this.acroFields = this.reader.getAcroFields();
        this.signatureNames = this.acroFields.getSignatureNames();
    }

    /**
     * Sustituye el contenido del nodo /Contents correspondiente a la versi&oacute;n actual
     * del fichero PDF pasado como entrada por un nuevo contenido.
     *
     * @param nameField Nombre de la firma.
     * @param contenido Nuevo contenido del nodo.
     * @param pdfOuput Stream de salida.
     * @param extraBytes Bytes adicionales.
     * @param extraSets Conjuntos de bytes adicionales.
     * @return Flujo de salida del PDF generado.
     * @throws PDFException
     */
    public OutputStream completeSignature(String nameField,
            byte[] contenido, OutputStream pdfOuput,
            byte[] extraBytes, byte[][] extraSets) throws PDFException {

        try {
            // A document with no signature fields is rejected before any lookup, with code 17.
            if (null == this.signatureNames || this.signatureNames.size() <= 0) {
                throw new PDFException(17,
                        "PDF Document without signatures");
            }

            log.debug("N\u00famero de firmas encontradas: " + this.signatureNames.size());

            try {

                PdfDictionary dic = this.acroFields.getSignatureDictionary(nameField);
                if (dic == null) {
                    throw new PDFException(17,
                            "Signature not found: " + nameField);
                }

                // Verify whether it is CMS
                PdfName type = dic.getAsName(PdfName.SUBFILTER);
                // The sub-filter check treats ADBE_X509_RSA_SHA1 as not a CMS container, so there
                // is no PKCS#7 to update.
                if (type.equals(PdfName.ADBE_X509_RSA_SHA1)) {
                    throw new PDFException(17,
                            "Signature format error: ADBE X509 RSA SHA1");
                }

                try {

                    // getOriginalBytes gives the raw DER of /Contents, including any trailing
                    // padding. Its hex form is the exact text searched for in the file.
                    final PdfString contents = (PdfString) PdfReader.getPdfObject(dic.get(PdfName.CONTENTS));

                    final byte[] originalPkcs7 = contents.getOriginalBytes();

                    final ByteArrayOutputStream bos = new ByteArrayOutputStream();

                    // The updated PKCS#7 is written to bos. The rewrite below must fit inside the
                    // original hex length, or replaceSignaturePlaceholder fails with code 18.
                    Pkcs7Operations.updateSignatureById(
                            new ByteArrayInputStream(originalPkcs7), 
                            bos,
                            "0",
                            contenido,
                            true,
                            extraBytes,
                            extraSets
                    );

                    // Generamos una nueva dripCMSByte en Hexa
                    final byte[] newPkcs7 = bos.toByteArray();
                    // Both values are hex-encoded because /Contents appears in the file as a hex
                    // string. Searching the raw file therefore needs the hex text, not the DER
                    // bytes.
                    final String dripCMSByteOriginal = ByteUtils.toHex(originalPkcs7);
                    final String dripCMSByteFirmado = ByteUtils.toHex(newPkcs7);

                    // Sustituimos la firma original por la nueva en el PDF original
                    PdfSignatureReader.replaceSignaturePlaceholder(this.inputStream, pdfOuput,
                            StringEncoding.getBytes(dripCMSByteOriginal), StringEncoding.getBytes(dripCMSByteFirmado));

                } catch (PKCS7Exception e) {
                    throw new PDFException(17, e);
                } catch (IOException e) {
                    throw new PDFException(17, e);
                } catch (Throwable  t) {
                    // Any other failure, including Errors, is wrapped with code 17 and an empty
                    // message.
                    throw new PDFException(17, "", t);
                }

            } catch (RuntimeException e) {
                throw new PDFException(17, e);
            }

        } finally {
            // The reader and both streams are closed on every path, so each instance supports only
            // one completeSignature call. The returned stream is already closed.
            if (null != this.reader) {
                this.reader.close();
            }
            BasicUtils.close(pdfOuput);
            BasicUtils.close(this.inputStream);
        }

        return pdfOuput;
    }

    /**
     * Reemplaza el patr&oacute;n original (sustituido por la firma del PDF) con la nueva firma.
     *
     * @param isOriginalPdf Inputstream del documento PDF original.
     * @param osModifiedPdf Outputstream para el objeto Bytes traducido a texto con la nueva firma
     * @param bytesOriginales Bytes traducidos a texto de la firma del PDF.
     * @param bytesSustitutos Bytes traducidos a texto de la nueva firma.
     * @throws IOException
     */
    @SuppressWarnings("unused")
	public static void replaceSignaturePlaceholder(InputStream isOriginalPdf,
        OutputStream osModifiedPdf, byte[] bytesOriginales, byte[] bytesSustitutos) throws IOException, PDFException {

        // The caller owns both streams; this method never closes them.
        BufferedInputStream bis = new BufferedInputStream(isOriginalPdf);

        // Comprobamos que el nuevo valor cabe completamente en el viejo
        if (bytesSustitutos.length > bytesOriginales.length) {
            throw new PDFException(18,
                    "Insufficient space. Original length: " + bytesOriginales.length 
                        + "New length: " + bytesSustitutos.length);
        }

        // Ajustamos la longitud de Hexa con la del patrón
        byte[] dripCMSByteSustituto = new byte[bytesOriginales.length];
        // The rest is padded with ASCII '0'. Example: a 16-char slot holding 10 hex chars ends
        // with "000000", and the length stays 16.
        for (int i = 0; i < dripCMSByteSustituto.length; i++) {
            if (i < bytesSustitutos.length) {
                dripCMSByteSustituto[i] = bytesSustitutos[i];
            } else {
                dripCMSByteSustituto[i] = 48; // 0x30 -> 0
            }
        }

        boolean bContinuar = true;
        boolean bFirmaSustituida = false;
        int pos = -1;

        // Each block is as long as the pattern, so any match, which can start anywhere, lies
        // wholly inside three consecutive blocks. The three blocks together are the search window.
        byte[] readBytes1 = new byte[bytesOriginales.length];
        int lReadBytes1 = -1;

        byte[] readBytes2 = new byte[bytesOriginales.length];
        int lReadBytes2 = -1;

        byte[] readBytes3 = new byte[bytesOriginales.length];
        int lReadBytes3 = -1;

        // ...leyendo tres fracciones. 
        // (Secuencialmente copiamos las fracciones 2 y 3 a las celdas 1 y 2)

        ByteArrayOutputStream acumulado = new ByteArrayOutputStream();

        // The first two reads must return data, so an input with no bytes fails with code 18. A
        // single read may return fewer bytes than the buffer holds.
        lReadBytes1 = bis.read(readBytes1);
        if (lReadBytes1 == -1) {
            throw new PDFException(18,
                "Start read 1. Length: " + bytesOriginales.length);
        }
        acumulado.write(readBytes1, 0, lReadBytes1);

        lReadBytes2 = bis.read(readBytes2);
        if (lReadBytes2 == -1) {
            throw new PDFException(18,
                "Start read 2. Length: " + bytesOriginales.length);
        }
        acumulado.write(readBytes2, 0, lReadBytes2);

        lReadBytes3 = bis.read(readBytes3);
        if (lReadBytes3 != -1) {
            acumulado.write(readBytes3, 0, lReadBytes3);
        }
        byte[] bytesAcumulados = acumulado.toByteArray();

        // Continuar mientras no haya habido ningún error y queden bytes por leer
        while (bContinuar) {
            // Mientras no hayamos encontrado la firma,
            // escribimos el primer bloque y copiamos el segundo al primero.
            if (!bFirmaSustituida) {
                // Buscamos los bytes de la firma en los bytes acumulados
                int[] positions = BasicUtils.binarySearch(bytesAcumulados, bytesOriginales);
                // The pattern must occur exactly once in the window. A second copy inside the same
                // window is rejected as a duplicate signature.
                if (null != positions && positions.length != 0) {
                    if (positions.length == 1) {
                        pos = positions[0];
                        bFirmaSustituida = true;

                        // Sustituimos la firma de los bytes acumulados.
                        ByteArrayOutputStream sustituido = new ByteArrayOutputStream();
                        sustituido.write(bytesAcumulados, 0, pos);
                        sustituido.write(dripCMSByteSustituto);
                        // The tail length is the window minus the slot minus the prefix, so the
                        // output size equals the input window size.
                        sustituido.write(bytesAcumulados, pos + dripCMSByteSustituto.length,
                                bytesAcumulados.length - dripCMSByteSustituto.length - pos);
                        bytesAcumulados = sustituido.toByteArray();

                        // Escribimos bytesAcumulados con la firma ya sustituida.
                        osModifiedPdf.write(bytesAcumulados);

                        // Anulamos el contenido de los bloques. Ya se ha 
                        // escrito su contenido en bytesAcumulados.
                        readBytes1 = null;
                        lReadBytes1 = -1;
                        readBytes2 = null;
                        lReadBytes2 = -1;

                    } else {
                        throw new PDFException(18, "Duplicate signature");
                    }

                } else {
                    // Si no la hemos encontrado, vamos añadiendo el primer bloque
                    // y concatenando el segundo bloque y el tercero a dos celdas
                    osModifiedPdf.write(readBytes1, 0, lReadBytes1);
                    System.arraycopy(readBytes2, 0, readBytes1, 0, lReadBytes2);
                    lReadBytes1 = lReadBytes2;

                    // If the last read hit end of stream, lReadBytes3 is -1 here, and arraycopy
                    // with a negative length throws.
                    System.arraycopy(readBytes3, 0, readBytes2, 0, lReadBytes3);
                    lReadBytes2 = lReadBytes3;

                }

            } // END-IF (!bFirmaSustituida)

            // Leemos un último bloque.
            lReadBytes3 = bis.read(readBytes3);
            if (lReadBytes3 == -1) {
                bContinuar = false;
                if (lReadBytes1 > 0) {
                    osModifiedPdf.write(readBytes1, 0, lReadBytes1);
                }
                if (lReadBytes2 > 0) {
                    osModifiedPdf.write(readBytes2, 0, lReadBytes2);
                }

            } else {
                // After the match every new block is passed straight through. There is no further
                // search, so a later copy of the pattern is left as it is.
                if (bFirmaSustituida) {
                    osModifiedPdf.write(readBytes3, 0, lReadBytes3);

                } else {
                    //Concatenamos el array de bytes leidos con el ya acumulado
                    ByteArrayOutputStream nuevoByesLeidos = new ByteArrayOutputStream();
                    nuevoByesLeidos.write(readBytes1, 0, lReadBytes1);
                    nuevoByesLeidos.write(readBytes2, 0, lReadBytes2);
                    nuevoByesLeidos.write(readBytes3, 0, lReadBytes3);
                    bytesAcumulados = nuevoByesLeidos.toByteArray();

                }
            }
        } // END-WHILE

        // Reaching end of input without a match fails with code 18. Output already written is not
        // rolled back.
        if (!bFirmaSustituida) {
            throw new PDFException(18, "Signature pattern not found");
        }

    }
}
