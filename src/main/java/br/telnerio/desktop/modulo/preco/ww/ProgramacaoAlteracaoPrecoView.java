/*
 * Swing form panel for building a scheduled price change. The header holds the scheduled date, an
 * optional branch and a description. Below it sit an entry row (product prompt, label quantity, OK
 * button) and the item table with insert, change and delete buttons. When the price-schedule
 * registration feature is active, a second table shows the selected item's schedules. OK runs
 * inserirItem, which hands off to chamaJanelaComporPreco to open JanelaProgramacaoPrecoProduto;
 * addItem then appends the result, or replaces the row held in idItem. The branch combo stays
 * editable only while the item table is empty.
 */
package br.telnerio.desktop.modulo.preco.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FormacaoPreco;
import br.telnerio.commons.domain.pojo.IndicadorFilial;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProgramacaoAlteracaoPreco;
import br.telnerio.commons.domain.pojo.ProgramacaoAlteracaoPrecoItem;
import br.telnerio.commons.domain.pojo.ProgramacaoAlteracaoPrecoItemPautaPreco;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoPreco;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.regranegocio.PautaPreco;
import br.telnerio.commons.domain.regranegocio.ProgramacaoAlteracaoPrecoItemCommonRN;
import br.telnerio.commons.domain.regranegocio.ProgramacaoAlteracaoPrecoItemEmbalagemRN;
import br.telnerio.commons.domain.regranegocio.ProgramacaoAlteracaoPrecoItemPautaPrecoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoProdutoRN;
import br.telnerio.commons.modulo.preco.regranegocio.FormacaoPrecoRN;
import br.telnerio.commons.modulo.preco.regranegocio.ProgramacaoAlteracaoPrecoItemRN;
import br.telnerio.commons.modulo.preco.regranegocio.ProgramacaoAlteracaoPrecoRN;
import br.telnerio.commons.modulo.produto.regranegocio.KitRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;

import unnamed.XorStringDecoderA;

/**
 * Form panel bound to a ProgramacaoAlteracaoPreco; every component field below is created lazily
 * by its getter, so always go through the getter rather than reading the field directly.
 */
public class ProgramacaoAlteracaoPrecoView extends UnicoFormPanel<ProgramacaoAlteracaoPreco> {

    private UnicoForm formPrincipal;
    private UnicoAutoCompletionComboBox comboFilial;
    private UnicoButton btnAlterar;
    private UnicoButton btnExcluir;
    private UnicoButton btnInserir;
    private UnicoButton btnOk;
    private UnicoDateField editDataProgramada;
    private UnicoTextField txtDescricao;
    private UnicoNumberField txtQtdEtiquetas;
    private UnicoPromptTextFieldProduto editProduto;
    private UnicoTable<ProgramacaoAlteracaoPrecoItem> table;
    private UnicoTable<ProgramacaoAlteracaoPrecoItemPautaPreco> tablePautas;
    private UnicoTableBotoesPanel panelBotoes;

    /**
     * Row index of the item being edited, or -1 when the next confirmed composition should be
     * appended; alterarItem sets it, addItem consumes it and limpaItens resets it.
     */
    private int idItem = -1;

    /**
     * Package-private, so the panel is only built from inside this package; the date field is set
     * as the default component, and the shortcuts reuse each button's own action so a key press
     * and a click behave identically.
     */
    ProgramacaoAlteracaoPrecoView() {
        initComponents();
        setComponentDefault(this.getEditDataProgramada());

        // The getters return the same lazily created buttons already placed by initComponents, so
        // no second button is made here.
        Janela.configuraTeclaAtalho(this, KeyEvent.VK_F2, 0, this.getBtnInserir().getActionPerformed()); //inserir
        Janela.configuraTeclaAtalho(this, KeyEvent.VK_F3, 0, this.getBtnAlterar().getActionPerformed()); //alterar
        Janela.configuraTeclaAtalho(this, KeyEvent.VK_F4, 0, this.getBtnExcluir().getActionPerformed()); //remover

    }

