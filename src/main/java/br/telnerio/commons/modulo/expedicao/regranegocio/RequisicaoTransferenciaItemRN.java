/*
 * Business rule for transfer-request items, built over its own DAO and shared through
 * PoolRegraNegocio. Its query loads a request's items and, for each one, nets the write-offs read
 * through RequisicaoTransferenciaItemBaixaRN. It stores on the item what invoices served, what
 * purchase requisitions took and what remains, plus the unit-of-measure decimals found through
 * UnidademedidaRN.
 */
package br.telnerio.commons.modulo.expedicao.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.transferencia.RequisicaoTransferenciaItem;
import br.telnerio.commons.domain.pojo.transferencia.RequisicaoTransferenciaItemBaixa;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.expedicao.dao.RequisicaoTransferenciaItemDAO;
import br.telnerio.commons.modulo.produto.regranegocio.UnidademedidaRN;

import java.math.BigDecimal;
import java.util.List;

import unnamed.XorStringDecoderB;

public class RequisicaoTransferenciaItemRN extends AbstractRegraNegocio<RequisicaoTransferenciaItem, RequisicaoTransferenciaItemDAO> {

    /**
     * The default constructor gives the rule a new DAO; the other takes the DAO from the caller.
     */
    public RequisicaoTransferenciaItemRN() {
        super(new RequisicaoTransferenciaItemDAO());
    }

    public RequisicaoTransferenciaItemRN(RequisicaoTransferenciaItemDAO dao) {
        super(dao);
    }

    public static RequisicaoTransferenciaItemRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(RequisicaoTransferenciaItemRN.class);
    }

    @Override
    public RequisicaoTransferenciaItemDAO getDao() {
        // Casts the parent's DAO back to the concrete type given to the constructor, so callers
        // reach its own methods.
        return (RequisicaoTransferenciaItemDAO) super.getDao();
    }

    /** Itens da requisicao com o atendido (notas) e o requisitado (requisicoes de compra) pelas baixas: saidas menos entradas. */
    public List<RequisicaoTransferenciaItem> buscarListaPorIdRequisicaoTransferencia(Sessao sessao, Long id, boolean buscaSomenteAtivos) {
        // Items are fetched by one equality condition on the request id column.
        List<RequisicaoTransferenciaItem> itens = getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
        for (RequisicaoTransferenciaItem item : itens) {
            BigDecimal atendida = BigDecimal.ZERO;
            BigDecimal requisitada = BigDecimal.ZERO;
            // A null session is passed to the write-off query, and buscaSomenteAtivos goes to it
            // unchanged.
            for (RequisicaoTransferenciaItemBaixa baixa : RequisicaoTransferenciaItemBaixaRN.getInstance().buscaMovimentacoesPorItemRequisicao(null, item.getId(), buscaSomenteAtivos)) {
                BigDecimal quantidade = baixa.getQuantidade() == null ? BigDecimal.ZERO : baixa.getQuantidade();
                // Exits count positive and entries negative: an exit of 10 followed by an entry of
                // 4 nets 6.
                if (TipoMovimento.ENTRADA.equals(baixa.getTipoMovimento())) {
                    quantidade = quantidade.negate();
                }
                // A write-off linked to an invoice item counts as served. If it has no invoice
                // link but is linked to a purchase-requisition item, it counts as requested. The
                // invoice link wins when both are set, and a write-off with neither is ignored.
                if (!Util.longNullOuZero(baixa.getIdNotaFiscalItem())) {
                    atendida = atendida.add(quantidade);
                } else if (!Util.longNullOuZero(baixa.getIdRequisicaoCompraItem())) {
                    requisitada = requisitada.add(quantidade);
                }
            }
            item.setQuantidadeAtendida(atendida);
            item.setQuantidadeRequisitadaItem(requisitada);
            // The remainder is quantity minus served minus requested, floored at zero. For
            // example, quantity 10, served 6 and requested 7 give -3, which is stored as 0.
            // item.getQuantidade() must not be null.
            BigDecimal atender = item.getQuantidade().subtract(atendida).subtract(requisitada);
            item.setQuantidadeAtenderAjustada(atender.compareTo(BigDecimal.ZERO) > 0 ? atender : BigDecimal.ZERO);
            Unidademedida unidadeMedida = UnidademedidaRN.getInstance().buscarPorId(item.getIdUnidadeMedida());
            // When no unit of measure is found, the item's decimal places stay unset.
            if (unidadeMedida != null) {
                item.setDecimaisUnidadeMedida(unidadeMedida.getCasasdecimais());
            }
        }
        return itens;
    }
}
