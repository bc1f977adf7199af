package com.sydenor.dsp.model.valueobject;

import java.io.Serializable;

/**
 * Serializable value object holding the settings for a PDF signature appearance. Setters store
 * values as given, with no checks or conversion.
 */
public class PdfAppearanceVo implements Serializable {

	/**
	 * Fixed serialVersionUID. Changing it stops previously serialized instances from being
	 * deserialized.
	 */
	private static final long serialVersionUID = -6650881280941919665L;
	private String id;
	private String description;
	private String reason;
	private String location;
	private String contact;
	private String text4;
	/**
	 * The rectangle is kept as text. This class does not parse or validate it.
	 */
	private String rectangle;
	/**
	 * Defaults to 0 when never set. There is no range check against the document's page count.
	 */
	private int page;
	private String text2;
    private String imagePath;
    private boolean scaleImage;
    private String font;
    private boolean leftAligned;
    private boolean signInForm;
    private boolean acro6Layers;
    private String fieldNameSignature;
    private String dateFormat;
    /**
     * signVisible is the only flag that defaults to true. Every other boolean starts false, and
     * signatureRender starts at 0.
     */
    private boolean signVisible = true;
    /**
     * Rotation is stored as text, not as a number, and is never interpreted here.
     */
    private String rotate;
    private boolean manageMediaBox = false;
    private int signatureRender = 0;
    private String imageSignatureRenderPath;
	
	/**
	 * This is the only constructor, so there is no no-argument form. Every other field keeps its
	 * default until a setter is called.
	 */
	public PdfAppearanceVo(String id) {
		this.id = id;
	}
	
	/**
	 * @return the rotate
	 */
	public String getRotate() {
		return rotate;
	}

	/**
	 * @param rotate the rotate to set
	 */
	public void setRotate(String rotate) {
		this.rotate = rotate;
	}

	/**
	 * @return the contact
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
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the font
	 */
	public String getFont() {
		return font;
	}

	/**
	 * @param font
	 *            the font to set
	 */
	public void setFont(String font) {
		this.font = font;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the imagePath
	 */
	public String getImagePath() {
		return imagePath;
	}

	/**
	 * @param imagePath
	 *            the imagePath to set
	 */
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	/**
	 * @return the leftAligned
	 */
	public boolean isLeftAligned() {
		return leftAligned;
	}

	/**
	 * @param leftAligned
	 *            the leftAligned to set
	 */
	public void setLeftAligned(boolean leftAligned) {
		this.leftAligned = leftAligned;
	}

	/**
	 * @return the location
	 */
	public String getLocation() {
		return location;
	}

	/**
	 * @param location
	 *            the location to set
	 */
	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * @return the page
	 */
	public int getPage() {
		return page;
	}

	/**
	 * @param page
	 *            the page to set
	 */
	public void setPage(int page) {
		this.page = page;
	}

	/**
	 * @return the reason
	 */
	public String getReason() {
		return reason;
	}

	/**
	 * @param reason
	 *            the reason to set
	 */
	public void setReason(String reason) {
		this.reason = reason;
	}

	/**
	 * @return the rectangle
	 */
	public String getRectangle() {
		return rectangle;
	}

	/**
	 * @param rectangle
	 *            the rectangle to set
	 */
	public void setRectangle(String rectangle) {
		this.rectangle = rectangle;
	}

	/**
 * @return the scaleImage
 */
public boolean isScaleImage() {
	return scaleImage;
}

/**
 * @param scaleImage the scaleImage to set
 */
public void setScaleImage(boolean scaleImage) {
	this.scaleImage = scaleImage;
}

/**
	 * @return the text2
	 */
	public String getText2() {
		return text2;
	}

	/**
	 * @param text2
	 *            the text2 to set
	 */
	public void setText2(String text2) {
		this.text2 = text2;
	}

	/**
	 * @return the text4
	 */
	public String getText4() {
		return text4;
	}

	/**
	 * @param text4
	 *            the text4 to set
	 */
	public void setText4(String text4) {
		this.text4 = text4;
	}

	/**
	 * @return the signInForm
	 */
	public boolean isSignInForm() {
		return signInForm;
	}

	/**
	 * @param signInForm
	 *            the signInForm to set
	 */
	public void setSignInForm(boolean signInForm) {
		this.signInForm = signInForm;
	}

	/**
	 * @return the acro6Layers
	 */
	public boolean isAcro6Layers() {
		return acro6Layers;
	}

	/**
	 * @param acro6Layers
	 *            the acro6Layers to set
	 */
	public void setAcro6Layers(boolean acro6Layers) {
		this.acro6Layers = acro6Layers;
	}

	/**
	 * @return the dateFormat
	 */
	public String getDateFormat() {
		return dateFormat;
	}

	/**
	 * @param dateFormat
	 *            the dateFormat to set
	 */
	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	/**
	 * @return the fieldNameSignature
	 */
	public String getFieldNameSignature() {
		return fieldNameSignature;
	}

	/**
	 * @param fieldNameSignature the fieldNameSignature to set
	 */
	public void setFieldNameSignature(String fieldNameSignature) {
		this.fieldNameSignature = fieldNameSignature;
	}

	/**
	 * @return the signVisible
	 */
	public boolean isSignVisible() {
		return signVisible;
	}

	/**
	 * @param signVisible the signVisible to set
	 */
	public void setSignVisible(boolean signVisible) {
		this.signVisible = signVisible;
	}

	/**
	 * @return the manageMediaBox
	 */
	public boolean isManageMediaBox() {
		return manageMediaBox;
	}

	/**
	 * @param manageMediaBox the manageMediaBox to set
	 */
	public void setManageMediaBox(boolean manageMediaBox) {
		this.manageMediaBox = manageMediaBox;
	}

	/**
	 * @return the signatureRender
	 */
	public int getSignatureRender() {
		return signatureRender;
	}

	/**
	 * @param signatureRender the signatureRender to set
	 */
	public void setSignatureRender(int signatureRender) {
		this.signatureRender = signatureRender;
	}

	/**
	 * @return the imageSignatureRenderPath
	 */
	public String getImageSignatureRenderPath() {
		return imageSignatureRenderPath;
	}

	/**
	 * @param imageSignatureRenderPath the imageSignatureRenderPath to set
	 */
	public void setImageSignatureRenderPath(String imageSignatureRenderPath) {
		this.imageSignatureRenderPath = imageSignatureRenderPath;
	}
	
}
