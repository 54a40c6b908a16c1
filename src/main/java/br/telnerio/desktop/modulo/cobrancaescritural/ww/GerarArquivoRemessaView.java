/*
 * Builds a Swing panel where the user filters billing documents, ticks the ones to include and
 * reviews the bank data for a remittance file. Widgets are created lazily by getters that cache
 * them in fields, and initComponents assembles them into a filter form, the billing-data panel and
 * a ten-column table with a totals footer. The filter button, the id-based reload and the
 * list-based load each replace the table model's source with a list from the GerarArquivoRemessa
 * collaborator, then fire a data-changed event. Selection lives on each DocumentoCobranca bean,
 * and both getDocumentosSelecionados and the selected-count label read it back. Which filter
 * fields appear depends on the license and on whether the EXPEDICAO module is active.
 */
package br.telnerio.desktop.modulo.cobrancaescritural.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.UnicoCarregarComboboxListener;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.ArquivoRemessa;
import br.telnerio.commons.domain.pojo.financeiro.cobranca.DocumentoCobranca;
import br.telnerio.commons.domain.regranegocio.RotaCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.cobrancaescritural.regranegocio.ArquivoRemessaRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.LocalDateCellRenderer;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckboxTableHeader;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoPromptTextFieldListaEntidades;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.tooltip.MensagemSistema;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;

import unnamed.XorStringDecoderA;

public class GerarArquivoRemessaView extends UnicoFormPanel {

  /**
   * Collaborator that supplies every document list loaded into the table; set once in the
   * constructor and never replaced.
   */
  private final GerarArquivoRemessa trabalharCom;

  private UnicoButton botaoFiltrar;
  private UnicoEntidadeComponente cbxCliente;
  private UnicoAutoCompletionComboBox cbxContaFiltro;
  private UnicoDateField cbxEmissaoFinal;
  private UnicoDateField cbxEmissaoInicial;
  private UnicoDateField cbxVencimentoFinal;
  private UnicoDateField cbxVencimentoInicial;
  private UnicoComboBox cbxVisualizar;
  private UnicoAutoCompletionComboBox comboTipoDocumento;
  private UnicoTable<DocumentoCobranca> table;
  private UnicoCheckboxTableHeader chkTableHeader;
  private UnicoLabel labelQtdRegistros;
  private UnicoLabel qtdRegistros;
  private UnicoLabel labelQtdRegistrosSelecionados;
  private UnicoLabel qtdRegistrosSelecionados;
  private UnicoPanel panelTotalRegistros;
  private UnicoAutoCompletionComboBox comboRota;
  private UnicoAutoCompletionComboBox comboCidade;
  private UnicoAutoCompletionComboBox comboEstado;
  private UnicoPromptTextFieldListaEntidades txtListaEntidades;

  /**
   * Kept in a field because its anonymous subclass links the panel's column-size and
   * account-change hooks back into this view.
   */
  private PanelDadosCobrancaRemessa panelDadosCobrancaRemessa;
  /**
   * Held as a field so carregarListaDocumentos can hide the whole filter form later.
   */
  private UnicoForm formFiltro;

  public GerarArquivoRemessaView(GerarArquivoRemessa trabalharCom) {
    // Assigned before initComponents so the collaborator is already set when any listener wired
    // during construction fires.
    this.trabalharCom = trabalharCom;
    initComponents();
  }

