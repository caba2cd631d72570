/*
 * Names one action to run by its action and class identifiers, with its arguments held as a string
 * array. Gson writes the array elements in order as a JSON array and, by default, leaves a null
 * array out of the output.
 */
package com.alratec.communication.message;

import com.google.gson.annotations.Expose;

public class OctopusGadgetControlRequestAction extends OctopusMessageBase {
	@Expose
	private String action_id;	// The Gadget Action ID
	@Expose
	private String class_id;		// The Gadget Action Class ID
	@Expose
	protected String [] param;					// The Gadget Action parameters
	
	public String  getClassID(){
		return class_id;
	}
	
	public void setClassID(String class_id){
		this.class_id = class_id;
	}
	
	public void			setActionID(String action_id){
		this.action_id = action_id;
	}
	
	public String   	getActionID(){
		return this.action_id;
	}
	
	public void	setParam	(String[] param){
		this.param	 = param;
	}
	
	public String[]	getParam	(){
		return this.param;
	}
	
	
}
