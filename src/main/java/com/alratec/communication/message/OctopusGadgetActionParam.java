package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

/**
 * OctopusGadgetActionParam
 * @see
 * {@link OctopusMessageBase <br>}
 */
public class OctopusGadgetActionParam extends OctopusMessageBase {

    /**
     * The Value type.
     */
    @Expose
	protected int value_type;


    /**
     * The Is range.
     */
    @Expose
	protected boolean isRange;


    /**
     * The Values.
     */
    @Expose
	protected OctopusGadgetAttributeValueOptionDescription[] values;

    /**
     * Gets value type.
     *
     * @return the value type
     */
    public int getValueType() {
		// The accessor is named getValueType, but the JSON key is value_type.
		return value_type;
	}

    /**
     * Sets value type.
     *
     * @param value_type the value type
     */
    public void setValueType(int value_type) {
		this.value_type = value_type;
	}

    /**
     * Is range boolean.
     *
     * @return the boolean
     */
    public boolean isRange() {
		// The field name isRange is also the JSON key, unlike the snake-case keys elsewhere.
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
     * Gets values.
     *
     * @return the values
     */
    public OctopusGadgetAttributeValueOptionDescription[] getValues() {
		// The option type is shared with OctopusGadgetAttributeValueDescription; null when the
		// values key is absent.
		return values;
	}

    /**
     * Sets values.
     *
     * @param values the values
     */
    public void setValues(OctopusGadgetAttributeValueOptionDescription[] values) {
		this.values = values;
	}
	
	
}
