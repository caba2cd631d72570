/*
 * Declares an empty annotation; the message classes here import Gson's same-named annotation,
 * which shadows this one.
 */
package com.alratec.communication.message;

public @interface Expose {

}
