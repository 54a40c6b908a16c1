/*
 * Tree node whose user object is the display text and that carries either a code with its source
 * table or a Coluna. getCodigo prefers the column's name when a Coluna is present. sort reorders
 * only this node's direct children alphabetically by the text of their user objects.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.sql.model.Coluna;
import br.telnerio.commons.core.util.Util;

import java.util.Collections;
import java.util.Comparator;

import javax.swing.tree.DefaultMutableTreeNode;

public class ItemTreeAux extends DefaultMutableTreeNode {

  public static final long serialVersionUID = 6517276993024583292L;
  private String codigo;
  private String tabelaOriginal;
  private Coluna coluna;

  public ItemTreeAux(String codigo, String descricao, String tabelaOriginal) {
    super(descricao);
    this.codigo = codigo;
    this.tabelaOriginal = tabelaOriginal;
  }

  public ItemTreeAux(Coluna coluna) {
    super(coluna.getDescricaoGrid());
    this.coluna = coluna;
  }

  public ItemTreeAux(Coluna coluna, String descricao) {
    // Falls back to the column's grid description when Util.stringNullOrEmpty reports descricao as
    // empty.
    super(!Util.stringNullOrEmpty(descricao) ? descricao : coluna.getDescricaoGrid());
    this.coluna = coluna;
  }

  public String getCodigo() {
    // A Coluna takes precedence: its name is returned even when a codigo was also given.
    if (coluna != null) {
      return coluna.getNome();
    }
    return codigo;
  }

  public String getTabelaOriginal() {
    return tabelaOriginal;
  }

  public Coluna getColuna() {
    return coluna;
  }

  public String getDescricao() {
    return toString();
  }

  public void sort() {
    // A leaf has no child list yet, so there is nothing to sort.
    if (children == null) {
      return;
    }
    // Reorders the child list in place; no tree model is notified here, so a displayed tree must
    // be refreshed separately.
    Collections.sort(children, new Comparator<Object>() {
      @Override
      public int compare(Object o1, Object o2) {
        if (!(o1 instanceof DefaultMutableTreeNode)) {
          // Children that are not DefaultMutableTreeNode compare as equal and keep no defined
          // order.
          return 0;
        }
        DefaultMutableTreeNode n1 = ((DefaultMutableTreeNode) o1);
        DefaultMutableTreeNode n2 = ((DefaultMutableTreeNode) o2);
        return n1.getUserObject().toString().compareTo(n2.getUserObject().toString());
      }
    });
  }
}
