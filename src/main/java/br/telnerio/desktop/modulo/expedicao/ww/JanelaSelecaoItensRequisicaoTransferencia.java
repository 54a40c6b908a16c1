/*
 * Lets the user pick and adjust the items of one or more transfer requisitions in a dialog, in one
 * of two modes chosen by the faturamento flag. The constructor loads the items of every
 * requisition id into one table. The user selects a row, edits its quantity in the form above the
 * table and confirms it; for products with active variations a GradeManager dialog also collects
 * the variation breakdown. When faturamento is on and a filial property allows it, fiscal
 * operation combos are also shown. acaoOk returns only the checked items with a usable quantity to
 * the caller through super.acaoOk().
 */
package br.telnerio.desktop.modulo.expedicao.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.transferencia.RequisicaoTransferenciaItem;
import br.telnerio.commons.modulo.expedicao.regranegocio.RequisicaoTransferenciaItemRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.OperacaoFiscalRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckboxTableHeader;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.modulo.produto.ww.GradeManager;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JPanel;
import javax.swing.table.TableCellRenderer;

import unnamed.XorStringDecoderA;

public class JanelaSelecaoItensRequisicaoTransferencia extends UnicoDialog
{
    private UnicoAutoCompletionComboBox comboOperacaoFiscal;
    private UnicoAutoCompletionComboBox comboOperacaoFiscalEntrada;
    /**
     * Static because it must be written from the static title method during the super(...) call,
     * before any instance field can be set; being static, it is shared by every open instance, so
     * the most recently constructed dialog's mode wins for all of them.
     */
    private static boolean isFaturamento;
    private final List<Long> idsRequisicoes;
    /**
     * Row currently loaded into the edit form by alterarItem; null means no row is being edited,
     * which makes confirmaDadosItem reject the OK button.
     */
    private RequisicaoTransferenciaItem itemAlterado;
    private UnicoPromptTextFieldProduto editProduto;
    private UnicoNumberField editQuantidadeAtender;
    private UnicoButton botaoOkProduto;
    private UnicoTable<RequisicaoTransferenciaItem> tableItens;
    private UnicoCheckboxTableHeader chkTableHeader;
    private UnicoButton botaoAlterarQuantidade;

    public JanelaSelecaoItensRequisicaoTransferencia(List<Long> ids, boolean faturamento)
    {
        // The items are loaded after super returns because idsRequisicoes is only assigned here,
        // after the superclass constructor has finished.
        super(getTituloJanela(faturamento));
        this.idsRequisicoes = ids;
        this.carregaItens();
    }

    private static String getTituloJanela(boolean faturamento)
    {
        // Also stores the mode before the dialog builds its content
        isFaturamento = faturamento;
        return XorStringDecoderA.decryptWithFixedKey("") + (faturamento ? XorStringDecoderA.decryptWithFixedKey("") : XorStringDecoderA.decryptWithFixedKey(""));
    }

