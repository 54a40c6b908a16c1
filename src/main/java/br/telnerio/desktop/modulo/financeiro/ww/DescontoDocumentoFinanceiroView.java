/*
 * Swing form panel for building and editing a discount of financial documents (a
 * DescontoDocumentoFinanceiro) together with a table of its items. Items enter the table's data
 * list from the import window, from a scanned cheque code, or through carregaItens, and that list,
 * returned by getItens, is the single store that validation, totals and getObjeto all read. After
 * each change to items, the date, the document-kind radios or one of the editable value fields,
 * the code recomputes anticipation days through the RN, then calls calculaTotais and then
 * calculaValores. calculaValores keeps the net value, the monthly discount rate and the effective
 * monthly rate consistent, taking as input whichever of them the user just typed. Widgets are
 * created lazily by their getters, so the first call to a getter builds the component and attaches
 * its listeners.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.UnicoCarregarComboboxListener;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.TipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.financeiro.DescontoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.DescontoDocumentoFinanceiroItem;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.domain.regranegocio.EntidadeCommonRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.DescontoDocumentoFinanceiroItemRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.DescontoDocumentoFinanceiroRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoButtonGroup;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoDateTableCellRenderer;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoRadioButton;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoValidadorListener;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.grid.BooleanCheckBoxCellEditor;
import com.jidesoft.grid.BooleanCheckBoxCellRenderer;
import com.jidesoft.grid.JideCellEditorAdapter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;

import unnamed.XorStringDecoderA;

/**
 * Edit view bound to DescontoDocumentoFinanceiro. Plain fields are filled through the
 * UnicoFormPanel base, while the items, the computed discount value and the effective-mode flag
 * are added in getObjeto.
 */
public class DescontoDocumentoFinanceiroView extends UnicoFormPanel<DescontoDocumentoFinanceiro> {
    private UnicoTextField txtDescricao;
    private UnicoTable<DescontoDocumentoFinanceiroItem> tableItens;
    private UnicoNumberField valorTotal;
    private UnicoNumberField taxaDescontoMes;
    private UnicoNumberField taxaJuroEfetivoMes;
    private UnicoNumberField totalLiquidoDesconto;
    private UnicoNumberField juros;
    private UnicoDateField editData;
    private UnicoNumberField prazoMedio;
    private UnicoNumberField valorLiquidoDesconto;
    private UnicoButton btnExcluir;
    private UnicoButton btnImportar;
    private UnicoEntidadeComponente comboPortador;
    private UnicoAutoCompletionComboBox comboContaCorrente;
    private UnicoAutoCompletionComboBox comboTipoDocumentoFinanceiro;
    private UnicoButtonGroup buttonGroupTipo;
    private UnicoRadioButton radCartaoDebitoCredito;
    private UnicoRadioButton radOutrosDocumentos;
    private UnicoNumberField editDiasAdicionaisPrazoMedio;
    private UnicoCheckBox checkBoxBaixarDocumentosEfetivacao;

    private UnicoTextField txtCodigoBarrasCheque;
    private UnicoButton botaoOkCheque;
    /**
     * Passed as the first argument of the RN check in validaItem that looks for the document in a
     * discount not yet made effective. It stays null until setIdDescontoAlterado is called.
     */
    private Long idDescontoAlterado;
    /**
     * Single listener instance shared by the net-value field, both rate fields and the
     * additional-days field. calculaValores tells the fields apart by the event source.
     */
    private KeyListener keyListener;

    public DescontoDocumentoFinanceiroView() {
        initComponents();
    }

