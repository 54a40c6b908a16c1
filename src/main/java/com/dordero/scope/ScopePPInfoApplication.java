/*
 * Declares an empty type with no fields or methods.
 */
package com.dordero.scope;

public class ScopePPInfoApplication {

}
