/*
 * Builds an OrcamentoFaturamento and its items through GeradorAbstractDav, supplying the orcamento
 * factories, the discount rateio and the document type. The constructor sets aprovado and validade
 * on the DAV the superclass created and keeps the session for the rateio call. getAbstractDav
 * first spreads frete and outras despesas over the items and attaches them to the orcamento. It
 * then recalculates each item total and finally the orcamento's subtotal values, in that order.
 */
package br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.OrcamentoFaturamento;
import br.telnerio.commons.domain.pojo.OrcamentoFaturamentoItem;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoDocumentoDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoVenda;
import br.telnerio.commons.domain.regranegocio.GeradorAbstractDav;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import java.util.function.Supplier;

import unnamed.XorStringDecoderB;

public class GeradorOrcamentoFaturamento extends GeradorAbstractDav<OrcamentoFaturamento, OrcamentoFaturamentoItem, GeradorOrcamentoFaturamentoItem> {

    /**
     * Kept for the subtotal discount rateio, which needs the session.
     */
    private final Sessao sessao;

    public GeradorOrcamentoFaturamento(Long idCliente, Long idRepresentante, Long idRepresentante2, Long idCondicaoPagamento, Long idPautaPreco,
                                       Long idTipoDocumentoFinanceiro, LocalDate data, BigDecimal descontoSubtotal, BigDecimal desconto, StatusDAV status,
                                       BigDecimal valor, Sessao sessao, String observacao, boolean aprovado, LocalDateTime validade,
                                       BigDecimal percentualDescontoSubtotal) {
        // The shorter constructor sets the sale type to TipoVenda.DIRETA and passes every other
        // argument on unchanged.
        this(idCliente, idRepresentante, idRepresentante2, idCondicaoPagamento, idPautaPreco, idTipoDocumentoFinanceiro, data, descontoSubtotal,
                desconto, status, valor, sessao, observacao, aprovado, validade, percentualDescontoSubtotal, TipoVenda.DIRETA);
    }

    public GeradorOrcamentoFaturamento(Long idCliente, Long idRepresentante, Long idRepresentante2, Long idCondicaoPagamento, Long idPautaPreco,
                                       Long idTipoDocumentoFinanceiro, LocalDate data, BigDecimal descontoSubtotal, BigDecimal desconto, StatusDAV status,
                                       BigDecimal valor, Sessao sessao, String observacao, boolean aprovado, LocalDateTime validade,
                                       BigDecimal percentualDescontoSubtotal, TipoVenda tipoVenda) {
        super(idCliente, idRepresentante, idRepresentante2, idCondicaoPagamento, idPautaPreco, idTipoDocumentoFinanceiro, data, descontoSubtotal,
                desconto, status, valor, sessao, observacao, percentualDescontoSubtotal, tipoVenda);
        this.sessao = sessao;
        // abstractDav already exists here, made by the superclass constructor; aprovado and
        // validade are not superclass arguments, so they are set on it afterwards.
        abstractDav.setAprovado(aprovado);
        abstractDav.setValidade(validade);
    }

    @Override
    protected Supplier<OrcamentoFaturamento> getNovaAbstractDav() {
        return OrcamentoFaturamento::new;
    }

    @Override
    protected Supplier<GeradorOrcamentoFaturamentoItem> getNovoGeradorItem() {
        return GeradorOrcamentoFaturamentoItem::new;
    }

    @Override
    protected void ratearDescontoSubtotalParaOsItens(BigDecimal percentualDesconto, List<OrcamentoFaturamentoItem> listaItens) throws UnicoMensagemUsuarioException {
        // The last argument is passed as null, and the percentage is the one the superclass
        // supplies.
        OrcamentoFaturamentoItemRN.getInstance().ratearDescontoSubTotal(sessao, listaItens, percentualDesconto, null);
    }

    @Override
    protected TipoDocumentoDAV getTipoDocumentoDAV() {
        return TipoDocumentoDAV.ORCAMENTO_FATURAMENTO;
    }

    @Override
    public OrcamentoFaturamento getAbstractDav() throws UnicoMensagemUsuarioException {
        OrcamentoFaturamento orcamento = super.getAbstractDav();
        // Frete is spread only when it is set and non-zero, apportioned over the items by the RN
        // under a constant field name; outras despesas follow the same rule.
        if (!Util.bigDecimalNullOrZero(orcamento.getValorFrete())) {
            OrcamentoFaturamentoItemRN.getInstance().calculaRateioValor(getListaItens(), XorStringDecoderB.decode(""), orcamento.getValorFrete());
        }
        if (!Util.bigDecimalNullOrZero(orcamento.getOutrasDespesas())) {
            OrcamentoFaturamentoItemRN.getInstance().calculaRateioValor(getListaItens(), XorStringDecoderB.decode(""), orcamento.getOutrasDespesas());
        }
        // Items are taken after both rateios, and each item total is recomputed before the
        // orcamento's subtotal values are recalculated from them.
        List<OrcamentoFaturamentoItem> listaItens = getListaItens();
        orcamento.setItens(listaItens);
        for (OrcamentoFaturamentoItem item : listaItens) {
            OrcamentoFaturamentoItemRN.getInstance().calculaTotalItem(item);
        }
        OrcamentoFaturamentoRN.getInstance().recalculaValoresSubtotal(orcamento, listaItens);
        return orcamento;
    }
}
