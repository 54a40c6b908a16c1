/*
 * A desktop transaction window for one financial record, either payable or receivable according to
 * the TipoFinanceiro it is given, shown in a FinanceiroView and saved through FinanceiroDadoRN.
 * The constructor adds action buttons and function-key shortcuts; each button is created lazily by
 * its getter, so the button and its shortcut share one instance. setIdBinding reads the loaded
 * FinanceiroDado and the window mode to fill dependent combos, show or hide the settlements table
 * and buttons, and enable commission and cost-center fields. The save hooks overridden here
 * complete the object from the form, check dates and recurrences, store numbering and
 * chart-of-accounts properties, and write attached files to a server directory. The reversal
 * actions work on the selected settlement row and refresh both this window's table and the parent
 * list window afterwards.
 */
package br.telnerio.desktop.modulo.financeiro.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.enums.SimNao;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.impressao.TipoModelo;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.licenca.MicroFuncionalidade;
import br.telnerio.commons.core.licenca.Modulo;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.EventoFinanceiro;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.FinanceiroImagem;
import br.telnerio.commons.domain.pojo.HierarquiaPlanoContas;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoArmazenamentoArquivo;
import br.telnerio.commons.domain.pojo.enuns.TipoArquivoOS;
import br.telnerio.commons.domain.pojo.enuns.TipoEventoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrente;
import br.telnerio.commons.domain.pojo.financeiro.NegociacaoFinanceiro;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import br.telnerio.commons.domain.regranegocio.EntidadeCommonRN;
import br.telnerio.commons.domain.regranegocio.EventoFinanceiroCommonRN;
import br.telnerio.commons.domain.regranegocio.FinanceiroImagemCommonRN;
import br.telnerio.commons.modulo.financeiro.centrocusto.enuns.OrigemRateioCentroCusto;
import br.telnerio.commons.modulo.financeiro.centrocusto.enuns.TipoRateioCentroCusto;
import br.telnerio.commons.modulo.financeiro.centrocusto.regranegocio.CentroCustoRateioRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.ContaCorrenteRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.EventoFinanceiroRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.HierarquiaPlanoContasRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.NegociacaoFinanceiroRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.document.DocumentComponentAdapter;
import com.jidesoft.document.DocumentComponentEvent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.io.FilenameUtils;

import unnamed.XorStringDecoderA;

/**
 * The financial type is fixed at construction and the view-only flag is kept alongside it;
 * together they decide which buttons appear and how the saved object is filled.
 */
public class FinanceiroTransacao extends JanelaTransacao<FinanceiroView> {

    public static final long serialVersionUID = -3418115109425097864L;

    /**
     * Used to set the record's tipo on mode-0 saves, to choose the cheque-clearing rule, to choose
     * the property keys for document numbering, and as part of the server file directory name.
     */
    private TipoFinanceiro tipoFinanceiro;

    /**
     * Each button stays null until its getter runs for the first time; every later call returns
     * the same instance.
     */
    private UnicoButton btnEstornar;
    private UnicoButton btnEstornarParcialmente;
    private UnicoButton btnReimpressaoRecibo;
    private UnicoButton btnVisualizarFormaPagamento;

    /**
     * When true, the full-reversal button stays hidden in modes other than 1, although the record
     * is still loaded and shown.
     */
    private boolean isApenasVisualizar;