    /**
     * Fetches the items of each requisition id for the current session and mode and feeds the
     * merged list to the table. A failure on one id is reported and the loop goes on with the
     * remaining ids, so the table may show a partial list. With a null or empty id list the
     * table's data source is never set.
     */
    private void carregaItens()
    {
        if (!Util.listNullOrEmpty(idsRequisicoes))
        {
            List<RequisicaoTransferenciaItem> itens = new ArrayList<>();

            for (Long id : this.idsRequisicoes)
            {
                try
                {
                    itens.addAll(RequisicaoTransferenciaItemRN.getInstance().buscarListaPorIdRequisicaoTransferencia(Contexto.getInstance().getSessao(), id, isFaturamento));
                }
                catch (UnicoMensagemUsuarioException e)
                {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            }

            getTableItens().setFonteDados(itens);
            getTableItens().fireTableDataChanged();
        }
    }

    @Override
    protected JPanel criarContentPanel()
    {
        // The fiscal panel is added only in faturamento mode with property 372 on. The second,
        // entrada combo additionally needs both property 98 and property 747; each combo gets its
        // default value from its own filial property.
        UnicoFormPanel principal = new UnicoFormPanel();

        if (isFaturamento && PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 372))
        {
            boolean gerarDuasNotasFiscaisParaRequisicao = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 98);

            UnicoForm painelFiscal = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));

            // The label suffix is appended only when two notas fiscais are generated, so a single
            // combo keeps the plain label.
            painelFiscal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("") + (gerarDuasNotasFiscaisParaRequisicao ? XorStringDecoderA.decryptWithFixedKey("") : ""), getComboOperacaoFiscal(), 50, false, true);

            if (gerarDuasNotasFiscaisParaRequisicao && PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 747))
            {
                painelFiscal.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getComboOperacaoFiscalEntrada(), 50, false, true);
                getComboOperacaoFiscalEntrada().setValor(PropriedadeRN.getInstance().getPropriedadeLong(Contexto.getInstance().getFilial(), 889));
            }

            principal.add(XorStringDecoderA.decryptWithFixedKey(""), painelFiscal, true);
            getComboOperacaoFiscal().setValor(PropriedadeRN.getInstance().getPropriedadeLong(Contexto.getInstance().getFilial(), 361));
        }

        UnicoForm editForm = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));

        editForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditProduto(), 22, false, false);
        editForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), null, getEditProduto().getTextDisplay(), 50, false, true);
        editForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), getEditQuantidadeAtender(), 15, false, false);
        editForm.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getBotaoOkProduto(), 15, true);

        UnicoTableBotoesPanel tablePanel = new UnicoTableBotoesPanel();

        tablePanel.setTable(getTableItens());

        tablePanel.addBotao(getBotaoAlterarQuantidade());

        principal.add(XorStringDecoderA.decryptWithFixedKey(""), editForm, true);
        principal.add(XorStringDecoderA.decryptWithFixedKey(""), tablePanel, true);

        return principal;
    }

    public UnicoPromptTextFieldProduto getEditProduto()
    {
        if (editProduto == null)
        {
            editProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
            // Disabled so the product can only come from the row picked in the table, never from
            // typing.
            editProduto.setEnabled(false);
        }
        return editProduto;
    }

    public UnicoNumberField getEditQuantidadeAtender()
    {
        if (editQuantidadeAtender == null)
        {
            editQuantidadeAtender = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
        }
        return editQuantidadeAtender;
    }

    public UnicoButton getBotaoOkProduto()
    {
        if (botaoOkProduto == null)
        {
            botaoOkProduto = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);

            botaoOkProduto.addActionListener(evento -> {
                try
                {
                    this.confirmaDadosItem();
                }
                catch (UnicoMensagemUsuarioException e)
                {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }

        return botaoOkProduto;
    }

    /**
     * Writes the edited quantity back into itemAlterado and, for variation products, the variation
     * string, then refreshes the table and clears the form. Without a row loaded by alterarItem it
     * throws a user message instead.
     */
    private void confirmaDadosItem() throws UnicoMensagemUsuarioException
    {
        if (itemAlterado != null)
        {
            // Outside faturamento mode any entered value is accepted; in faturamento mode a value
            // at or below zero falls to the else branch and raises a user message.
            if (!isFaturamento || !(getEditQuantidadeAtender().getValor().compareTo(BigDecimal.ZERO) <= 0) || getEditQuantidadeAtender().getValor() == null)
            {
                itemAlterado.setQuantidadeAtenderAjustada(getEditQuantidadeAtender().getValor());

                if (VariacaoRN.getInstance().isVariacao(itemAlterado.getIdProduto()) && VariacaoRN.getInstance().isVariacaoAtiva(itemAlterado.getIdProduto()))
                {
                    // The grade dialog receives only the integer part of the quantity, since
                    // intValue truncates: an adjusted quantity of 2.7 opens the grid for 2 units.
                    GradeManager gradeManager = new GradeManager(itemAlterado.getIdProduto(), itemAlterado.getQuantidadeAtenderAjustada().intValue(), false);
                    // Variations chosen earlier for this item are preloaded so reopening the grid
                    // does not lose them.
                    if (!Util.stringNullOrEmpty(itemAlterado.getVariacoes()))
                    {
                        gradeManager.setVariacoes(this.itemAlterado.getVariacoes());
                    }

                    gradeManager.setVerificarEstoque(false);

                    gradeManager.setVisible(true);
                    // Read after setVisible returns. On cancel the form stays filled for another
                    // try; the adjusted quantity set above stays on the item while its variation
                    // string is left unchanged.
                    if (!gradeManager.isOk())
                    {
                        UtilDesktop.setFocoNoComponente(getEditQuantidadeAtender());
                        return;
                    }
                    this.itemAlterado.setVariacoes(gradeManager.getStringVariacoes());
                }

                // Repaints the table so the row shows the new quantity; the item object is edited
                // in place in the data source.
                getTableItens().fireTableDataChanged();

                this.limparCampos();
            }
            else
            {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            }
        }
        else
        {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }

    }

    public UnicoButton getBotaoAlterarQuantidade()
    {
        if (botaoAlterarQuantidade == null)
        {
            botaoAlterarQuantidade = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ALTERAR);

            botaoAlterarQuantidade.addActionListener(evento -> this.alterarItem());
        }
        return botaoAlterarQuantidade;
    }

    /**
     * Loads the selected row into the edit form. itemAlterado is cleared first, so with no
     * selection the form is left as it was and a later OK press is rejected.
     */
    private void alterarItem()
    {
        this.itemAlterado = null;

        int index;
        if ((index = getTableItens().getSelectedRow()) > -1)
        {
            // Converts the view row to the model index; on a sorted table, view row 0 may be model
            // row 3, and without this the wrong item would be edited.
            index = getTableItens().getSortedRowAt(index);
            this.itemAlterado = getTableItens().getModelo().getFonteDados().get(index);
            getEditProduto().setValor(this.itemAlterado.getIdProduto());
            getEditQuantidadeAtender().setValor(this.itemAlterado.getQuantidadeAtenderAjustada());
            getEditQuantidadeAtender().requestFocus();
        }
    }

    /**
     * Resets the form to product 0 and quantity zero and detaches the edited row, so the next OK
     * requires a new selection.
     */
    private void limparCampos()
    {
        this.itemAlterado = null;
        getEditProduto().setValor(0L);
        getEditQuantidadeAtender().setValor(BigDecimal.ZERO);
    }

    public UnicoTable<RequisicaoTransferenciaItem> getTableItens()
    {
        if (tableItens == null)
        {
            tableItens = new UnicoTable<RequisicaoTransferenciaItem>(getColunasItens())
            {
                @Override
                public TableCellRenderer getCellRenderer(int row, int column)
                {
                    // Starts from the normal renderer and replaces it only for the listed column
                    // identifiers.
                    TableCellRenderer renderer = super.getCellRenderer(row, column);

                    List<String> colunasDecimaisUnidadeMedida = Arrays.asList("", XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
                    RequisicaoTransferenciaItem item = (RequisicaoTransferenciaItem) getObjeto(row);

                    if (colunasDecimaisUnidadeMedida.contains(JanelaSelecaoItensRequisicaoTransferencia.this.tableItens.getColumnModel().getColumn(column).getIdentifier()))
                    {
                        // A new renderer per cell lets each row show its own unit's number of
                        // decimal places instead of one fixed precision for the whole column.
                        renderer = new BigDecimalCellRenderer(0, item.getDecimaisUnidadeMedida());
                    }
                    return renderer;
                }
            };
            tableItens.setPreferredScrollableViewportSize(new Dimension(900, 400));

            // getChkTableHeader calls getTableItens again, which is safe here because tableItens
            // was already assigned above, so the lazy check returns it without building a second
            // table.
            tableItens.getColumnModel().getColumn(0).setHeaderRenderer(getChkTableHeader());
            tableItens.getColumnModel().getColumn(0).setIdentifier("");

            tableItens.addMouseListener(new MouseAdapter()
            {
                @Override
                public void mouseClicked(MouseEvent evento)
                {
                    super.mouseClicked(evento);

                    // A double click does the same as the alterar button and loads the clicked row
                    // into the form.
                    if (evento.getClickCount() >= 2)
                    {
                        alterarItem();
                    }
                }
            });
        }

        return tableItens;
    }

    public UnicoCheckboxTableHeader getChkTableHeader()
    {
        if (chkTableHeader == null)
        {
            chkTableHeader = new UnicoCheckboxTableHeader(getTableItens());
            // Selection persistence across refreshes matters here because the table is refreshed
            // after every confirmed edit.
            chkTableHeader.setPermanecerSelecaoAoAtualizar(true);
        }
        return chkTableHeader;
    }

    /**
     * Builds the 12 column definitions in display order; the first is the checkbox column at width
     * 30 and the later decimal columns share one BigDecimalCellRenderer instance. Column 0 is
     * indexed directly in getTableItens, so the checkbox column must stay first.
     */
    public List<UnicoTableModelTwoColuna> getColunasItens()
    {
        BigDecimalCellRenderer decimalCellRenderer = new BigDecimalCellRenderer();
        BooleanCheckBoxCellEditor booleanCheckBoxCellEditor = new BooleanCheckBoxCellEditor();
        BooleanCheckBoxCellRenderer booleanCheckBoxCellRenderer = new BooleanCheckBoxCellRenderer();

        List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), "", 30, booleanCheckBoxCellRenderer, booleanCheckBoxCellEditor));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), "", 100, null, null, XorStringDecoderA.decryptWithFixedKey("")));
        colunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decryptWithFixedKey(""), 200, null, null, XorStringDecoderA.decryptWithFixedKey("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 40, null, null, XorStringDecoderA.decryptWithFixedKey("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, null, null, XorStringDecoderA.decryptWithFixedKey("")));
        colunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decryptWithFixedKey(""), 100, decimalCellRenderer, null, XorStringDecoderA.decryptWithFixedKey("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, decimalCellRenderer, null, XorStringDecoderA.decryptWithFixedKey("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, decimalCellRenderer, null, XorStringDecoderA.decryptWithFixedKey("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, decimalCellRenderer, null, XorStringDecoderA.decryptWithFixedKey("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, decimalCellRenderer, null, XorStringDecoderA.decryptWithFixedKey("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 100, decimalCellRenderer, null, XorStringDecoderA.decryptWithFixedKey("")));
        return colunas;
    }

    /**
     * Filters the whole data source rather than the visible rows, so sorting does not change which
     * items are returned.
     */
    public List<RequisicaoTransferenciaItem> getItensSelecionados()
    {
        return getTableItens().getFonteDados().stream().filter(RequisicaoTransferenciaItem::isSelecionado).collect(Collectors.toList());
    }

    public UnicoAutoCompletionComboBox getComboOperacaoFiscal()
    {
        if (this.comboOperacaoFiscal == null)
        {
            this.comboOperacaoFiscal = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 226);

            this.comboOperacaoFiscal.setRegraNegocio(OperacaoFiscalRN.getInstance());
            // Marked mandatory; its entries come from OperacaoFiscalRN through the load listener
            // rather than being filled here.
            this.comboOperacaoFiscal.setObrigatorio(true);

            this.comboOperacaoFiscal.setCarregarComboboxListener(() -> OperacaoFiscalRN.getInstance().getCombo(Contexto.getInstance().getSessao()));
        }

        return this.comboOperacaoFiscal;
    }

    public UnicoAutoCompletionComboBox getComboOperacaoFiscalEntrada()
    {
        if (this.comboOperacaoFiscalEntrada == null)
        {
            this.comboOperacaoFiscalEntrada = new UnicoAutoCompletionComboBox(XorStringDecoderA.decryptWithFixedKey(""), 226);

            this.comboOperacaoFiscalEntrada.setRegraNegocio(OperacaoFiscalRN.getInstance());
            // Built the same way as the main fiscal combo, but only added to the form when two
            // notas fiscais and property 747 are both enabled.
            this.comboOperacaoFiscalEntrada.setObrigatorio(true);

            this.comboOperacaoFiscalEntrada.setCarregarComboboxListener(() -> OperacaoFiscalRN.getInstance().getCombo(Contexto.getInstance().getSessao()));
        }

        return this.comboOperacaoFiscalEntrada;
    }

    /**
     * Validates the selection in three steps and calls super.acaoOk() only when all pass, so any
     * failure keeps the dialog open with a user message.
     */
    @Override
    protected void acaoOk() throws UnicoMensagemUsuarioException
    {
        List<RequisicaoTransferenciaItem> itensSelecionado;

        // Copied into a new ArrayList so the removeIf below can run, since Collectors.toList does
        // not promise a mutable list.
        if (Util.listNullOrEmpty(itensSelecionado = new ArrayList<>(getItensSelecionados())))
        {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")
                                                                                            + (isFaturamento ? XorStringDecoderA.decryptWithFixedKey("") : XorStringDecoderA.decryptWithFixedKey("")));
        }

        // Uses equals, which also compares scale, so this check matches only a quantity equal to
        // BigDecimal.ZERO in both value and scale.
        if (itensSelecionado.stream().anyMatch(item -> item.getQuantidadeAtenderAjustada().equals(BigDecimal.ZERO)))
        {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }

        // Drops the remaining items that Util.bigDecimalNullOrZero flags, so only items with a
        // usable quantity go on.
        itensSelecionado.removeIf(item -> Util.bigDecimalNullOrZero(item.getQuantidadeAtenderAjustada()));

        // Raised when every selected item was dropped by the filter above, with the same
        // mode-dependent message as the empty-selection case.
        if (Util.listNullOrEmpty(itensSelecionado))
        {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")
                                                                                            + (isFaturamento ? XorStringDecoderA.decryptWithFixedKey("") : XorStringDecoderA.decryptWithFixedKey("")));
        }

        super.acaoOk();
    }
}