    private void initComponents() {
        // The table is set from the RN before any component is built, so the base panel already
        // knows its table when the form is added.
        setTabela(DescontoDocumentoFinanceiroRN.getInstance().getTabela());

        // FORM PRINCIPAL
        UnicoForm form = new UnicoForm("");
        form.addFormComponente("", XorStringDecoderA.decode(""), getTxtDescricao(), 55, true);
        // The portador combo is only laid out when the entity settings ask for it. It is still
        // created lazily elsewhere, for example by populaView.
        if (EntidadeCommonRN.getInstance().isExibePortador()) {
            form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboPortador(), 55, true);
        }
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboContaCorrente(), 55, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboTipoDocumentoFinanceiro(), 55, false);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getButtonGroupTipo(), 40, false, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditData(), 15, false);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditDiasAdicionaisPrazoMedio(), 10, true);
        form.addFormComponente(XorStringDecoderA.decode(""), "",
                getCheckBoxBaixarDocumentosEfetivacao(), 50, true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtValorLiquidoDesconto(), 16, false);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtTaxaMes(), 16, false);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtTaxaJuroEfetivoMes(), 16, true);

        add(XorStringDecoderA.decode(""), form, true);

        UnicoPanel panelTabela = new UnicoPanel(new BorderLayout());
        panelTabela.setTitulo(XorStringDecoderA.decode(""));
        panelTabela.add(getPanelTable(), XorStringDecoderA.decode(""));
        add(XorStringDecoderA.decode(""), panelTabela, true);
    }

    /**
     * Assembles three parts into a BorderLayout: the cheque-code entry form, the item table with
     * the totals strip stacked under it, and a vertical column holding the import and delete
     * buttons.
     */
    private UnicoPanel getPanelTable() {
        UnicoForm formCheque = new UnicoForm(XorStringDecoderA.decode(""));
        formCheque.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCodigoBarraCheque(), 40, false, false);
        formCheque.addFormComponente(XorStringDecoderA.decode(""), getBotaoOkCheque(), 10, true);

        UnicoPanel panelBotao = new UnicoPanel();
        panelBotao.setLayout(new BoxLayout(panelBotao, BoxLayout.Y_AXIS));
        panelBotao.add(getBtnImportar());
        panelBotao.add(getBtnExcluir());
        UnicoPanel panelTabela = new UnicoPanel();
        panelTabela.setLayout(new BoxLayout(panelTabela, BoxLayout.Y_AXIS));
        // The vertical scrollbar is always shown. The horizontal one appears only when needed,
        // because the table turns auto-resize off and uses fixed column widths.
        panelTabela.add(new JScrollPane(getTable(), ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED));
        panelTabela.add(getPanelTotais());

        // ROOT
        UnicoPanel rootPanel = new UnicoPanel(new BorderLayout());
        rootPanel.add(formCheque, XorStringDecoderA.decode(""));
        rootPanel.add(panelTabela, XorStringDecoderA.decode(""));
        rootPanel.add(panelBotao, XorStringDecoderA.decode(""));

        return rootPanel;
    }

    /**
     * Lazily builds the cheque bar-code field. Its key filter consumes any typed character outside
     * the allowed set, so that character never reaches the text.
     */
    public UnicoTextField getTxtCodigoBarraCheque() {
        if (txtCodigoBarrasCheque == null) {
            txtCodigoBarrasCheque = new UnicoTextField(30, XorStringDecoderA.decode(""));
            txtCodigoBarrasCheque.addKeyListener(new KeyAdapter() {
                @Override
                public void keyTyped(KeyEvent e) {
                    // Each keystroke is checked as a one-character string against the allowed set.
                    // For example, a typed character that is not in the set is consumed and the
                    // text stays unchanged.
                    if (!XorStringDecoderA.decode("").contains(String.valueOf(e.getKeyChar()))) {
                        e.consume();
                    } else {
                        super.keyPressed(e);
                    }
                }
            });
        }
        return txtCodigoBarrasCheque;
    }

    /**
     * Lazily builds the button that turns a scanned cheque code into a table item. The code is
     * validated, cut into bank, agency, account and cheque number, rebuilt into a document number,
     * and looked up among receivables of the current branch.
     */
    public UnicoButton getBotaoOkCheque() {
        if (botaoOkCheque == null) {
            botaoOkCheque = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.GRAVAR);
            botaoOkCheque.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    String cmc7 = getTxtCodigoBarraCheque().getValorString();
                    // An empty or invalid code skips the whole lookup and only shows a warning
                    // (the else branch).
                    if (!Util.stringNullOrEmpty(cmc7) && Util.cmc7IsValido(cmc7)) {
                        // The pieces come from fixed positions in the code: bank from index 0 to
                        // 2, agency from 3 to 6, account from 11 to 16 and cheque number from 22
                        // to 27. For example, a code starting with "0011234" yields bank "001" and
                        // agency "1234".
                        String banco = cmc7.substring(0, 3);
                        String agencia = cmc7.substring(3, 7);
                        String conta = cmc7.substring(11, 17);
                        String numeroCheque = cmc7.substring(22, 28);

                        // The lookup key is rebuilt in the order account, cheque number, agency,
                        // bank, with a separator between each part. It must match how the
                        // receivable's document number was stored, or the search finds nothing.
                        conta = new StringBuilder(conta)
                                .append(XorStringDecoderA.decode(""))
                                .append(numeroCheque)
                                .append(XorStringDecoderA.decode(""))
                                .append(agencia)
                                .append(XorStringDecoderA.decode("")).append(banco).toString();

                        // The search is limited to the logged branch's id and to RECEIVER-type
                        // financial records.
                        List<FinanceiroDado> financeiros = FinanceiroDadoRN.getInstance().buscarPorNumeroDocumento(Contexto.getInstance().getFilial().getId(), conta, TipoFinanceiro.RECEBER);
                        // When no receivable matches, nothing is added and no message is shown.
                        // When several match, only the first is used.
                        if (!Util.listNullOrEmpty(financeiros)) {
                            // The item is built for the current discount date and for the kind
                            // chosen by the card radio, so its anticipation days follow those
                            // settings.
                            DescontoDocumentoFinanceiroItem dadoCarregado = DescontoDocumentoFinanceiroItemRN.getInstance().getItemDesconto(getEditData().getLocalDate(), financeiros.get(0), getRadCartaoDebitoCredito().isSelected());
                            try {
                                // validaItem runs before the item is added. On failure, the
                                // exception is shown and the table, the totals and the code field
                                // are left unchanged.
                                validaItem(dadoCarregado);
                                getTable().getFonteDados().add(dadoCarregado);
                                getTable().fireTableDataChanged();
                                // Totals must be refreshed before calculaValores, which reads the
                                // gross total and the average term from the totals fields.
                                calculaTotais();
                                calculaValores(null);
                                // The field is cleared and refocused only after a successful add,
                                // so the next cheque can be scanned straight away.
                                limpaDadosCheque();
                            } catch (UnicoMensagemUsuarioException ex) {
                                UnicoTratamentoExcecao.tratarErro(ex);
                            }
                        }
                    } else {
                        MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    }
                }
            });
        }
        return botaoOkCheque;
    }

    private void limpaDadosCheque() {
        getTxtCodigoBarraCheque().setText("");
        getTxtCodigoBarraCheque().grabFocus();
    }

    /**
     * Read-only totals strip, right-aligned under the table. It shows the average term, the gross
     * total, the interest and the summed net value of the items. calculaTotais writes all four
     * fields.
     */
    private JPanel getPanelTotais() {
        UnicoForm form = new UnicoForm();
        form.setMargem(10, 0, 0, 10);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPrazoMedio(), 18, false);
        form.addFormComponente(XorStringDecoderA.decode(""), null, getTxtValorTotalBruto(), 18, false);
        form.addFormComponente(XorStringDecoderA.decode(""), null, getJuros(), 18, false);
        form.addFormComponente(XorStringDecoderA.decode(""), null, getTxtTotalLiquidoDesconto(), 18, false, false);

        JPanel panTotal = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        panTotal.add(form);
        return panTotal;
    }

    /**
     * Completes the object filled by the base panel with the derived discount value, the item list
     * and the effective-mode flag taken from the transaction.
     */
    @Override
    public DescontoDocumentoFinanceiro getObjeto() throws UnicoMensagemUsuarioException {
        DescontoDocumentoFinanceiro desc = super.getObjeto();
        // The discount value is gross minus net, rounded half-even to 2 places. For example, gross
        // 1000.00 and net 970.50 give 29.50. Both values must already be set by super.getObjeto,
        // or the subtraction fails.
        desc.setValorDesconto(desc.getValorBruto().subtract(desc.getValorLiquido()).setScale(2, BigDecimal.ROUND_HALF_EVEN));
        desc.setItens(getItens());
        // The transaction must be a DescontoDocumentoFinanceiroTransacao, otherwise the cast
        // throws.
        desc.setModoEfetivo(((DescontoDocumentoFinanceiroTransacao) getTransacao()).isModoEfetivo());
        return desc;
    }

    /**
     * Calcular Valores
     */

    private void calculaValores(KeyEvent evento) {
        BigDecimal valorLiquido = null;
        BigDecimal taxaMes = null;
        BigDecimal taxaEfetiva = null;
        // The average term is read from the totals field, so calculaTotais has to run before this
        // method for the rates to use current items.
        BigDecimal prazoMedio = getTxtPrazoMedio().getValor();

        // A null event, or a key in the net-value or additional-days field, treats the net value
        // as the input and derives both rates from it. Additional days change the average term, so
        // the net value is kept and the rates move.
        if (evento == null || evento.getSource().equals(getTxtValorLiquidoDesconto()) ||
            evento.getSource().equals(getEditDiasAdicionaisPrazoMedio())) {
            valorLiquido = getTxtValorLiquidoDesconto().getValor();

            //Algumas validacoes
            if (valorLiquido != null && valorLiquido.compareTo(BigDecimal.ZERO) == -1) {
                valorLiquido = BigDecimal.ZERO;
            }

            // The monthly discount rate is rounded half-even to 2 places and the effective rate to
            // 6 places, both from the same net value, gross total and term.
            taxaMes = DescontoDocumentoFinanceiroItemRN.getInstance().getTaxaDesconto(valorLiquido, getTxtValorTotalBruto().getValor(), prazoMedio).setScale(2, BigDecimal.ROUND_HALF_EVEN);
            taxaEfetiva = DescontoDocumentoFinanceiroItemRN.getInstance().getTaxaEfetivaMes(valorLiquido, getTxtValorTotalBruto().getValor(), prazoMedio).setScale(6, BigDecimal.ROUND_HALF_EVEN);
            getTxtTaxaMes().setValor(taxaMes);
            getTxtTaxaJuroEfetivoMes().setValor(taxaEfetiva);
        } else if (evento.getSource().equals(getTxtTaxaMes())) {
            taxaMes = getTxtTaxaMes().getValor();

            //Algumas validacoes
            if (taxaMes != null && taxaMes.compareTo(BigDecimal.ZERO) == -1) {
                taxaMes = BigDecimal.ZERO;
            }
            valorLiquido = DescontoDocumentoFinanceiroItemRN.getInstance().getValorLiquidoPelaTaxaDesconto(taxaMes, getTxtValorTotalBruto().getValor(), prazoMedio);
            taxaEfetiva = DescontoDocumentoFinanceiroItemRN.getInstance().getTaxaEfetivaMes(valorLiquido, getTxtValorTotalBruto().getValor(), prazoMedio).setScale(6, BigDecimal.ROUND_HALF_EVEN);
            getTxtTaxaJuroEfetivoMes().setValor(taxaEfetiva);
            getTxtValorLiquidoDesconto().setValor(valorLiquido);
        } else if (evento.getSource().equals(getTxtTaxaJuroEfetivoMes())) {
            taxaEfetiva = getTxtTaxaJuroEfetivoMes().getValor();

            //Algumas validacoes
            if (taxaEfetiva != null && taxaEfetiva.compareTo(BigDecimal.ZERO) == -1) {
                taxaEfetiva = BigDecimal.ZERO;
            }
            valorLiquido = DescontoDocumentoFinanceiroItemRN.getInstance().getValorLiquidoPelaTaxaEfetiva(taxaEfetiva, getTxtValorTotalBruto().getValor(), prazoMedio);
            taxaMes = DescontoDocumentoFinanceiroItemRN.getInstance().getTaxaDesconto(valorLiquido, getTxtValorTotalBruto().getValor(), prazoMedio).setScale(2, BigDecimal.ROUND_HALF_EVEN);

            getTxtTaxaMes().setValor(taxaMes);
            getTxtValorLiquidoDesconto().setValor(valorLiquido);
        }

        // The net value chosen above and the gross total are handed to the RN along with the live
        // item list. Totals are recomputed afterwards, so the strip reflects what the RN wrote
        // into the items.
        DescontoDocumentoFinanceiroItemRN.getInstance().calculaValoresDesconto(getItens(), valorLiquido, getTxtValorTotalBruto().getValor());
        calculaTotais();
        getTable().fireTableDataChanged();
    }

    /**
     * Required current-account combo whose choices come from ContaCorrenteRN.
     */
    public UnicoAutoCompletionComboBox getComboContaCorrente() {
        if (comboContaCorrente == null) {
            comboContaCorrente = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 405);
            comboContaCorrente.setRegraNegocio(ContaCorrenteRN.getInstance());
            comboContaCorrente.setObrigatorio(true);
        }
        return comboContaCorrente;
    }

    /**
     * Required combo for portador entities. populaView configures its inactive behaviour for the
     * transaction mode.
     */
    private UnicoEntidadeComponente getComboPortador() {
        if (comboPortador == null) {
            comboPortador = new UnicoEntidadeComponente(TipoEntidade.PORTADOR);
            comboPortador.setObrigatorio(true);
        }
        return comboPortador;
    }

    /**
     * Delete button (60x60, text under the icon) that removes the selected row through excluir.
     */
    private UnicoButton getBtnExcluir() {
        if (btnExcluir == null) {
            btnExcluir = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.CANCELAR);
            btnExcluir.setVerticalTextPosition(SwingConstants.BOTTOM);
            btnExcluir.setHorizontalTextPosition(SwingConstants.CENTER);
            btnExcluir.setPreferredSize(new Dimension(60, 60));
            btnExcluir.setMaximumSize(new Dimension(60, 60));
            btnExcluir.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    excluir();
                }
            });
        }
        return btnExcluir;
    }

    /**
     * Import button. It opens the import window for the current discount date, and when that
     * window closes its selected items are loaded here.
     */
    private UnicoButton getBtnImportar() {
        if (btnImportar == null) {
            btnImportar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.IMPORTAR);
            btnImportar.setVerticalTextPosition(SwingConstants.BOTTOM);
            btnImportar.setHorizontalTextPosition(SwingConstants.CENTER);
            btnImportar.setPreferredSize(new Dimension(60, 60));
            btnImportar.setMaximumSize(new Dimension(60, 60));
            btnImportar.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    try {
                        // Janela de Importação
                        JanelaImportarDocumentosFinanceiro jc = new JanelaImportarDocumentosFinanceiro(getEditData().getLocalDate()) {
                            @Override
                            protected void eventoDepoisDeFecharJanela() throws UnicoMensagemUsuarioException {
                                // Runs inside the import window's subclass, so getItens(boolean)
                                // is the window's method. The items are used as given (no refetch)
                                // and validated when the transaction mode asks for it.
                                carregaItens(getItens(getRadCartaoDebitoCredito().isSelected()), false, true);
                            }
                        };
                        TrabalharComFrame.addDocument(jc);
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }
                }
            });
        }
        return btnImportar;
    }

    /**
     * Required discount date, defaulting to the date from DataHoraFactory. A focus listener
     * recalculates only when the date really changed between focus gained and focus lost.
     */
    public UnicoDateField getEditData() {
        if (editData == null) {
            editData = new UnicoDateField(XorStringDecoderA.decode(""));
            editData.setObrigatorio(true);
            editData.setValorDefault(DataHoraFactory.getData());
            editData.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
                private LocalDate dataAnterior;

                @Override
                public void focusGained(FocusEvent e) {
                    super.focusGained(e);
                    // Remembers the date on entry so a focus pass with no edit does not trigger
                    // the work below.
                    dataAnterior = editData.getLocalDate();
                }

                @Override
                public void focusLost(FocusEvent e) {
                    LocalDate dataFoco = editData.getLocalDate();
                    // A null date, or one equal to the remembered value, is ignored.
                    if (dataFoco != null && (dataAnterior == null || dataAnterior.compareTo(dataFoco) != 0)) {
                        try {
                            // The radio field is read directly. By the time focus events occur it
                            // has already been created through getButtonGroupTipo in
                            // initComponents.
                            if (radCartaoDebitoCredito.isSelected()) {
                                // In card mode, an item due before the new date produces a
                                // message, but the recalculation below still runs.
                                validaVencimentoDocumentosCartaoDebitoCredito(dataFoco);
                            }
                        } catch (UnicoMensagemUsuarioException ex) {
                            UnicoTratamentoExcecao.tratarErro(ex);
                        }
                        // Anticipation days depend on the date, the document kind and the
                        // additional days, so all three are passed together.
                        DescontoDocumentoFinanceiroItemRN.getInstance().calculaDiasAntecipacao(getItens(), dataFoco, getRadCartaoDebitoCredito().isSelected(), getEditDiasAdicionaisPrazoMedio().getValor().intValue());
                        // Values are only redistributed when a positive net value has been
                        // entered. With zero, the rates are left as they are.
                        if (getTxtValorLiquidoDesconto().getValor().compareTo(BigDecimal.ZERO) > 0) {
                            calculaValores(null);
                        }
                    }
                }
            });
        }
        return editData;
    }

    /**
     * Read-only field for the summed interest of non-rejected items.
     */
    private UnicoNumberField getJuros() {
        if (juros == null) {
            juros = new UnicoNumberField("", XorStringDecoderA.decode(""));
            juros.setEnabled(false);
        }
        return juros;
    }

    /**
     * Read-only field for the average term returned by the RN.
     */
    private UnicoNumberField getTxtPrazoMedio() {
        if (prazoMedio == null) {
            prazoMedio = new UnicoNumberField("", XorStringDecoderA.decode(""));
            prazoMedio.setEnabled(false);
        }
        return prazoMedio;
    }

    /**
     * Editable monthly discount rate. Its key releases go through the shared listener and make the
     * rate the input of calculaValores.
     */
    private UnicoNumberField getTxtTaxaMes() {
        if (taxaDescontoMes == null) {
            taxaDescontoMes = new UnicoNumberField("", XorStringDecoderA.decode(""));
            taxaDescontoMes.setComportamentoAtual(1);
            taxaDescontoMes.addKeyListener(getKeyListener());
        }
        return taxaDescontoMes;

    }

    /**
     * Editable effective monthly rate, wired like the monthly rate so a typed value recomputes the
     * net value and the monthly rate.
     */
    private UnicoNumberField getTxtTaxaJuroEfetivoMes() {
        if (taxaJuroEfetivoMes == null) {
            taxaJuroEfetivoMes = new UnicoNumberField("", XorStringDecoderA.decode(""));
            taxaJuroEfetivoMes.setComportamentoAtual(1);
            taxaJuroEfetivoMes.addKeyListener(getKeyListener());
        }
        return taxaJuroEfetivoMes;
    }

    /**
     * Read-only field for the summed net value of non-rejected items.
     */
    private UnicoNumberField getTxtTotalLiquidoDesconto() {
        if (totalLiquidoDesconto == null) {
            totalLiquidoDesconto = new UnicoNumberField("", XorStringDecoderA.decode(""));
            totalLiquidoDesconto.setEnabled(false);
        }
        return totalLiquidoDesconto;
    }

    /**
     * Required editable net value that drives the rates by default.
     */
    public UnicoNumberField getTxtValorLiquidoDesconto() {
        if (valorLiquidoDesconto == null) {
            valorLiquidoDesconto = new UnicoNumberField("", XorStringDecoderA.decode(""));
            valorLiquidoDesconto.setComportamentoAtual(1);
            valorLiquidoDesconto.setObrigatorio(true);
            valorLiquidoDesconto.addKeyListener(getKeyListener());
            valorLiquidoDesconto.addValidador(new UnicoValidadorListener() {
                @Override
                public void validaCampo(UnicoFormComponent component, String valor) throws UnicoMensagemUsuarioException {
                    // The net value must be strictly below the gross total. For example, with
                    // gross 1000.00, the value 1000.00 is rejected and 999.99 passes.
                    if (getTxtValorLiquidoDesconto().getValor().compareTo(getTxtValorTotalBruto().getValor()) >= 0) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                    }
                }
            });
        }
        return valorLiquidoDesconto;
    }

    /**
     * Read-only gross total that calculaTotais fills from the non-rejected items. calculaValores
     * and the net-value validator read it back.
     */
    private UnicoNumberField getTxtValorTotalBruto() {
        if (valorTotal == null) {
            valorTotal = new UnicoNumberField("", XorStringDecoderA.decode(""));
            valorTotal.setEnabled(false);
        }
        return valorTotal;
    }

    private UnicoTextField getTxtDescricao() {
        if (txtDescricao == null) {
            txtDescricao = new UnicoTextField(XorStringDecoderA.decode(""));
            txtDescricao.setObrigatorio(true);
        }
        return txtDescricao;
    }

    /**
     * Lazily builds the item table with fixed columns and auto-resize off. When the checkbox cell
     * editor stops, its value becomes the rejected flag of the selected row.
     */
    public UnicoTable<DescontoDocumentoFinanceiroItem> getTable() {
        if (tableItens == null) {
            tableItens = new UnicoTable<DescontoDocumentoFinanceiroItem>(getColunas());
            tableItens.setPreferredScrollableViewportSize(new Dimension(1050, 300));
            tableItens.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            tableItens.addCellEditorListener(new JideCellEditorAdapter() {
                @Override
                public void editingStopped(ChangeEvent evento) {
                    // Only an editor whose class is exactly BooleanCheckBoxCellEditor is handled.
                    // Edits in other cells do not touch the rejected flag.
                    if (evento.getSource().getClass().equals(BooleanCheckBoxCellEditor.class)) {
                        boolean boolSelection = (Boolean) ((BooleanCheckBoxCellEditor) evento.getSource()).getCellEditorValue();
                        rejeitarDocumento(boolSelection);
                    }
                }
            });
        }
        return tableItens;
    }

    /**
     * Ten columns. The first is an editable checkbox, one date renderer is shared by two columns,
     * and a 2-decimal renderer is shared by the last three.
     */
    private List<UnicoTableModelTwoColuna> getColunas() {
        UnicoDateTableCellRenderer dataTable = new UnicoDateTableCellRenderer("");
        BigDecimalCellRenderer decimalTable = new BigDecimalCellRenderer(2);

        List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 50, new BooleanCheckBoxCellRenderer(), new BooleanCheckBoxCellEditor()));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 170));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 210));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 80, dataTable));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 70, dataTable));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 70));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100, decimalTable));

        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100, decimalTable));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100, decimalTable));
        return colunas;
    }

    /**
     * Adds the given items to the table, optionally refetching them from the RN. Totals and values
     * are recalculated even when the list is null or empty.
     */
    public void carregaItens(List<DescontoDocumentoFinanceiroItem> listaItens, boolean buscarOsItensDireto, boolean validar) {
        if (!Util.listNullOrEmpty(listaItens)) {
            List<Long> ids = new ArrayList<Long>();

            for (DescontoDocumentoFinanceiroItem item : listaItens) {
                // Document ids are collected so the RN can rebuild the items for the current date
                // and document kind when buscarOsItensDireto is true.
                ids.add(item.getIdDocumentoFinanceiro());
            }

            List<DescontoDocumentoFinanceiroItem> itens = listaItens;
            if (buscarOsItensDireto) {
                itens = DescontoDocumentoFinanceiroItemRN.getInstance().getItensDesconto(ids, getEditData().getLocalDate(), getRadCartaoDebitoCredito().isSelected());
            }

            if (itens != null) {
                for (DescontoDocumentoFinanceiroItem item : itens) {
                    try {
                        // Transaction mode 0 always validates. Mode 1 validates only when validar
                        // is true, and any other mode adds items unchecked.
                        if ((validar && getTransacao().getModo() == 1) || getTransacao().getModo() == 0) {
                            validaItem(item);
                        }
                        getTable().getFonteDados().add(item);
                        getTable().fireTableDataChanged();
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }
                }
            }
        }
        calculaTotais();
        calculaValores(null);
    }

    /**
     * Checks every non-rejected item in the table and stops at the first failure by throwing its
     * exception.
     */
    public void validaItens() throws UnicoMensagemUsuarioException {
        List<DescontoDocumentoFinanceiroItem> itens = getTable().getFonteDados();
        if (!Util.listNullOrEmpty(itens)) {
            for (DescontoDocumentoFinanceiroItem item : itens) {
                if (!item.isRejeitado()) {
                    validaItem(item);
                }
            }
        }
    }

    /**
     * Checks run in this order, and the first failure throws with the document number in the
     * message: emission after the discount date, the document already in a discount not made
     * effective, a duplicate in the table, a type different from the selected type, then the due
     * date.
     */
    private void validaItem(DescontoDocumentoFinanceiroItem item) throws UnicoMensagemUsuarioException {
        if(item.getEmissao().compareTo(getEditData().getLocalDate()) > 0) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + item.getNumeroDocumento() + XorStringDecoderA.decode(""));
        }
        if (DescontoDocumentoFinanceiroItemRN.getInstance().isDocumentoExisteEmDescontoNaoEfetivado(getIdDescontoAlterado(), item.getIdDocumentoFinanceiro(), false)) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + item.getNumeroDocumento() + XorStringDecoderA.decode(""));
        }

        List<DescontoDocumentoFinanceiroItem> itens = getItens();
        for (DescontoDocumentoFinanceiroItem itemRepetido : itens) {
            // Duplicates are detected by comparing with each current row through compareTo, which
            // must return the SIM id for a match.
            if (item.compareTo(itemRepetido) == EnumSimNao.SIM.getId()) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + item.getNumeroDocumento() + XorStringDecoderA.decode(""));
            }
        }

        // Verifica se há algum tipo de documento selecionado no forms
        if(getComboTipoDocumentoFinanceiro().getValorLong() != null) {
            if (!item.getIdTipoDocumentoFinanceiro().equals(getComboTipoDocumentoFinanceiro().getValorLong())) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + item.getNumeroDocumento() + XorStringDecoderA.decode(""));
            }
        }
        // The due-date rule depends on the kind. For example, with discount date the 10th, a card
        // item due the 10th passes, but another document due the 10th fails and needs the 11th or
        // later.
        if (getRadCartaoDebitoCredito().isSelected()) {
            if (item.getVencimento().compareTo(getEditData().getLocalDate()) < 0) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + item.getNumeroDocumento() + XorStringDecoderA.decode(""));
            }
        } else if (item.getVencimento().compareTo(getEditData().getLocalDate()) <= 0) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + item.getNumeroDocumento() + XorStringDecoderA.decode(""));
        }
    }

    /**
     * Removes the selected row, then recomputes totals and values. With no selection, only the
     * recalculation happens.
     */
    private void excluir() {
        if (getTable().getSelectedRow() > -1) {
            int linha = getTable().getSelectedRow();
            // The view row index is used directly as the list position, so this relies on rows
            // appearing in list order.
            getTable().getFonteDados().remove(linha);
            getTable().fireTableDataChanged();
        }
        calculaTotais();
        calculaValores(null);
    }

    /**
     * Marks the selected item as rejected or not. Rejected items drop out of the totals, the item
     * validation in validaItens and the card due-date check.
     */
    private void rejeitarDocumento(boolean rejeitar) {
        if (getTable().getSelectedRow() > -1) {
            DescontoDocumentoFinanceiroItem item = getTable().getObjetoSelecionado();
            if (item != null) {
                item.setRejeitado(rejeitar);
            }
            getTable().fireTableDataChanged();
        }
        calculaTotais();
        calculaValores(null);
    }

    /**
     * Sums gross, interest and net over the non-rejected items, rounding each half-even to 2
     * places. For example, items with gross 600 and 400 where the second is rejected give a gross
     * total of 600.00.
     */
    public void calculaTotais() {
        BigDecimal totalValorBruto = BigDecimal.ZERO;
        BigDecimal totalJuros = BigDecimal.ZERO;
        BigDecimal totalValorLiquido = BigDecimal.ZERO;

        for (DescontoDocumentoFinanceiroItem item : getItens()) {
            if (!item.isRejeitado()) {
                totalValorBruto = totalValorBruto.add(item.getValorBruto());
                totalJuros = totalJuros.add(item.getJuros());
                totalValorLiquido = totalValorLiquido.add(item.getValorLiquido());
            }
        }

        // The average term is computed by the RN from the whole item list passed in.
        getTxtPrazoMedio().setValor(DescontoDocumentoFinanceiroItemRN.getInstance().getPrazoMedio(getItens()).setScale(2, BigDecimal.ROUND_HALF_EVEN));
        getTxtValorTotalBruto().setValor(totalValorBruto.setScale(2, BigDecimal.ROUND_HALF_EVEN));
        getJuros().setValor(totalJuros.setScale(2, BigDecimal.ROUND_HALF_EVEN));
        getTxtTotalLiquidoDesconto().setValor(totalValorLiquido.setScale(2, BigDecimal.ROUND_HALF_EVEN));
    }

    /**
     * Returns the table's own data list, so changes made through it change the table contents
     * directly.
     */
    public List<DescontoDocumentoFinanceiroItem> getItens() {
        return getTable().getFonteDados();
    }

    public void setIdDescontoAlterado(Long idDescontoAlterado) {
        this.idDescontoAlterado = idDescontoAlterado;
    }

    public Long getIdDescontoAlterado() {
        return idDescontoAlterado;
    }

    /**
     * Lazily builds the shared key listener. It reacts on key release, so values update while the
     * user types.
     */
    public KeyListener getKeyListener() {
        if (keyListener == null) {
            keyListener = new KeyAdapter() {
                @Override
                public void keyReleased(KeyEvent e) {
                    if (e != null) {
                        // Enter and Tab are consumed and ignored, so moving between fields does
                        // not trigger a recalculation.
                        if (e.getKeyCode() == KeyEvent.VK_ENTER || e.getKeyCode() == KeyEvent.VK_TAB) {
                            e.consume();
                        } else {
                            // Numero de dias de ANTECIPACAO
                            DescontoDocumentoFinanceiroItemRN.getInstance().calculaDiasAntecipacao(getItens(), getEditData().getLocalDate(), getRadCartaoDebitoCredito().isSelected(), getEditDiasAdicionaisPrazoMedio().getValor().intValue());
                            calculaTotais();
                            calculaValores(e);
                        }
                    }
                }
            };
        }
        return keyListener;
    }

    /**
     * Lazily builds the document-type combo, loaded with receivable types for the session. It
     * carries a validator against the current items and a listener that adapts the cheque entry
     * and the kind radios to the chosen type's action.
     */
    public UnicoAutoCompletionComboBox getComboTipoDocumentoFinanceiro() {
        if (comboTipoDocumentoFinanceiro == null) {
            comboTipoDocumentoFinanceiro = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 24);
            comboTipoDocumentoFinanceiro.setCarregarComboboxListener(new UnicoCarregarComboboxListener() {
                @Override
                public UnicoComboboxControler getCombo() {
                    return TipoDocumentoFinanceiroRN.getInstance().getComboTipoDocumentoReceber(Contexto.getInstance().getSessao());
                }
            });

            comboTipoDocumentoFinanceiro.addValidador(new UnicoValidadorListener() {
                @Override
                public void validaCampo(UnicoFormComponent component, String valor) throws UnicoMensagemUsuarioException {
                    validaTiposDocumentos(comboTipoDocumentoFinanceiro.getValorLong());
                }
            });
            comboTipoDocumentoFinanceiro.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    Long idTipo = comboTipoDocumentoFinanceiro.getValorLong();
                    if (!Util.longNullOuZero(idTipo)) {
                        TipoDocumentoFinanceiro tdf = TipoDocumentoFinanceiroRN.getInstance().buscarPorId(idTipo);
                        if (tdf != null) {
                            // Cheque code entry is enabled only for CHEQUE or CHEQUE_TERCEIRO
                            // actions, and only while the other-documents radio is selected.
                            getTxtCodigoBarraCheque().setEnabled((tdf.getAcao().equals(TipoAcaoFinanceiro.CHEQUE) || tdf.getAcao().equals(TipoAcaoFinanceiro.CHEQUE_TERCEIRO)) && getRadOutrosDocumentos().isSelected());
                            getBotaoOkCheque().setEnabled((tdf.getAcao().equals(TipoAcaoFinanceiro.CHEQUE) || tdf.getAcao().equals(TipoAcaoFinanceiro.CHEQUE_TERCEIRO)) && getRadOutrosDocumentos().isSelected());
                            // An action outside RECEBER, CARTEIRA_DIGITAL and the two card
                            // receivables forces the other-documents kind. The radio group below
                            // is enabled only for those four actions.
                            if (!tdf.getAcao().equals(TipoAcaoFinanceiro.RECEBER)
                                    && !tdf.getAcao().equals(TipoAcaoFinanceiro.CARTEIRA_DIGITAL)
                                    && !tdf.getAcao().equals(TipoAcaoFinanceiro.RECEBER_CARTAO_DEBITO)
                                    && !tdf.getAcao().equals(TipoAcaoFinanceiro.RECEBER_CARTAO_CREDITO)) {
                                getRadOutrosDocumentos().setSelected(true);
                                getRadCartaoDebitoCredito().setSelected(false);
                            }
                            getButtonGroupTipo().setEnabled(tdf.getAcao().equals(TipoAcaoFinanceiro.RECEBER)
                                    || tdf.getAcao().equals(TipoAcaoFinanceiro.CARTEIRA_DIGITAL)
                                    || tdf.getAcao().equals(TipoAcaoFinanceiro.RECEBER_CARTAO_DEBITO)
                                    || tdf.getAcao().equals(TipoAcaoFinanceiro.RECEBER_CARTAO_CREDITO));
                        }
                    }
                }
            });
        }
        return comboTipoDocumentoFinanceiro;
    }

    /**
     * Rejects the selected type when any item in the table, rejected or not, has a different type.
     * A null or zero id skips the check.
     */
    public void validaTiposDocumentos(Long idTipoDocumento) throws UnicoMensagemUsuarioException {
        if (Util.longNullOuZero(idTipoDocumento)){
            return;
        }

        // Descricao tipo
        String descTipo ="";
        TipoDocumentoFinanceiro tdf = TipoDocumentoFinanceiroRN.getInstance().buscarPorId(idTipoDocumento);
        if (tdf != null) {
            descTipo = tdf.getDescricao();
        }

        List<DescontoDocumentoFinanceiroItem> itens = getTable().getFonteDados();
        if (!Util.listNullOrEmpty(itens)) {
            for (DescontoDocumentoFinanceiroItem item : itens) {
                if (!item.getIdTipoDocumentoFinanceiro().equals(idTipoDocumento)) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + descTipo + XorStringDecoderA.decode(""));
                }
            }
        }
    }

    /**
     * Groups the two kind radios, with other documents first and cards second.
     */
    public UnicoButtonGroup getButtonGroupTipo() {
        if(buttonGroupTipo == null) {
            buttonGroupTipo = new UnicoButtonGroup();
            buttonGroupTipo.addRadioButton(XorStringDecoderA.decode(""), getRadOutrosDocumentos(), 20, false, false);
            buttonGroupTipo.addRadioButton(XorStringDecoderA.decode(""), getRadCartaoDebitoCredito(), 30, false, false);
        }
        return buttonGroupTipo;
    }

    /**
     * Card-kind radio. Selecting it disables additional days and resets them to zero, checks due
     * dates against the discount date, and recalculates. Deselection does nothing here.
     */
    public UnicoRadioButton getRadCartaoDebitoCredito() {
        if (radCartaoDebitoCredito == null) {
            radCartaoDebitoCredito = new UnicoRadioButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            radCartaoDebitoCredito.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    if (radCartaoDebitoCredito.isSelected()) {
                        getEditDiasAdicionaisPrazoMedio().setEnabled(false);
                        getEditDiasAdicionaisPrazoMedio().setValor(BigDecimal.ZERO);
                        try {
                            // A due-date failure is only reported. The recalculation below still
                            // runs with additional days at zero.
                            validaVencimentoDocumentosCartaoDebitoCredito(getEditData().getLocalDate());
                        } catch (UnicoMensagemUsuarioException ex) {
                            UnicoTratamentoExcecao.tratarErro(ex);
                        }
                        DescontoDocumentoFinanceiroItemRN.getInstance().calculaDiasAntecipacao(getItens(), getEditData().getLocalDate(), radCartaoDebitoCredito.isSelected(), getEditDiasAdicionaisPrazoMedio().getValor().intValue());
                        calculaTotais();
                        calculaValores(null);
                    }
                }
            });
        }
        return radCartaoDebitoCredito;
    }

    /**
     * Other-documents radio, selected by default. When selected it re-enables additional days and
     * recalculates.
     */
    public UnicoRadioButton getRadOutrosDocumentos() {
        if (radOutrosDocumentos == null) {
            radOutrosDocumentos = new UnicoRadioButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            // It is selected before the listener is attached, so building the component does not
            // trigger a recalculation on an empty table.
            radOutrosDocumentos.setSelected(true);
            radOutrosDocumentos.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    if (radOutrosDocumentos.isSelected()) {
                        getEditDiasAdicionaisPrazoMedio().setEnabled(true);
                        DescontoDocumentoFinanceiroItemRN.getInstance().calculaDiasAntecipacao(getItens(), getEditData().getLocalDate(), getRadCartaoDebitoCredito().isSelected(), getEditDiasAdicionaisPrazoMedio().getValor().intValue());
                        calculaTotais();
                        calculaValores(null);
                    }
                }
            });
        }
        return radOutrosDocumentos;
    }

    /**
     * Throws for the first non-rejected item due before the given date. An item due on that date
     * passes.
     */
    public void validaVencimentoDocumentosCartaoDebitoCredito(LocalDate data) throws UnicoMensagemUsuarioException {
        for (DescontoDocumentoFinanceiroItem item : getItens()) {
            if (!item.isRejeitado()) {
                if (item.getVencimento().compareTo(data) < 0) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + item.getNumeroDocumento() + XorStringDecoderA.decode(""));
                }
            }
        }
    }

    /**
     * Additional days added to the average term. It starts at zero because callers convert its
     * value with intValue, and it shares the key listener, which drives the net-value branch of
     * calculaValores.
     */
    public UnicoNumberField getEditDiasAdicionaisPrazoMedio() {
        if(editDiasAdicionaisPrazoMedio == null) {
            editDiasAdicionaisPrazoMedio = new UnicoNumberField("", XorStringDecoderA.decode(""));
            editDiasAdicionaisPrazoMedio.setComportamentoAtual(2);
            editDiasAdicionaisPrazoMedio.setValor(BigDecimal.ZERO);
            editDiasAdicionaisPrazoMedio.addKeyListener(getKeyListener());
        }
        return editDiasAdicionaisPrazoMedio;
    }

    /**
     * Plain checkbox bound by the base form, with no listeners of its own.
     */
    public UnicoCheckBox getCheckBoxBaixarDocumentosEfetivacao() {
        if(checkBoxBaixarDocumentosEfetivacao == null) {
            checkBoxBaixarDocumentosEfetivacao = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
        return checkBoxBaixarDocumentosEfetivacao;
    }

    /**
     * The portador combo is configured for the transaction mode before the base class fills the
     * fields, so the value is loaded into a combo that is already set up.
     */
    @Override
    public void populaView(DescontoDocumentoFinanceiro objeto) throws UnicoMensagemUsuarioException {
        getComboPortador().configurarComportamentoInativo(getTransacao().getModo());
        super.populaView(objeto);
    }
}
