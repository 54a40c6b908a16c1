/*
 * Supplies the financial tab of an order faturamento screen by answering each hook of
 * AbstractViewFinanceiro, either from the wrapped AbstractFaturamentoView or with a fixed value.
 * Items, payment condition, client id, issue date and nota fiscal parameters are read live from
 * that view, so every result follows what is currently entered there. The integration type from
 * getIntegracaoCFOP decides whether calcularValorTotalFinanceiro delegates to
 * PedidoDocumentoFinanceiroRN or yields zero. Installments are generated through the same RN with
 * the view's ICMS ST value added. populaParcelas loads saved installments and cheque data back
 * into the fields for an existing faturamento.
 */
package br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.AbstractFaturamento;
import br.telnerio.commons.domain.pojo.AbstractFaturamentoItem;
import br.telnerio.commons.domain.pojo.Consignacao;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.PedidoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoIntegracaoFinanceiro;
import br.telnerio.commons.domain.pojo.notafiscal.ItemTributavelInterface;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio.PedidoDocumentoFinanceiroRN;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.modulo.notafiscal.ww.AbstractViewFinanceiro;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderA;

public class PedidoViewFinanceiro extends AbstractViewFinanceiro<PedidoDocumentoFinanceiro, Pedido>
{

    /**
     * Kept alongside the reference handed to super so that getFaturamentoView returns the concrete
     * AbstractFaturamentoView type used by the hooks below.
     */
    private AbstractFaturamentoView faturamentoView;


    public PedidoViewFinanceiro(final AbstractFaturamentoView faturamentoView)
    {
        super(faturamentoView);
        this.faturamentoView = faturamentoView;
    }

    @Override
    protected Consignacao getConsignacao() {
        return null;
    }

    @Override
    protected List<? extends ItemTributavelInterface> getItens()
    {
        // With tax calculation on, every item is returned. Otherwise only items whose getBrinde()
        // is 0 are kept, so brinde values 0, 1, 0 keep the first and third items. The filter casts
        // each item to AbstractFaturamentoItem, so the view's items must be of that type or a
        // ClassCastException is thrown.
        if (getFaturamentoView().isCalcularImpostos()) {
            return getFaturamentoView().getItens();
        } else {
            return (List<? extends ItemTributavelInterface>) getFaturamentoView().getItens().stream().filter(item -> {
                if (((AbstractFaturamentoItem) item).getBrinde() == 0) {
                    return true;
                } else {
                    return false;
                }
            }).collect(Collectors.toList());
        }
    }

    @Override
    protected boolean isSaida()
    {
        return true;
    }

    @Override
    protected void verificaSeHabilitaBotaoGravar(boolean somenteContasReceberEhTipoOutros)
    {

    }

    @Override
    protected Long getIdCondicaoPagamento()
    {
        // Both getIdCondicaoPagamento and getIdEntidade read the combo and client field at call
        // time; nothing is cached here.
        return getFaturamentoView().getComboCondPagto().getValorLong();
    }

    @Override
    protected Long getIdEntidade()
    {
        return getFaturamentoView().getTxtCliente().getValor();
    }

    @Override
    protected LocalDate getDataPedido()
    {
        return null;
    }

    @Override
    protected LocalDate getDataEmissao()
    {
        return getFaturamentoView().getEditDataEmissao().getLocalDate();
    }

    @Override
    protected int getDiaFaturamentoContrato()
    {
        return 0;
    }

    @Override
    protected LocalDate getDataVencimentoContrato()
    {
        return null;
    }

    @Override
    protected ParametrosNotaFiscalInterface getParametrosNotaFiscal()
    {
        return getFaturamentoView().getParametrosNotaFiscal();
    }

    @Override
    protected void gerarObservacaoDocumento() throws UnicoMensagemUsuarioException
    {

    }

    @Override
    protected Boolean isTipoDocumentoFinanceiroImportado()
    {
        return false;
    }

    @Override
    protected boolean isHabilitarCamposImportacaoDevolucao() {
        return true;
    }

    @Override
    protected void setObrigatorioCondicaoPagamento(boolean b) {
        // Marks the view's own payment condition combo as required or optional, since that combo
        // is the one getIdCondicaoPagamento reads.
        getFaturamentoView().getComboCondPagto().setObrigatorio(b);
    }

    @Override
    protected boolean isAbaFinanceiroHabilitada() {
        return true;
    }

    @Override
    protected TipoIntegracaoFinanceiro getIntegracaoCFOP()
    {
        // Every path returns RECEBER except one: tax calculation on, non-null parameters and a
        // non-null parameter integration. In that case the parameter's integration is returned.
        // The result is therefore never null.
        if (getFaturamentoView() != null) {
            if (!getFaturamentoView().isCalcularImpostos()) {
                return TipoIntegracaoFinanceiro.RECEBER;
            }
            ParametrosNotaFiscalInterface parametrosNotaFiscal;
            // The assignment inside the condition calls getParametrosNotaFiscal once and reuses
            // the value for both the null check and the return.
            if ((parametrosNotaFiscal = getParametrosNotaFiscal()) != null &&
                    parametrosNotaFiscal.getIntegracao() != null)
            {
                return parametrosNotaFiscal.getIntegracao();
            }
        }
        return TipoIntegracaoFinanceiro.RECEBER;
    }

