/*
 * A dialog that lets the user review the items of a NotaFiscal before billing and adjust them.
 * carregaDados turns each NotaFiscalItem into a HashMap row that holds a checked flag, CFOP,
 * quantity, prices and the item itself. The user can uncheck rows, load one row into the edit
 * fields to change its quantity or grade variations, or change the CFOP of several rows or of the
 * header. The edit state is shared through index, mapAlterado and mapsAlteracaoCfop. After the
 * dialog closes, isConfirmado reports the outcome and buscaNotaFiscalAlterada writes the checked
 * rows back into the nota fiscal.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.PedidoItem;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.regranegocio.PedidoCommonRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoItemRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableComboBox;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoValidadorListener;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.modulo.produto.ww.GradeManager;
import br.telnerio.desktop.tooltip.MensagemSistema;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

/**
 * Modal item-selection window; when utilizaOperacaoFiscal returns true, every CFOP control (header
 * combo, item combo, CFOP column and the alter-CFOP button) is left out of the layout.
 */
public class JanelaEscolhaItensPedidoFaturamento extends UnicoDialog {

    /**
     * Set to true only by acaoOk and to false by acaoCancelar; acaoOk closes the dialog only while
     * it is true.
     */
    private boolean confirmado;

    /**
     * The nota fiscal being edited; its NotaFiscalItem objects are stored in the table rows and
     * are changed in place by buscaNotaFiscalAlterada.
     */
    private NotaFiscal notaFiscal;

    /**
     * Pedido ids used only in buscaNotaFiscalAlterada, to sum the pedidos' frete and other
     * expenses and to check whether they are partially billed.
     */
    private List<Long> idsPedidosOriginais;

    /**
     * Set by buscaNotaFiscalAlterada whenever a header CFOP, item CFOP, quantity, discount or
     * freight value actually changes; it is never reset.
     */
    private boolean notaAlterada;

    /**
     * Package-private; each row is a HashMap built in carregaDados, and the row list is the
     * table's data source.
     */
    UnicoTable<HashMap<String, Object>> tableItens;
    private UnicoCheckBox checkBoxMarcarTodos;
    private UnicoPromptTextFieldProduto editProduto;
    private UnicoTableComboBox comboCfopCabecalho;
    private UnicoTableComboBox comboCfop;
    private UnicoNumberField editQuantidade;
    private UnicoNumberField editPreco;
    private UnicoNumberField editPercentualDesconto;
    private UnicoNumberField editDesconto;
    private UnicoNumberField editTotal;
    private UnicoButton botaoOkItem;
    private UnicoButton botaoAlterarItem;
    private UnicoButton botaoAlterarCfop;

    /**
     * Copy of the row loaded by carregaItemParaAlterar, or null when no single row is being
     * edited. The quantity validator reads it and chamaJanelaGrade writes the new variations into
     * it.
     */
    HashMap<String, Object> mapAlterado;

    /**
     * Index in the table data of the row copied into mapAlterado; -1 when no single row is loaded.
     */
    int index = -1;
    /**
     * The row maps themselves, not copies, that are selected for a CFOP change by
     * carregaItensParaAlterarCfop; null after limpaCampos.
     */
    List<HashMap<String, Object>> mapsAlteracaoCfop;

    /**
     * Stores the nota and the pedido ids, then fills the rows at once; carregaDados creates the
     * table on first use, so it can run before the content panel is built.
     */
    public JanelaEscolhaItensPedidoFaturamento(NotaFiscal notaFiscal, List<Long> idsPedidos) {
        super(XorStringDecoderA.decryptWithFixedKey(""));
        this.notaFiscal = notaFiscal;
        this.idsPedidosOriginais = idsPedidos;
        carregaDados();
    }