  private void initComponents() {
    setLayout(new BorderLayout());
    UnicoFormPanel jPanel2 = new UnicoFormPanel();

    int larguraBotao = 10;
    int widthLabel = 55;
    formFiltro = new UnicoForm(XorStringDecoderA.decode(""));
    formFiltro.addFormComponente(
        XorStringDecoderA.decode(""),
        XorStringDecoderA.decode(""),
        getCbxVencimentoInicial(),
        15,
        false);
    formFiltro.addFormComponente(
        XorStringDecoderA.decode(""),
        XorStringDecoderA.decode(""),
        getCbxVencimentoFinal(),
        15,
        true);
    formFiltro.addFormComponente(
        XorStringDecoderA.decode(""),
        XorStringDecoderA.decode(""),
        getCbxEmissaoInicial(),
        15,
        false);
    formFiltro.addFormComponente(
        XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCbxEmissaoFinal(), 15, true);
    // The entity-list filter and its text display are added only under a Plus license, so the
    // form's field set varies between installations.
    if (LicencaManager.getInstance().isPlus()) {
      formFiltro.addFormComponente(
          XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtListaEntidades(), 19, false);
      formFiltro.addFormComponente(
          XorStringDecoderA.decode(""),
          null,
          getTxtListaEntidades().getTextDisplay(),
          35,
          false,
          true);
    }
    formFiltro.addFormComponente(XorStringDecoderA.decode(""), "", getCbxCliente(), widthLabel, true);
    formFiltro.addFormComponente(
        XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCbxContaFiltro(), widthLabel, true);
    formFiltro.addFormComponente(
        XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getCbxVisualizar(), 30, true);
    // With the EXPEDICAO module active, state, city and route filters are added as well; the city
    // options depend on the chosen state, see getComboCidade.
    if (ModuloManager.getInstance().isAtivo(Modulo.EXPEDICAO)) {
      formFiltro.addFormComponente(
          XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoDocumento(), widthLabel, true);
      formFiltro.addFormComponente(
          XorStringDecoderA.decode(""),
          XorStringDecoderA.decode(""),
          getComboEstado(),
          10,
          false);
      formFiltro.addFormComponente(
          XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCidade(), 39, true);
      formFiltro.addFormComponente(
          XorStringDecoderA.decode(""),
          XorStringDecoderA.decode(""),
          getComboRota(),
          widthLabel + 1,
          4,
          false);
    } else {
      formFiltro.addFormComponente(
          XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoDocumento(), widthLabel, false);
    }
    formFiltro.addFormComponente(
        XorStringDecoderA.decode(""), "", getBotaoFiltrar(), larguraBotao, true);

    jPanel2.add(XorStringDecoderA.decode(""), formFiltro, false);
    jPanel2.add(XorStringDecoderA.decode(""), getPanelDadosCobrancaRemessa(), true);

    UnicoTableBotoesPanel jPanel1 = new UnicoTableBotoesPanel();
    jPanel1.setTitulo(XorStringDecoderA.decode(""));
    jPanel1.setTable(getTable(), 22, 30);
    jPanel1.setRodape(getPanelTotalRegistros());

    this.add(jPanel2, XorStringDecoderA.decode(""));
    this.add(jPanel1, XorStringDecoderA.decode(""));

    // Runs after every form has been added to jPanel2, so all filter fields and the billing-data
    // panel are in place first.
    packAllForms();
  }

  /**
   * Footer under the table showing the total row count and the ticked-row count side by side;
   * built once and then reused.
   */
  private UnicoPanel getPanelTotalRegistros() {
    if (panelTotalRegistros == null) {
      panelTotalRegistros = new UnicoPanel(new BorderLayout());
      UnicoPanel panelQtd = new UnicoPanel();
      panelQtd.add(getLabelQtdRegistros());
      panelQtd.add(getQtdRegistros());
      panelQtd.add(getLabelQtdRegistrosSelecionados());
      panelQtd.add(getQtdRegistrosSelecionados());
      panelTotalRegistros.add(panelQtd, XorStringDecoderA.decode(""));
    }
    return panelTotalRegistros;
  }

  private UnicoLabel getLabelQtdRegistros() {
    if (labelQtdRegistros == null) {
      labelQtdRegistros = new UnicoLabel(XorStringDecoderA.decode(""));
      labelQtdRegistros.setFont(new Font(XorStringDecoderA.decode(""), Font.BOLD, 11));
      labelQtdRegistros.setUtilizarSufixoLabel(false);
    }
    return labelQtdRegistros;
  }

