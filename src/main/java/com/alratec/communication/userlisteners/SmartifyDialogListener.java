/*
 * Single-method callback interface that implementers use to react to the unbind dialog.
 */
package com.alratec.communication.userlisteners;

public interface SmartifyDialogListener {

	void OnUnBindDialogShow();
}
