/*
 * Adapts the shared financial tab of AbstractViewFinanceiro to invoice editing by delegating its
 * abstract hooks to the owning NotaFiscalView2 and its panels. Installments reach the table from
 * one of three sources: the invoice's duplicatas, documents reloaded by invoice id, or generation
 * through NotaFiscalDocumentoFinanceiroRN. When the invoice's main origin is 11, the shown
 * documents are kept in documentosImportacaoXML. gerarParcelas then hands back that kept list
 * instead of freshly generated installments whenever count and total still match. The cost-centre
 * apportionment panel, when supplied, receives every document total that passes through
 * atualizarTotalDocumento.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Consignacao;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoCalculoImposto;
import br.telnerio.commons.domain.pojo.notafiscal.AbstractDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.notafiscal.ItemTributavelInterface;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.regranegocio.b2c.TransacaoFinanceiraRN;
import br.telnerio.commons.modulo.notafiscal.enuns.AbaNotaFiscalView;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalDocumentoFinanceiroRN;
import br.telnerio.desktop.modulo.financeiro.centrocusto.ww.PainelPlanoContasCentroCustoRateio;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UtilDesktop;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public class NotaFiscalViewFinanceiro extends AbstractViewFinanceiro<NotaFiscalDocumentoFinanceiro, NotaFiscal> {

    private final NotaFiscalView2 notaFiscalView;
    /**
     * Null when the one-argument constructor is used, so every use must check it first.
     */
    private PainelPlanoContasCentroCustoRateio panelRateioCentroCusto;
    /**
     * Copy of the installments taken when the invoice origin is 11; stays null otherwise and is
     * read by gerarParcelas.
     */
    private List<NotaFiscalDocumentoFinanceiro> documentosImportacaoXML;

    public NotaFiscalViewFinanceiro(NotaFiscalView2 notaFiscalView) {
        super(notaFiscalView);
        this.notaFiscalView = notaFiscalView;
    }

    /**
     * Adds an extra tab holding the apportionment panel; the panel is also kept in a field so
     * later totals can be forwarded to it.
     */
    public NotaFiscalViewFinanceiro(NotaFiscalView2 notaFiscalView, String fkDocumento, String nomeColunaFinanceiro, PainelPlanoContasCentroCustoRateio panelRateioCentroCusto) {
        super(notaFiscalView,fkDocumento,nomeColunaFinanceiro);
        this.notaFiscalView = notaFiscalView;
        this.panelRateioCentroCusto = panelRateioCentroCusto;
        addNovaTab(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        add(XorStringDecoderA.decryptWithFixedKey(""), panelRateioCentroCusto,true);
    }

    @Override
    protected void atualizarTotalDocumento(BigDecimal totalNota) {
        super.atualizarTotalDocumento(totalNota);
        // Guards the one-argument constructor case, where no apportionment panel exists.
        if(panelRateioCentroCusto != null) {
            panelRateioCentroCusto.setValorBase(totalNota);
        }
    }

    /**
     * Cria os documentos financeiros para notas importadas de outras origens.
     */
    public void criarFinanceiroNotaImportadaDeOutrasOrigens(NotaFiscal notaFiscal) throws UnicoMensagemUsuarioException {
        // Financial entries already settled for the transaction are left untouched, so nothing
        // below runs.
        if (TransacaoFinanceiraRN.getInstance().isFinanceiroQuitado(notaFiscal.getIdTransacaoFinanceira())) {
            return;
        }
        // Existing invoice documents are loaded first; if duplicatas are present, the branch below
        // replaces the table source with them.
        if (!Util.listNullOrEmpty(notaFiscal.getListaDocumentoFinanceiro())) {
            populaModeloParcelas(notaFiscal.getIdTipoDocumento(), notaFiscal.getListaDocumentoFinanceiro(), notaFiscal.getAPrazo(), notaFiscal.getAVista());
        }

        if (notaFiscal.getDuplicatas() != null) {
            List<NotaFiscalDocumentoFinanceiro> listDocumento = new ArrayList<>();
            BigDecimal totalFinanceiro = BigDecimal.ZERO;
            // Each duplicata becomes a document carrying only its due date and value, and the
            // values are summed; e.g. 100 and 50 give a total of 150.
            for (FinanceiroDado p : notaFiscal.getDuplicatas()) {
                NotaFiscalDocumentoFinanceiro documento = new NotaFiscalDocumentoFinanceiro();
                documento.setVencimento(p.getVencimento());
                documento.setValor(p.getValor());
                listDocumento.add(documento);
                totalFinanceiro = totalFinanceiro.add(p.getValor());
            }
            getTableFinanceiro().setFonteDados(listDocumento);
            getTableFinanceiro().fireTableDataChanged();

            if (notaFiscal.getOrigemPrincipal() == 11) {
                // A separate list is kept, so clearing or replacing the table's list later does
                // not empty this copy.
                documentosImportacaoXML = new ArrayList<>(listDocumento);
            }

            // Current and previous totals are set to the same sum before atualizarFinanceiro runs.
            setTotalFinanceiro(totalFinanceiro);
            setTotalFinanceiroAnterior(totalFinanceiro);

            atualizarFinanceiro(null);
            setUltimoIdTipoDocumento(notaFiscal.getIdTipoDocumento());
            getComboTipoDocumento().setValor(notaFiscal.getIdTipoDocumento());
            //armazenar em memoria os dados financeiros.
            armazenarDadosFinanceiro();
        } else {
            // With no duplicatas, the expected total is cash plus term; under a consignment, the
            // tab's current total is used instead and written back as the term amount.
            BigDecimal vlrTotalFinaceiro = notaFiscal.getAVista().add(notaFiscal.getAPrazo());

            if (getNotaFiscalView().getTransacao().getConsignacao() != null) {
                vlrTotalFinaceiro = getTotalFinanceiro();
                notaFiscal.setAPrazo(vlrTotalFinaceiro);
            }
            if (vlrTotalFinaceiro.compareTo(BigDecimal.ZERO) > 0) {
                // A positive total differing from the document total field warns and stops; e.g.
                // 150 against 140 generates nothing. A zero or negative total skips generation
                // entirely.
                if (vlrTotalFinaceiro.compareTo(getTxtTotalDocumento().getValor()) != 0) {
                    MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
                            XorStringDecoderA.decryptWithFixedKey(""));
                    return;
                }

                // Generation only happens when the invoice carries no documents, so loaded ones
                // are kept.
                if (Util.listNullOrEmpty(notaFiscal.getListaDocumentoFinanceiro())) {
                    gerarDocumentosFinanceiro();
                }
            }
        }

    }

    /**
     * Zera os descontos dos itens e limpa a lista de financeiro.
     */
    public void zeraDescontosFinanceiro(boolean recalcularImposto) throws UnicoMensagemUsuarioException {
        // Taxes are recalculated only when this view setting, the parameter and a prior item
        // discount all hold.
        boolean recalcularImpostos = getNotaFiscalView().isNecessarioRecalcularImpostoAoZerarDesconto();
        for (NotaFiscalItem notaFiscalItem : getNotaFiscalView().getNotaFiscalItens()) {
            // Read before the discount is zeroed, since afterwards it would always be zero.
            boolean possuiDesconto = !Util.bigDecimalNullOrZero(notaFiscalItem.getDescontoSubtotal());
            notaFiscalItem.setDescontoSubtotal(BigDecimal.ZERO);
            notaFiscalItem.setDescontoFinanciamento(BigDecimal.ZERO);
            notaFiscalItem.setAcrescimoFinanciamento(BigDecimal.ZERO);

            if (recalcularImposto && possuiDesconto && recalcularImpostos) {
                //recalcula impostos do item.
                getNotaFiscalView().getPanelProduto().calcularImpostos(TipoCalculoImposto.CST_IPI, notaFiscalItem);
                getNotaFiscalView().getPanelServico().calcularImpostos(TipoCalculoImposto.CST_PIS, notaFiscalItem);
            }
        }
        getNotaFiscalView().getPanelSubTotal().getTxtValorDescontoNota().setValor(BigDecimal.ZERO);
        getNotaFiscalView().getPanelSubTotal().getTxtPercentualDescontoNota().setValor(BigDecimal.ZERO);

        // Empties the table's list in place; a copy held in documentosImportacaoXML keeps its
        // entries.
        getTableFinanceiro().getFonteDados().clear();
        getTableFinanceiro().fireTableDataChanged();
        if (dadosFaturamento != null) {
            dadosFaturamento.clear();
        }
        // The previous total is reset to zero before the financial data is refreshed.
        setTotalFinanceiroAnterior(BigDecimal.ZERO);
        atualizarFinanceiro(null);

    }

    /**
     * Metodo para popular parcelas quando a nota ja possui parcelas geradas.
     */
    public void populaParcelas(NotaFiscal notaFiscal) {
        // A null invoice is a no-op.
        if (notaFiscal == null) {
            return;
        }
        // Documents are read from storage by invoice id rather than taken from the invoice's
        // in-memory list.
        List<NotaFiscalDocumentoFinanceiro> listDocuemntoFinanceiro = NotaFiscalDocumentoFinanceiroRN.getInstance().buscarListaPorIdNotaFiscal(notaFiscal.getId());
        populaModeloParcelas(notaFiscal.getIdTipoDocumento(), listDocuemntoFinanceiro, notaFiscal.getAPrazo(), notaFiscal.getAVista());

        if (notaFiscal.getOrigemPrincipal() == 11) {
            // The copy is taken from the table source after population, so it holds exactly what
            // is shown.
            documentosImportacaoXML = new ArrayList<>(getTableFinanceiro().getFonteDados());
        }

        // The stored cheque details are copied into the cheque fields of the form.
        getTxtContaCheque().setText(notaFiscal.getNumeroContaCorrenteBancoCheque());
        getTxtAgenciaCheque().setText(notaFiscal.getAgenciaBancoCheque());
        getTxtCpfCheque().setText(notaFiscal.getCpfCnpjEmitenteCheque());
        getTxtDataCheque().setValor(notaFiscal.getVencimentoCheque());
        getComboBanco().setValor(notaFiscal.getIdBancoCheque());
        getTxtEmitenteCheque().setText(notaFiscal.getNomeEmitenteCheque());
        getTxtNumeroCheque().setText(notaFiscal.getNumeroCheque());
    }

    public NotaFiscalView2 getNotaFiscalView() {
        return notaFiscalView;
    }

    @Override
    protected boolean utilizarNovosMeiosPagamentos() {
        // Always opts into the newer payment-method handling of the base class.
        return true;
    }

    @Override
    protected Consignacao getConsignacao() {
        return getNotaFiscalView().getTransacao().getConsignacao();
    }

    @Override
    protected List<? extends ItemTributavelInterface> getItens() {
        return getNotaFiscalView().getNotaFiscalItens();
    }

    @Override
    protected boolean isSaida() {
        return getNotaFiscalView().isNotaSaida();
    }

    @Override
    protected void verificaSeHabilitaBotaoGravar(boolean isHabilitar) {
        getNotaFiscalView().verificaSeHabilitaBotaoGravar(isHabilitar);
    }

    @Override
    protected Long getIdCondicaoPagamento() {
        return getNotaFiscalView().getPanelCabecalho().getComboCondPagto().getValorLong();
    }

    @Override
    protected Long getIdEntidade() {
        return getNotaFiscalView().getPanelCabecalho().getComboCliente().getValor();
    }

    @Override
    protected LocalDate getDataPedido() {
        return getNotaFiscalView().getDataPedido();
    }

    @Override
    protected LocalDate getDataEmissao() {
        return getNotaFiscalView().getPanelCabecalho().getDataEmissao();
    }

    @Override
    protected int getDiaFaturamentoContrato() {
        return getNotaFiscalView().getDiaFaturamentoContrato();
    }

    @Override
    protected LocalDate getDataVencimentoContrato() {
        return getNotaFiscalView().getDataVencimentoContrato();
    }

    @Override
    protected ParametrosNotaFiscalInterface getParametrosNotaFiscal() {
        return getNotaFiscalView().getParametrosNotaFiscal();
    }

    @Override
    protected void gerarObservacaoDocumento() throws UnicoMensagemUsuarioException {
        getNotaFiscalView().gerarObservacaoNotaFiscal();
    }

    @Override
    protected Boolean isTipoDocumentoFinanceiroImportado() {
        return getNotaFiscalView().isTipoDocumentoFinanceiroImportado();
    }

    @Override
    protected boolean isHabilitarCamposImportacaoDevolucao() {
        return getNotaFiscalView().isHabilitarCamposImportacaoDevolucao();
    }

    @Override
    protected void setObrigatorioCondicaoPagamento(boolean b) {
        getNotaFiscalView().getPanelCabecalho().getComboCondPagto().setObrigatorio(b);
    }

    @Override
    protected boolean isAbaFinanceiroHabilitada() {
        // The financial hooks depend on whether the invoice view currently enables its financial
        // tab.
        return getNotaFiscalView().isTabHabilitada(AbaNotaFiscalView.ABA_FINANCEIRO.getId());
    }

    @Override
    protected TipoIntegracaoFinanceiro getIntegracaoCFOP() {
        // Without an owning view, no financial integration is reported.
        if (getNotaFiscalView() != null) {
            return getNotaFiscalView().getIntegracaoCFOP();
        }
        return TipoIntegracaoFinanceiro.NENHUM;
    }

    @Override
    protected void atualizarFocoNoUltimoComponente() {
        // Focus moves to the transaction's next button.
        UtilDesktop.setFocoNoComponente(getNotaFiscalView().getTransacao().getBtnProximo());
    }

    @Override
    protected Class getClasseDocumentoFinanceiro() {
        // Tells the base class which concrete document type to work with.
        return NotaFiscalDocumentoFinanceiro.class;
    }

    @Override
    protected List<NotaFiscalDocumentoFinanceiro> gerarParcelas(Long idCondicaoPagamento, BigDecimal vlrTotalFinaceiro, boolean recalcula, Long idEntidade, Long idTipoDocumento, LocalDate dataBase, LocalDate dataVencimentoBase, int diaFaturamentoContrato, LocalDate dataVencimentoPadraoContrato, Filial filial) throws UnicoMensagemUsuarioException {
        BigDecimal vlrSubTotalST = BigDecimal.ZERO;
        // The ICMS substitution subtotal is passed on only for invoices issued by the company
        // itself; otherwise zero is passed.
        if (getNotaFiscalView().isEmissaoPropria()) {
            vlrSubTotalST = getNotaFiscalView().getPanelSubTotal().getTxtValorSubsICMS().getValor();
        }

        List<NotaFiscalDocumentoFinanceiro> parcelas = NotaFiscalDocumentoFinanceiroRN.getInstance().gerarParcelas(idCondicaoPagamento, vlrTotalFinaceiro, recalcula, idEntidade, idTipoDocumento, dataBase, dataVencimentoBase, diaFaturamentoContrato, dataVencimentoPadraoContrato, filial, vlrSubTotalST);

        // The kept copy replaces the generated installments only if the counts match and its sum
        // equals the requested total. E.g. a copy of 100 and 50 with two installments for 150
        // returns the copy's own dates and values. Three installments, or a total of 160, keeps
        // the generated list.
        if (documentosImportacaoXML != null && parcelas.size() == documentosImportacaoXML.size() &&
                (documentosImportacaoXML.stream().map(AbstractDocumentoFinanceiro::getValor).reduce(BigDecimal.ZERO, BigDecimal::add)).compareTo(vlrTotalFinaceiro) == 0) {
            parcelas = documentosImportacaoXML;
        }

        return parcelas;
    }

    @Override
    protected BigDecimal calcularValorTotalFinanceiro(List<? extends ItemTributavelInterface> itens, Filial filial, BigDecimal vlrVendorsItens) {
        // The total is computed by the business rule from the items, branch and vendor value.
        return NotaFiscalDocumentoFinanceiroRN.getInstance().calcularValorTotalFinanceiro(itens,filial,vlrVendorsItens);
    }

    @Override
    protected BigDecimal getValorVendor() {
        // Vendor value comes from the subtotal panel.
        return getNotaFiscalView().getPanelSubTotal().getTxtValorVendor().getValor();
    }
}
