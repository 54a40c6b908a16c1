/*
 * Wraps the target of a menu entry, either a Janela or a Swing Action; the getter for the target
 * not set returns null.
 */
package br.telnerio.desktop.sistema;

import javax.swing.Action;

public class ChamadaMenu {
  private Janela janela;
  private Action action;

  public ChamadaMenu(Janela janela) {
    this.janela = janela;
  }

  public ChamadaMenu(Action action) {
    this.action = action;
  }

  public Action getAction() {
    return action;
  }

  public Janela getJanela() {
    return janela;
  }
}
