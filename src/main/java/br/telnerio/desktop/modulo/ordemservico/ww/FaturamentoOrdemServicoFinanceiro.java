/*
 * Adapts the shared financial view to billing a service order, taking the form panel, the items
 * and the payment condition from the billing window passed to the constructor. The financial total
 * is the sum of the window's item totals. Installments are produced by
 * OrdemServicoDocumentoFinanceiroRN. Most other hooks return fixed values, so consignment, entity,
 * contract dates, invoice parameters and vendor value play no part here.
 * getOrdemServicoDadosFinanceiroFaturamento reads every payment field the user filled in into a
 * new transfer object.
 */
package br.telnerio.desktop.modulo.ordemservico.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.Consignacao;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.OrdemServico;
import br.telnerio.commons.domain.pojo.OrdemServicoDadosFinanceiroFaturamento;
import br.telnerio.commons.domain.pojo.OrdemServicoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.OrdemServicoItem;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoFinanceiro;
import br.telnerio.commons.domain.pojo.notafiscal.ItemTributavelInterface;
import br.telnerio.commons.modulo.ordemservico.regranegocio.OrdemServicoDocumentoFinanceiroRN;
import br.telnerio.desktop.modulo.notafiscal.ww.AbstractViewFinanceiro;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;

/**
 * Componente que manipula o faturamento financeiro de uma Ordem de Serviço.
 */
public class FaturamentoOrdemServicoFinanceiro extends AbstractViewFinanceiro<OrdemServicoDocumentoFinanceiro, OrdemServico> {

    /**
     * Source of the panel, items and payment-condition combo; set once in the constructor and
     * shared by every override that reads window data.
     */
    private final JanelaDadosFaturamentoOrdemServico janelaDadosFaturamentoOrdemServico;

    public FaturamentoOrdemServicoFinanceiro(JanelaDadosFaturamentoOrdemServico janelaDadosFaturamentoOrdemServico) {
        // The field is assigned only after super returns, so any override the base constructor
        // might call would still see janelaDadosFaturamentoOrdemServico as null.
        super(janelaDadosFaturamentoOrdemServico.getPanelCampos());
        this.janelaDadosFaturamentoOrdemServico = janelaDadosFaturamentoOrdemServico;
    }

    @Override
    protected Consignacao getConsignacao() {
        // A service order has no consignment, so null is returned.
        return null;
    }

    @Override
    protected List<? extends ItemTributavelInterface> getItens() {
        return janelaDadosFaturamentoOrdemServico.getItens();
    }

    @Override
    protected boolean isSaida() {
        return true;
    }

    @Override
    protected void verificaSeHabilitaBotaoGravar(boolean aceitaParcial) {
        //NÃO existem validações extras para esse ponto
    }

    @Override
    protected Long getIdCondicaoPagamento() {
        // Reads the combo each time, so both the installment logic and the billing snapshot use
        // whatever condition is selected at that moment.
        return janelaDadosFaturamentoOrdemServico.getComboCondPagamento().getValorLong();
    }

    /**
     * No customer entity, order date, contract billing day, contract due date or invoice
     * parameters exist for this billing, so these hooks return null or zero.
     */
    @Override
    protected Long getIdEntidade() {
        return null;
    }

    @Override
    protected LocalDate getDataPedido() {
        return null;
    }

    @Override
    protected LocalDate getDataEmissao() {
        // The emission date is the current date from DataHoraFactory, evaluated anew on every
        // call.
        return DataHoraFactory.getData();
    }

    @Override
    protected int getDiaFaturamentoContrato() {
        return 0;
    }

    @Override
    protected LocalDate getDataVencimentoContrato() {
        return null;
    }

    @Override
    protected ParametrosNotaFiscalInterface getParametrosNotaFiscal() {
        return null;
    }

    @Override
    protected void gerarObservacaoDocumento() throws UnicoMensagemUsuarioException {
        //Nenhuma observação é gerada para a ordem de serviço
    }

    @Override
    protected Boolean isTipoDocumentoFinanceiroImportado() {
        return false;
    }

    @Override
    protected boolean isHabilitarCamposImportacaoDevolucao() {
        return true;
    }

    @Override
    protected void setObrigatorioCondicaoPagamento(boolean obrigatorio) {
        //NÃO existem validações extras para esse ponto
    }

    @Override
    protected boolean isAbaFinanceiroHabilitada() {
        return true;
    }

    @Override
    protected TipoIntegracaoFinanceiro getIntegracaoCFOP() {
        // Billing an order is an outgoing operation (isSaida is true), so CFOP integration is tied
        // to receivables.
        return TipoIntegracaoFinanceiro.RECEBER;
    }

    @Override
    protected void atualizarFocoNoUltimoComponente() {
        //Sem ajuste de foco neste componente
    }

    @Override
    protected Class getClasseDocumentoFinanceiro() {
        return OrdemServicoDocumentoFinanceiro.class;
    }

    @Override
    protected List<OrdemServicoDocumentoFinanceiro> gerarParcelas(Long idEntidade, BigDecimal totalNF, boolean configurarPOSAVista, Long idCondicaoPagamento, Long idFormaPagamento, LocalDate data, LocalDate dataIntervalo, int quantidade, LocalDate primeiroVencimento, Filial filial)
            throws UnicoMensagemUsuarioException {

        // Forwards all arguments unchanged to the singleton business rule, which builds the
        // installment documents.
        return OrdemServicoDocumentoFinanceiroRN.getInstance().gerarParcelas(idEntidade, totalNF, configurarPOSAVista,
                idCondicaoPagamento, idFormaPagamento, data, dataIntervalo, quantidade, primeiroVencimento, filial);
    }