    /**
     * Adds the sections in display order: header form, item entry plus item table, and the
     * schedules table only when PAUTA_PRECO_CADASTRO is active.
     */
    private void initComponents() {
        this.add(XorStringDecoderA.decode(""), getFormPrincipal(), true);

        UnicoPanel painelItens = new UnicoPanel(new BorderLayout());
        painelItens.setTitulo(XorStringDecoderA.decode(""));
        // getFormItens builds a fresh form on every call, so it is called only here; a second call
        // would re-add the same components to another form.
        painelItens.add(getFormItens(), XorStringDecoderA.decode(""));
        painelItens.add(getTableBotoesPanel(), XorStringDecoderA.decode(""));

        this.add(XorStringDecoderA.decode(""), painelItens, true);

        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
            UnicoTableBotoesPanel panelTableBotoesPainel = new UnicoTableBotoesPanel();
            panelTableBotoesPainel.setTitulo(XorStringDecoderA.decode(""));
            panelTableBotoesPainel.setTable(getTablePautas());

            this.add(XorStringDecoderA.decode(""), panelTableBotoesPainel, true);
        }
    }

    /**
     * Builds the item table panel once, wiring the three row buttons beside the item table with a
     * fixed button width of 80 and a preferred size of 940 by 220.
     */
    private UnicoTableBotoesPanel getTableBotoesPanel() {
        if (panelBotoes == null) {
            panelBotoes = new UnicoTableBotoesPanel();
            panelBotoes.setTitulo(XorStringDecoderA.decode(""));
            panelBotoes.setTable(getTable());
            panelBotoes.setLarguraPadraoBotao(80);
            panelBotoes.addBotao(getBtnInserir());
            panelBotoes.addBotao(getBtnAlterar());
            panelBotoes.addBotao(getBtnExcluir());
            panelBotoes.setPreferredSize(new Dimension(940, 220));
        }

        return panelBotoes;
    }

    /**
     * Header form built once; the branch combo row is added only when per-branch pricing is
     * active, which is why getObjeto fills the branch itself in the other case.
     */
    public UnicoForm getFormPrincipal() {
        if (formPrincipal == null) {
            formPrincipal = new UnicoForm(XorStringDecoderA.decode(""));
            formPrincipal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDataProgramada(), 15, true);

            if (this.habilitaPrecoPorFilial()) {
                formPrincipal.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboFilial(), 67, true);
            }

            formPrincipal.addFormComponente("", XorStringDecoderA.decode(""), getTxtDescricao(), 67, true);
        }
        return formPrincipal;
    }

    /**
     * Entry row: product code prompt, its read-only description display, label quantity and the OK
     * button; the last argument true is passed only for the button.
     */
    public UnicoForm getFormItens() {
        UnicoForm formItens = new UnicoForm();
        formItens.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditProduto(), 27, false, false);
        formItens.addFormComponente(XorStringDecoderA.decode(""), "", getEditProduto().getTextDisplay(), 50, false, false);
        formItens.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtQtdEtiquetas(), 15, false, false);
        formItens.addFormComponente(XorStringDecoderA.decode(""), null, getBtnOk(), 12, false, true);
        return formItens;
    }

    /**
     * OK button; clicks with no product chosen are ignored, and any user-message exception from
     * inserirItem (for example a duplicate product) is shown through the shared error handler
     * instead of propagating.
     */
    public UnicoButton getBtnOk() {
        if (btnOk == null) {
            btnOk = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);

            btnOk.addActionListener(e -> {
                if (getEditProduto().getValor() != null) {
                    try {
                        inserirItem();
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }
                }
            });
        }
        return btnOk;
    }

    /**
     * Despite its label this button does not add a row: it only clears the entry fields and resets
     * idItem to -1, so the next OK appends instead of replacing a row being edited.
     */
    public UnicoButton getBtnInserir() {
        if (btnInserir == null) {
            btnInserir = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);

            btnInserir.setNomeAcao(XorStringDecoderA.decode(""));
            btnInserir.setText(XorStringDecoderA.decode(""));
            btnInserir.setPreferredSize(new Dimension(108, 31));
            btnInserir.addActionListener(e -> limpaItens());
            btnInserir.setVerticalTextPosition(SwingConstants.BOTTOM);
            btnInserir.setHorizontalTextPosition(SwingConstants.CENTER);
        }
        return btnInserir;
    }

    /**
     * Opens the price composition dialog for the selected row through alterarItem.
     */
    public UnicoButton getBtnAlterar() {
        if (btnAlterar == null) {
            btnAlterar = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);

            btnAlterar.setNomeAcao(XorStringDecoderA.decode(""));
            btnAlterar.setText(XorStringDecoderA.decode(""));
            btnAlterar.setPreferredSize(new Dimension(108, 31));
            btnAlterar.addActionListener(e -> alterarItem());
            btnAlterar.setVerticalTextPosition(SwingConstants.BOTTOM);
            btnAlterar.setHorizontalTextPosition(SwingConstants.CENTER);
        }
        return btnAlterar;
    }

    /**
     * Removes the selected row through excluirItem.
     */
    public UnicoButton getBtnExcluir() {
        if (btnExcluir == null) {
            btnExcluir = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);

            btnExcluir.setNomeAcao(XorStringDecoderA.decode(""));
            btnExcluir.setText(XorStringDecoderA.decode(""));
            btnExcluir.setPreferredSize(new Dimension(108, 31));
            btnExcluir.addActionListener(e -> excluirItem());
            btnExcluir.setVerticalTextPosition(SwingConstants.BOTTOM);
            btnExcluir.setHorizontalTextPosition(SwingConstants.CENTER);
        }
        return btnExcluir;
    }

    /**
     * Mandatory branch combo backed by FilialRN.
     */
    public UnicoAutoCompletionComboBox getComboFilial() {
        if (comboFilial == null) {
            comboFilial = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
            comboFilial.setObrigatorio(true);
            comboFilial.setRegraNegocio(FilialRN.getInstance());
            // The option list is loaded on demand; with boolean property 781 of the current branch
            // set, the company filter is null, otherwise only branches of the session's company
            // are offered, both relative to the session branch.
            comboFilial.setCarregarComboboxListener(() -> {

                boolean habilitarHoldingProdLimpo = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 781);

                if (habilitarHoldingProdLimpo) {
                    return FilialRN.getInstance().getComboEmpresaFilial(null, Contexto.getInstance().getSessao().getIdFilial());
                } else {
                    return FilialRN.getInstance().getComboEmpresaFilial(Contexto.getInstance().getSessao().getFilial().getIdEmpresa(), Contexto.getInstance().getSessao().getIdFilial());
                }
            });

            // When the combo loses focus, the chosen branch's name is copied into every item
            // already in the table and the table is refreshed, so the branch column follows the
            // header.
            comboFilial.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
                @Override
                public void focusLost(FocusEvent e) {
                    // buscarPorId is given the combo's current id, and its result is dereferenced
                    // without a check inside the loop.
                    Filial filial = FilialRN.getInstance().buscarPorId(getComboFilial().getValorLong());

                    for (ProgramacaoAlteracaoPrecoItem item : getTable().getFonteDados()) {
                        item.setFilial(filial.getNome());
                    }
                    getTable().fireTableDataChanged();
                }
            });

            // Deferred to the event queue so it runs after the current construction finishes: it
            // preselects the context branch only if nothing was chosen yet, and locks the combo
            // when that branch's indicator is FILIAL.
            SwingUtilities.invokeLater(() -> {
                Filial filial = Contexto.getInstance().getFilial();

                if (comboFilial.getValor() == null) {
                    comboFilial.setValor(filial.getId());
                }

                if (filial.getIndicadorFilial() == IndicadorFilial.FILIAL) {
                    comboFilial.setEnabled(false);
                }
            });
        }
        return comboFilial;
    }

    /**
     * Mandatory scheduled date, defaulting to the current date from DataHoraFactory;
     * isProdutoExisteOutraProgramacaoMesmaData reads it as a LocalDate to find clashing schedules.
     */
    UnicoDateField getEditDataProgramada() {
        if (editDataProgramada == null) {
            editDataProgramada = new UnicoDateField(XorStringDecoderA.decode(""));
            editDataProgramada.setObrigatorio(true);
            editDataProgramada.setValorDefault(DataHoraFactory.getData());
        }
        return editDataProgramada;
    }

    public UnicoTextField getTxtDescricao() {
        if (txtDescricao == null) {
            txtDescricao = new UnicoTextField(XorStringDecoderA.decode(""));
        }
        return txtDescricao;
    }

    /**
     * Product prompt limited to TipoRegistroProduto.PRODUTO; the listener rejects inactive
     * products by throwing a user-message exception as soon as one is chosen.
     */
    public UnicoPromptTextFieldProduto getEditProduto() {
        if (editProduto == null) {
            editProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
            editProduto.addPromptListener(produto -> {
                if (produto != null && produto.isInativo()) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                }
            });

        }
        return editProduto;
    }

    /**
     * Label quantity with a default of 1; its value is passed to addItem as the item's label
     * count.
     */
    private UnicoNumberField getTxtQtdEtiquetas() {
        if (txtQtdEtiquetas == null) {
            txtQtdEtiquetas = new UnicoNumberField("", XorStringDecoderA.decode(""));
            txtQtdEtiquetas.setValorDefault(1);
        }
        return txtQtdEtiquetas;
    }

    /**
     * Item table; the selection listener that refreshes the schedules table is registered only
     * when the schedule registration feature is active, matching the panel added in
     * initComponents.
     */
    public UnicoTable<ProgramacaoAlteracaoPrecoItem> getTable() {
        if (table == null) {
            table = new UnicoTable<>(getColunas());
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
                table.getSelectionModel().addListSelectionListener(e -> carregaPautas());
            }
        }
        return table;
    }

    /**
     * Builds the item table columns once per table; column positions shift, since the branch
     * column is first only with per-branch pricing and the legacy schedule columns are appended at
     * the end only in some configurations.
     */
    private List<UnicoTableModelTwoColuna> getColunas() {
        List<UnicoTableModelTwoColuna> coluna = new ArrayList<>();
        {
            if (habilitaPrecoPorFilial()) {
                coluna.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 200));
            }

            coluna.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), "", 30));
            coluna.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
            coluna.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BigDecimalCellRenderer()));
            coluna.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BigDecimalCellRenderer()));

            String propModoCalculoPreco = PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance().getFilial(), 203);

            // String property 203 is compared with the MARKUP id rendered as text, so the sixth
            // value column's binding depends on the branch's price calculation mode.
            if (ModoCalculoPreco.MARKUP.getId().toString().equals(propModoCalculoPreco)) {
                coluna.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BigDecimalCellRenderer()));
            } else {
                coluna.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BigDecimalCellRenderer()));
            }

            coluna.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BigDecimalCellRenderer()));

            coluna.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BigDecimalCellRenderer()));
            coluna.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BigDecimalCellRenderer()));

            // The fixed legacy schedule columns appear only when the newer schedule registration
            // is off, the system schedules are active, and the matching boolean property is true.
            if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
                if (isPautasPrecoAtivas()) {
                    if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 6)) {
                        // Each enabled slot adds one column whose header gets the text of its
                        // paired property appended: 6 with 7, 9 with 10, 12 with 13, 15 with 16.
                        coluna.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance().getFilial(), 7), new BigDecimalCellRenderer()));
                    }

                    if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 9)) {
                        coluna.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance().getFilial(), 10), new BigDecimalCellRenderer()));
                    }

                    if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 12)) {
                        coluna.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance().getFilial(), 13), new BigDecimalCellRenderer()));
                    }

                    if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 15)) {
                        coluna.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance().getFilial(), 16), new BigDecimalCellRenderer()));
                    }

                }
            }
        }
        return coluna;
    }

    /**
     * Schedules table for the selected item, with a custom renderer for the value column.
     */
    public UnicoTable<ProgramacaoAlteracaoPrecoItemPautaPreco> getTablePautas() {
        if (tablePautas == null) {

            tablePautas = new UnicoTable<ProgramacaoAlteracaoPrecoItemPautaPreco>(getColunasPautas()) {

                @Override
                public TableCellRenderer getCellRenderer(final int row, final int column) {
                    TableCellRenderer cellRenderer = super.getCellRenderer(row, column);

                    // Column index 2 is the third, BigDecimal, column from getColunasPautas; it is
                    // rendered with the selected item's price decimals, and 0 falls back to 2, so
                    // an item with 3 decimals gets BigDecimalCellRenderer(0, 3) while 0 gives (0,
                    // 2).
                    if (column == 2) {
                        ProgramacaoAlteracaoPrecoItem programacaoAlteracaoPrecoItem = ProgramacaoAlteracaoPrecoView.this.getTable().getObjetoSelecionado();

                        if (programacaoAlteracaoPrecoItem != null) {
                            int casasDecimais = programacaoAlteracaoPrecoItem.getCasasDecimaisPreco();
                            if (casasDecimais == 0) {
                                casasDecimais = 2;
                            }

                            // A new renderer is created on each call for this column; with no
                            // selected item the default renderer from the superclass is kept.
                            cellRenderer = new BigDecimalCellRenderer(0, casasDecimais);
                        }
                    }

                    return cellRenderer;
                }

            };

            tablePautas.setPreferredScrollableViewportSize(new Dimension(400, 130));
        }
        return tablePautas;
    }

    /**
     * Three columns for the schedules table; the third is the one re-rendered by getTablePautas.
     */
    private List<UnicoTableModelTwoColuna> getColunasPautas() {
        List<UnicoTableModelTwoColuna> coluna = new ArrayList<>();
        {
            coluna.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
            coluna.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
            coluna.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BigDecimalCellRenderer()));
        }
        return coluna;
    }

    /**
     * Turns a confirmed composition into an item through ProgramacaoAlteracaoPrecoItemRN, passing
     * null as the last argument, then either appends it or replaces the row being edited.
     */
    private void addItem(FormacaoPreco formacaoPreco, BigDecimal precoAnterior, BigDecimal qtdeEtiqueta) {
        ProgramacaoAlteracaoPrecoItem item = ProgramacaoAlteracaoPrecoItemRN.getInstance().getItemProgramacaoAlteracaoPreco(formacaoPreco, precoAnterior, qtdeEtiqueta, null);

        // Append case: after the refresh, the new item is the last row, so with 5 items the view
        // scrolls to row index 4.
        if (this.idItem == -1) {
            getTable().getFonteDados().add(item);
            getTable().fireTableDataChanged();
            getTable().scrollRectToVisible(getTable().getCellRect(getItens().size() - 1, 0, true));
        } else {
            // Edit case: with idItem 3 the item at index 3 is replaced, the view scrolls to row 3
            // and idItem goes back to -1 before the fields are cleared.
            this.updateItem(item, this.idItem);
            getTable().scrollRectToVisible(getTable().getCellRect(this.idItem, 0, true));
            this.idItem = -1;
        }
        this.limpaItens();
    }

    /**
     * Replaces the item at the given index and refreshes; a negative index does nothing.
     */
    private void updateItem(ProgramacaoAlteracaoPrecoItem item, int idItem) {
        if (idItem > -1) {
            getTable().getFonteDados().set(idItem, item);
            getTable().fireTableDataChanged();
        }
    }

    /**
     * Resets the entry row to a blank state: idItem back to append mode, product code and
     * description emptied, the prompt's validity mark cleared and the quantity text emptied.
     */
    private void limpaItens() {
        this.idItem = -1;
        getEditProduto().setText("");
        getEditProduto().getTextDisplay().setText("");
        getEditProduto().marcarValido();
        getTxtQtdEtiquetas().setText("");
    }

    private List<ProgramacaoAlteracaoPrecoItem> getItens() {
        return getTable().getFonteDados();
    }

    /**
     * Loads a saved schedule by id: the header date is taken from it when found, the items are
     * labelled with the branch name, and the table is replaced even when the item list is null or
     * empty.
     */
    void carregaItensProgramacaoAlteracaoPreco(Long idProgramacao) {
        ProgramacaoAlteracaoPreco programacaoAlteracaoPreco = ProgramacaoAlteracaoPrecoRN.getInstance().buscarPorId(idProgramacao);

        if (programacaoAlteracaoPreco != null) {
            getEditDataProgramada().setValor(programacaoAlteracaoPreco.getDataProgramada());
        }

        List<ProgramacaoAlteracaoPrecoItem> itensProgramacao = ProgramacaoAlteracaoPrecoItemRN.getInstance().buscarListaPorIdProgramacao(idProgramacao);

        if (programacaoAlteracaoPreco != null && !Util.listNullOrEmpty(itensProgramacao)) {
            for (ProgramacaoAlteracaoPrecoItem item : itensProgramacao) {
                // When the schedule belongs to the context branch its name is used directly;
                // otherwise the branch is looked up, and the label stays unset if that lookup
                // returns null.
                if (Contexto.getInstance().getFilial().getId().equals(programacaoAlteracaoPreco.getIdFilial())) {
                    item.setFilial(Contexto.getInstance().getFilial().getNome());
                } else {
                    Filial filial = FilialRN.getInstance().buscarPorId(programacaoAlteracaoPreco.getIdFilial());
                    if (filial != null) {
                        item.setFilial(filial.getNome());
                    }
                }
            }
        }

        getTable().setFonteDados(itensProgramacao);
        getTable().fireTableDataChanged();

        // With items loaded, this disables the branch combo; an empty schedule leaves it editable.
        this.habilitarDesabilitarCabecalho();
    }

    /**
     * True when any table row already has this product id, compared with Long.equals so boxed ids
     * match by value.
     */
    private boolean itemExiste(Long idProduto) {
        return getTable().getFonteDados().stream().anyMatch(item -> item.getIdProduto().equals(idProduto));
    }

    /**
     * Checks whether the product is already in another schedule of the same date for the given
     * branch, and asks the user which schedule should keep it; returns true when the insertion
     * must be abandoned.
     */
    private boolean isProdutoExisteOutraProgramacaoMesmaData(Produto produto, Filial filial) throws UnicoMensagemUsuarioException {
        List<ProgramacaoAlteracaoPrecoItem> itens = ProgramacaoAlteracaoPrecoItemCommonRN.getInstance().buscaProgramacaoPorProdutoNasFiliaisNaData(getEditDataProgramada().getLocalDate(), produto.getId(), filial);

        if (!Util.listNullOrEmpty(itens)) {
            // The ids of the clashing schedules are joined into one string to be listed in the
            // question.
            String ids = itens.stream().map(i -> i.getIdProgramacao().toString()).collect(Collectors.joining(XorStringDecoderA.decode("")));

            // se usuário responder sim, o produto é excluído das outras programações da mesma data e fica na programação atual
            int respostaUsuario = MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + produto.getCodigo() + XorStringDecoderA.decode("") + ids + XorStringDecoderA.decode("") + Util.newLine() + XorStringDecoderA.decode(""));

            // Answer 0 is the yes option; the product is then deleted right away from each
            // clashing schedule through the RN, independent of saving this form, and the method
            // returns false so the insertion goes on.
            if (respostaUsuario == 0) {
                for (ProgramacaoAlteracaoPrecoItem item : itens) {
                    ProgramacaoAlteracaoPrecoItemRN.getInstance().excluirPorIdProgramacaoIdItem(Contexto.getInstance().getSessao(), item.getIdProgramacao(), produto.getId());
                }
            } else {
                return true;
            }
        }

        return false;

    }

    /**
     * Validates the chosen product and either opens the composition dialog or clears the entry
     * row; the branch combo state is refreshed at the end.
     */
    private void inserirItem() throws UnicoMensagemUsuarioException {

        // An invalid prompt only gets focus back, leaving the header state untouched.
        if (!getEditProduto().isValido()) {
            UtilDesktop.setFocoNoComponente(getEditProduto());
            return;
        }

        Produto produto = getEditProduto().getValor();

        // A product already in the table clears the fields and throws, so the OK handler shows the
        // message and the combo refresh below is skipped.
        if (this.itemExiste(produto.getId())) {
            this.limpaItens();
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        } else {
            // The same-date check uses the context branch, not the value chosen in the branch
            // combo.
            if (!isProdutoExisteOutraProgramacaoMesmaData(produto, Contexto.getInstance().getFilial())) {
                chamaJanelaComporPreco(produto);
            } else {
                this.limpaItens();
            }
        }

        habilitarDesabilitarCabecalho();

    }

    /**
     * Opens the price composition dialog for a new product, passing the product id, 24 and the
     * combo's branch only under per-branch pricing, and locks the dialog's own branch combo.
     */
    private void chamaJanelaComporPreco(Produto produtoSelecionado) {
        JanelaProgramacaoPrecoProduto jComporPrecoProduto =
                new JanelaProgramacaoPrecoProduto(produtoSelecionado.getId(), 24, habilitaPrecoPorFilial() ? getComboFilial().getValorLong() : null);
        jComporPrecoProduto.getPanelFormacaoPreco().getComboFilial().setEnabled(false);

        jComporPrecoProduto.setVisible(true);

        // isOk is read right after setVisible returns, so this relies on the dialog blocking until
        // it is closed.
        if (jComporPrecoProduto.isOk()) {
            FormacaoPreco formacaoPreco = jComporPrecoProduto.getFormacaoPreco();
            // The previous price recorded on the item is the product's per-branch price when
            // per-branch pricing is on, otherwise the product's own price.
            if (this.habilitaPrecoPorFilial()) {
                addItem(formacaoPreco, FormacaoPrecoProdutoRN.getInstance().getPrecoProduto(getComboFilial().getValorLong(), produtoSelecionado.getId()), getTxtQtdEtiquetas().getValor());
            } else {
                addItem(formacaoPreco, produtoSelecionado.getPreco(), getTxtQtdEtiquetas().getValor());
            }

            // When the product is a component of kits and boolean property 243 or 244 of the
            // session branch is set, an information message lists those kits after the item is
            // added.
            String descricaoKitsProduto = KitRN.getInstance().getDescricaoKitsPorIdComponente(produtoSelecionado.getId());

            if (!Util.stringNullOrEmpty(descricaoKitsProduto) && (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getSessao().getFilial(), 243) || PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getSessao().getFilial(), 244))) {
                MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + produtoSelecionado.getNome() + XorStringDecoderA.decode("") + Util.newLine() + descricaoKitsProduto + Util.newLine() + XorStringDecoderA.decode(""));
            }
        } else {
            // A cancelled dialog only clears the entry row.
            this.limpaItens();
        }
    }

    /**
     * Reopens the composition dialog for the selected row, preloaded with everything saved on the
     * item; nothing happens with no row selected.
     */
    private void alterarItem() {
        if (getTable().getSelectedRow() > -1) {
            // idItem is set before the dialog opens, so a confirmed dialog makes addItem replace
            // this row instead of appending.
            this.idItem = getTable().getSelectedRow();

            ProgramacaoAlteracaoPrecoItem programacaoAlteracaoPrecoItem = getTable().getFonteDados().get(this.idItem);

            JanelaProgramacaoPrecoProduto jComporPrecoProduto =
                    new JanelaProgramacaoPrecoProduto(programacaoAlteracaoPrecoItem.getIdProduto(), 24, getComboFilial().getValorLong());
            jComporPrecoProduto.setIdFilial(getComboFilial().getValorLong());
            jComporPrecoProduto.getPanelFormacaoPreco().getComboFilial().setEnabled(false);
            jComporPrecoProduto.setModoCalculoPreco(true);
            jComporPrecoProduto.setValorUltimaCompra(programacaoAlteracaoPrecoItem.getPrecoUltimaCompra());
            jComporPrecoProduto.setCustoCompra(programacaoAlteracaoPrecoItem.getCustoCompra());
            jComporPrecoProduto.setDesconto(programacaoAlteracaoPrecoItem.getDesconto());
            jComporPrecoProduto.setPercentualICMSSTEntrada(programacaoAlteracaoPrecoItem.getPercentualIcmsStEntrada());

            jComporPrecoProduto.setICMSSTEntrada(programacaoAlteracaoPrecoItem.getValorIcmsStEntrada());
            jComporPrecoProduto.setPercentualFcpEntrada(programacaoAlteracaoPrecoItem.getPercentualFcpEntrada());
            jComporPrecoProduto.setPercentualFcpSTEntrada(programacaoAlteracaoPrecoItem.getPercentualFcpStEntrada());
            jComporPrecoProduto.setFcpST(programacaoAlteracaoPrecoItem.getValorFcpStEntrada());

            jComporPrecoProduto.setIPI(programacaoAlteracaoPrecoItem.getPercentualIpi());
            jComporPrecoProduto.setBaseIPI(programacaoAlteracaoPrecoItem.getValorBaseIpi());
            jComporPrecoProduto.setValorIPI(programacaoAlteracaoPrecoItem.getValorIpi());
            jComporPrecoProduto.setICMSEntrada(programacaoAlteracaoPrecoItem.getPercentualIcmsEntrada());
            jComporPrecoProduto.setPercentualDiferimentoICMSEntrada(programacaoAlteracaoPrecoItem.getPercentualDiferidoIcmsEntrada());
            jComporPrecoProduto.setPercentualOutrosImpostosCusto(programacaoAlteracaoPrecoItem.getPercentualOutrosImpostosCusto());
            jComporPrecoProduto.setBasePisCofinsEntrada(programacaoAlteracaoPrecoItem.getBasePisCofinsEntrada());
            jComporPrecoProduto.setAliquotaPisCofinsEntradaPreco(programacaoAlteracaoPrecoItem.getPercentualPisCofinsEntrada());
            jComporPrecoProduto.setValorPisCofinsEntrada(programacaoAlteracaoPrecoItem.getValorPisCofinsEntrada());

            // The cost values are recomputed from the last purchase price once the entry taxes are
            // in place and before the freight and other cost values are set, so that order of
            // setters matters.
            FormacaoPrecoRN.getInstance().calcularValoresCustoPorPrecoUltimaCompra(Contexto.getInstance().getSessao(),
                    jComporPrecoProduto.getFormacaoPreco(),
                    programacaoAlteracaoPrecoItem.getPrecoUltimaCompra(), false, false, false);

            jComporPrecoProduto.setValorFreteConhecimento(programacaoAlteracaoPrecoItem.getValorFreteConhecimento());
            jComporPrecoProduto.setValorLancamentoSpedCusto(programacaoAlteracaoPrecoItem.getValorLancamentoSpedCusto());
            jComporPrecoProduto.setValorVendor(programacaoAlteracaoPrecoItem.getValorVendor());
            jComporPrecoProduto.setValorICMSPisCofinsConhecimento(programacaoAlteracaoPrecoItem.getValorICMSPisCofinsConhecimento());

            jComporPrecoProduto.setFreteOutrasDespesas(programacaoAlteracaoPrecoItem.getValorFreteOutrasDespesas());
            jComporPrecoProduto.setValorOutrosValoresCusto(programacaoAlteracaoPrecoItem.getValorOutrosValoresCusto());

            // Markup items restore only the two markup percentages; other items restore the
            // sale-side percentages and profit instead.
            if (programacaoAlteracaoPrecoItem.getModoCalculoPreco() == ModoCalculoPreco.MARKUP) {
                jComporPrecoProduto.setPercentualMarkup(programacaoAlteracaoPrecoItem.getPercentualMarkup());
                jComporPrecoProduto.setPercentualMarkupAjustado(programacaoAlteracaoPrecoItem.getPercentualMarkupAjustado());
            } else {
                jComporPrecoProduto.setPercentualIcmsSaida(programacaoAlteracaoPrecoItem.getPercentualIcmsSaida());
                jComporPrecoProduto.setPercentualDespesasVariaveisVenda(programacaoAlteracaoPrecoItem.getPercentualIpiSaida());
                jComporPrecoProduto.setPercentualCustoIndireto(programacaoAlteracaoPrecoItem.getPercentualCustoIndireto());
                jComporPrecoProduto.setPercentualOutrosImpostosPreco(programacaoAlteracaoPrecoItem.getPercentualOutrosImpostosPreco());
                jComporPrecoProduto.setPercentualComissao(programacaoAlteracaoPrecoItem.getPercentualComissao());
                jComporPrecoProduto.setPercentualPisCofinsSaida(programacaoAlteracaoPrecoItem.getPercentualPisCofinsSaida());
                jComporPrecoProduto.setPercentualLucro(programacaoAlteracaoPrecoItem.getPercentualLucro());
                jComporPrecoProduto.setPercentualLucroAjustado(programacaoAlteracaoPrecoItem.getPercentualLucroAjustado());
            }

            jComporPrecoProduto.setPrecoVenda(programacaoAlteracaoPrecoItem.getPrecoVendaAjustado());

            // With schedule registration active, the item's schedule list is converted through the
            // RN; otherwise the four fixed slots get their price, quantity and percentage.
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
                jComporPrecoProduto.setPautas(ProgramacaoAlteracaoPrecoItemRN.getInstance().getListaPautasProgramacao(programacaoAlteracaoPrecoItem.getPautasPreco()));
            } else {
                jComporPrecoProduto.setPrecoVendaPauta1(programacaoAlteracaoPrecoItem.getPrecoVendaAjustadoPauta1());
                jComporPrecoProduto.setPrecoVendaPauta2(programacaoAlteracaoPrecoItem.getPrecoVendaAjustadoPauta2());
                jComporPrecoProduto.setPrecoVendaPauta3(programacaoAlteracaoPrecoItem.getPrecoVendaAjustadoPauta3());
                jComporPrecoProduto.setPrecoVendaPauta4(programacaoAlteracaoPrecoItem.getPrecoVendaAjustadoPauta4());
                jComporPrecoProduto.setQuantidadePauta1(programacaoAlteracaoPrecoItem.getQuantidadePauta1());
                jComporPrecoProduto.setQuantidadePauta2(programacaoAlteracaoPrecoItem.getQuantidadePauta2());
                jComporPrecoProduto.setQuantidadePauta3(programacaoAlteracaoPrecoItem.getQuantidadePauta3());
                jComporPrecoProduto.setQuantidadePauta4(programacaoAlteracaoPrecoItem.getQuantidadePauta4());
                jComporPrecoProduto.setPercentualPauta1(programacaoAlteracaoPrecoItem.getPercentualpauta1());
                jComporPrecoProduto.setPercentualPauta2(programacaoAlteracaoPrecoItem.getPercentualpauta2());
                jComporPrecoProduto.setPercentualPauta3(programacaoAlteracaoPrecoItem.getPercentualpauta3());
                jComporPrecoProduto.setPercentualPauta4(programacaoAlteracaoPrecoItem.getPercentualpauta4());
            }

            jComporPrecoProduto.setPrecoMinimoVenda(programacaoAlteracaoPrecoItem.getPrecoMinimoVenda());
            jComporPrecoProduto.setPercentualPrecoMinimoVenda(programacaoAlteracaoPrecoItem.getPercentualPrecoMinimoVenda());

            // Package data is rebuilt for the product from the item's saved packages before the
            // dialog recalculates its totals.
            jComporPrecoProduto.setEmbalagens(ProgramacaoAlteracaoPrecoItemEmbalagemRN.getInstance().itensParaEmbalagensPorIdProduto(programacaoAlteracaoPrecoItem.getIdProduto(), programacaoAlteracaoPrecoItem.getEmbalagens()));

            jComporPrecoProduto.recalcular();
            jComporPrecoProduto.setVisible(true);

            if (jComporPrecoProduto.isOk()) {
                // The item's original previous price and label quantity are kept rather than read
                // from the entry row.
                addItem(jComporPrecoProduto.getFormacaoPreco(), programacaoAlteracaoPrecoItem.getPrecoAnterior(), programacaoAlteracaoPrecoItem.getQtdeEtiqueta());
                this.limpaItens();
            }
        }
    }

    /**
     * Deletes the selected row, resets the entry row and re-enables the branch combo when the
     * table becomes empty.
     */
    private void excluirItem() {
        if (getTable().getSelectedRow() > -1) {
            int row = getTable().getSelectedRow();
            getTable().getFonteDados().remove(row);
            getTable().fireTableDataChanged();
            this.limpaItens();

            habilitarDesabilitarCabecalho();
        }
    }

    /**
     * Enables the branch combo only while the table has no rows, so once an item exists it cannot
     * be moved to another branch from the header.
     */
    private void habilitarDesabilitarCabecalho() {
        boolean programacaoSemItem = getTable().getRowCount() == 0;

        getComboFilial().setEnabled(programacaoSemItem);
    }

    /**
     * Whether per-branch pricing is active; it decides the branch combo, the branch column and
     * where getObjeto takes the branch from.
     */
    private boolean habilitaPrecoPorFilial() {
        return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PRECO_POR_FILIAL);
    }

    /**
     * True only when the system's schedules are active and at least one of boolean properties 6,
     * 9, 12 or 15 of the current branch is set.
     */
    private boolean isPautasPrecoAtivas() {
        boolean isPautasPrecoAtivas = false;
        if (PautaPreco.getInstance().isPautaAtivaSistema() && (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 6)
                || PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 9)
                || PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 12)
                || PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 15))) {
            isPautasPrecoAtivas = true;
        }

        return isPautasPrecoAtivas;
    }

    /**
     * Binds the form through the superclass; without per-branch pricing the branch combo is not on
     * the form, so the session's branch id is written in instead.
     */
    @Override
    public ProgramacaoAlteracaoPreco getObjeto() throws UnicoMensagemUsuarioException {
        ProgramacaoAlteracaoPreco programacaoAlteracaoPreco = super.getObjeto();

        if (programacaoAlteracaoPreco != null) {
            if (!habilitaPrecoPorFilial()) {
                programacaoAlteracaoPreco.setIdFilial(Contexto.getInstance().getSessao().getIdFilial());
            }
        }

        return programacaoAlteracaoPreco;
    }

    /**
     * Fills the schedules table for the selected item, preferring the list already held on the
     * item and falling back to a lookup by the item's id when that list is null or empty.
     */
    private void carregaPautas() {
        ProgramacaoAlteracaoPrecoItem programacaoAlteracaoPrecoItem = getTable().getObjetoSelecionado();
        List<ProgramacaoAlteracaoPrecoItemPautaPreco> listaPautas = null;

        if (programacaoAlteracaoPrecoItem != null) {
            listaPautas = programacaoAlteracaoPrecoItem.getPautasPreco();

            if (Util.listNullOrEmpty(listaPautas)) {
                listaPautas = ProgramacaoAlteracaoPrecoItemPautaPrecoRN.getInstance().buscarListaPorIdProgramacao(programacaoAlteracaoPrecoItem.getId());
            }
        }

        // With no selected item the source is set to null, leaving no item's schedules displayed.
        getTablePautas().setFonteDados(listaPautas);
        getTablePautas().fireTableDataChanged();
    }
}