  private UnicoLabel getQtdRegistros() {
    if (qtdRegistros == null) {
      // Reads the row count when the label is first built; after that, setLabelTotalRegistros
      // refreshes it after each reload.
      qtdRegistros = new UnicoLabel(String.valueOf(getTable().getRowCount()));
      qtdRegistros.setAlignmentY(1.f); // 1 = Component.BOTTOM_ALIGNMENT
      qtdRegistros.setFont(new Font(XorStringDecoderA.decode(""), Font.BOLD, 11));
      qtdRegistros.setUtilizarSufixoLabel(false);
    }
    return qtdRegistros;
  }

  private UnicoLabel getLabelQtdRegistrosSelecionados() {
    if (labelQtdRegistrosSelecionados == null) {
      labelQtdRegistrosSelecionados = new UnicoLabel(XorStringDecoderA.decode(""));
      // The 20-pixel left empty border separates the selected-count pair from the total-count pair
      // in the footer.
      labelQtdRegistrosSelecionados.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));
      labelQtdRegistrosSelecionados.setFont(new Font(XorStringDecoderA.decode(""), Font.BOLD, 11));
      labelQtdRegistrosSelecionados.setUtilizarSufixoLabel(false);
    }
    return labelQtdRegistrosSelecionados;
  }

  private UnicoLabel getQtdRegistrosSelecionados() {
    if (qtdRegistrosSelecionados == null) {
      qtdRegistrosSelecionados = new UnicoLabel(XorStringDecoderA.decode(""));
      qtdRegistrosSelecionados.setAlignmentY(1.f); // 1 = Component.BOTTOM_ALIGNMENT
      qtdRegistrosSelecionados.setFont(new Font(XorStringDecoderA.decode(""), Font.BOLD, 11));
      qtdRegistrosSelecionados.setUtilizarSufixoLabel(false);
    }
    return qtdRegistrosSelecionados;
  }

  public UnicoButton getBotaoFiltrar() {
    if (botaoFiltrar == null) {
      botaoFiltrar = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.FILTRO);
      botaoFiltrar.setText(XorStringDecoderA.decode(""));
      // Clicking runs botaoFiltrarActionPerformed, which replaces the table contents with the
      // filtered list.
      botaoFiltrar.addActionListener(this::botaoFiltrarActionPerformed);
    }
    return botaoFiltrar;
  }

  public UnicoEntidadeComponente getCbxCliente() {
    if (cbxCliente == null) {
      cbxCliente = new UnicoEntidadeComponente(TipoEntidade.CLIENTE);
    }
    return cbxCliente;
  }

  public UnicoAutoCompletionComboBox getCbxContaFiltro() {
    if (cbxContaFiltro == null) {
      cbxContaFiltro = new UnicoAutoCompletionComboBox("", null);
      // Unlike the city combo, the account list is not reloaded on focus; the listener builds the
      // options from the current session.
      cbxContaFiltro.setLoadDataOnFocus(false);
      cbxContaFiltro.setCarregarComboboxListener(
          () -> ContaCorrenteRN.getInstance().getComboContaCorrente(Contexto.getInstance().getSessao()));
    }
    return cbxContaFiltro;
  }

  /**
   * Sets column widths by index, so it must stay aligned with the ten columns from
   * getColunasTableModel. With true, column 3 is fixed at 250 pixels and column 9 at 35; with
   * false, column 3 becomes 280 and column 9 is squeezed to 0, which hides it. The table getter
   * calls this with true, and the billing-data panel calls it through its
   * configuraTamanhoColunasTable hook.
   */
  private void configuraTamanhoColunasTable(boolean tamanhoGrande) {
    getTable().getColumnModel().getColumn(0).setMinWidth(30);
    getTable().getColumnModel().getColumn(0).setMaxWidth(30);
    getTable().getColumnModel().getColumn(1).setMinWidth(125);
    getTable().getColumnModel().getColumn(2).setMinWidth(125);
    getTable().getColumnModel().getColumn(2).setMaxWidth(125);
    getTable().getColumnModel().getColumn(3).setMinWidth(tamanhoGrande ? 250 : 280);
    getTable().getColumnModel().getColumn(3).setMaxWidth(tamanhoGrande ? 250 : 280);
    getTable().getColumnModel().getColumn(4).setMinWidth(100);
    getTable().getColumnModel().getColumn(5).setMinWidth(100);
    getTable().getColumnModel().getColumn(6).setMinWidth(100);
    getTable().getColumnModel().getColumn(7).setMinWidth(160);
    getTable().getColumnModel().getColumn(8).setMinWidth(100);
    getTable().getColumnModel().getColumn(9).setMinWidth(tamanhoGrande ? 35 : 0);
    getTable().getColumnModel().getColumn(9).setMaxWidth(tamanhoGrande ? 35 : 0);
  }

  public UnicoDateField getCbxEmissaoFinal() {
    if (cbxEmissaoFinal == null) {
      cbxEmissaoFinal = new UnicoDateField(XorStringDecoderA.decode(""));
      // Together with getCbxEmissaoInicial, this makes the default emission range the current
      // month, from its first day to its last; the due-date fields start empty.
      cbxEmissaoFinal.setLocalDate(DataHoraFactory.getLocalDateFimMes());
    }
    return cbxEmissaoFinal;
  }

  public UnicoDateField getCbxEmissaoInicial() {
    if (cbxEmissaoInicial == null) {
      cbxEmissaoInicial = new UnicoDateField(XorStringDecoderA.decode(""));
      setComponentDefault(cbxEmissaoInicial);
      cbxEmissaoInicial.setLocalDate(DataHoraFactory.getLocalDateInicioMes());
    }
    return cbxEmissaoInicial;
  }

  public UnicoDateField getCbxVencimentoFinal() {
    if (cbxVencimentoFinal == null) {
      cbxVencimentoFinal = new UnicoDateField(XorStringDecoderA.decode(""));
    }
    return cbxVencimentoFinal;
  }

  public UnicoDateField getCbxVencimentoInicial() {
    if (cbxVencimentoInicial == null) {
      cbxVencimentoInicial = new UnicoDateField(XorStringDecoderA.decode(""));
    }
    return cbxVencimentoInicial;
  }

  public UnicoComboBox getCbxVisualizar() {
    if (cbxVisualizar == null) {
      cbxVisualizar = new UnicoComboBox(XorStringDecoderA.decode(""));
      cbxVisualizar.setModel(
          new DefaultComboBoxModel<>(
              new String[] {
                XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode("")
              }));
      // Preselects the second of the three options, so the first filter run uses it unless the
      // user changes it.
      cbxVisualizar.setSelectedIndex(1);
    }
    return cbxVisualizar;
  }

  public UnicoAutoCompletionComboBox getComboTipoDocumento() {
    if (comboTipoDocumento == null) {
      comboTipoDocumento = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
      // The document types are loaded through the session-aware listener, which limits them to
      // receivable types used for bank remittance.
      comboTipoDocumento.setCarregarComboboxListener(
          new UnicoCarregarComboboxListener() {
            @Override
            public UnicoComboboxControler getCombo() {
              return TipoDocumentoFinanceiroRN.getInstance()
                  .getComboTipoDocumentoReceberRemessaBancaria(Contexto.getInstance().getSessao());
            }
          });
    }
    return comboTipoDocumento;
  }

  public UnicoAutoCompletionComboBox getComboRota() {
    if (comboRota == null) {
      comboRota = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 1341);
      comboRota.setRegraNegocio(RotaCommonRN.getInstance());
    }

    return comboRota;
  }

  public UnicoAutoCompletionComboBox getComboCidade() {
    if (comboCidade == null) {
      comboCidade = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 15);
      // Builds the city options from the selected state. When the state id is null or 0, for
      // example before any state is picked, the listener returns null instead of querying
      // CidadeRN.
      comboCidade.setCarregarComboboxListener(
          () -> {
            UnicoComboboxControler cidades;
            Long idEstado = getComboEstado().getValorLong();
            if (Util.longNullOuZero(idEstado)) {
              cidades = null;
            } else {
              cidades = CidadeRN.getInstance().getComboPorEstado(idEstado);
            }
            return cidades;
          });
      // Reloading on focus makes the city list follow a state change even when no explicit reload
      // was triggered.
      comboCidade.setLoadDataOnFocus(true);
    }

    return comboCidade;
  }

  public UnicoAutoCompletionComboBox getComboEstado() {
    if (comboEstado == null) {
      comboEstado =
          new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 16) {
            @Override
            public void setValor(Object valorSelecionado) {
              super.setValor(valorSelecionado);
              carregaComboCidade();
            }
          };
      comboEstado.setRegraNegocio(EstadoRN.getInstance());
      // Index -1 starts with no state selected, so the city combo yields no options until a state
      // is chosen.
      comboEstado.setSelectedIndex(-1);
      // Losing focus on the editor reloads the cities too, which covers a state typed or completed
      // in the editor.
      comboEstado
          .getEditor()
          .getEditorComponent()
          .addFocusListener(
              new FocusAdapter() {

                @Override
                public void focusLost(FocusEvent e) {
                  carregaComboCidade();
                }
              });
    }
    return comboEstado;
  }

  private void carregaComboCidade() {
    // Reloads only when both the selected item and the value are set; a half-typed state that
    // resolves to no value leaves the city list untouched.
    if (getComboEstado().getSelectedItem() != null && getComboEstado().getValor() != null) {
      getComboCidade().atualizaDados();
    }
  }

  public UnicoTable<DocumentoCobranca> getTable() {
    if (table == null) {
      // The field is assigned before the rest of the setup, so getChkTableHeader and
      // configuraTamanhoColunasTable, which call getTable(), get this instance rather than
      // building another table.
      table =
          new UnicoTable<DocumentoCobranca>(getColunasTableModel()) {
            @Override
            public void setValueAt(Object valor, int row, int col) {
              super.setValueAt(valor, row, col);
              // Only edits to the checkbox column trigger a recount; edits to other columns leave
              // the selected-count label as it is.
              if (col == 0) {
                setQtdSelecionado();
              }
            }
          };

      table.setSortable(true);
      table.setFillsViewportHeight(true);
      table.getColumnModel().getColumn(0).setHeaderRenderer(getChkTableHeader());
      table.getColumnModel().getColumn(0).setIdentifier("");
      configuraTamanhoColunasTable(true);
    }
    return table;
  }

  /**
   * Scans the whole data source on every call rather than keeping a running count. For example,
   * ticking 3 of 10 rows shows 3.
   */
  private void setQtdSelecionado() {
    int qtd = 0;
    for (DocumentoCobranca bean : getTable().getFonteDados()) {
      if (bean.isSelecionado()) {
        qtd++;
      }
    }
    getQtdRegistrosSelecionados().setText(String.valueOf(qtd));
  }

  private void botaoFiltrarActionPerformed(ActionEvent evt) {
    // Replaces the whole data source, so earlier ticks are lost. The change event must fire before
    // the row count is read below, so the warning and the total reflect the new data.
    getTable()
        .getModelo()
        .setFonteDados(
            trabalharCom
                .getDocumentosCobrancaFiltrado());
    fireTableDataChanged();

    // An empty result only shows a warning; the empty list stays loaded and the total label drops
    // to 0.
    if (getTable().getModelo().getRowCount() == 0) {
      MensagemSistema.showMensagemAtencao(
          XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
    }

    setLabelTotalRegistros();
  }

  private void setLabelTotalRegistros() {
    getQtdRegistros().setText(String.valueOf(getTable().getRowCount()));
  }

  /**
   * Returns the model's data source directly, including rows that are not ticked; callers filter
   * it with getDocumentosSelecionados.
   */
  public List<DocumentoCobranca> getDuplicatasArquivoRemessa() {
    return getTable().getModelo().getFonteDados();
  }

  public void fireTableDataChanged() {
    getTable().getModelo().fireTableDataChanged();
  }

  /**
   * Defines ten columns in display order, and configuraTamanhoColunasTable relies on these
   * indexes. Column 0 uses the checkbox renderer and editor, columns 4 and 5 share one date
   * renderer, and column 6 uses the decimal renderer.
   */
  private List<UnicoTableModelTwoColuna> getColunasTableModel() {
    BooleanCheckBoxCellEditor checkBoxCellEditor = new BooleanCheckBoxCellEditor();
    BooleanCheckBoxCellRenderer checkBoxCellRenderer = new BooleanCheckBoxCellRenderer();

    LocalDateCellRenderer localma = new LocalDateCellRenderer();
    BigDecimalCellRenderer bigD = new BigDecimalCellRenderer();

    List<UnicoTableModelTwoColuna> list = new ArrayList<>();

    list.add(
        new UnicoTableModelTwoColuna(
            XorStringDecoderA.decode(""), "", checkBoxCellRenderer, checkBoxCellEditor));
    list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
    list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
    list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), ""));
    list.add(
        new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), localma));
    list.add(
        new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), localma));
    list.add(
        new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), bigD));
    list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
    list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
    list.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));

    return list;
  }

  private UnicoCheckboxTableHeader getChkTableHeader() {
    if (chkTableHeader == null) {
      // The header checkbox is bound to the table that is being built, which already exists
      // because getTable assigns its field first.
      chkTableHeader = new UnicoCheckboxTableHeader(getTable());
      chkTableHeader.setPermanecerSelecaoAoAtualizar(true);
    }
    return chkTableHeader;
  }

  /**
   * Counts the ticked beans first, then chooses what to return. With 0 ticked it throws a
   * user-message exception; if all are ticked it returns the caller's own list; otherwise it
   * returns a new list in the original order. For example, 2 ticked out of 5 gives a new 2-element
   * list, while 5 out of 5 gives back listaOriginal itself.
   */
  public List<DocumentoCobranca> getDocumentosSelecionados(List<DocumentoCobranca> listaOriginal)
      throws UnicoMensagemUsuarioException {
    List<DocumentoCobranca> lista;

    int cont = 0;
    for (DocumentoCobranca document : listaOriginal) {
      if (document.isSelecionado()) {
        cont++;
      }
    }
    if (cont == 0) {
      throw new UnicoMensagemUsuarioException(
          XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
    } else if (cont == listaOriginal.size()) {
      // Because the same list instance is returned here, changes the caller makes to the result
      // also affect listaOriginal in this case.
      lista = listaOriginal;
    } else {
      // Sized to the count from the first pass, so the second pass fills it exactly.
      lista = new ArrayList<>(cont);
      for (DocumentoCobranca documentoCobranca : listaOriginal) {
        if (documentoCobranca.isSelecionado()) {
          lista.add(documentoCobranca);
        }
      }
    }
    return lista;
  }

  /**
   * Does nothing when the table is null or empty. The ticked ids must be captured before the
   * reload, because the reload replaces the beans that hold the tick state.
   */
  public void atualizarListaDocumentos() throws UnicoMensagemUsuarioException {
    List<DocumentoCobranca> listaDocumentos = getTable().getFonteDados();
    if (!Util.listNullOrEmpty(listaDocumentos)) {
      List<Long> listaDocumentosMarcados =
          listaDocumentos.stream()
              .filter(DocumentoCobranca::isSelecionado)
              .map(DocumentoCobranca::getIdFinanceiroDado)
              .collect(Collectors.toList());
      // Recarrega os documentos da tabela pelos ids para obter a situação atual dos títulos.
      List<Long> listaDocumentosIds =
          listaDocumentos.stream()
              .map(DocumentoCobranca::getIdFinanceiroDado)
              .collect(Collectors.toList());
      if (!Util.listNullOrEmpty(listaDocumentosIds)) {
        // The collaborator looks the documents up again by id, so the rows show their current
        // state, and the total label is refreshed to match what comes back.
        getTable().getModelo().setFonteDados(trabalharCom.getListaDocumentosCobrancaPorId(listaDocumentosIds));
        fireTableDataChanged();
        setLabelTotalRegistros();
      }
      // marca aqueles que haviam sido selecionados
      for (DocumentoCobranca documentoCobranca : getTable().getFonteDados()) {
        documentoCobranca.setSelecionado(
            listaDocumentosMarcados.contains(documentoCobranca.getIdFinanceiroDado()));
      }
      // Fires a second time because the previous event came before the ticks were restored.
      fireTableDataChanged();
    }
  }

  // Carrega na tabela os documentos de cobrança dos dados financeiros recebidos e oculta os filtros.
  public void carregarListaDocumentos(List<FinanceiroDado> list) throws UnicoMensagemUsuarioException {
    getTable().getModelo().setFonteDados(trabalharCom.getListaDocumentosCobranca(list));
    fireTableDataChanged();
    // formFiltro is always built here because the constructor runs initComponents before any
    // caller can reach this method.
    formFiltro.setVisivel(false);
  }

  public PanelDadosCobrancaRemessa getPanelDadosCobrancaRemessa() {
    if (panelDadosCobrancaRemessa == null) {
      panelDadosCobrancaRemessa =
          new PanelDadosCobrancaRemessa() {
            @Override
            public void configuraTamanhoColunasTable(boolean val) {
              GerarArquivoRemessaView.this.configuraTamanhoColunasTable(val);
            }

            @Override
            public void eventoContaAlterada(Long idConta) {
              atualizaNomesBotoes(idConta);
            }
          };
      // When the user's preference does not allow editing billing data, the panel is prefilled
      // from the last remittance for the session's user and branch, falling back to the last
      // remittance generated overall.
      if (!Contexto.getInstance().getUsuario().getPreferenciaUsuario().isPermiteAlterarDadosCobranca()) {
        ArquivoRemessa arquivoRemessa;
        arquivoRemessa =
            ArquivoRemessaRN.getInstance()
                .buscarUltimaRemessaGeradaPeloUsuarioFilial(Contexto.getInstance().getSessao());

        if (arquivoRemessa == null) {
          arquivoRemessa = ArquivoRemessaRN.getInstance().buscarUltimaRemessaGerada();
        }

        if (arquivoRemessa != null) {
          panelDadosCobrancaRemessa.setDados(arquivoRemessa);
        }

        // In that case the panel stays editable only when no earlier remittance exists, so the
        // user can still enter data the first time. When the preference does allow editing, this
        // block is skipped and the panel keeps its defaults.
        panelDadosCobrancaRemessa.setEnabled(arquivoRemessa == null);
      }
    }
    return panelDadosCobrancaRemessa;
  }

  public void atualizaNomesBotoes(Long idConta) {}

  /**
   * Used only under a Plus license, where initComponents adds both this field and its text display
   * to the filter form.
   */
  public UnicoPromptTextFieldListaEntidades getTxtListaEntidades() {
    if (txtListaEntidades == null) {
      txtListaEntidades = new UnicoPromptTextFieldListaEntidades();
    }
    return txtListaEntidades;
  }
}