    @Override
    protected BigDecimal calcularValorTotalFinanceiro(List<? extends ItemTributavelInterface> itens, Filial filial, BigDecimal valorFrete) {
        // Ignores the itens, filial and valorFrete arguments and sums getTotal over the window's
        // own items, starting from ZERO. For example, totals of 10.00 and 25.50 give 35.50, and an
        // empty list gives ZERO. Every item must be an OrdemServicoItem, or the cast throws.
        return janelaDadosFaturamentoOrdemServico.getItens().stream().reduce(BigDecimal.ZERO, (total, item) -> total.add(((OrdemServicoItem) item).getTotal()), BigDecimal::add);
    }

    @Override
    public boolean isRemoveBoletoShop() {
        return true;
    }

    @Override
    protected boolean utilizarNovosMeiosPagamentos() {
        return true;
    }

    @Override
    protected int getModoTransacao() {
        // Fixed transaction mode 0 for service-order billing.
        return 0;
    }

    @Override
    protected boolean isTranscaoEditavel() {
        return true;
    }

    public OrdemServicoDadosFinanceiroFaturamento getOrdemServicoDadosFinanceiroFaturamento() {
        // Builds a fresh object on each call from the current field values, with no validation.
        // Callers receive a snapshot that later edits in the form do not change through this
        // method.
        OrdemServicoDadosFinanceiroFaturamento ordemServicoDadosFinanceiroFaturamento = new OrdemServicoDadosFinanceiroFaturamento();

        ordemServicoDadosFinanceiroFaturamento.setIdCondicaoPagamento(getIdCondicaoPagamento());
        // Cash-side amounts: in-hand cash, digital wallet, deposit and Pix, each paired with the
        // id of its selected administrator or account.
        ordemServicoDadosFinanceiroFaturamento.setValorAVista(getTxtValorAVista().getValor());
        ordemServicoDadosFinanceiroFaturamento.setValorDinheiro(getTxtDinheiro().getValor());
        ordemServicoDadosFinanceiroFaturamento.setValorCarteiraDigital(getEditCarteiraDigital().getValor());
        ordemServicoDadosFinanceiroFaturamento.setIdAdmCarteiraDigital(getComboCarteiraDigital().getValorLong());
        ordemServicoDadosFinanceiroFaturamento.setValorDeposito(getEditDeposito().getValor());
        ordemServicoDadosFinanceiroFaturamento.setIdContaCorrenteDeposito(getComboContaCorrenteDeposito().getValorLong());
        ordemServicoDadosFinanceiroFaturamento.setValorPix(getEditPix().getValor());
        ordemServicoDadosFinanceiroFaturamento.setCodigoAutorizacaoPix(getEditAutorizacaoPix().getValorString());
        ordemServicoDadosFinanceiroFaturamento.setIdContaCorrentePix(getComboContaCorrentePix().getValorLong());

        // Cheque data are read from the form as typed, including issuer document and name.
        ordemServicoDadosFinanceiroFaturamento.setValorCheque(getTxtCheque().getValor());
        ordemServicoDadosFinanceiroFaturamento.setNumeroCheque(getTxtNumeroCheque().getValorString());
        ordemServicoDadosFinanceiroFaturamento.setVencimentoCheque(getTxtDataCheque().getLocalDate());
        ordemServicoDadosFinanceiroFaturamento.setIdBancoCheque(getComboBanco().getValorLong());
        ordemServicoDadosFinanceiroFaturamento.setAgenciaBancoCheque(getTxtAgenciaCheque().getValorString());
        ordemServicoDadosFinanceiroFaturamento.setNumeroContaCorrenteBancoCheque(getTxtContaCheque().getValorString());
        ordemServicoDadosFinanceiroFaturamento.setCpfCnpjEmitenteCheque(getTxtCpfCheque().getValorString());
        ordemServicoDadosFinanceiroFaturamento.setNomeEmitenteCheque(getTxtEmitenteCheque().getValorString());

        ordemServicoDadosFinanceiroFaturamento.setValorDevolucao(getTxtDevolucao().getValor());
        ordemServicoDadosFinanceiroFaturamento.setValorOutros(getTxtOutros().getValor());

        // Card amounts paid at once, together with the card documents the base view collected for
        // them.
        ordemServicoDadosFinanceiroFaturamento.setValorPOSAVista(getTxtValorPOSAVista().getValor());
        ordemServicoDadosFinanceiroFaturamento.setDocumentosPOSAVista(getListaDocumentosPOSAVista());

        // Term payment: the amounts, card documents and document type, plus the rows of the
        // installment table as the list of financial documents.
        ordemServicoDadosFinanceiroFaturamento.setValorAPrazo(getTxtValorAPrazo().getValor());
        ordemServicoDadosFinanceiroFaturamento.setValorPOSAPrazo(getTxtValorPOSAPrazo().getValor());
        ordemServicoDadosFinanceiroFaturamento.setDocumentosPOSAPrazo(getListaDocumentosPOSAPrazo());
        ordemServicoDadosFinanceiroFaturamento.setIdTipoDocumento(getComboTipoDocumento().getValorLong());
        ordemServicoDadosFinanceiroFaturamento.setDocumentosFinanceiro(getTableFinanceiro().getFonteDados());

        return ordemServicoDadosFinanceiroFaturamento;
    }

    @Override
    protected BigDecimal getValorVendor() {
        // Service-order billing has no vendor financing, so zero is returned.
        return BigDecimal.ZERO;
    }
}
