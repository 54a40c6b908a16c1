/*
 * Four public string fields with no behaviour, set and read directly.
 */
package com.dordero.scope;

public class StColetaMsg {
    
    public String Op1, Op2, Cl1, Cl2;
    
}
