package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

/**
 * OctopusGadgetAttributeValueDescription
 * @see
 * {@link OctopusMessageBase <br>}
 */
public class OctopusGadgetAttributeValueDescription extends OctopusMessageBase {

    /**
     * The Value type.
     */
    @Expose
    private int value_type ;

    /**
     * The Is range.
     */
    @Expose
    private boolean isRange ;

    /**
     * Is range boolean.
     *
     * @return the boolean
     */
    public boolean isRange() {
		// The key is isRange, taken from the field name, not is_range.
		return isRange;
	}

    /**
     * Sets range.
     *
     * @param isRange the is range
     */
    public void setRange(boolean isRange) {
		this.isRange = isRange;
	}


    /**
     * The Values.
     */
    @Expose
    private OctopusGadgetAttributeValueOptionDescription[] values;	// value option descriptions

    /**
     * Gets value type.
     *
     * @return the value type
     */
    public int getValue_type() {
		// Zero when the JSON omits value_type; no codes are named in this class.
		return value_type;
	}

    /**
     * Sets value type.
     *
     * @param value_type the value type
     */
    public void setValue_type(int value_type) {
		this.value_type = value_type;
	}

    /**
     * Gets values.
     *
     * @return the values
     */
    public OctopusGadgetAttributeValueOptionDescription[] getValues() {
		// Same option type as the OctopusGadgetActionParam values; null if the key is missing.
		return values;
	}

    /**
     * Sets values.
     *
     * @param values the values
     */
    public void setValues(
			OctopusGadgetAttributeValueOptionDescription[] values) {
		// Keeps the caller's array, not a copy.
		this.values = values;
	}
    
}
