/*
 * Dialog showing concentrador update conflicts in a three-column table. The constructor fills the
 * table either with the conflicts it is given or, when that list is null, with conflicts looked up
 * one by one from the ids. It then packs the dialog and centres it over its parent frame. The
 * constructor and criarContentPanel reach the same table instance through getTableConflitos.
 */
package br.telnerio.desktop.modulo.concentrador.ww;

import br.telnerio.commons.domain.pojo.concentrador.ConcentradorConflito;
import br.telnerio.commons.modulo.concentrador.regranegocio.ConcentradorConflitoRN;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoDialog;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import unnamed.iIIiIiiiiIiIi;

/**
 * Mostra os conflitos de atualização do concentrador: os informados ou, quando não
 * vierem, os dos ids de conflito registrados na última atualização.
 */
public class JanelaConcentradorConflitosView extends UnicoDialog {

  public static final long serialVersionUID = 1L;

  private UnicoTable<ConcentradorConflito> tableConflitos;

  public JanelaConcentradorConflitosView(List<Long> idsConflitos, List<ConcentradorConflito> conflitos) {
    super(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), false);
    // A non-null but empty conflicts list is shown as is; the ids are looked up only when the list
    // is null.
    getTableConflitos().setFonteDados(conflitos != null ? conflitos : buscaConflitos(idsConflitos));
    getTableConflitos().fireTableDataChanged();
    setResizable(true);
    pack();
    setLocationRelativeTo(getFramePai());
  }

  /**
   * Null ids give an empty list; ids for which no conflict is found are skipped, so the result can
   * be shorter than the input while keeping its order.
   */
  private static List<ConcentradorConflito> buscaConflitos(List<Long> idsConflitos) {
    List<ConcentradorConflito> lista = new ArrayList<>();
    if (idsConflitos != null) {
      for (Long id : idsConflitos) {
        ConcentradorConflito conflito = ConcentradorConflitoRN.getInstance().buscarPorId(id);
        if (conflito != null) {
          lista.add(conflito);
        }
      }
    }
    return lista;
  }

  @Override
  protected JPanel criarContentPanel() {
    UnicoFormPanel<?> panel = new UnicoFormPanel<>();
    JScrollPane scroll = new JScrollPane(getTableConflitos());
    // The scroll area around the table gets a preferred size of 800 by 400.
    scroll.setPreferredSize(new Dimension(800, 400));
    panel.add(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), scroll, true);
    return panel;
  }

  public UnicoTable<ConcentradorConflito> getTableConflitos() {
    // Lazy creation gives the constructor and criarContentPanel the same table, whichever of them
    // calls first.
    if (tableConflitos == null) {
      List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
      colunas.add(new UnicoTableModelTwoColuna(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii("")));
      colunas.add(new UnicoTableModelTwoColuna(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii("")));
      colunas.add(new UnicoTableModelTwoColuna(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii("")));
      tableConflitos = new UnicoTable<>(colunas);
    }
    return tableConflitos;
  }
}