    @Override
    protected void atualizarFocoNoUltimoComponente()
    {

    }

    @Override
    protected Class getClasseDocumentoFinanceiro()
    {
        return PedidoDocumentoFinanceiro.class;
    }

    @Override
    protected BigDecimal getValorVendor()
    {
        return BigDecimal.ZERO;
    }
    
    @Override
    protected List<PedidoDocumentoFinanceiro> gerarParcelas(final Long idEntidade, final BigDecimal valorTotal,
                                                            final boolean utilizarVencimentoFixo, final Long idCondicaoPagamento,
                                                            final Long idTipoDocumento, final LocalDate dataBase,
                                                            final LocalDate dataVencimento, final int diaFaturamento,
                                                            final LocalDate dataEmissao, final Filial filial) throws UnicoMensagemUsuarioException
    {
        // Every argument is passed through unchanged, and the view's ICMS ST value is appended as
        // the last argument.
        return PedidoDocumentoFinanceiroRN.getInstance()
                .gerarParcelas(idEntidade, valorTotal, utilizarVencimentoFixo, idCondicaoPagamento, idTipoDocumento,
                        dataBase, dataVencimento, diaFaturamento, dataEmissao, filial, getFaturamentoView().getEditValorIcmsSt().getValor());
    }

    @Override
    protected BigDecimal calcularValorTotalFinanceiro(List<? extends ItemTributavelInterface> itens,
                                                      Filial filial, BigDecimal fundoCombate)
    {
        // Because getIntegracaoCFOP never returns null, equals is called on a real value. NENHUM
        // yields a zero total, and any other type delegates to the RN with the same items, filial
        // and fundoCombate.
        if (!getIntegracaoCFOP().equals(TipoIntegracaoFinanceiro.NENHUM)) {
            return PedidoDocumentoFinanceiroRN.getInstance()
                    .calcularValorTotalFinanceiro(itens, filial, fundoCombate);
        }
        return BigDecimal.ZERO;
    }

    @Override
    protected boolean utilizarNovosMeiosPagamentos() {
        return true;
    }

    @Override
    protected UnicoForm getFormFormaPagamento() {
        // The form is built lazily on the first call and then reused, so the document type combo
        // is added only once. It has width 40 and passes true as the last argument.
        if (formFormaPagamento == null) {
            formFormaPagamento = new UnicoForm();
            formFormaPagamento.addFormComponente(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), getComboTipoDocumento(), 40, true);
        }
        return formFormaPagamento;
    }

    @Override
    protected  UnicoForm getFormCamposFinanceiro() {
        // Built once, like the payment form. It holds the total, à vista and a prazo fields, each
        // 15 wide, and only the last one passes true as the final argument.
        if (formCamposFinanceiro == null) {
            formCamposFinanceiro = new UnicoForm();
            formCamposFinanceiro.addFormComponente(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), getTxtTotalDocumento(), 15, false);
            formCamposFinanceiro.addFormComponente(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), getTxtValorAVista(), 15, false);
            formCamposFinanceiro.addFormComponente(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""), getTxtValorAPrazo(), 15, true);
        }
        return formCamposFinanceiro;
    }

    public void populaParcelas(AbstractFaturamento faturamento) {
        // A null faturamento leaves every installment and cheque field as it was.
        if (faturamento == null) {
            return;
        }
        // Saved installments are looked up using the faturamento's id as an order id. They are
        // passed with the document type and the a prazo and à vista values before the cheque
        // fields are filled.
        populaModeloParcelas(faturamento.getIdTipoDocumentoFinanceiro(),
                PedidoDocumentoFinanceiroRN.getInstance()
                        .buscarListaPorIdPedido(faturamento.getId()),
                faturamento.getAPrazo(),
                faturamento.getAVista());

        // The cheque fields are copied one to one from the faturamento. Text fields use setText,
        // while the date field and bank combo use setValor.
        getTxtContaCheque()
                .setText(faturamento.getNumeroContaCorrenteBancoCheque());
        getTxtAgenciaCheque()
                .setText(faturamento.getAgenciaBancoCheque());
        getTxtCpfCheque().setText(faturamento.getCpfCnpjEmitenteCheque());
        getTxtDataCheque()
                .setValor(faturamento.getVencimentoCheque());
        getComboBanco().setValor(faturamento.getIdBancoCheque());
        getTxtEmitenteCheque()
                .setText(faturamento.getNomeEmitenteCheque());
        getTxtNumeroCheque().setText(faturamento.getNumeroCheque());
    }

    public AbstractFaturamentoView getFaturamentoView() {
        return faturamentoView;
    }
}