    /**
     * The view is built from the tipoFinanceiro argument before the field is assigned, so
     * FinanceiroView never reads this class's field during construction.
     */
    public FinanceiroTransacao(String idJanela, String titulo, TipoFinanceiro tipoFinanceiro, boolean isApenasVisualizar) {
        super(idJanela, titulo);
        setFormPanel(new FinanceiroView(tipoFinanceiro));
        setRegraNegocio(FinanceiroDadoRN.getInstance());
        this.tipoFinanceiro = tipoFinanceiro;
        this.isApenasVisualizar = isApenasVisualizar;
        // The full-reversal and payment-view buttons, with their F4 and F6 shortcuts, are always
        // registered; the partial-reversal and reprint buttons are added only when their licence
        // features are active.
        addButtonAcao(getBtnEstornar(), 1);
        addButtonAcao(getBtnVisualizarFormaPagamento());
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ESTORNAR_EVENTO_FINANCEIRO_PARCIALMENTE)) {
            addButtonAcao(getBtnEstornarParcialmente());
            // The shortcut reuses the button's own action, so pressing F7 runs the same code path
            // as clicking the button, including its error handling.
            configuraTeclaAtalho(KeyEvent.VK_F7, getBtnEstornarParcialmente().getActionPerformed());
        }
        if (ModuloManager.getInstance().isMicroFuncionalidadeAtiva(MicroFuncionalidade.REIMPRESSAO_RECIBO)) {
            addButtonAcao(getBtnReimpressaoRecibo());
            configuraTeclaAtalho(KeyEvent.VK_F8, getBtnReimpressaoRecibo().getActionPerformed());
        }
        configuraTeclaAtalho(KeyEvent.VK_F6, getBtnVisualizarFormaPagamento().getActionPerformed());
        configuraTeclaAtalho(KeyEvent.VK_F4, getBtnEstornar().getActionPerformed());
    }

    /**
     * Builds the full-reversal button on first call. It starts hidden because setIdBinding later
     * decides whether a loaded record may be reversed. An UnicoMensagemUsuarioException thrown by
     * estornarBaixa is passed to UnicoTratamentoExcecao instead of reaching the Swing event
     * thread.
     */
    public UnicoButton getBtnEstornar() {
        if (btnEstornar == null) {
            btnEstornar = new UnicoButton(XorStringDecoderA.decodificar(""), XorStringDecoderA.decodificar(""), IconesFactory.Botoes.EXCLUIR);
            btnEstornar.setVisible(false);
            btnEstornar.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        estornarBaixa();
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }
                }
            });

        }
        return btnEstornar;
    }

    /**
     * Unlike the full-reversal button, this one is visible from creation. It is only added to the
     * window when the partial-reversal feature is active. Its errors go through the same
     * UnicoTratamentoExcecao handling as the full-reversal button.
     */
    public UnicoButton getBtnEstornarParcialmente() {
        if (btnEstornarParcialmente == null) {
            btnEstornarParcialmente = new UnicoButton(XorStringDecoderA.decodificar(""), XorStringDecoderA.decodificar(""), IconesFactory.Botoes.EXCLUIR);
            btnEstornarParcialmente.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        estornarParcialmente();
                    } catch (UnicoMensagemUsuarioException ex) {
                        UnicoTratamentoExcecao.tratarErro(ex);
                    }
                }
            });
        }
        return btnEstornarParcialmente;
    }

    /**
     * Builds the receipt-reprint button. Its action reads the settlement event id of the selected
     * row, loads the event and opens a FinanceiroFiltroReimpressaoRecibo document that uses the
     * RECIBO_PAGAMENTO template.
     */
    public UnicoButton getBtnReimpressaoRecibo() {
        if (btnReimpressaoRecibo == null) {
            btnReimpressaoRecibo = new UnicoButton(XorStringDecoderA.decodificar(""), XorStringDecoderA.decodificar(""), IconesFactory.Botoes.IMPRIMIR);
            btnReimpressaoRecibo.addActionListener(e -> {
                Long idEventoFinanceiro;
                // The id must pass Util.longNullOuZero and also be greater than zero. A negative
                // or missing id, or an event that buscarPorId cannot find, leaves the action
                // without any message.
                if (!Util.longNullOuZero(idEventoFinanceiro = getFormPanel().getIdEventoFinanceiro()) && idEventoFinanceiro > 0) {
                    EventoFinanceiro eventoFinanceiro = EventoFinanceiroCommonRN.getInstance().buscarPorId(idEventoFinanceiro);
                    if (eventoFinanceiro != null) {
                        try {
                            TrabalharComFrame.addDocument(new FinanceiroFiltroReimpressaoRecibo(eventoFinanceiro, TipoModelo.RECIBO_PAGAMENTO));
                        } catch (UnicoMensagemUsuarioException ex) {
                            UnicoTratamentoExcecao.tratarErro(ex);
                        }
                    }
                }
            });
        }
        return btnReimpressaoRecibo;
    }

    /**
     * Builds the button that shows how a settlement was paid. It starts hidden, and setIdBinding
     * shows it only when a record is loaded. The action does nothing unless a row is selected in
     * the settlements table.
     */
    public UnicoButton getBtnVisualizarFormaPagamento() {
        if (btnVisualizarFormaPagamento == null) {
            btnVisualizarFormaPagamento = new UnicoButton(XorStringDecoderA.decodificar(""), XorStringDecoderA.decodificar(""), IconesFactory.Botoes.VISUALIZAR);
            btnVisualizarFormaPagamento.setVisible(false);
            btnVisualizarFormaPagamento.setNomeAcao(XorStringDecoderA.decodificar(""));
            btnVisualizarFormaPagamento.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (getFormPanel().isLinhaSelecionada()) {
                        Long idEventoFinanceiro = null;
                        if ((idEventoFinanceiro = getFormPanel().getIdEventoFinanceiro()) != null) {
                            // Both totals are read as display strings from two columns of the
                            // selected row and handed unchanged to JanelaMostraFormaPagamento
                            // together with the event id and the financial type.
                            String totalEspecie = getFormPanel().getTableBaixas().getValorFromLinhaSelecionadaString(XorStringDecoderA.decodificar(""));
                            String totalCartao = getFormPanel().getTableBaixas().getValorFromLinhaSelecionadaString(XorStringDecoderA.decodificar(""));

                            JanelaMostraFormaPagamento mostraForma = new JanelaMostraFormaPagamento(idEventoFinanceiro, totalEspecie, totalCartao, tipoFinanceiro);
                            mostraForma.setVisible(true);
                        } else {
                            // Reached when a row is selected but the view returns no event id for
                            // it.
                            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decodificar(""), XorStringDecoderA.decodificar(""));
                        }

                    }

                }

            });
        }
        return btnVisualizarFormaPagamento;
    }

    /**
     * Reverses the settlement in the selected row. It needs a selected row and a non-null event
     * id; otherwise it returns silently. If podeEstornarBaixa rejects the event, an error message
     * is shown and nothing changes. A settlement that comes from a point-of-sale sale is only
     * reported through setMensagemEstornoPDV. Any other settlement is reversed, after the user
     * confirms, inside one SQL transaction.
     */
    private void estornarBaixa() throws UnicoMensagemUsuarioException {
        Long idEventoFinanceiro = null;

        if (getFormPanel().isLinhaSelecionada()) {
            if ((idEventoFinanceiro = getFormPanel().getIdEventoFinanceiro()) != null) {
                // The system cache is cleared first, so the event and the podeEstornarBaixa check
                // are read again after that clear rather than from earlier cached entries.
                CacheSistema.getInstance().limparCache();
                EventoFinanceiro eventoFinanceiro = EventoFinanceiroRN.getInstance().buscarPorId(idEventoFinanceiro);
                if (eventoFinanceiro != null) {
                    if (EventoFinanceiroRN.getInstance().podeEstornarBaixa(eventoFinanceiro)) {
                        // An event with origem 1 that is also of type BAIXA is not reversed from
                        // here. Its idOrigem is used as the id of the Operacao whose sale message
                        // is shown.
                        if (eventoFinanceiro.getOrigem() == 1 && eventoFinanceiro.getTipoevento().equals(TipoEventoFinanceiro.BAIXA.getId())) {
                            setMensagemEstornoPDV(eventoFinanceiro.getIdOrigem());
                        } else {
                            //pergunta se quer mesmo estornar a baixa
                            if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decodificar(""), XorStringDecoderA.decodificar("")) == JOptionPane.YES_OPTION) {
                                // The negotiation is looked up before the transaction starts, so
                                // the user can be asked a second question that names its id.
                                // Answering anything but YES to that question returns with nothing
                                // changed.
                                NegociacaoFinanceiro negociacao = NegociacaoFinanceiroRN.getInstance().buscarNegociacaoPorEventoFinanceiro(idEventoFinanceiro);
                                if (negociacao != null) {
                                    if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decodificar(""), XorStringDecoderA.decodificar("") + negociacao.getId() + XorStringDecoderA.decodificar(""), 1) != JOptionPane.YES_OPTION) {
                                        return;
                                    }
                                }
                                try {
                                    // Both kinds of reversal run between inicioTransacao and
                                    // commit. The table and parent refreshes come only after the
                                    // commit, so they read the data as committed.
                                    ConnectionSql.inicioTransacao();
                                    // When the settlement belongs to a negotiation, the whole
                                    // negotiation is reversed by its id instead of the single
                                    // settlement.
                                    if (negociacao != null) {
                                        NegociacaoFinanceiroRN.getInstance().estornarNegociacao(Contexto.getInstance().getSessao(), negociacao.getId());
                                    } else {
                                        EventoFinanceiroRN.getInstance().estornaBaixa(eventoFinanceiro, Contexto.getInstance().getSessao());
                                    }
                                    ConnectionSql.commit();
                                    // The table is reloaded by the original record's id. The table
                                    // exists only when setIdBinding found a non-null original
                                    // object, which is also what this call needs.
                                    getFormPanel().atualizaTableBaixas(getFormPanel().getObjetoOriginal().getId());
                                    JanelaTrabalharCom aThis = null;
                                    // The parent list window is found by this window's parent id
                                    // and asked to reload its table. With no parent window open,
                                    // only this window's table is refreshed.
                                    if (TrabalharComFrame.getJanelaTrabalharCom(getIdJanelaPai()) != null) {
                                        aThis = (JanelaTrabalharCom) TrabalharComFrame.getJanelaTrabalharCom(getIdJanelaPai());
                                        if (aThis == null) {
                                            return;
                                        } else {
                                            aThis.atualizaTabela();
                                        }
                                    }
                                } catch (UnicoMensagemUsuarioException ex) {
                                    UnicoTratamentoExcecao.tratarErro(ex);
                                }

                            }
                        }
                    } else {
                        MensagemSistema.showMensagemErro(XorStringDecoderA.decodificar(""), XorStringDecoderA.decodificar(""));
                    }

                }

            }
        }
    }

    /**
     * Opens the partial-reversal window for the selected settlement's event id. There is no
     * row-selected check here; a null id is the only thing that stops it. If the event cannot be
     * found, the window still opens with that id.
     */
    private void estornarParcialmente() throws UnicoMensagemUsuarioException {
        Long idEventoFinanceiro = null;
        if ((idEventoFinanceiro = getFormPanel().getIdEventoFinanceiro()) != null) {

            EventoFinanceiro eventoFinanceiro = EventoFinanceiroRN.getInstance().buscarPorId(idEventoFinanceiro);
            if (eventoFinanceiro != null) {
                // The point-of-sale check applies only when podeEstornarBaixa accepts the event.
                // In that case the sale message is shown and the method returns without opening
                // the window.
                if (EventoFinanceiroRN.getInstance().podeEstornarBaixa(eventoFinanceiro)) {
                    if (eventoFinanceiro.getOrigem() == 1 && eventoFinanceiro.getTipoevento().equals(TipoEventoFinanceiro.BAIXA.getId())) {
                        setMensagemEstornoPDV(eventoFinanceiro.getIdOrigem());
                        return;
                    }
                }
                // An event recorded by an endorsement exchange stops the action with a user
                // message, thrown to the button's handler.
                if (eventoFinanceiro.isEventoGravadoTrocaEndosso()) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decodificar(""), XorStringDecoderA.decodificar(""));
                }
            }

            // The listener runs whenever the reversal document closes, and it does not check
            // whether anything was saved there. This window's settlements table and the parent
            // list are therefore reloaded after every close.
            TrabalharComFrame.addDocument(new EstornarEventoFinanceiroTransacao(getId(), idEventoFinanceiro)).addDocumentComponentListener(new DocumentComponentAdapter() {

                @Override
                public void documentComponentClosed(DocumentComponentEvent e) {
                    super.documentComponentClosed(e);
                    getFormPanel().atualizaTableBaixas(getFormPanel().getObjetoOriginal().getId());
                    JanelaTrabalharCom aThis = null;
                    if (TrabalharComFrame.getJanelaTrabalharCom(getIdJanelaPai()) != null) {
                        aThis = (JanelaTrabalharCom) TrabalharComFrame.getJanelaTrabalharCom(getIdJanelaPai());
                        if (aThis == null) {
                            return;
                        } else {
                            aThis.atualizaTabela();
                        }
                    }
                }

            });

        }
    }

    /**
     * After the base class binds the record, this adjusts the form to the loaded FinanceiroDado
     * and the mode. With no original object, the reversal button, the settlements table and the
     * payment-view button are all hidden. In modes other than 0, a selection listener is also
     * attached to the settlements table.
     */
    @Override
    public void setIdBinding(Object idBinding) throws UnicoMensagemUsuarioException {
        super.setIdBinding(idBinding);

        // inicializa a filial para receber um valor
        if (getModo() == 0) {
            // Deferred with invokeLater, so the filial combo gets the context filial's id only
            // after the current event-thread work, including this binding, has finished.
            SwingUtilities.invokeLater(() -> getFormPanel().getComboFilial().setValor(Contexto.getInstance().getFilial().getId()));
        }

        FinanceiroDado objetoOriginal = (FinanceiroDado) getFormPanel().getObjetoOriginal();

        if (objetoOriginal != null) {
            if (objetoOriginal.getTipoDocumento() != null) {
                // For a restricted document type, the panel is given the type's id and the combo
                // reloads its data before the value is set. comboTipoDocumentoItemStateChanged is
                // then called directly, so the changes that depend on the document type are
                // applied to match.
                if (objetoOriginal.getTipoDocumento().isRestrito()) {
                    getFormPanel().setIdTipoDocumentoFinanceiroDocumento(objetoOriginal.getTipoDocumento().getId());
                    getFormPanel().getComboTipoDocumento().atualizaDados();
                }
                getFormPanel().getComboTipoDocumento().setValor(objetoOriginal.getTipoDocumento().getId());
                getFormPanel().comboTipoDocumentoItemStateChanged();
            }

            // The record's own bank takes precedence. The boleto account's bank is used only when
            // the record has none, and it is then copied into the record as well as into the
            // combo.
            if (!Util.longNullOuZero(objetoOriginal.getIdBanco())) {
                getFormPanel().getComboBanco().setValor(objetoOriginal.getIdBanco());
            } else {
                //recupera o banco da conta, caso esteja gerando boleto
                if (!Util.longNullOuZero(objetoOriginal.getIdContaGeraBoleto())) {
                    ContaCorrente contaGeraBoleto = ContaCorrenteRN.getInstance().buscarPorId(objetoOriginal.getIdContaGeraBoleto());
                    if (contaGeraBoleto != null) {
                        if (!Util.longNullOuZero(contaGeraBoleto.getIdbanco())) {
                            getFormPanel().getComboBanco().setValor(contaGeraBoleto.getIdbanco());
                            objetoOriginal.setIdBanco(contaGeraBoleto.getIdbanco());
                        }
                    }
                }
            }

            if (!Util.stringNullOrEmpty(objetoOriginal.getCodigoDigitado())) {
                // The first character of the typed code is compared with a fixed value to choose
                // between the collection-slip mask and the bank-title mask. The mask is set before
                // the cleaned value, so the value is shown with the matching format.
                if (objetoOriginal.getCodigoDigitado().substring(0, 1).equals(XorStringDecoderA.decodificar(""))) {
                    getFormPanel().getTxtCodigoBarras().setMascara(TipoMascara.CODIGO_BARRAS_ARRECADACAO.getId(), false);
                } else {
                    getFormPanel().getTxtCodigoBarras().setMascara(TipoMascara.CODIGO_BARRAS_TITULO.getId(), false);
                }
                getFormPanel().getTxtCodigoBarras().setValor(Util.limpaMascara(objetoOriginal.getCodigoDigitado(), XorStringDecoderA.decodificar("")));
            }

            // A loaded record always gets its settlements table built from its id, shown, and the
            // payment-view button made visible. The mode checks below may hide these again.
            getFormPanel().criaTabelaBaixas(objetoOriginal.getId());
            getFormPanel().getTableBaixas().setVisible(true);
            getBtnVisualizarFormaPagamento().setVisible(true);

            // The billing-type combo is reloaded only when a document type exists, because its
            // contents depend on the document type selected above.
            if (objetoOriginal.getTipoDocumento() != null) {
                getFormPanel().getComboTipoCobranca().atualizaDados();
                getFormPanel().getComboTipoCobranca().setValor(objetoOriginal.getIdTipoCobranca());
            }

            // In mode 1 the reversal and payment-view buttons are hidden and the settlements table
            // is disabled. Other nonzero modes skip these steps and get their state from the block
            // further down.
            if (getModo() != 0) {
                if (getModo() == 1) {
                    getBtnEstornar().setVisible(false);
                    getFormPanel().getTableBaixas().setEnabled(false);
                    getBtnVisualizarFormaPagamento().setVisible(false);
                }

                // The commission fields are set up later on the event queue, so the settlements
                // table's row count is read after the table built above has been filled in.
                if (ModuloManager.getInstance().isAtivo(Modulo.COMISSAO)) {
                    final Object dadoFinal = objetoOriginal;
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {

                            boolean temBaixas = getFormPanel().getTableBaixas().getTable().getRowCount() > 0;

                            // A missing quitação percentage is derived from the original
                            // commission and the record value. For example, 15 divided by 300
                            // gives 0.050000 at scale 6; times 100 that is 5.000000, rounded
                            // HALF_EVEN to 5.00. getValor must be non-zero here, otherwise divide
                            // throws ArithmeticException.
                            if (Util.bigDecimalNullOrZero(((FinanceiroDado) dadoFinal).getPercentualComissaoQuitacao())) {
                                if (!Util.bigDecimalNullOrZero(((FinanceiroDado) dadoFinal).getValorOriginalComissao())) {
                                    BigDecimal percentual = ((FinanceiroDado) dadoFinal).getValorOriginalComissao().divide(((FinanceiroDado) dadoFinal).getValor(), 6, RoundingMode.HALF_EVEN).multiply(Util.CEM).setScale(2, RoundingMode.HALF_EVEN);
                                    getFormPanel().getEditPercentualComissaoQuitacao().setValor(percentual);
                                }
                            }
                            // The salesperson and both commission fields can be edited only in
                            // mode 1, with no settlement rows, and when idOrigem passes
                            // Util.longNullOuZero. For example, mode 1 with zero rows and a null
                            // idOrigem enables them, while a single settlement row disables all
                            // three.
                            getFormPanel().getComboVendedor().setEnabled((getModo() == 1) && (!temBaixas) && Util.longNullOuZero(((FinanceiroDado) dadoFinal).getIdOrigem()));
                            getFormPanel().getEditPercentualComissaoQuitacao().setEnabled((getModo() == 1) && (!temBaixas) && Util.longNullOuZero(((FinanceiroDado) dadoFinal).getIdOrigem()));
                            getFormPanel().getEditValorComissaoQuitacao().setEnabled((getModo() == 1) && (!temBaixas) && Util.longNullOuZero(((FinanceiroDado) dadoFinal).getIdOrigem()));

                            // The second commissioned person follows exactly the same derivation
                            // and enabling rules, using the *2 fields and values.
                            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SEGUNDO_COMISSIONADO)) {
                                if (Util.bigDecimalNullOrZero(((FinanceiroDado) dadoFinal).getPercentualComissaoQuitacao2())) {
                                    if (!Util.bigDecimalNullOrZero(((FinanceiroDado) dadoFinal).getValorOriginalComissao2())) {
                                        BigDecimal percentual = ((FinanceiroDado) dadoFinal).getValorOriginalComissao2().divide(((FinanceiroDado) dadoFinal).getValor(), 6, RoundingMode.HALF_EVEN).multiply(Util.CEM).setScale(2, RoundingMode.HALF_EVEN);
                                        getFormPanel().getEditPercentualComissaoQuitacao2().setValor(percentual);
                                    }
                                }

                                getFormPanel().getComboVendedor2().setEnabled((getModo() == 1) && (!temBaixas) && Util.longNullOuZero(((FinanceiroDado) dadoFinal).getIdOrigem()));
                                getFormPanel().getEditPercentualComissaoQuitacao2().setEnabled((getModo() == 1) && (!temBaixas) && Util.longNullOuZero(((FinanceiroDado) dadoFinal).getIdOrigem()));
                                getFormPanel().getEditValorComissaoQuitacao2().setEnabled((getModo() == 1) && (!temBaixas) && Util.longNullOuZero(((FinanceiroDado) dadoFinal).getIdOrigem()));
                            }
                        }
                    });
                }
                // habilita o campo de entidade se ele não estiver preenchido ou a entidade não existir
                if (Util.longNullOuZero(objetoOriginal.getIdEntidade()) || EntidadeCommonRN.getInstance().buscarPorId(objetoOriginal.getIdEntidade()) == null) {
                	getFormPanel().getTxtEntidade().setEnabled(true);
                }
            }

            // Every mode except 1, including mode 0, shows the reversal button unless the window
            // is view-only, enables the settlements table and shows the payment-view button. Mode
            // 1 keeps the hidden state set above.
            if (getModo() != 1) {
                getBtnEstornar().setVisible(!isApenasVisualizar);
                getFormPanel().getTableBaixas().setEnabled(true);
                getBtnVisualizarFormaPagamento().setVisible(true);
            }

            // The cost-center panel is filled only when the record's chart-of-accounts entry
            // exists and requires a cost center. The panel is initialised with the record value
            // and rateio type first, then receives the rateios saved for this record under origin
            // FINANCEIRO.
            if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CENTRO_CUSTO)) {
	            HierarquiaPlanoContas centroCustoObrigatorio = HierarquiaPlanoContasRN.getInstance().buscarPorId(objetoOriginal.getIdCodigoContabil());
                if (centroCustoObrigatorio != null && centroCustoObrigatorio.isCentroCustoObrigatorio()) {
                    getFormPanel().getPainelCentroCusto().initComponentes(null, objetoOriginal.getValor(), objetoOriginal.getTipoRateioCentroCusto());
                    getFormPanel().getPainelCentroCusto().setRateiosCentrosCustos(CentroCustoRateioRN.getInstance().buscaRateios(OrigemRateioCentroCusto.FINANCEIRO, objetoOriginal.getId()));
                }
            }
        } else {
            getBtnEstornar().setVisible(false);
            getFormPanel().getTableBaixas().setVisible(false);
            getBtnVisualizarFormaPagamento().setVisible(false);
        }

        // Each call to setIdBinding in these modes adds one more listener to the same selection
        // model.
        if (getModo() != 0) {
            getFormPanel().getTableBaixas().getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                @Override
                public void valueChanged(ListSelectionEvent e) {

                    // The payment-view and reprint buttons are enabled only when at least one of
                    // the four amount columns of the selected row is non-null and non-zero. For
                    // example, especie 0 with cartão 50 enables them, while all four zero or null
                    // disables them. Each column value must be a BigDecimal or null, or the cast
                    // throws ClassCastException.
                    if (getFormPanel().isLinhaSelecionada() && !isApenasVisualizar()) {
                        BigDecimal especie = (BigDecimal) getFormPanel().getTableBaixas().getValorFromLinhaSelecionadaObject(XorStringDecoderA.decodificar(""));
                        BigDecimal especieTroco = (BigDecimal) getFormPanel().getTableBaixas().getValorFromLinhaSelecionadaObject(XorStringDecoderA.decodificar(""));
                        BigDecimal valorCartao = (BigDecimal) getFormPanel().getTableBaixas().getValorFromLinhaSelecionadaObject(XorStringDecoderA.decodificar(""));
                        BigDecimal valorCartaoTroco = (BigDecimal) getFormPanel().getTableBaixas().getValorFromLinhaSelecionadaObject(XorStringDecoderA.decodificar(""));

                        boolean baixaParcial = !Util.bigDecimalNullOrZero(especie) || !Util.bigDecimalNullOrZero(especieTroco) || !Util.bigDecimalNullOrZero(valorCartao)
                                || !Util.bigDecimalNullOrZero(valorCartaoTroco);

                        getBtnVisualizarFormaPagamento().setEnabled(baixaParcial);
                        getBtnReimpressaoRecibo().setEnabled(baixaParcial);
                    }
                }
            });
        }
    }

    /**
     * Completes the object built by the base class with data that depends on the mode. In mode 0
     * it sets the registration time, the type, the saldo taken from the typed value, the
     * commission balances, the document type and, when repetition is checked, the repetition
     * count. Mode 1 only refreshes the document type and, for an unpaid record, the charges due
     * date. For both modes, cheque data is cleared unless it fits the document action.
     */
    @Override
    protected AbstractPojo getObjeto() throws UnicoMensagemUsuarioException {
        FinanceiroDado objeto = (FinanceiroDado) super.getObjeto();

        if (getModo() == 0) {
            objeto.setRegistro(DataHoraFactory.getDataHora());
            objeto.setTipo(tipoFinanceiro.getId());
            objeto.setSaldo(getFormPanel().getTxtValor().getValor());
            objeto.setSaldoComissao(getFormPanel().getEditValorComissaoQuitacao().getValor());
            objeto.setSaldoComissao2(getFormPanel().getEditValorComissaoQuitacao2().getValor());
            // setar o TipoDocumento
            objeto.setTipoDocumento(TipoDocumentoFinanceiroRN.getInstance().buscarPorId((Long) getFormPanel().getComboTipoDocumento().getValor()));

            if (getFormPanel().getChkRepeticao().isSelected()) {
                // Repetitions are stored only while the checkbox is selected; otherwise the object
                // keeps whatever value the base class produced.
                objeto.setRepeticoes(getFormPanel().getTxtNumeroRepeticoes().getValor().intValue());
            }

        } else if (getModo() == 1) {
            objeto.setTipoDocumento(TipoDocumentoFinanceiroRN.getInstance().buscarPorId((Long) getFormPanel().getComboTipoDocumento().getValor()));
            if (objeto.getPagamento() == null) {
                // Only for a record with no payment, the due date used for charges calculation is
                // reset to the current due date.
                objeto.setVencimentoCalculoEncargos(objeto.getVencimento());
            }
        }

        if ((getModo() == 0) || (getModo() == 1)) {
            // apaga os dados de cheque se o tipo de documento não for cheque
            boolean ehChequeCartaoPagar = false;
            // For payables, cheque data is kept only when the document action is CHEQUE_TERCEIRO.
            // For other types, both CHEQUE and CHEQUE_TERCEIRO keep it. getTipoDocumento must be
            // non-null here, otherwise getAcao throws NullPointerException.
            if (TipoFinanceiro.PAGAR.equals(tipoFinanceiro)) {
                ehChequeCartaoPagar = objeto.getTipoDocumento().getAcao().equals(TipoAcaoFinanceiro.CHEQUE_TERCEIRO);
                if (!ehChequeCartaoPagar) {
                    objeto.setAgencia("");
                    objeto.setNumeroContaCorrente("");
                    objeto.setCnpjCpfEmitente("");
                    objeto.setEmitente("");
                }
            } else if (!(
                    objeto.getTipoDocumento().getAcao().equals(TipoAcaoFinanceiro.CHEQUE)
                    || objeto.getTipoDocumento().getAcao().equals(TipoAcaoFinanceiro.CHEQUE_TERCEIRO)
            ) ) {
                objeto.setAgencia("");
                objeto.setNumeroContaCorrente("");
                objeto.setCnpjCpfEmitente("");
                objeto.setEmitente("");
            }
        }
        // The rateio type comes from the panel's mode, VALOR when it works by value and PERCENTUAL
        // otherwise, so it always matches the rateios stored with it.
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CENTRO_CUSTO)) {
            objeto.setRateiosCentroCusto(getFormPanel().getPainelCentroCusto().getRateios());
            objeto.setTipoRateioCentroCusto(getFormPanel().getPainelCentroCusto().isRateioPorValor() ? TipoRateioCentroCusto.VALOR : TipoRateioCentroCusto.PERCENTUAL);
        }

        // The flag is true only when the combo value equals SimNao.SIM; a null or any other value
        // gives false.
        objeto.setGravarArquivosTodosDocumentos(SimNao.SIM.equals(getFormPanel().getGravarArquivoTodosDocumentos().getValor()));
        return objeto;
    }

    /**
     * Runs the checks that must pass before saving. The entry date is validated against the
     * filial, the mode, the emission date and the recurring payments. A missing document type
     * stops the save. The recurring list is rebuilt when the repetition count changes, and the
     * base checks run last so they see the rebuilt list.
     */
    @Override
    protected void verificaGravar() throws UnicoMensagemUsuarioException {
        FinanceiroDado financeiroDado = getFormPanel().getObjeto();
        FinanceiroDadoRN.getInstance().validaDataEntradaFinanceiro(Contexto.getInstance().getFilial(), getModo(), getFormPanel().getTxtEmissao().getLocalDate(), getFormPanel().getTxtEntrada().getLocalDate(), FinanceiroDadoRN.getInstance().converteFinanceiroDadoParaPagamentoRecorrente(financeiroDado));

        if (getFormPanel().getComboTipoDocumento().getValor() == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decodificar(""), XorStringDecoderA.decodificar(""));
        }

        // recria a lista de pagamentos recorrentes quando a quantidade de repetições mudou
        int novaQuantidadeBaixas = getFormPanel().getTxtNumeroRepeticoes().getValor().intValue();
        // A count of zero or less leaves the list as it is. For example, with 3 recurring payments
        // and the field set to 5, the list is replaced by 5 entries from
        // multiplicaDocumentoRecorrente, while setting the field to 3 changes nothing.
        if (novaQuantidadeBaixas > 0 && novaQuantidadeBaixas != financeiroDado.getListaPagamentoRecorrente().size()) {
            ((FinanceiroDado) getFormPanel().getObjeto()).setListaPagamentoRecorrente(FinanceiroDadoRN.getInstance().multiplicaDocumentoRecorrente(financeiroDado, novaQuantidadeBaixas, Contexto.getInstance().getFilial()));
        }

        super.verificaGravar();
    }

    /**
     * Mostra a mensagem de estorno da venda feita no PDV.
     */
    private void setMensagemEstornoPDV(long idOperacao) {
        Operacao venda = OperacaoRN.getInstance().buscarPorId(idOperacao);

        if (venda != null) {
            String label = XorStringDecoderA.decodificar("") + venda.getPdv() + XorStringDecoderA.decodificar("");
            String documentoPDV = "";
            if (venda.isNfce()) {
                if (venda.getModeloNfce().equals(XorStringDecoderA.decodificar(""))) {
                    documentoPDV = label + XorStringDecoderA.decodificar("") + venda.getNumeroNfce() + XorStringDecoderA.decodificar("");
                } else {
                    documentoPDV = label + XorStringDecoderA.decodificar("") + venda.getNumeroNfce() + XorStringDecoderA.decodificar("");
                }
            } else {
                documentoPDV = label + XorStringDecoderA.decodificar("") + venda.getCoo() + XorStringDecoderA.decodificar("");
            }

            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decodificar(""), XorStringDecoderA.decodificar("") + documentoPDV);
        }
    }

    /**
     * Returns the numeric part of a new document number, used later to store the last number used.
     * It works only in mode 0, when the document starts with the prefix stored in a filial
     * property whose key depends on whether the type is RECEBER. Otherwise it returns an empty
     * string.
     */
    private String buscaValorSufixoParaGravar(int modo, FinanceiroDado financeiroDado) {
        String numerario = "";
        if (0 == modo) {
            String identificador = PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance().getFilial(), TipoFinanceiro.RECEBER.equals(tipoFinanceiro) ? 734 : 733);
            if (financeiroDado.getDocumento().startsWith(identificador)) {
                numerario = financeiroDado.getDocumento().substring(identificador.length());

                // parcelamento gera mais de um documento; o sufixo de cada parcela é removido
                if (financeiroDado.getRepeticoes() > 1 && !Util.isApenasNumeros(numerario) && numerario.contains(XorStringDecoderA.decodificar(""))) {
                    numerario = numerario.substring(0, numerario.indexOf(XorStringDecoderA.decodificar("")));
                }
            }
        }
        return numerario;
    }

    /**
     * The suffix is computed from the object as passed in, before the base save. After the save,
     * two filial properties may be updated: the last chart-of-accounts entry chosen and the last
     * numeric document suffix, each with a key that depends on the financial type.
     */
    @Override
    protected void gravarObjeto(int modo, AbstractPojo objeto, Sessao sessao) throws UnicoMensagemUsuarioException {
        FinanceiroDado financeiroDado = objeto instanceof FinanceiroDado ? (FinanceiroDado) objeto : null;
        String documento = buscaValorSufixoParaGravar(modo, financeiroDado);
        super.gravarObjeto(modo, objeto, sessao);
        if (financeiroDado != null) {
            // se configurado, salva o último plano de contas selecionado
            if (PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 597)) {
                // This branch uses the saved object's tipo, while the suffix branch below uses the
                // window's tipoFinanceiro field.
                if (TipoFinanceiro.PAGAR.getId().equals(financeiroDado.getTipo())) {
                    PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 595, financeiroDado.getIdCodigoContabil());
                } else {
                    PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 596, financeiroDado.getIdCodigoContabil());
                }
            }
            // Only a suffix made entirely of digits is stored, and only in mode 0, so documents
            // without the configured prefix do not change the stored number.
            if (0 == modo && Util.isApenasNumeros(documento)) {
                if (TipoFinanceiro.RECEBER.equals(tipoFinanceiro)) {
                    PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 736, documento);
                } else {
                    PropriedadeRN.getInstance().setPropriedade(Contexto.getInstance().getSessao(), 735, documento);
                }
            }
        }
    }

    /**
     * The attached files are written after the base hook. getObjeto here is the override above, so
     * the object passed on for partner collection is rebuilt from the form with the same
     * mode-dependent fills.
     */
    @Override
    protected void depoisGravar() throws UnicoMensagemUsuarioException {
        super.depoisGravar();
        verificarArquivosServidor();
        FinanceiroDadoRN.getInstance().atualizarCobrancaParceiro((FinanceiroDado) getObjeto(), Contexto.getInstance().getSessao(), null);
    }

    public TipoFinanceiro getTipoFinanceiro() {
        return tipoFinanceiro;
    }

    /**
     * Both paths are made canonical before comparing, so dot segments and symbolic links are
     * resolved first. Path.startsWith compares whole name elements, so a base of /a/fin does not
     * contain /a/financeiro. An IOException from canonicalisation is turned into a user message
     * exception.
     */
    private static boolean estaDentroDoDiretorio(File base, File alvo) throws UnicoMensagemUsuarioException {
        try {
            return alvo.getCanonicalFile().toPath().startsWith(base.getCanonicalFile().toPath());
        } catch (IOException ex) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decodificar(""), XorStringDecoderA.decodificar(""), ex);
        }
    }

    /**
     * Runs only when the filial stores files on the server. The directory is built from the root
     * property, the lowercased type description and the saved document. It must stay inside the
     * type directory; then it is deleted and rewritten from the attachment table. Each attachment
     * that has bytes is written to disk, its path is updated, its bytes are cleared, and it is
     * saved again through FinanceiroImagemCommonRN.
     */
    private void verificarArquivosServidor() throws UnicoMensagemUsuarioException {
        TipoArmazenamentoArquivo tipoArmazenamentoArquivo = (TipoArmazenamentoArquivo) PropriedadeRN.getInstance().getPropriedadeEnum(Contexto.getInstance().getFilial(), 426);
        if (TipoArmazenamentoArquivo.SERVIDOR.equals(tipoArmazenamentoArquivo)) {
            String raiz = PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance().getFilial(), 427);
            String diretorio = raiz + XorStringDecoderA.decodificar("") + tipoFinanceiro.getDescricao().toLowerCase() + XorStringDecoderA.decodificar("");
            String diretorioTipo = diretorio;

            // The document is appended only when the saved object is a FinanceiroDado. Otherwise
            // the path check compares the type directory with itself.
            if (getObjetoGravado() instanceof FinanceiroDado) {
                diretorio += ((FinanceiroDado) getObjetoGravado()).getDocumento() + XorStringDecoderA.decodificar("");
            }

            File caminho = new File(diretorio);
            // A document value whose canonical path falls outside the type directory stops the
            // method before anything is deleted or written.
            if (!estaDentroDoDiretorio(new File(diretorioTipo), caminho)) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decodificar(""), XorStringDecoderA.decodificar(""));
            }
            // The whole document directory is removed first, so files from earlier saves that are
            // no longer listed in the table do not remain on disk.
            Util.excluirDiretorio(diretorio);

            List<FinanceiroImagem> imagens = new ArrayList<FinanceiroImagem>();

            if (getFormPanel().getCadastroFinanceiroImagem() != null && !Util.listNullOrEmpty(getFormPanel().getCadastroFinanceiroImagem().getTable().getFonteDados())) {
                imagens.addAll(getFormPanel().getCadastroFinanceiroImagem().getTable().getFonteDados());
            }

            if (!Util.listNullOrEmpty(imagens)) {
                // The directory is created only when at least one attachment exists. If mkdirs
                // fails, the method throws instead of writing files.
                if (!caminho.exists()) {
                    if (!caminho.mkdirs()) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decodificar(""), XorStringDecoderA.decodificar(""));
                    }
                }

                for (FinanceiroImagem imagem : imagens) {
                    if (imagem.getArquivo() != null) {
                        String caminhoCompleto;
                        // Image attachments get a name made from the current time in milliseconds
                        // and a fixed suffix. Other files keep their original name, taken from
                        // their stored path with FilenameUtils.getName, which drops any directory
                        // part.
                        if (imagem.getTipoArquivo().equals(TipoArquivoOS.IMAGEM)) {
                            caminhoCompleto = diretorio + System.currentTimeMillis() + XorStringDecoderA.decodificar("");
                        } else {
                            caminhoCompleto = diretorio + FilenameUtils.getName(imagem.getCaminho());
                        }
                        try (OutputStream fos = new BufferedOutputStream(new FileOutputStream(caminhoCompleto));) {
                            fos.write(imagem.getArquivo());
                            imagem.setCaminho(caminhoCompleto);
                            imagem.setArquivo(null);// o arquivo fica no servidor e não é gravado no banco

                        } catch (IOException ex) {
                            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decodificar(""), XorStringDecoderA.decodificar(""), ex);
                        }
                        // This runs only after a successful write, because an IOException leaves
                        // the loop through the throw above.
                        FinanceiroImagemCommonRN.getInstance().alterar(imagem, Contexto.getInstance().getSessao());
                    }
                }
            }
        }
    }
}