    @Override
    protected JPanel criarContentPanel() {
        UnicoFormPanel unicoFormPanel = new UnicoFormPanel();
        UnicoForm formCabcalho = new UnicoForm();
        // The property is read once here and reused for all three conditional controls, so the
        // layout stays consistent within one build.
        boolean utilizaOperacaoFiscal = this.utilizaOperacaoFiscal();
        if (!utilizaOperacaoFiscal) {
            formCabcalho.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""), getComboCfopCabecalho(), 20, false, false);
        }

        UnicoForm formItem = new UnicoForm(XorStringDecoderA.decryptWithFixedKey(""));
        formItem.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
            XorStringDecoderA.decryptWithFixedKey(""), getEditProduto(), 15, false, false);
        formItem.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), "",
            getEditProduto().getTextDisplay(), 30, false, false);
        formItem.addFormComponente("", XorStringDecoderA.decryptWithFixedKey(""),
            getEditQuantidade(), 15, false, true);
        formItem.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
            XorStringDecoderA.decryptWithFixedKey(""), getEditPreco(), 15, false, false);
        formItem.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
            XorStringDecoderA.decryptWithFixedKey(""), getEditPercentualDesconto(), 10, false, false);
        formItem.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
            null, getEditDesconto(), 15, false, false);
        formItem.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
            XorStringDecoderA.decryptWithFixedKey(""), getEditTotal(), 20, false, false);
        if (!utilizaOperacaoFiscal) {
            formItem.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""), getComboCfop(), 20, false, false);
        }
        // The OK button saves the loaded item (or the CFOP change). It starts disabled and is
        // enabled through enabledCampos or carregaItensParaAlterarCfop.
        formItem.addFormComponente(XorStringDecoderA.decryptWithFixedKey(""), getBotaoOkItem(), 10, true);

        // The table sits in a button panel whose buttons are 80 pixels wide and whose preferred
        // size is 800 by 500.
        UnicoTableBotoesPanel panelTable = new UnicoTableBotoesPanel();
        panelTable.setLarguraPadraoBotao(80);
        panelTable.setPreferredSize(new Dimension(800, 500));
        panelTable.setTable(getTableItens());

        panelTable.addBotao(getBotaoAlterarItem());
        if (!utilizaOperacaoFiscal) {
            panelTable.addBotao(getBotaoAlterarCfop());
        }

        unicoFormPanel.add(XorStringDecoderA.decryptWithFixedKey(""), formCabcalho, true);
        unicoFormPanel.add(XorStringDecoderA.decryptWithFixedKey(""), formItem, true);
        unicoFormPanel.add(XorStringDecoderA.decryptWithFixedKey(""), getCheckBoxMarcarTodos(), true);
        unicoFormPanel.add(XorStringDecoderA.decryptWithFixedKey(""), panelTable, true);
        // Packs every form after all components are added, so that the widths given per component
        // are applied together.
        unicoFormPanel.packAllForms();
        return unicoFormPanel;
    }

    /**
     * Lazily creates the button that loads the selected row into the edit fields, with the same
     * action as a double click on a row.
     */
    private UnicoButton getBotaoAlterarItem() {
        if (botaoAlterarItem == null) {
            botaoAlterarItem = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""),
                IconesFactory.Botoes.ALTERAR);
            botaoAlterarItem.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            botaoAlterarItem.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evento) {
                    carregaItemParaAlterar();
                }
            });
        }
        return botaoAlterarItem;
    }

    /**
     * Lazily creates the button that prepares a CFOP change for all selected rows.
     */
    public UnicoButton getBotaoAlterarCfop() {
        if (botaoAlterarCfop == null) {
            botaoAlterarCfop = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""),
                IconesFactory.Botoes.ALTERAR);
            botaoAlterarCfop.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            botaoAlterarCfop.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evento) {
                    carregaItensParaAlterarCfop();
                }
            });
        }
        return botaoAlterarCfop;
    }

    /**
     * Lazily creates the table. The subclass JanelaEscolhaItensPedidoFaturamentoMarcacaoKitTable
     * receives this dialog and the column list. A mouse listener lets a double click load the row
     * for editing.
     */
    public UnicoTable<HashMap<String, Object>> getTableItens() {
        if (null == tableItens) {
            tableItens = new JanelaEscolhaItensPedidoFaturamentoMarcacaoKitTable(this, getColunas());
            tableItens.addMouseListener(new MouseAdapter() {

                @Override
                public void mouseClicked(MouseEvent e) {
                    // Only double or higher click counts on an actual selected row react; a click
                    // outside any row gives index -1 and is ignored.
                    if (e.getClickCount() >= 2 && tableItens.getSelectedRow() > -1) {
                        HashMap<String, Object> map = tableItens.getFonteDados().get(tableItens.getSelectedRow());
                        if (map != null) {
                            NotaFiscalItem notaFiscalItem = (NotaFiscalItem) map.get(XorStringDecoderA.decryptWithFixedKey(""));
                            // Rows whose item is a kit component are not loaded by double click,
                            // so those items cannot be opened for editing this way.
                            boolean isKitComponente = notaFiscalItem.getTipoKit() == TipoKit.KIT_COMPONENTE.getId().intValue();
                            if (!isKitComponente) {
                                carregaItemParaAlterar();
                            }
                        }
                    }
                }
            });
        }
        return tableItens;
    }

    /**
     * Returns 8 columns, or 9 when utilizaOperacaoFiscal is false. The first column uses check-box
     * renderer and editor for the row's checked flag. One numeric column shows 3 decimals and the
     * last three show 2.
     */
    private List<UnicoTableModelTwoColuna> getColunas() {
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 70,
            new BooleanCheckBoxCellRenderer(), new BooleanCheckBoxCellEditor()));
        boolean utilizaOperacaoFiscal = this.utilizaOperacaoFiscal();
        if (!utilizaOperacaoFiscal) {
            colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 50));
        }
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), "", 80));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 150));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 50));
        colunas.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decryptWithFixedKey(""), 80,
            new BigDecimalCellRenderer(3)));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80,
            new BigDecimalCellRenderer(2)));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 75,
            new BigDecimalCellRenderer(2)));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), 80,
            new BigDecimalCellRenderer(2)));
        return colunas;
    }

    /**
     * Builds one row map per NotaFiscalItem, every row starting checked. The rows keep the item
     * object so buscaNotaFiscalAlterada can compare edited values with the item's current ones. If
     * the nota or its item list is null, the table keeps its previous data.
     */
    public void carregaDados() {
        if (notaFiscal != null) {
            // The header combo starts at the nota's own CFOP, which buscaNotaFiscalAlterada later
            // compares against to detect a header change.
            getComboCfopCabecalho().setValor(notaFiscal.getIdCfop());
            List<NotaFiscalItem> itens = notaFiscal.getNotaFiscalItens();
            if (itens != null) {
                List<HashMap<String, Object>> lista = new ArrayList<>();
                for (NotaFiscalItem item : itens) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put(XorStringDecoderA.decryptWithFixedKey(""), item);
                    map.put(XorStringDecoderA.decryptWithFixedKey(""), true);
                    map.put(XorStringDecoderA.decryptWithFixedKey(""), item.getIdCfop());
                    map.put(XorStringDecoderA.decryptWithFixedKey(""), item.getCfop());
                    map.put(XorStringDecoderA.decryptWithFixedKey(""), item.getIdProduto());
                    map.put(XorStringDecoderA.decryptWithFixedKey(""), item.getProduto());
                    map.put(XorStringDecoderA.decryptWithFixedKey(""), item.getDescricao());
                    map.put(XorStringDecoderA.decryptWithFixedKey(""), item.getUnidade());
                    map.put("", item.getQuantidade());
                    map.put(XorStringDecoderA.decryptWithFixedKey(""), item.getPrecoUnitario());
                    map.put(XorStringDecoderA.decryptWithFixedKey(""), item.getPercentualDesconto());
                    map.put(XorStringDecoderA.decryptWithFixedKey(""), item.getDesconto());
                    map.put(XorStringDecoderA.decryptWithFixedKey(""), item.getTotalBruto());
                    map.put(XorStringDecoderA.decryptWithFixedKey(""), item.getIdDavItem());
                    map.put(XorStringDecoderA.decryptWithFixedKey(""), item.getDecimaisQuantidade());
                    // Stored as a Boolean: true when the item has any serial number, false for a
                    // null or empty list; enabledCampos uses it to lock the quantity.
                    map.put(XorStringDecoderA.decryptWithFixedKey(""), !Util.listNullOrEmpty(item.getListaNumeroSeries()));

                    // The variations are copied into a new HashMap so grade edits on the row do
                    // not change the item's own map. Null is stored for no variations, and
                    // carregaItemParaAlterar uses a null value to mean the item has no grade.
                    if (!Util.mapNullOrEmpty(item.getVariacoes())) {
                        map.put(XorStringDecoderA.decryptWithFixedKey(""), new HashMap<>(item.getVariacoes()));
                    } else {
                        map.put(XorStringDecoderA.decryptWithFixedKey(""), null);
                    }
                    lista.add(map);
                }
                getTableItens().setFonteDados(lista);
                // Notifies the table that its whole data set was replaced.
                getTableItens().fireTableDataChanged();
            }
        }

    }

    /**
     * Product prompt used only for display: it is disabled and is filled from the row by
     * carregaItemParaAlterar.
     */
    private UnicoPromptTextFieldProduto getEditProduto() {
        if (editProduto == null) {
            editProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
            editProduto.setEnabled(false);
        }
        return editProduto;
    }

    /**
     * Lazily creates the header CFOP combo over the SAIDA CFOP grid, searching columns 1 and 2.
     * Its focus listener offers to copy a newly chosen CFOP to every row.
     */
    private UnicoTableComboBox getComboCfopCabecalho() {
        if (comboCfopCabecalho == null) {
            comboCfopCabecalho = new UnicoTableComboBox(XorStringDecoderA.decryptWithFixedKey(""), 18);
            comboCfopCabecalho.setGridControler(
                NaturezaOperacaoRN.getInstance().getGridCFOP(Contexto.getInstance().getSessao(), TipoMovimento.SAIDA));
            comboCfopCabecalho.setColunaPesquisa(1);
            comboCfopCabecalho.setSearchColumnIndices(1, 2);
            comboCfopCabecalho.setAjustarTableConformeColunas(false);
            comboCfopCabecalho.setFocusTraversalKeysEnabled(false);
            comboCfopCabecalho.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
                // Value seen when the editor gains focus, compared on focus loss to detect a real
                // change.
                Long idCfopAnterior = null;

                @Override
                public void focusGained(FocusEvent e) {
                    idCfopAnterior = comboCfopCabecalho.getValorLong();
                }

                @Override
                public void focusLost(FocusEvent e) {
                    boolean alterouFoco = true;
                    // A change counts unless the previous value was non-null, non-zero and equal
                    // to the current one. Example: gained with id 7 and lost with 7 means no
                    // prompt; gained with null and lost with 7 means the prompt appears.
                    if (!Util.longNullOuZero(idCfopAnterior) && idCfopAnterior.equals(comboCfopCabecalho.getValorLong())) {
                        alterouFoco = false;
                    }
                    // Focus losses that Util.isTemporary reports as temporary are ignored, as are
                    // cases with no selected value or no NaturezaOperacao for the id.
                    if (!Util.isTemporary(e) && alterouFoco) {
                        Long idCfop = comboCfopCabecalho.getValorLong();
                        if (idCfop != null) {
                            NaturezaOperacao operacao = NaturezaOperacaoRN.getInstance().buscarPorId(idCfop);
                            if (operacao != null) {
                                List<HashMap<String, Object>> lista = getTableItens().getFonteDados();
                                if (lista != null) {
                                    int opcao = MensagemSistema
                                        .showMensagemPerguntaYESNO(XorStringDecoderA.decryptWithFixedKey(""),
                                            XorStringDecoderA.decryptWithFixedKey(""));
                                    if (opcao == JOptionPane.YES_OPTION) {
                                        // On YES, every row gets the new CFOP id and code,
                                        // unchecked rows included; on NO, the rows keep their own
                                        // CFOPs.
                                        for (HashMap<String, Object> item : lista) {
                                            item.put(XorStringDecoderA.decryptWithFixedKey(""), idCfop);
                                            item.put(XorStringDecoderA.decryptWithFixedKey(""), operacao.getCodigo());
                                        }
                                        getTableItens().fireTableDataChanged();
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
        return comboCfopCabecalho;
    }

    /**
     * Lazily creates the item CFOP combo. It uses the same SAIDA grid and search columns as the
     * header combo and stays disabled until a row or a CFOP change is loaded.
     */
    public UnicoTableComboBox getComboCfop() {
        if (comboCfop == null) {
            comboCfop = new UnicoTableComboBox(XorStringDecoderA.decryptWithFixedKey(""), 18);
            comboCfop.setGridControler(
                NaturezaOperacaoRN.getInstance().getGridCFOP(Contexto.getInstance().getSessao(), TipoMovimento.SAIDA));
            comboCfop.setColunaPesquisa(1);
            comboCfop.setSearchColumnIndices(1, 2);
            comboCfop.setAjustarTableConformeColunas(false);
            comboCfop.setFocusTraversalKeysEnabled(false);
            comboCfop.setEnabled(false);
        }
        return comboCfop;
    }

    /**
     * Lazily creates the quantity field, disabled by default. Its validator needs mapAlterado to
     * be set, which holds because the field is enabled only through carregaItemParaAlterar.
     */
    final UnicoNumberField getEditQuantidade() {
        if (editQuantidade == null) {
            editQuantidade = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            editQuantidade.setComportamentoAtual(1);
            editQuantidade.setEnabled(false);
            editQuantidade.addValidador(new UnicoValidadorListener() {
                @Override
                public void validaCampo(UnicoFormComponent campo, String valor) throws UnicoMensagemUsuarioException {
                    BigDecimal quantidade = editQuantidade.getValor();
                    // Loads the PedidoItem whose id is stored in the row (the item's DAV item id
                    // put there by carregaDados).
                    PedidoItem pedidoItem = PedidoItemRN.getInstance().buscarPorId((Long) mapAlterado.get(XorStringDecoderA.decryptWithFixedKey("")));
                    // A quantity above the pedido item's remaining balance is rejected. Example: a
                    // balance of 10 rejects 12 and accepts 10 or less.
                    if (quantidade.compareTo(pedidoItem.getSaldoItem()) > 0) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                            XorStringDecoderA.decryptWithFixedKey(""));
                    } else {
                        // Total and discount are recalculated by PedidoItemRN for the partial
                        // quantity and written to the read-only fields, replacing the row's
                        // original values.
                        Map mapValoresCalculados = PedidoItemRN.getInstance().getTotalParcial(pedidoItem, quantidade);
                        BigDecimal totalCalculado = (BigDecimal) mapValoresCalculados.get(XorStringDecoderA.decryptWithFixedKey(""));
                        BigDecimal descontoCalculado = (BigDecimal) mapValoresCalculados.get(XorStringDecoderA.decryptWithFixedKey(""));
                        getEditTotal().setValor(totalCalculado);
                        // With a positive calculated discount, that discount and its matching
                        // percentage are shown. Otherwise both fields are filled from other
                        // entries of the same result map.
                        if (descontoCalculado.compareTo(BigDecimal.ZERO) > 0) {
                            getEditDesconto().setValor(descontoCalculado);
                            getEditPercentualDesconto().setValor(mapValoresCalculados.get(XorStringDecoderA.decryptWithFixedKey("")));
                        } else {
                            getEditDesconto().setValor(mapValoresCalculados.get(XorStringDecoderA.decryptWithFixedKey("")));
                            getEditPercentualDesconto().setValor(mapValoresCalculados.get(XorStringDecoderA.decryptWithFixedKey("")));
                        }
                    }
                }
            });
        }
        return editQuantidade;
    }

    /**
     * Read-only field filled with the row's unit price when a row is loaded.
     */
    private UnicoNumberField getEditPreco() {
        if (editPreco == null) {
            editPreco = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            editPreco.setEnabled(false);
        }
        return editPreco;
    }

    /**
     * Read-only field filled from the row or from the quantity validator's recalculation.
     */
    final UnicoNumberField getEditPercentualDesconto() {
        if (editPercentualDesconto == null) {
            editPercentualDesconto = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            editPercentualDesconto.setEnabled(false);
        }
        return editPercentualDesconto;
    }

    /**
     * Read-only field filled from the row or from the quantity validator's recalculation.
     */
    final UnicoNumberField getEditDesconto() {
        if (editDesconto == null) {
            editDesconto = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            editDesconto.setEnabled(false);
        }
        return editDesconto;
    }

    /**
     * Read-only total, set from the row or recalculated by the quantity validator.
     */
    public UnicoNumberField getEditTotal() {
        if (editTotal == null) {
            editTotal = new UnicoNumberField("", XorStringDecoderA.decryptWithFixedKey(""));
            editTotal.setEnabled(false);
        }
        return editTotal;
    }

    /**
     * Lazily creates the OK button. Its listener is a separate class that receives this dialog,
     * which is why several fields and methods here are package-private.
     */
    private UnicoButton getBotaoOkItem() {
        if (botaoOkItem == null) {
            botaoOkItem = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""),
                IconesFactory.Botoes.GRAVAR);
            botaoOkItem.addActionListener(new JanelaEscolhaItensPedidoFaturamentoConfirmacaoItemListener(this));
        }
        return botaoOkItem;
    }

    /**
     * Loads the selected row into the edit fields. It records index and a copy of the row in
     * mapAlterado, then enables fields according to kit type, serial numbers, grade and lots.
     * Items with a grade open the grade window at once; the others send focus to the CFOP combo.
     */
    private void carregaItemParaAlterar() {
        int indexSelecionado = -1;
        if ((indexSelecionado = getTableItens().getSelectedRow()) >= 0) {
            HashMap<String, Object> map = getTableItens().getFonteDados().get(indexSelecionado);
            if (map != null) {
                index = indexSelecionado;
                // A shallow copy, so edits stay out of the table row until they are applied;
                // chamaJanelaGrade replaces the variations entry in the copy rather than changing
                // the row's map.
                mapAlterado = new HashMap<>(map);
                getEditProduto().setValor((Long) map.get(XorStringDecoderA.decryptWithFixedKey("")));
                getComboCfop().setValor(map.get(XorStringDecoderA.decryptWithFixedKey("")));
                // The decimal places are set before the value so the quantity is shown with the
                // item's own precision.
                getEditQuantidade().setCasasDecimais((Integer) map.get(XorStringDecoderA.decryptWithFixedKey("")));
                getEditQuantidade().setValor(map.get(""));
                getEditPreco().setValor(map.get(XorStringDecoderA.decryptWithFixedKey("")));
                getEditPercentualDesconto().setValor(map.get(XorStringDecoderA.decryptWithFixedKey("")));
                getEditDesconto().setValor(map.get(XorStringDecoderA.decryptWithFixedKey("")));
                getEditTotal().setValor(map.get(XorStringDecoderA.decryptWithFixedKey("")));

                boolean temVariacao = map.get(XorStringDecoderA.decryptWithFixedKey("")) != null;
                // Lots are read from the NotaFiscalItem itself, not from the row; any lot locks
                // the quantity field.
                boolean temLotes = !Util.listNullOrEmpty(
                    ((NotaFiscalItem) map.get(XorStringDecoderA.decryptWithFixedKey(""))).getLotes());
                enabledCampos(true, ((NotaFiscalItem) map.get(XorStringDecoderA.decryptWithFixedKey(""))).getTipoKit(),
                    (Boolean) map.get(XorStringDecoderA.decryptWithFixedKey("")), temVariacao, temLotes);

                if (temVariacao) {
                    NotaFiscalItem item = (NotaFiscalItem) map.get(XorStringDecoderA.decryptWithFixedKey(""));
                    // Passes the product id, the item's own variations (used as the limits per
                    // variation) and the row's variation copy (the grade's starting distribution).
                    chamaJanelaGrade((Long) map.get(XorStringDecoderA.decryptWithFixedKey("")), item.getVariacoes(), (Map) map.get(XorStringDecoderA.decryptWithFixedKey("")));
                } else {
                    getComboCfop().requestFocus();
                }
            }
        }
    }

    /**
     * Opens the product grade window for idProduto, preset with varicoesDevolvidas and checking
     * each variation against mapVariacoesPedido through validarDistribuicao. When the user
     * confirms, it stores the new distribution in mapAlterado, puts the distributed total into the
     * quantity field and returns true; otherwise it returns false.
     */
    private boolean chamaJanelaGrade(Long idProduto, Map<Integer, Integer> mapVariacoesPedido,
                                     Map<Integer, Integer> varicoesDevolvidas) {
        GradeManager gradeManager = new GradeManager(idProduto, -1, false);
        gradeManager.setVariacoes(varicoesDevolvidas);
        // The grade is tied to the current session's filial.
        gradeManager.setIdFilial(Contexto.getInstance().getFilial().getId());
        gradeManager.addValidadorDistribuicao(
            (idProd, idVariacao, quantidade) -> validarDistribuicao(idProd, idVariacao, quantidade, mapVariacoesPedido));
        gradeManager.setOrigem(2);
        gradeManager.setVerificarEstoque(true, 75);
        gradeManager.setVisible(true);
        if (gradeManager.isOk()) {
            mapAlterado.put(XorStringDecoderA.decryptWithFixedKey(""), gradeManager.getMapVariacoes());
            // The distributed total is an integer count converted to BigDecimal, so the quantity
            // stays whole for grade items.
            BigDecimal quantidade = new BigDecimal(gradeManager.getQuantidadeDistribuida().intValue());
            getEditQuantidade().setValor(quantidade);
            return true;
        }
        return false;
    }

    /**
     * Grade validator for one variation. Negative quantities pass unchecked. A variation missing
     * from mapDevolvidas or with a value of 0 or less is rejected. A quantity above the mapped
     * value is rejected. Example with {3→5}: variation 3 accepts 4 and rejects 6; variation 9
     * rejects even 0.
     */
    private void validarDistribuicao(Long idProduto, Integer idVariacao, int quantidade, Map<Integer, Integer> mapDevolvidas)
        throws UnicoMensagemUsuarioException {
        if (quantidade < 0) {
            return;
        }
        Integer qtdDevolvida;
        if ((qtdDevolvida = mapDevolvidas.get(idVariacao)) != null && qtdDevolvida > 0) {
            if (qtdDevolvida < quantidade) {
                // The message embeds both the allowed and the requested quantity.
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                    new StringBuilder().insert(0, XorStringDecoderA.decryptWithFixedKey("")).append(qtdDevolvida)
                        .append(XorStringDecoderA.decryptWithFixedKey("")).append(quantidade)
                        .append(XorStringDecoderA.decryptWithFixedKey(""))
                        .toString());
            }
        } else {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""));
        }
    }

    /**
     * Prepares a CFOP change for every selected row. It clears the single-row edit state, collects
     * the selected row maps themselves into mapsAlteracaoCfop, presets the combo and enables the
     * combo and the OK button.
     */
    private void carregaItensParaAlterarCfop() {
        index = -1;
        mapAlterado = null;
        int[] indices = null;
        Long idCfop = null;
        if ((indices = getTableItens().getSelectedRows()) != null && indices.length > 0) {
            mapsAlteracaoCfop = new ArrayList<>();
            for (int indice : indices) {
                HashMap<String, Object> map = getTableItens().getFonteDados().get(indice);
                if (map != null) {
                    // The combo starts with the CFOP of the first row in the order getSelectedRows
                    // returns them.
                    if (idCfop == null) {
                        idCfop = (Long) map.get(XorStringDecoderA.decryptWithFixedKey(""));
                    }
                    mapsAlteracaoCfop.add(map);
                }
            }
        }
        getComboCfop().setEnabled(true);
        getComboCfop().setValor(idCfop);
        getBotaoOkItem().setEnabled(true);
    }

    /**
     * Clears all edit state and resets product, CFOP and the numeric fields, then disables the
     * edit controls as for a plain item without kit, serial numbers, grade or lots.
     */
    final void limpaCampos() {
        index = -1;
        mapsAlteracaoCfop = null;
        mapAlterado = null;
        getEditProduto().setValor((Long) null);
        getComboCfop().setValor((Object) null);
        getEditQuantidade().setValor(BigDecimal.ZERO);
        getEditPreco().setValor(BigDecimal.ZERO);
        getEditPercentualDesconto().setValor(BigDecimal.ZERO);
        getEditTotal().setValor(BigDecimal.ZERO);
        enabledCampos(false, TipoKit.SEM_KIT.getId(), false, false, false);
    }

    /**
     * CFOP combo and OK button follow habilitar alone. Quantity is editable only for a SEM_KIT
     * item with no serial numbers, grade or lots. Example: a kit item or one with serial numbers
     * can change CFOP but not quantity.
     */
    private void enabledCampos(boolean habilitar, int tipoKit, boolean possuiNumerosSerie, boolean possuiGrade, boolean possuiLotes) {
        getComboCfop().setEnabled(habilitar);
        getEditQuantidade().setEnabled(habilitar && tipoKit == TipoKit.SEM_KIT.getId().intValue() && !possuiNumerosSerie && !possuiGrade && !possuiLotes);
        getBotaoOkItem().setEnabled(habilitar);
    }

    @Override
    protected void acaoOk() throws UnicoMensagemUsuarioException {
        boolean utilizaOperacaoFiscal = this.utilizaOperacaoFiscal();
        if (!utilizaOperacaoFiscal) {
            NaturezaOperacao operacao = null;
            if (!Util.longNullOuZero(getComboCfopCabecalho().getValorLong())) {
                operacao = NaturezaOperacaoRN.getInstance().buscarPorId(getComboCfopCabecalho().getValorLong());
            }
            if (operacao == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""));
            }

            for (HashMap<String, Object> map : getTableItens().getFonteDados()) {
                // Compares the operation's code string with the code stored in each row, not the
                // id, and includes unchecked rows.
                if (operacao.getCodigo().equals(map.get(XorStringDecoderA.decryptWithFixedKey("")))) {
                    confirmado = true;
                }
            }
            if (!confirmado) {
                // Example: header code A while every row carries code B. The header becomes B's
                // NaturezaOperacao and the dialog closes; if B is not found, the dialog stays
                // open.
                NaturezaOperacao naturezaOperacao = NaturezaOperacaoRN.getInstance()
                    .buscarPorCodigo(
                        (String) getTableItens().getFonteDados().get(0).get(XorStringDecoderA.decryptWithFixedKey("")));
                if (naturezaOperacao != null) {
                    getComboCfopCabecalho().setValorSelecionado(naturezaOperacao.getId());
                    confirmado = true;
                }
            }
        } else {
            confirmado = true;
        }
        // Closes only when one of the branches above confirmed.
        if (confirmado) {
            dispose();
        }
    }

    @Override
    protected void acaoCancelar() throws UnicoMensagemUsuarioException {
        confirmado = false;
        dispose();
    }

    public boolean isConfirmado() {
        return this.confirmado;
    }

    /**
     * Applies the dialog to the nota. A changed header CFOP updates the nota's CFOP and presence
     * type. Each checked row updates its item's CFOP, quantity, variations and discount when they
     * differ, and unchecked rows drop their items from the nota. Removing items or changing
     * quantities may also zero the freight, show a notice, be rejected, or refresh the load data.
     * The nota fiscal itself is returned with its item list replaced.
     */
    public NotaFiscal buscaNotaFiscalAlterada() throws UnicoMensagemUsuarioException {
        boolean utilizaOperacaoFiscal = this.utilizaOperacaoFiscal();
        if (!utilizaOperacaoFiscal) {
            // Only a non-zero header CFOP that differs from the nota's current one counts as a
            // change.
            if (!Util.longNullOuZero(getComboCfopCabecalho().getValorLong()) && !getComboCfopCabecalho().getValorLong().equals(notaFiscal.getIdCfop())) {
                Long idCfop = getComboCfopCabecalho().getValorLong();
                NaturezaOperacao operacao = NaturezaOperacaoRN.getInstance().buscarPorId(idCfop);
                if (operacao != null) {
                    notaFiscal.setPresencaConsumidor(operacao.getPresencaConsumidor());
                }
                notaFiscal.setIdCfop(idCfop);
                notaAlterada = true;
            }
        }

        boolean removidos = false;
        boolean alterouQuantidade = false;
        List<NotaFiscalItem> itensSelecionados = new ArrayList<NotaFiscalItem>();
        for (HashMap<String, Object> map : getTableItens().getFonteDados()) {
            if ((Boolean) map.get(XorStringDecoderA.decryptWithFixedKey(""))) {
                NotaFiscalItem item = (NotaFiscalItem) map.get(XorStringDecoderA.decryptWithFixedKey(""));
                Long idCfopItem = (Long) map.get(XorStringDecoderA.decryptWithFixedKey(""));
                BigDecimal quantidade = (BigDecimal) map.get("");
                BigDecimal desconto = (BigDecimal) map.get(XorStringDecoderA.decryptWithFixedKey(""));
                BigDecimal percentualDesconto = (BigDecimal) map.get(XorStringDecoderA.decryptWithFixedKey(""));
                // When the row's CFOP differs from the item's, the item takes the operation's id,
                // code and flag about the nota total. If no operation is found for the id, the
                // item keeps its CFOP.
                if (!idCfopItem.equals(item.getIdCfop())) {
                    NaturezaOperacao operacao = NaturezaOperacaoRN.getInstance().buscarPorId(idCfopItem);
                    if (operacao != null) {
                        notaAlterada = true;
                        item.setIdCfop(idCfopItem);
                        item.setCfop(operacao.getCodigo());
                        item.setNaoConsiderarValorTotalNota(operacao.isNaoConsiderarVlNotaFiscalItem());
                    }
                }
                // compareTo ignores scale, so 2.0 and 2.00 count as equal and do not mark a
                // change.
                if (quantidade.compareTo(item.getQuantidade()) != 0) {
                    notaAlterada = true;
                    alterouQuantidade = true;
                    item.setQuantidade(quantidade);
                    // Variations are copied from the row only together with a quantity change.
                    item.setVariacoes((Map<Integer, Integer>) map.get(XorStringDecoderA.decryptWithFixedKey("")));
                }
                // Discount and percentage are written together when either of them differs.
                if (desconto.compareTo(item.getDesconto()) != 0 || percentualDesconto.compareTo(item.getPercentualDesconto()) != 0) {
                    notaAlterada = true;
                    item.setPercentualDesconto(percentualDesconto);
                    item.setDesconto(desconto);
                }
                // For grade items, the quantity must equal the sum of the variation counts.
                // Example: {1→2, 2→3} sums to 5, so a quantity of 5 passes and 4 raises an error.
                if (!Util.mapNullOrEmpty(item.getVariacoes())) {
                    BigDecimal quantidadeTotalGrade = new BigDecimal(
                        item.getVariacoes().values().stream().reduce(0, Integer::sum).intValue());
                    if (item.getQuantidade().compareTo(quantidadeTotalGrade) != 0) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                            XorStringDecoderA.decryptWithFixedKey(""));
                    }
                }
                itensSelecionados.add(item);
            } else {
                // Any unchecked row means at least one item leaves the nota.
                removidos = true;
            }
        }
        boolean avisaIPI = false;
        boolean avisarPedidos = false;
        // Freight and other expenses are reset only when the nota has a non-zero value in either
        // one and items were removed or quantities changed.
        if ((!Util.bigDecimalNullOrZero(notaFiscal.getFrete()) || !Util.bigDecimalNullOrZero(notaFiscal.getOutrasDespesas()))
            && (removidos || alterouQuantidade)) {
            avisaIPI = true;
            // Itens removidos ou quantidades alteradas: frete e outras despesas são zerados
            notaAlterada = true;
            // Only items that stay in the nota are reset, along with the nota-level totals below.
            for (NotaFiscalItem item : itensSelecionados) {
                item.setFrete(BigDecimal.ZERO);
                item.setOutrasDespesas(BigDecimal.ZERO);
            }
            notaFiscal.setFrete(BigDecimal.ZERO);
            notaFiscal.setOutrasDespesas(BigDecimal.ZERO);
        }

        // A separate notice is triggered when the original pedidos carry freight or other expenses
        // and are already partially billed.
        if (!Util.bigDecimalNullOrZero(PedidoCommonRN.getInstance().somaFreteOutrasDespesasPedidos(idsPedidosOriginais))
            && PedidoCommonRN.getInstance().isPedidoFaturadoParcial(idsPedidosOriginais)) {
            avisarPedidos = true;
        }

        // One information message is shown for either case; its text depends on whether
        // CALCULAR_IMPOSTOS_PEDIDO_ORCAMENTO_FATURAMENTO is active.
        if (avisaIPI || avisarPedidos) {
            boolean calcularImpostos = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CALCULAR_IMPOSTOS_PEDIDO_ORCAMENTO_FATURAMENTO);
            String msgPedidosAlterados = calcularImpostos ? XorStringDecoderA.decryptWithFixedKey("") :
                XorStringDecoderA.decryptWithFixedKey("");
            MensagemSistema.showMensagemInformacao(XorStringDecoderA.decryptWithFixedKey(""),
                msgPedidosAlterados);
        }
        boolean multiprodutos = removidos || alterouQuantidade;
        // With ATACAREJO active, any removal or quantity change ends in an error instead of
        // returning the nota.
        if (multiprodutos && FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ATACAREJO)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""));
        }
        if (multiprodutos) {
            // The load data is recalculated from the remaining items whenever items were removed
            // or quantities changed.
            NotaFiscalRN.getInstance().atualizarInformacoesCargaNotaFiscal(notaFiscal, itensSelecionados);
        }
        // Only checked rows' items remain, in table order.
        notaFiscal.setNotaFiscalItens(itensSelecionados);
        return notaFiscal;
    }

    /**
     * True when buscaNotaFiscalAlterada changed anything in the nota or its items.
     */
    public boolean isNotaAlterada() {
        return this.notaAlterada;
    }

    /**
     * Lazily creates the "mark all" box, starting selected to match the rows carregaDados marks as
     * checked. Any state change sets every row's checked flag to the box's state and refreshes the
     * table.
     */
    public UnicoCheckBox getCheckBoxMarcarTodos() {
        if (this.checkBoxMarcarTodos == null) {
            this.checkBoxMarcarTodos = new UnicoCheckBox(
                XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey("")
            );
            this.checkBoxMarcarTodos.setSelected(true);
            this.checkBoxMarcarTodos.addItemListener(new ItemListener() {

                @Override
                public void itemStateChanged(ItemEvent e) {
                    List<HashMap<String, Object>> lista = getTableItens().getFonteDados();
                    for (HashMap<String, Object> dados : lista) {
                        dados.put(XorStringDecoderA.decryptWithFixedKey(""), checkBoxMarcarTodos.isSelected());
                    }
                    getTableItens().fireTableDataChanged();
                }
            });
        }
        return this.checkBoxMarcarTodos;
    }

    /**
     * Reads the boolean property 372 of the current filial on every call. It is not cached, so
     * each check here reflects the stored value at that moment.
     */
    private boolean utilizaOperacaoFiscal() {
        return PropriedadeRN.getInstance().getPropriedadeBoolean(
            Contexto.getInstance().getFilial(),
            372
        );
    }

}
