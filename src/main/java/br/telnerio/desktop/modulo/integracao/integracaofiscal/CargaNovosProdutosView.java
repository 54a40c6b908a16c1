/*
 * Lets the user load candidate products for the fiscal integration and tick which ones to send.
 * The filter button queries EnvioIntegracaoFiscalProdutoRN with the sales period and load type,
 * loads the rows into the table, then re-wires the quick text filter to the table and re-applies
 * the column setup. The table overrides fireTableDataChanged and setValueAt so the footer counter
 * of ticked versus total rows refreshes on every reload and every checkbox edit. Components are
 * created lazily by getters that call each other, so the table is always built before the quick
 * filter field and the checkbox header that depend on it.
 */
package br.telnerio.desktop.modulo.integracao.integracaofiscal;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.integracao.TipoCargaProdutos;
import br.telnerio.commons.domain.pojo.integracao.EnvioIntegracaoFiscalProduto;
import br.telnerio.commons.modulo.integracao.regranegocio.EnvioIntegracaoFiscalProdutoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckboxTableHeader;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;
import com.jidesoft.grid.NestedTableHeader;
import com.jidesoft.grid.QuickTableFilterField;
import com.jidesoft.grid.TableColumnGroup;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

public class CargaNovosProdutosView extends UnicoFormPanel {

  /**
   * Each component field below is created on the first call of its getter and reused afterwards.
   */
  private UnicoPeriodoComponente editPeriodoVendas;
  private UnicoEnumComboBox<TipoCargaProdutos> comboTipoCarga;
  private UnicoButton botaoFiltrar;
  private QuickTableFilterField txtFiltro;
  private UnicoTable<EnvioIntegracaoFiscalProduto> tableProdutos;
  private UnicoCheckboxTableHeader checkHeader;
  private UnicoTextField editTotalSelecionados;

  public CargaNovosProdutosView() {
    initComponents();
  }

