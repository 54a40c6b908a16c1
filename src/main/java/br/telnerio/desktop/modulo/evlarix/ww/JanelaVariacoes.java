/*
 * Dialog that shows a list of ProgramacaoAlteracaoPrecoItemVariacao in a four-column table inside
 * a button panel. The constructor stores the list and loads it as the table model's data source.
 * The table is created lazily on first access, so carregaTabela and criarContentPanel share one
 * instance whichever runs first.
 */
package br.telnerio.desktop.modulo.evlarix.ww;

import br.telnerio.commons.domain.pojo.ProgramacaoAlteracaoPrecoItemVariacao;
import br.telnerio.desktop.BigDecimalCellEditor;
import br.telnerio.desktop.PrecoCellRenderer;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaVariacoes extends UnicoDialog {

  /**
   * Holds the list given to the constructor; carregaTabela passes this reference to the table
   * model.
   */
  private List<ProgramacaoAlteracaoPrecoItemVariacao> vars;
  private UnicoTable<ProgramacaoAlteracaoPrecoItemVariacao> tableVariacaoEvlarix;

  /**
   * Replacing the data source and then firing fireTableDataChanged makes the table redraw all rows
   * from the new list.
   */
  private void carregaTabela() {
    this.getTableVariacaoEvlarix().getModelo().setFonteDados(vars);
    this.getTableVariacaoEvlarix().getModelo().fireTableDataChanged();
  }

  /**
   * Construtor da classe
   * 
   * @param variacoes list de variações
   */
  public JanelaVariacoes(List<ProgramacaoAlteracaoPrecoItemVariacao> variacoes) {
    super(XorStringDecoderA.decode(""));
    // With DO_NOTHING_ON_CLOSE the window's close button neither hides nor disposes the dialog.
    this.setDefaultCloseOperation(UnicoDialog.DO_NOTHING_ON_CLOSE);

    vars = variacoes;

    this.carregaTabela();
  }

  public UnicoTable<ProgramacaoAlteracaoPrecoItemVariacao> getTableVariacaoEvlarix() {
    if (tableVariacaoEvlarix == null) {
      tableVariacaoEvlarix = new UnicoTable<ProgramacaoAlteracaoPrecoItemVariacao>(getColunasTableVariacaoEvlarix());
      // Preferred widths are set only for the first three columns; the fourth keeps the table's
      // default width.
      tableVariacaoEvlarix.getColumnModel().getColumn(0).setPreferredWidth(10);
      tableVariacaoEvlarix.getColumnModel().getColumn(1).setPreferredWidth(60);
      tableVariacaoEvlarix.getColumnModel().getColumn(2).setPreferredWidth(40);

    }
    return tableVariacaoEvlarix;
  }

  /**
   * Recupera a lista do model de colunas da tabela de variações
   * 
   * @return lista de model de colunas
   */
  public List<UnicoTableModelTwoColuna> getColunasTableVariacaoEvlarix() {
    // The last two columns use PrecoCellRenderer, and only the fourth also gets a
    // BigDecimalCellEditor, so it is the one column given its own editor.
    List<UnicoTableModelTwoColuna> lista = new ArrayList<UnicoTableModelTwoColuna>();
    lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
    lista.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode("")));
    lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new PrecoCellRenderer()));
    lista.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new PrecoCellRenderer(), new BigDecimalCellEditor("")));
    return lista;
  }

  @Override
  protected JPanel criarContentPanel() {

    UnicoFormPanel form = new UnicoFormPanel();
    form.setTitulo("");
    UnicoTableBotoesPanel botoesPanel = new UnicoTableBotoesPanel();
    // The button panel is given a preferred size of 500 by 100 and wraps the same lazily created
    // table.
    botoesPanel.setPreferredSize(new Dimension(500, 100));
    botoesPanel.setTable(this.getTableVariacaoEvlarix());
    form.add(XorStringDecoderA.decode(""), botoesPanel, true);

    return form;
  }

}
