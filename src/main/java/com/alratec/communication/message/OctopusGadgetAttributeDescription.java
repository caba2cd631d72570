package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

/**
 * OctopusGadgetAttributeDescription
 * @see
 * {@link OctopusMessageBase <br>}
 */
public class OctopusGadgetAttributeDescription extends OctopusMessageBase {

    /**
     * The Attribute id.
     */
    @Expose
	private String  attribute_id;


    /**
     * The Attribute view type.
     */
    @Expose
	private int attribute_view_type ;


    /**
     * The Attribute view title.
     */
    @Expose
	private String attribute_view_title;

    /**
     * The Class id.
     */
    @Expose
	private String  class_id;

    /**
     * The Description.
     */
    @Expose
	private String description; // Describe the gadget

    /**
     * The Ifttt attr.
     */
    @Expose
	private boolean ifttt_attr;

    /**
     * The Index.
     */
    @Expose
	private int index;

    /**
     * The Push msg flag.
     */
    @Expose
	private boolean push_msg_flag;

    /**
     * The Attribute value.
     */
    @Expose
	private OctopusGadgetAttributeValueDescription attribute_value;	// The Gadget Value description

    /**
     * Gets attribute id.
     *
     * @return the attribute id
     */
    public String getAttribute_id() {
		// Describes one attribute of a gadget class; JSON keys are the snake-case field names, not
		// the accessor names.
		return attribute_id;
	}

    /**
     * Sets attribute id.
     *
     * @param attribute_id the attribute id
     */
    public void setAttribute_id(String attribute_id) {
		this.attribute_id = attribute_id;
	}

    /**
     * Gets class id.
     *
     * @return the class id
     */
    public String getClass_id() {
		// Backed by the JSON key class_id, distinct from Object.getClass.
		return class_id;
	}

    /**
     * Sets class id.
     *
     * @param class_id the class id
     */
    public void setClass_id(String class_id) {
		this.class_id = class_id;
	}

    /**
     * Gets description.
     *
     * @return the description
     */
    public String getDescription() {
		// Null if the JSON omits description.
		return description;
	}

    /**
     * Sets description.
     *
     * @param description the description
     */
    public void setDescription(String description) {
		this.description = description;
	}

    /**
     * Is ifttt attr boolean.
     *
     * @return the boolean
     */
    public boolean isIfttt_attr() {
		// False when ifttt_attr is absent from the JSON, as with every primitive boolean here.
		return ifttt_attr;
	}

    /**
     * Sets ifttt attr.
     *
     * @param ifttt_attr the ifttt attr
     */
    public void setIfttt_attr(boolean ifttt_attr) {
		this.ifttt_attr = ifttt_attr;
	}

    /**
     * Gets index.
     *
     * @return the index
     */
    public int getIndex() {
		// Zero both when sent as zero and when missing.
		return index;
	}

    /**
     * Sets index.
     *
     * @param index the index
     */
    public void setIndex(int index) {
		this.index = index;
	}

    /**
     * Is push msg flag boolean.
     *
     * @return the boolean
     */
    public boolean isPush_msg_flag() {
		// push_msg_flag defaults to false when omitted.
		return push_msg_flag;
	}

    /**
     * Sets push msg flag.
     *
     * @param push_msg_flag the push msg flag
     */
    public void setPush_msg_flag(boolean push_msg_flag) {
		this.push_msg_flag = push_msg_flag;
	}

    /**
     * Gets attribute view type.
     *
     * @return the attribute view type
     */
    public int getAttribute_view_type() {
		// The int code is passed through unchecked; its meanings are not defined in this class.
		return attribute_view_type;
	}

    /**
     * Sets attribute view type.
     *
     * @param attribute_view_type the attribute view type
     */
    public void setAttribute_view_type(int attribute_view_type) {
		this.attribute_view_type = attribute_view_type;
	}

    /**
     * Gets attribute value.
     *
     * @return the attribute value
     */
    public OctopusGadgetAttributeValueDescription getAttribute_value() {
		// Holds a single description object, whereas OctopusGadgetAttribute carries an array of
		// plain values.
		return attribute_value;
	}

    /**
     * Sets attribute value.
     *
     * @param attribute_values the attribute values
     */
    public void setAttribute_value(
			OctopusGadgetAttributeValueDescription attribute_values) {
		// Stores the reference given; later changes to that object show up here.
		this.attribute_value = attribute_values;
	}

    /**
     * Gets attribute view title.
     *
     * @return the attribute view title
     */
    public String getAttribute_view_title() {
		// Null when attribute_view_title is absent.
		return attribute_view_title;
	}

    /**
     * Sets attribute view title.
     *
     * @param attribute_view_title the attribute view title
     */
    public void setAttribute_view_title(String attribute_view_title) {
		this.attribute_view_title = attribute_view_title;
	}
	
	
}