  private void initComponents() {

    UnicoForm filtroForm = new UnicoForm();
    filtroForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditPeriodoVendas(), 50, false, false);
    filtroForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboTipoCarga(), 50, false, false);
    filtroForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getBotaoFiltrar(), 10, true);

    UnicoPanel panelFiltracaoProduto = new UnicoPanel(new FlowLayout(FlowLayout.LEFT));
    panelFiltracaoProduto.add(new UnicoLabel(XorStringDecoderA.decryptWithFixedKey("")));
    panelFiltracaoProduto.add(getTxtFiltro());

    UnicoFormPanel panelFiltracao = new UnicoFormPanel();
    panelFiltracao.add(XorStringDecoderA.decryptWithFixedKey(""), filtroForm, true);
    panelFiltracao.add(XorStringDecoderA.decryptWithFixedKey(""), panelFiltracaoProduto, true);

    UnicoForm rodape = new UnicoForm();
    rodape.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditTotalSelecionados(), 25, false, false);

    UnicoTableBotoesPanel tableBotoesPanel = new UnicoTableBotoesPanel();
    tableBotoesPanel.setTable(getTableProdutos(), 22, 30);
    tableBotoesPanel.setRodape(rodape);

    setLayout(new BorderLayout());
    add(panelFiltracao, XorStringDecoderA.decryptWithFixedKey(""));
    add(tableBotoesPanel, XorStringDecoderA.decryptWithFixedKey(""));
  }

  public UnicoPeriodoComponente getEditPeriodoVendas() {
    if (editPeriodoVendas == null) {
      editPeriodoVendas = new UnicoPeriodoComponente();
    }
    return editPeriodoVendas;
  }

  public UnicoEnumComboBox<TipoCargaProdutos> getComboTipoCarga() {
    if (comboTipoCarga == null) {
      comboTipoCarga = new UnicoEnumComboBox(TipoCargaProdutos.class, XorStringDecoderA.decryptWithFixedKey(""));
    }
    return comboTipoCarga;
  }

  public UnicoButton getBotaoFiltrar() {
    if (botaoFiltrar == null) {
      botaoFiltrar = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.FILTRO);
      // invokeLater queues filtrarProdutos on the Swing event queue so the click handler returns
      // first; the query itself still runs on the event dispatch thread.
      botaoFiltrar.addActionListener(e -> SwingUtilities.invokeLater(CargaNovosProdutosView.this::filtrarProdutos));
    }
    return botaoFiltrar;
  }

  private void filtrarProdutos() {
    // Clears any active quick filter and its text before reloading, so the new rows are not shown
    // through an old pattern.
    getTxtFiltro().applyFilter(null);
    getTxtFiltro().setText(null);
    List<EnvioIntegracaoFiscalProduto> produtos = EnvioIntegracaoFiscalProdutoRN.getInstance().buscaProdutosParaEnvio(
      Contexto.getInstance().getSessao(), getEditPeriodoVendas().getDataInicial(), getEditPeriodoVendas().getDataFinal(), (TipoCargaProdutos) getComboTipoCarga().getValor());
    getTableProdutos().setFonteDados(produtos);
    // Goes through the overridden fireTableDataChanged, which also recomputes the footer counter
    // for the new rows.
    getTableProdutos().fireTableDataChanged();
    configuraFiltroProdutos();
  }

  /**
   * Points the filter field at the table and its current model, then makes the filter's display
   * model the table's model so typed text narrows the visible rows. Replacing a JTable's model can
   * rebuild its columns, so the checkbox header, widths and groups are applied again right after.
   */
  private void configuraFiltroProdutos() {
    getTxtFiltro().setTable(getTableProdutos());
    getTxtFiltro().setTableModel(getTableProdutos().getModel());
    getTableProdutos().setModel(getTxtFiltro().getDisplayTableModel());
    configuraTableProdutos();
    getTableProdutos().getTableHeader().setPreferredSize(new Dimension(100, 40));
  }

  public UnicoTable<EnvioIntegracaoFiscalProduto> getTableProdutos() {
    if (tableProdutos == null) {
      // Only reloads and edits in column 0, the checkbox column, refresh the footer counter; edits
      // in other columns leave it as is.
      tableProdutos = new UnicoTable<EnvioIntegracaoFiscalProduto>(getColunasProdutos()) {

        @Override
        public void fireTableDataChanged() {
          super.fireTableDataChanged();
          atualizaTotais();
        }

        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
          super.setValueAt(aValue, rowIndex, columnIndex);
          if (columnIndex == 0) atualizaTotais();
        }
      };

      tableProdutos.setRowHeight(20);
      tableProdutos.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      tableProdutos.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
      tableProdutos.setSortable(true);
      // The field is already assigned at this point, so the getTableProdutos and getCheckHeader
      // calls inside configuraTableProdutos return this instance instead of recursing.
      configuraTableProdutos();
    }
    return tableProdutos;
  }

  /**
   * Builds a fresh list on every call: a 30-wide checkbox column with boolean renderer and editor,
   * three plain columns and an 800-wide last column. configuraTableProdutos reads it again for
   * names, widths and groups, so its order must match the table's columns.
   */
  private List<UnicoTableModelTwoColuna> getColunasProdutos() {
    List<UnicoTableModelTwoColuna> lstColunas = new ArrayList<>();
    lstColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 30, new BooleanCheckBoxCellRenderer(), new BooleanCheckBoxCellEditor()));
    lstColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
    lstColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
    lstColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
    lstColunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 800));
    return lstColunas;
  }

  private void configuraTableProdutos() {
    // Column 0 gets the select-all checkbox header, a fixed width of 30 (minimum equals maximum)
    // and an empty identifier; the loop names only the other columns.
    getTableProdutos().getColumnModel().getColumn(0).setHeaderRenderer(getCheckHeader());
    getTableProdutos().getColumnModel().getColumn(0).setMinWidth(30);
    getTableProdutos().getColumnModel().getColumn(0).setMaxWidth(30);
    getTableProdutos().getColumnModel().getColumn(0).setIdentifier("");
    int i = 0;
    TableColumnGroup group = null;
    String nomeGrupoAtual = "";
    for (UnicoTableModelTwoColuna coluna : getColunasProdutos()) {
      if (i > 0) getTableProdutos().getColumnModel().getColumn(i).setIdentifier(coluna.getNome());
      getTableProdutos().getColumnModel().getColumn(i).setPreferredWidth(coluna.getTamanho());
      // Consecutive grouped columns with the same group name share one TableColumnGroup, and a
      // different name starts a new one. An ungrouped column is skipped without resetting the
      // current group, so the sequence A, none, A gives one group holding two columns, while A, A,
      // B gives two groups.
      if (coluna.getNomeGrupo() != null) {
        if (!getTableProdutos().isNestedTableHeader()) getTableProdutos().setNestedTableHeader(true);
        if (!coluna.getNomeGrupo().equals(nomeGrupoAtual)) {
          group = new TableColumnGroup(new StringBuilder().insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(coluna.getNomeGrupo()).append(XorStringDecoderA.decryptWithFixedKey("")).toString());
          nomeGrupoAtual = coluna.getNomeGrupo();
          // The group is attached only when the header really is a NestedTableHeader; otherwise
          // columns are still added to a group that no header shows.
          if (getTableProdutos().getTableHeader() instanceof NestedTableHeader) {
            NestedTableHeader tableHeader = (NestedTableHeader) getTableProdutos().getTableHeader();
            tableHeader.addColumnGroup(group);
            tableHeader.repaint();
          }
        }
        if (group != null) group.add(getTableProdutos().getColumnModel().getColumn(i));
      }
      i++;
    }
  }

  public UnicoCheckboxTableHeader getCheckHeader() {
    if (checkHeader == null) {
      checkHeader = new UnicoCheckboxTableHeader(getTableProdutos());
      // Bound to the product table, keeps its selection state when the table is refreshed and
      // starts unticked.
      checkHeader.setPermanecerSelecaoAoAtualizar(true);
      checkHeader.setSelecao(false);
    }
    return checkHeader;
  }

  /**
   * Counts over the whole data source, not just the rows the quick filter shows. With no data both
   * numbers are 0; with ten rows of which three are ticked the field shows 3 and 10 joined by the
   * separator text.
   */
  private void atualizaTotais() {
    int total = 0;
    // long because Stream.count returns long.
    long selecionados = 0;

    List<EnvioIntegracaoFiscalProduto> todosProdutos;
    if (!Util.listNullOrEmpty(todosProdutos = getTableProdutos().getFonteDados())) {
      total = todosProdutos.size();
      selecionados = todosProdutos
        .stream()
        .filter(EnvioIntegracaoFiscalProduto::isSelecionado).count();
    }
    getEditTotalSelecionados().setValor(selecionados + XorStringDecoderA.decryptWithFixedKey("") + total);
  }

  public QuickTableFilterField getTxtFiltro() {
    if (txtFiltro == null) {
      // Built on the table's model at creation time; configuraFiltroProdutos later re-points it at
      // the reloaded table.
      txtFiltro = new QuickTableFilterField(getTableProdutos().getModel());
      txtFiltro.setWildcardEnabled(true);
      txtFiltro.setObjectConverterManagerEnabled(true);
      txtFiltro.setPreferredSize(new Dimension(475, 20));
    }
    return txtFiltro;
  }

  public UnicoTextField getEditTotalSelecionados() {
    if (editTotalSelecionados == null) {
      editTotalSelecionados = new UnicoTextField(20, XorStringDecoderA.decryptWithFixedKey(""));
      // Disabled so only atualizaTotais writes the counter.
      editTotalSelecionados.setEnabled(false);
    }
    return editTotalSelecionados;
  }
}
