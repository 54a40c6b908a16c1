/*
 * Collects the payment and financial data used to bill one or more service orders into notas
 * fiscais. The constructor fills the order table, finds the client, picks a default payment
 * condition, builds the panels, sets a default document type and computes totals. Notes are built
 * lazily through FaturadorOrdemServico from the orders' billable items and cached in
 * notasFiscaisOS. When the payment condition changes on focus loss, a comparison may reprice the
 * items, rebuild the notes and refresh totals. gravarObjeto runs the client, concurrency,
 * financial-field and account checks before saving.
 */
package br.telnerio.desktop.modulo.ordemservico.ww;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sql.SGBDManager;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CondicaoPagamento;
import br.telnerio.commons.domain.pojo.ConfiguracaoOrdemServico;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.OperacaoFiscal;
import br.telnerio.commons.domain.pojo.OrcamentoFaturamento;
import br.telnerio.commons.domain.pojo.OrdemServico;
import br.telnerio.commons.domain.pojo.OrdemServicoDadosFinanceiroFaturamento;
import br.telnerio.commons.domain.pojo.OrdemServicoItem;
import br.telnerio.commons.domain.pojo.TipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.EscopoCondicaoPagamento;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoCondicaoPagamento;
import br.telnerio.commons.domain.pojo.enuns.TipoGeracaoFaturamentoOrdemServico;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoOrdemServicoCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.OrcamentoFaturamentoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NaturezaOperacaoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalDocumentoFinanceiroRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.OperacaoFiscalRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.FaturadorOrdemServico;
import br.telnerio.commons.modulo.ordemservico.regranegocio.OrdemServicoItemRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.OrdemServicoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.CondicaoPagamentoRN;
import br.telnerio.desktop.BigDecimalCellRenderer;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.modulo.vendas.regranegocio.CondicaoPagamentoComparacao;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

import unnamed.XorStringDecoderA;

/**
 * Janela Faturamento com encapsulamento Ordem Servico para Itens.
 */
public class JanelaDadosFaturamentoOrdemServico extends UnicoDialog {

    public static final long serialVersionUID = 1L;
    private UnicoAutoCompletionComboBox comboCondPagamento;
    private UnicoFormPanel panelCampos;
    private UnicoTable<OrdemServico> tableOS;
    /**
     * Financial panel holding totals, cash/term values and generated documents; created once by
     * getFinanceiro and shared by the totals and validation code.
     */
    private FaturamentoOrdemServicoFinanceiro financeiro;
    /**
     * Fiscal operation given by the caller; when null or zero, validarCamposFinanceiro picks a
     * CFOP from the service-order configuration instead.
     */
    private Long idOperacaoFiscal;

    /**
     * Set to true in the constructor; it controls whether the order table is added to the form and
     * whether a condition change can trigger recalculation.
     */
    private boolean mostrarOS;

    private ConfiguracaoOrdemServico configuracaoOS;

    /**
     * Reset on every focus loss of the condition combo and set to true only when the user accepts
     * recalculation; criarNotasFiscais reprices items only while it is true.
     */
    private boolean alterouCondicaoPagamento;

    /**
     * Holds the user's last answer to the recalculation prompt; it is copied into the data
     * returned by getOrdemServicoDadosFinanceiroFaturamento.
     */
    private boolean recalcularPrecoAoTrocarCondicaoPagamento;

    private Entidade cliente;
    /**
     * Type and factor are filters for the condition combo's loader, so they must be set before the
     * combo reloads, as carregarCondPagtoFormaPagtoDefault does.
     */
    private TipoCondicaoPagamento tipoDescontoAcrescimoCondicao;
    private BigDecimal fatorCondicaoPagamento;
    /**
     * Cache of the notes built for the orders; null until getNotasFiscaisOS first needs it,
     * replaced by each call to criarNotasFiscais.
     */
    private List<NotaFiscal> notasFiscaisOS;

