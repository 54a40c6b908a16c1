/*
 * Holds a lower and an upper limit as strings; the fields are public, so callers can skip the
 * accessors.
 */
package com.dordero.scope;

public class DadosLimites {
  
  public String Inferior;
  public String Superior;
 
  public String getInferior() {
    return Inferior;
}
  public void setInferior(String Inferior) {
    this.Inferior = Inferior;
}

  public String getSuperior() {
    return Superior;
}
  public void setSuperior(String Superior) {
    this.Superior = Superior;
}
  
}
