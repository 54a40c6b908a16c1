/*
 * Adds pedido cancellation and nota fiscal reversal on top of DavItemBaixaCommonRN's baixa records
 * for DAV items. Cancelling a pedido writes one SAIDA baixa with history CANCELAMENTO_PEDIDO for
 * the open balance, and reopening the pedido deletes only those baixas. Cancelling a nota removes
 * that nota's baixas through the inherited excluiBaixaPorIdNotaFiscal.
 */
package br.telnerio.commons.modulo.documentoauxiliarfaturamento.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.regranegocio.DavItemBaixaCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.DavItemBaixa;
import br.telnerio.commons.domain.pojo.HistoricoBaixaPedido;
import br.telnerio.commons.domain.pojo.PedidoItem;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import java.math.BigDecimal;

public class DavItemBaixaRN extends DavItemBaixaCommonRN {

    public static DavItemBaixaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(DavItemBaixaRN.class);
    }

    /** Reabrir o pedido cancelado apaga so as baixas de cancelamento do item; as das notas ficam. */
    public void excluirBaixasDeCancelamentoPedidoPorItem(Sessao sessao, Long idBaixasDeCancelamentoPedidoPorItem) {
        // Both conditions must match, so baixas with any other history on the same item stay in
        // place.
        getDao().excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idBaixasDeCancelamentoPedidoPorItem),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, HistoricoBaixaPedido.CANCELAMENTO_PEDIDO.getId()));
    }


    /** Cancelar o pedido baixa o saldo ainda nao faturado do item, como uma saida de cancelamento. */
    public void gravaBaixaParaCancelamentoPedido(Sessao sessao, PedidoItem item) throws UnicoMensagemUsuarioException {
        // The open balance comes from the inherited buscaSaldoPorItemPedido and is read before the
        // new baixa is written.
        BigDecimal saldo = buscaSaldoPorItemPedido(item);
        // A null, zero or negative balance writes nothing, so an item with nothing left open gets
        // no cancellation record.
        if (saldo == null || saldo.signum() <= 0) {
            return;
        }
        DavItemBaixa baixa = new DavItemBaixa();
        baixa.setTipoMovimento(TipoMovimento.SAIDA);
        baixa.setHistoricoBaixaPedido(HistoricoBaixaPedido.CANCELAMENTO_PEDIDO);
        baixa.setQuantidade(saldo);
        baixa.setIdDavItem(item.getId());
        // The whole remaining balance goes into one baixa: a balance of 3 gives a single SAIDA of
        // 3.
        gravar(0, baixa, sessao);
    }

    /** Cancelar a nota fiscal devolve aos pedidos as quantidades que ela tinha baixado. */
    public void cancelaBaixaPedido(Sessao sessao, NotaFiscal notaFiscal) throws UnicoMensagemUsuarioException {
        // A null nota, or one whose id is null or zero, is ignored.
        if (notaFiscal != null && !Util.longNullOuZero(notaFiscal.getId())) {
            excluiBaixaPorIdNotaFiscal(sessao, notaFiscal.getId());
        }
    }
}