    /**
     * Creates a new instance of JanelaDadosFaturamentoOrdemServico
     *
     * @param idsOrdemServico
     * @param idOperacao
     * @throws UnicoMensagemUsuarioException
     */
    JanelaDadosFaturamentoOrdemServico(List<Long> idsOrdemServico, Long idOperacao) throws UnicoMensagemUsuarioException {
        super();
        setTitle(XorStringDecoderA.decode(""));
        this.idOperacaoFiscal = idOperacao;
        this.mostrarOS = true;

        try {
            // Loads the configuration for the session's filial; a user-message failure here is
            // rethrown as UnicoException, so the window is not built without it.
            this.configuracaoOS = ConfiguracaoOrdemServicoCommonRN.getInstance().buscarPorIdFilial(Contexto.getInstance().getSessao());
        } catch (UnicoMensagemUsuarioException e) {
            throw new UnicoException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }

        // Each id is fetched on its own and the table keeps the caller's order, so the first id
        // decides the client and several defaults below.
        List<OrdemServico> osList = idsOrdemServico.stream().map(idOrdemServico -> (OrdemServico) OrdemServicoRN.getInstance().buscarPorId(idOrdemServico)).collect(Collectors.toList());

        // The table must hold the orders before the default condition is chosen, because that step
        // and later validations read getFonteDados().get(0).
        getTableOS().setFonteDados(osList);

        // The client comes from the first order only; it stays null when the list is empty or that
        // order has a null or zero client id.
        Long idCliente;
        if (!Util.listNullOrEmpty(osList))
            if (!Util.longNullOuZero(idCliente = osList.get(0).getIdCliente()))
                this.cliente = EntidadeRN.getInstance().buscarPorId(idCliente);

        // The default condition sets the combo's filter values and selection before the window is
        // assembled; the default document type is applied afterwards on the financial combo.
        carregarCondPagtoFormaPagtoDefault();
        montaComponentesNaTela(getFramePai());
        atribuirTipoDocumentoDefault();

        // Initial totals use the selected condition; a zero-term condition shows everything as a
        // cash amount.
        final boolean somenteAVista = CondicaoPagamentoRN.getInstance().isCondicaoPagamentoPrazoZero(getComboCondPagamento().getValorLong());
        atualizarTotais(somenteAVista);
    }

    @Override
    protected JPanel criarContentPanel() {
        return getPanelCampos();
    }

