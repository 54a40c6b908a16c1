/*
 * Holds a branch identifier as a nullable Long with a getter and setter.
 */
package br.telnerio.desktop.modulo.unisync;

public class UniSyncPonto {
  
  private Long idFilial;

  public Long getIdFilial() {
  
    return idFilial;
  
  }

  public void setIdFilial(Long idFilial) {
  
    this.idFilial = idFilial;
  
  }
  
}