    /**
     * Retorna o panel com o formulario da janela aberta.
     *
     * @return panel com formulario
     */
    @SuppressWarnings("unchecked")
    UnicoFormPanel getPanelCampos() {
        // Built once; the form holds the condition combo, then the optional order table, then the
        // financial panel, and packAllForms sizes them after all are added.
        if (this.panelCampos == null) {
            this.panelCampos = new UnicoFormPanel();
            this.panelCampos.setLayout(new BorderLayout());

            UnicoForm panel = new UnicoForm("");
            panel.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboCondPagamento(), 50, false, true);

            this.panelCampos.add(panel, XorStringDecoderA.decode(""));

            if (this.mostrarOS) {
                UnicoPanel panelOS = new UnicoPanel(new BorderLayout());
                panelOS.setTitulo(XorStringDecoderA.decode(""));
                panelOS.add(new JScrollPane(getTableOS()), XorStringDecoderA.decode(""));
                this.panelCampos.add(panelOS, XorStringDecoderA.decode(""));
            }

            this.panelCampos.add(getFinanceiro(), XorStringDecoderA.decode(""));

            this.panelCampos.packAllForms();
        }
        return this.panelCampos;
    }

    public FaturamentoOrdemServicoFinanceiro getFinanceiro() {
        if (this.financeiro == null) {
            this.financeiro = new FaturamentoOrdemServicoFinanceiro(this);
            // The document-type combo loads only types for the RECEBER integration.
            this.financeiro.getComboTipoDocumento().setCarregarComboboxListener(() -> TipoDocumentoFinanceiroRN.getInstance().getComboPorIntegracao(Contexto.getInstance().getSessao(), TipoIntegracaoFinanceiro.RECEBER, true));
        }

        return this.financeiro;
    }

    /**
     * Retorna o ComboBox com as Condicoes de Pagamento
     *
     * @return ComboBox com as Condicoes de Pagamento
     */
    UnicoAutoCompletionComboBox getComboCondPagamento() {
        if (this.comboCondPagamento == null) {
            this.comboCondPagamento = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), 12);
            // The loader reads the current type and factor at load time, so the list offered
            // depends on the values last set through the setters.
            this.comboCondPagamento.setCarregarComboboxListener(() -> CondicaoPagamentoRN.getInstance().getSelectCombo(
                    Contexto.getInstance().getSessao(), EscopoCondicaoPagamento.VENDA, null, getTipoDescontoAcrescimoCondicao(), getFatorCondicaoPagamento()));

            this.comboCondPagamento.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {

                // Condition id captured when the editor gains focus, used to detect a change and
                // to restore it if recalculation is refused.
                private Long idCondicaoAnterior = null;

                @Override
                public void focusGained(FocusEvent evento) {
                    this.idCondicaoAnterior = comboCondPagamento.getValorLong();
                }

                @Override
                public void focusLost(FocusEvent evento) {
                    // Cleared first so a focus loss without an accepted recalculation never leaves
                    // an earlier true value for criarNotasFiscais.
                    alterouCondicaoPagamento = false;
                    if (recalcularValores()) {
                        try {
                            // The instance is not kept; the work happens through the overridden
                            // callbacks, which either reprice and rebuild with the new condition
                            // or restore the previous selection.
                            new CondicaoPagamentoComparacao(comboCondPagamento.getValorLong(), idCondicaoAnterior, true, 0) {
                                @Override
                                public void recalcularItens(boolean recalcular, Usuario usuario) throws UnicoMensagemUsuarioException {
                                    // Stores the user's choice whether or not prices will be
                                    // recalculated.
                                    recalcularPrecoAoTrocarCondicaoPagamento = recalcular;
                                    if (recalcular) {
                                        alterouCondicaoPagamento = true;
                                        // Repricing path: validates the client, rebuilds the notes
                                        // with new prices and refreshes totals.
                                        recalcularPorCondPagto();
                                    } else {
                                        // Without repricing only the cash/term split is refreshed,
                                        // from the already cached notes.
                                        atualizarTotais(CondicaoPagamentoRN.getInstance().isCondicaoPagamentoPrazoZero(getComboCondPagamento().getValorLong()));
                                    }
                                }

                                @Override
                                public void naoRecalcular() {
                                    // Puts back the condition held before the edit, undoing the
                                    // change.
                                    comboCondPagamento.setValor(idCondicaoAnterior);
                                }
                            };
                        } catch (UnicoMensagemUsuarioException e) {
                            UnicoTratamentoExcecao.tratarErro(e);
                        }
                    }
                }

                // True only for a valid combo, with orders shown, and a value different from the
                // one at focus gain; for example previous 5 and current 5 gives false, previous
                // null gives true.
                private boolean recalcularValores() {
                    return comboCondPagamento.isValido() && mostrarOS &&
                            (idCondicaoAnterior == null || !idCondicaoAnterior.equals(comboCondPagamento.getValorLong()));
                }
            });

        }
        return this.comboCondPagamento;
    }

    /**
     * Retorna a tabela de OrdemServicos.
     *
     * @return a tabela de OrdemServicos
     */
    @SuppressWarnings("unchecked")
    UnicoTable<OrdemServico> getTableOS() {
        if (this.tableOS == null) {
            List columnModels = new ArrayList(3);
            columnModels.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));
            // The second column shows a BigDecimal value through BigDecimalCellRenderer.
            columnModels.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), new BigDecimalCellRenderer()));
            this.tableOS = new UnicoTable<>(columnModels);
            this.tableOS.setPreferredScrollableViewportSize(new Dimension(450, 150));
        }
        return this.tableOS;
    }

    /**
     * Metodo para atualizar os valores da aba do Financeiro.
     *
     * @param isPrazoZero Se a condicao de pagamento for prazo zero ou nao.
     * @throws UnicoMensagemUsuarioException
     */
    private void atualizarTotais(boolean isPrazoZero) throws UnicoMensagemUsuarioException {
        // Sums the financial value of every note; a note counts unless filial property 204 is
        // false and its CFOP's natureza has an integration equal to NENHUM. For example notes
        // worth 100 and 50, the second with NENHUM, give 100 when that property is false.
        BigDecimal totalFinanceiro = BigDecimal.ZERO;
        for (NotaFiscal notaFiscal : getNotasFiscaisOS()) {
            boolean considerarIntegracaoFinanceira = true;
            Filial filialNF = FilialRN.getInstance().buscarPorId(notaFiscal.getIdFilial());
            NaturezaOperacao naturezaOperacao;
            if (!PropriedadeRN.getInstance().getPropriedadeBoolean(filialNF, 204) && (naturezaOperacao = CacheSistema.getInstance().getNaturezaOperacao(notaFiscal.getIdCfop())) != null && naturezaOperacao.getIntegracao() != null)
                considerarIntegracaoFinanceira = !naturezaOperacao.getIntegracao().equals(TipoIntegracaoFinanceiro.NENHUM);

            if (considerarIntegracaoFinanceira) {
                totalFinanceiro = totalFinanceiro.add(NotaFiscalDocumentoFinanceiroRN.getInstance().calcularValorTotalFinanceiro(
                        notaFiscal.getNotaFiscalItens(), filialNF, notaFiscal.getValorVendor()));
            }
        }

        // The total is kept in the financial panel and also shown as the document total.
        getFinanceiro().setTotalFinanceiro(totalFinanceiro);
        getFinanceiro().getTxtTotalDocumento().setValor(totalFinanceiro);

        // Zero-term condition: the whole total is cash, the cash field is locked, the term part is
        // zero and the term panel is hidden.
        if (isPrazoZero) {
            getFinanceiro().getPanelAPrazo().setVisivel(false);
            getFinanceiro().getTxtValorAVista().setValor(totalFinanceiro);
            getFinanceiro().getTxtValorAVista().setEnabled(false);
            getFinanceiro().getTxtValorAPrazo().setValor(BigDecimal.ZERO);
            getFinanceiro().atualizarFinanceiro(null);
            UtilDesktop.setFocoNoComponente(getFinanceiro().getTxtDinheiro());

        } else {
            // Term condition: cash starts at zero and editable, the whole total goes to term, the
            // default document type is reapplied and the term documents are generated after the
            // panel is shown.
            getFinanceiro().getTxtValorAVista().setValor(BigDecimal.ZERO);
            getFinanceiro().getTxtValorAVista().setEnabled(true);
            getFinanceiro().getTxtValorAPrazo().setValor(totalFinanceiro);
            atribuirTipoDocumentoDefault();
            getFinanceiro().atualizarFinanceiro(null);
            getFinanceiro().getPanelAPrazo().setVisivel(true);
            getFinanceiro().gerarDocumentosFinanceiro();
        }
    }

    /**
     * Verifica se eh possivel realizar a venda para o cliente informado, considerando o limite de atraso.
     *
     * @throws UnicoMensagemUsuarioException
     */
    private void validarCliente() throws UnicoMensagemUsuarioException {
        // Prazo-zero conditions skip all client credit checks.
        boolean isPrazoZero = CondicaoPagamentoRN.getInstance().isCondicaoPagamentoPrazoZero(getComboCondPagamento().getValorLong());
        if (!isPrazoZero) {
            // Only the first order's client and release user are checked.
            OrdemServico orcamento = getTableOS().getFonteDados().get(0);
            Entidade cliente = EntidadeRN.getInstance().buscarPorId(orcamento.getIdCliente());

            // Verifica se o cliente possui restricao financeira
            final boolean condPagAVista = CondicaoPagamentoRN.getInstance().isCondicaoPagamentoAVista(getComboCondPagamento().getValorLong());
            final boolean permiteAVistaAtrasado = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 711);

            // The credit check runs when the condition is not à vista, or when filial property 711
            // is true.
            if (!condPagAVista || permiteAVistaAtrasado) {
                // The last argument is true when no user released the delay on the first order.
                EntidadeRN.getInstance().permiteVender(Contexto.getInstance().getSessao(), cliente, true, Util.longNullOuZero(orcamento.getIdUsuarioLiberouAtraso()));

                // Blocks the sale when the client exists, is not flagged to allow delayed sales,
                // has no release user on the order and is blocked by delay.
                if (cliente != null && !EntidadeRN.getInstance().isLiberaVendaClienteAtrasado(cliente) && Util.longNullOuZero((orcamento.getIdUsuarioLiberouAtraso())) &&
                        EntidadeRN.getInstance().isEntidadeBloqueadaPorAtraso(Contexto.getInstance().getSessao(), cliente.getId())) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
                }
            }
        }
    }

    /**
     * Validation comes first so a blocked client stops the change before the notes are rebuilt;
     * then the table is refreshed and totals recomputed.
     */
    private void recalcularPorCondPagto() throws UnicoMensagemUsuarioException {
        validarCliente();

        criarNotasFiscais();

        getTableOS().fireTableDataChanged();
        final boolean somenteAVista = CondicaoPagamentoRN.getInstance().isCondicaoPagamentoPrazoZero(getComboCondPagamento().getValorLong());
        atualizarTotais(somenteAVista);
    }

    /**
     * Recupera a lista de itens das ordens de servicos.
     *
     * @return List<OrdemServicoItem>
     */
    public List<OrdemServicoItem> getItens() {
        // Builds a new list on each call; items missing from an order object are loaded from the
        // database by the order id.
        List<OrdemServicoItem> itens = new ArrayList<>();
        for (OrdemServico ordemServico : getTableOS().getFonteDados()) {
            List<OrdemServicoItem> ordemServicoItems = ordemServico.getItens();

            if (Util.listNullOrEmpty(ordemServicoItems)) {
                ordemServicoItems = OrdemServicoItemRN.getInstance().buscarListaPorIdOrdemServico(ordemServico.getId());
            }

            // Items with brinde equal to 1 are dropped; PRODUTO items are also dropped when the
            // order was billed for a cupom or the configuration generates CUPOM_NFSE.
            for (OrdemServicoItem item : ordemServicoItems) {
                // Nao entra na nota produtos brindes
                if (item.getBrinde() == 1)
                    continue;
                // eh OS que gerou via cupom e este item eh um produto
                if ((ordemServico.isFaturouParaCupom() || configuracaoOS.getTipoGeracaoFaturamentoOS().equals(TipoGeracaoFaturamentoOrdemServico.CUPOM_NFSE)) && TipoRegistroProduto.PRODUTO.equals(item.getTipoProduto()))
                    continue;

                itens.add(item);
            }
        }

        return itens;
    }

    /**
     * Carrega Condicao Pagamento e Forma Pagamento Default de acordo com a Ordem de Servico.
     */
    private void carregarCondPagtoFormaPagtoDefault() {
        // Priority: the first order in table order with a non-null condition, then the first
        // order's orçamento de faturamento, then that order's client, then a general fallback.
        Long idCondPagto = null;
        OrdemServico ordemServico = getTableOS().getFonteDados().get(0);

        // This filter accepts a zero id, but the later checks treat zero as missing, so a first
        // match with id 0 still falls through to the orçamento and client lookups.
        Optional<OrdemServico> first = getTableOS().getFonteDados().stream().filter(os -> {
            if (os.getIdCondicaoPagamento() != null) {
                return true;
            }

            return false;
        }).findFirst();

        if (first.isPresent()) {
            idCondPagto = first.get().getIdCondicaoPagamento();
        }

        if (ordemServico != null) {
            // condicao pagamento Orcamento Faturamento
            if (Util.longNullOuZero(idCondPagto) && !Util.longNullOuZero(ordemServico.getIdOrcamentoFaturamento())) {
                OrcamentoFaturamento orcamentoFatura = OrcamentoFaturamentoRN.getInstance().buscarPorId(ordemServico.getIdOrcamentoFaturamento());

                if (orcamentoFatura != null) {
                    idCondPagto = orcamentoFatura.getIdcondicaopagamento();
                }
            }

            // condicao pagamento Entidade
            if (Util.longNullOuZero(idCondPagto)) {
                Entidade cliente = EntidadeRN.getInstance().buscarPorId(ordemServico.getIdCliente());

                if (cliente != null) {
                    idCondPagto = cliente.getIdCondicaoPagamento();
                }
            }
        }

        CondicaoPagamento condicaoPagamento = null;

        if (!Util.longNullOuZero(idCondPagto)) { // Caso ja tenha uma condicao de pagamento priorizar ela
            condicaoPagamento = CondicaoPagamentoRN.getInstance().buscarPorId(idCondPagto);

        } else { // Caso nao tenha condicao definida, buscar uma de venda sem parcelas ou a vista
            // Fallback: among VENDA or COMPRA_VENDA conditions, those whose prazos equal either
            // compared string are tried first, then those with average term 0; if neither exists
            // no condition is selected.
            List<CondicaoPagamento> listaCondicoes = CondicaoPagamentoRN.getInstance().buscarLista();

            if (!listaCondicoes.isEmpty()) {
                List<CondicaoPagamento> listaCondicoesSemParcelas = listaCondicoes.stream().filter(
                        condicaoPagamentoTemp -> EscopoCondicaoPagamento.VENDA.equals(condicaoPagamentoTemp.getEscopo()) || EscopoCondicaoPagamento.COMPRA_VENDA.equals(condicaoPagamentoTemp.getEscopo())
                ).filter(
                        condicaoPagamentoTemp -> condicaoPagamentoTemp.getPrazos().equals(XorStringDecoderA.decode("")) || condicaoPagamentoTemp.getPrazos().equals("")
                ).collect(Collectors.toList());

                if (!listaCondicoesSemParcelas.isEmpty()) { // Caso exista condicoes sem parcelas, usar a de menor fator dentre elas
                    // Ascending sort by factor, so factors 1.05 and 0.98 pick the 0.98 condition.
                    listaCondicoesSemParcelas.sort(Comparator.comparing(CondicaoPagamento::getFator));
                    condicaoPagamento = listaCondicoesSemParcelas.get(0);
                } else {
                    List<CondicaoPagamento> listaCondicoesVistas = listaCondicoes.stream().filter(
                            condicaoPagamentoTemp -> EscopoCondicaoPagamento.VENDA.equals(condicaoPagamentoTemp.getEscopo()) || EscopoCondicaoPagamento.COMPRA_VENDA.equals(condicaoPagamentoTemp.getEscopo())
                    ).filter(
                            condicaoPagamentoTemp -> condicaoPagamentoTemp.getPrazoMedio() == 0
                    ).collect(Collectors.toList());

                    if (!listaCondicoesVistas.isEmpty()) { // Caso exista condicoes A Vista, usar a de menor fator dentre elas
                        listaCondicoesVistas.sort(Comparator.comparing(CondicaoPagamento::getFator));
                        condicaoPagamento = listaCondicoesVistas.get(0);
                    }
                }
            }
        }

        if (condicaoPagamento != null) {
            // Type and factor are set before atualizaDados because the combo loader reads them;
            // with no condition found the filter becomes ACRESCIMO with factor zero.
            this.setTipoDescontoAcrescimoCondicao(EnumUtils.getPorId(TipoCondicaoPagamento.class, condicaoPagamento.getTipo()));
            this.setFatorCondicaoPagamento(condicaoPagamento.getFator());
        } else {
            this.setTipoDescontoAcrescimoCondicao(TipoCondicaoPagamento.ACRESCIMO);
            this.setFatorCondicaoPagamento(BigDecimal.ZERO);
        }

        // Reloads the combo with the new filter, then selects the chosen condition if there is
        // one.
        this.getComboCondPagamento().atualizaDados();

        if (condicaoPagamento != null) {
            this.getComboCondPagamento().setValor(condicaoPagamento.getId());
        }
    }

    /**
     * Atribui o tipo de Documento Padrao no Combo de Financeiro
     */
    private void atribuirTipoDocumentoDefault() {
        // The client's own document type has priority; otherwise the first active RECEBER,
        // debit-card or credit-card type in buscarLista order, excluding id -18, is used.
        Long idTipoDocumento = null;

        if (this.cliente != null) {
            if (!Util.longNullOuZero(this.cliente.getIdTipoDocumentoFinanceiro())) {
                idTipoDocumento = this.cliente.getIdTipoDocumentoFinanceiro();
            }
        }

        if (Util.longNullOuZero(idTipoDocumento)) {
            List<TipoDocumentoFinanceiro> tipoDocumentoList = TipoDocumentoFinanceiroRN.getInstance().buscarLista();

            List<TipoDocumentoFinanceiro> tipoDocumentoListFiltrada = tipoDocumentoList.stream().filter(tipoDocumento -> {
                if (!tipoDocumento.isInativo() && !tipoDocumento.getId().equals(-18L) &&
                        (tipoDocumento.getAcao().equals(TipoAcaoFinanceiro.RECEBER)
                                || tipoDocumento.getAcao().equals(TipoAcaoFinanceiro.RECEBER_CARTAO_DEBITO)
                                || tipoDocumento.getAcao().equals(TipoAcaoFinanceiro.RECEBER_CARTAO_CREDITO))) {
                    return true;
                }

                return false;
            }).collect(Collectors.toList());

            if (!Util.listNullOrEmpty(tipoDocumentoListFiltrada)) {
                idTipoDocumento = tipoDocumentoListFiltrada.get(0).getId();
            }
        }

        // When no type was found the combo keeps its current value.
        if (!Util.longNullOuZero(idTipoDocumento)) {
            getFinanceiro().getComboTipoDocumento().setValor(idTipoDocumento);
        }
    }

    /**
     * Valida campos do Financeiro.
     *
     * @return boolean
     */
    private boolean validarCamposFinanceiro() throws UnicoMensagemUsuarioException {
        // Returns whether billing creates receivables: from the given fiscal operation, or else
        // from the CFOP the configuration would use for these orders.
        boolean isDocumentoFinanceiro = false;

        if (!Util.longNullOuZero(idOperacaoFiscal)) {
            OperacaoFiscal operacaoFiscal = OperacaoFiscalRN.getInstance().buscarPorId(idOperacaoFiscal);

            if (operacaoFiscal != null) {
                isDocumentoFinanceiro = TipoIntegracaoFinanceiro.RECEBER.equals(operacaoFiscal.getIntegracao());
            }
        } else {
            Long idCFOP;
            Estado estado = null;

            OrdemServico orcamento = getTableOS().getFonteDados().get(0);
            Entidade cliente = EntidadeRN.getInstance().buscarPorId(orcamento.getIdCliente());
            // With no client the sale counts as internal, not ISS substitute, and the state stays
            // null, which also disables the default-CFOP fallback.
            boolean vendaInterna = true;
            boolean isSubstitutoTributarioISS = false;
            if (cliente != null) {
                estado = EstadoRN.getInstance().buscarPorId(cliente.getEndereco().getIdEstado());
                vendaInterna = isVendaInterna(cliente);
                isSubstitutoTributarioISS = cliente.isSubstitutoTributarioISS();
            }

            // Service-only orders pick among four service CFOPs by ISS substitution and
            // internal/external sale; any other order uses the internal or external product CFOP.
            if (OrdemServicoRN.getInstance().isOsApenasServico(getTableOS().getFonteDados())) {
                if (isSubstitutoTributarioISS) {
                    idCFOP = vendaInterna ? configuracaoOS.getIdCFOPInternaServicoST() : configuracaoOS.getIdCFOPExternaServicoST();
                } else {
                    idCFOP = vendaInterna ? configuracaoOS.getIdCFOPInternaServico() : configuracaoOS.getIdCFOPExternaServico();
                }
            } else {
                idCFOP = vendaInterna ? configuracaoOS.getIdCFOPInternaProduto() : configuracaoOS.getIdCFOPExternaProduto();
            }

            // essa condicao so iria ocorrer se no cadastro da configuracao de ordem de servico nao foi adicionado CFOPs
            if (Util.longNullOuZero(idCFOP) && estado != null)
                idCFOP = NaturezaOperacaoRN.getInstance().getCFOPDefault(6, estado.getCodigo(), TipoMovimento.SAIDA, Contexto.getInstance().getFilial());

            // With no CFOP at all the result stays false.
            if (idCFOP != null) {
                NaturezaOperacao natureza = NaturezaOperacaoRN.getInstance().buscarPorId(idCFOP);
                isDocumentoFinanceiro = TipoIntegracaoFinanceiro.RECEBER.equals(natureza.getIntegracao());
            }
        }

        return isDocumentoFinanceiro;
    }

    @Override
    public void gravarObjeto() throws UnicoMensagemUsuarioException {
        // Order of checks: client credit, stale orders, required condition and form fields only
        // when billing creates receivables, then the accounts for the payment methods used.
        validarCliente();
        validarTimeMillisOS();

        if (validarCamposFinanceiro()) {
            if (getComboCondPagamento().getValor() == null) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
            }

            this.panelCampos.validaForm();
        }

        validaContaCarteiraFinanceiro();
    }

    /**
     * Compares each order's stored timestamp with the database; a difference means the order
     * changed after it was loaded, and orders without a timestamp are skipped.
     */
    private void validarTimeMillisOS() throws UnicoMensagemUsuarioException {
        for (OrdemServico os : getTableOS().getFonteDados()) {
            if (os.getCurrentTimeMillis() != null) {
                Long timeMillisDatabase = SGBDManager.getInstance().buscarDataHoraObjeto(OrdemServicoRN.getInstance().getTabela(), os.getId());

                if (os.getCurrentTimeMillis().compareTo(timeMillisDatabase) != 0) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + os.getCodigo() + XorStringDecoderA.decode(""));
                }
            }
        }
    }

    /**
     * Gathers every missing account into one message: a nonzero digital-wallet, deposit or Pix
     * amount needs its account selected.
     */
    private void validaContaCarteiraFinanceiro() throws UnicoMensagemUsuarioException {
        StringBuilder mensagem = new StringBuilder();
        if (!Util.bigDecimalNullOrZero(getFinanceiro().getEditCarteiraDigital().getValor()) &&
                getFinanceiro().getComboCarteiraDigital().getValorLong() == null) {
            mensagem.append(XorStringDecoderA.decode("")).append(Util.lineSeparator);
        }

        if (!Util.bigDecimalNullOrZero(getFinanceiro().getEditDeposito().getValor()) &&
                getFinanceiro().getComboContaCorrenteDeposito().getValorLong() == null) {
            mensagem.append(XorStringDecoderA.decode("")).append(Util.lineSeparator);
        }

        if (!Util.bigDecimalNullOrZero(getFinanceiro().getEditPix().getValor()) &&
                getFinanceiro().getComboContaCorrentePix().getValorLong() == null) {
            mensagem.append(XorStringDecoderA.decode("")).append(Util.lineSeparator);
        }

        if (mensagem.length() > 0) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), mensagem.toString());
        }
    }

    OrdemServicoDadosFinanceiroFaturamento getOrdemServicoDadosFinanceiroFaturamento() {
        // Takes the panel's data and adds the user's recalculation choice before returning it.
        OrdemServicoDadosFinanceiroFaturamento dadosOsParaCupom = getFinanceiro().getOrdemServicoDadosFinanceiroFaturamento();
        dadosOsParaCupom.setRecalcularPrecoAoTrocarCondicaoPagto(isRecalcularPrecoAoTrocarCondicaoPagamento());

        return dadosOsParaCupom;
    }

    private List<NotaFiscal> getNotasFiscaisOS() throws UnicoMensagemUsuarioException {
        // Built on first use only; later calls return the same list until criarNotasFiscais runs
        // again.
        if (notasFiscaisOS == null) {
            criarNotasFiscais();
        }
        return notasFiscaisOS;
    }

    private void criarNotasFiscais() throws UnicoMensagemUsuarioException {
        // Items are grouped by product type; the same map is used for repricing and handed to the
        // faturador.
        Map<TipoRegistroProduto, List<OrdemServicoItem>> itensRegistro = getItens().stream().collect(Collectors.groupingBy(OrdemServicoItem::getTipoProduto));

        if (alterouCondicaoPagamento) {
            // With the PAUTA_PRECO_ITEM feature active, the price lookup uses the item's own pauta
            // instead of the order's.
            boolean recalcularPrecoItenzinho = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_ITEM);

            for (Map.Entry<TipoRegistroProduto, List<OrdemServicoItem>> mapa : itensRegistro.entrySet()) {
                for (OrdemServicoItem item : mapa.getValue()) {
                    // Finds the item's order among the table rows; an item whose order is not
                    // there keeps its current price and total.
                    OrdemServico ordemServico = getTableOS().getFonteDados().stream().filter(osCandidata -> osCandidata.getId().equals(item.getIdOrdemServico())).findFirst().orElse(null);

                    if (ordemServico != null) {
                        boolean recalcularPreco = OrdemServicoItemRN.getInstance().isRecalcarPrecoItemFaturamento(Contexto.getInstance().getSessao(), item, ordemServico, configuracaoOS);
                        BigDecimal precoDeTabela;

                        // An order without a condition prices from the informed price; otherwise
                        // the original price is used, then a price lookup by filial, product,
                        // pauta, variations, packaging and client category, then the informed
                        // price or, failing that, the current price.
                        if (Util.longNullOuZero(ordemServico.getIdCondicaoPagamento())) {
                            precoDeTabela = item.getPrecoInformado();
                        } else {

                            Entidade cliente;
                            Long idCategoria = null;

                            if (!Util.longNullOuZero(ordemServico.getIdCliente())) {
                                cliente = EntidadeRN.getInstance().buscarPorId(ordemServico.getIdCliente());

                                if (cliente != null)
                                    idCategoria = cliente.getIdCategoriaCliente();
                            }

                            precoDeTabela = item.getPrecoOriginal();
                            if (Util.bigDecimalNullOrZero(precoDeTabela)) {
                                ConsultaPrecoProduto c = new ConsultaPrecoProduto(Contexto.getInstance().getFilial(), item.getIdProduto(),
                                        recalcularPrecoItenzinho ? item.getPautaPreco() :
                                        ordemServico.getPautaPreco(), VariacaoRN.getInstance().stringToMap(item.getVariacoes()), item.getIdEmbalagem());
                                c.setIdCategoriaCliente(idCategoria);
                                precoDeTabela = ProdutoRN.getInstance().getPreco(c).getPreco();

                                if (Util.bigDecimalNullOrZero(precoDeTabela)) {
                                    precoDeTabela = Util.seBigDecimalNullOrZeroEntao(item.getPrecoInformado(), item.getPreco());
                                }
                            }
                        }

                        // When repricing applies, the base price goes through the selected
                        // condition; otherwise the base price is used as is.
                        if (recalcularPreco) {
                            item.setPreco(CondicaoPagamentoRN.getInstance().calcularPrecoPorCondicaoPagamento(getComboCondPagamento().getValorLong(), precoDeTabela));
                        } else {
                            item.setPreco(precoDeTabela);
                        }

                        // Total is price times quantity, for example 10 times 3 gives 30, then the
                        // percentage discount at scale 2, then the subtotal discount is
                        // subtracted.
                        BigDecimal total = item.getPreco().multiply(item.getQuantidade());
                        total = Util.valorComDesconto(total, item.getPercentualDesconto(), 2);
                        total = total.subtract(item.getDescontoSubTotal());
                        item.setTotal(total);
                    }
                }
            }
        }

        // The notes are always rebuilt from all table orders and the grouped items, with the
        // fiscal operation and the current condition, replacing the cached list.
        notasFiscaisOS = FaturadorOrdemServico.getInstance().criarNotasFiscais(Contexto.getInstance().getSessao(), configuracaoOS, getTableOS().getFonteDados(), itensRegistro, idOperacaoFiscal, getComboCondPagamento().getValorLong());
    }

    private boolean isVendaInterna(Entidade cliente) {
        // A sale is internal when the client's address state equals the current filial's state.
        return cliente.getEndereco().getIdEstado().equals(Contexto.getInstance().getFilial().getIdEstado());
    }

    public boolean isRecalcularPrecoAoTrocarCondicaoPagamento() {
        return recalcularPrecoAoTrocarCondicaoPagamento;
    }

    public TipoCondicaoPagamento getTipoDescontoAcrescimoCondicao() {
        return tipoDescontoAcrescimoCondicao;
    }

    public void setTipoDescontoAcrescimoCondicao(TipoCondicaoPagamento tipoAcrescimoCondicao) {
        this.tipoDescontoAcrescimoCondicao = tipoAcrescimoCondicao;
    }

    public BigDecimal getFatorCondicaoPagamento() {
        return fatorCondicaoPagamento;
    }

    public void setFatorCondicaoPagamento(BigDecimal fatorCondicaoPagamento) {
        this.fatorCondicaoPagamento = fatorCondicaoPagamento;
    }
}
