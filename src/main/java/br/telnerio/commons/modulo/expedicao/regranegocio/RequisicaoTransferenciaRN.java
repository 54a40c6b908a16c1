/*
 * Builds and saves one transfer request for centralized buying. Every item of the given price
 * quotations with a positive requested quantity becomes a request item. The destination branch is
 * the requester, and the session's branch is the one asked to supply. Lines come from the
 * quotation items and packaging from EmbalagemRN, while the request code and saving come from the
 * inherited getCodigoRequisicaoTransferencia and gravar.
 */
package br.telnerio.commons.modulo.expedicao.regranegocio;

import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.RequisicaoTransferenciaCommonRN;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.compras.TomadaPreco;
import br.telnerio.commons.domain.pojo.compras.TomadaPrecoItem;
import br.telnerio.commons.domain.pojo.enuns.TipoEmbalagem;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.domain.pojo.transferencia.RequisicaoTransferencia;
import br.telnerio.commons.domain.pojo.transferencia.RequisicaoTransferenciaItem;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RequisicaoTransferenciaRN extends RequisicaoTransferenciaCommonRN {

    public static RequisicaoTransferenciaRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(RequisicaoTransferenciaRN.class);
    }


    /**
     * Compra centralizada: a filial de destino requisita a filial compradora (a da sessao) os itens comprados nas tomadas
     * de preco vencedoras, numa unica requisicao de transferencia.
     */
    public Long geraRequisicoesTransferencia(Sessao sessao, Long idFilialDestino, Map<Long, List<TomadaPreco>> tomadasPorFornecedor)
            throws UnicoMensagemUsuarioException {
        // Returns null and saves nothing in three cases: the destination is null or zero, the map
        // is null, or the destination is the session's own branch. In the last case the branch
        // would be requesting from itself.
        if (Util.longNullOuZero(idFilialDestino) || tomadasPorFornecedor == null || idFilialDestino.equals(sessao.getIdFilial())) {
            return null;
        }
        List<RequisicaoTransferenciaItem> itens = new ArrayList<>();
        // The map keys are never read. Only the quotation lists are walked, in the map's iteration
        // order, and that order fixes the item numbering.
        for (List<TomadaPreco> tomadas : tomadasPorFornecedor.values()) {
            for (TomadaPreco tomada : tomadas) {
                if (tomada.getTomadaPrecoItens() == null) {
                    continue;
                }
                for (TomadaPrecoItem itemTomada : tomada.getTomadaPrecoItens()) {
                    BigDecimal quantidade = itemTomada.getQuantidadeSolicitada();
                    // Null, zero or negative requested quantities are skipped and take no item
                    // number.
                    if (quantidade == null || quantidade.signum() <= 0) {
                        continue;
                    }
                    RequisicaoTransferenciaItem item = new RequisicaoTransferenciaItem();
                    // Item numbers run from 1 in acceptance order. The third accepted item gets 3,
                    // however many quotation items were skipped before it.
                    item.setNrItem(itens.size() + 1);
                    item.setIdProduto(itemTomada.getIdProduto());
                    item.setProduto(itemTomada.getCodigoProduto());
                    item.setDescricao(itemTomada.getNomeProduto());
                    item.setIdUnidadeMedida(itemTomada.getIdUnidadeMedida());
                    item.setVariacoes(itemTomada.getVariacao());
                    // o fator da embalagem de compra da unidade cotada, como o item do pedido gerado das mesmas tomadas
                    Embalagem embalagem = Util.longNullOuZero(itemTomada.getIdUnidadeMedida()) ? null : EmbalagemRN.getInstance()
                            .buscarPorIdProdutoIdUnidadeTipo(itemTomada.getIdProduto(), itemTomada.getIdUnidadeMedida(), TipoEmbalagem.COMPRA);
                    // With no unit of measure, or no purchase packaging found for it, the item has
                    // no packaging and a conversion factor of 1.
                    item.setIdEmbalagem(embalagem != null ? embalagem.getId() : null);
                    item.setFatorConversao(embalagem != null ? embalagem.getFatorConversao() : BigDecimal.ONE);
                    item.setQuantidade(quantidade);
                    itens.add(item);
                }
            }
        }
        // If no quotation item qualified, the result is also null, so callers must read null as
        // "nothing created".
        if (itens.isEmpty()) {
            return null;
        }
        RequisicaoTransferencia requisicao = new RequisicaoTransferencia();
        requisicao.setIdFilial(idFilialDestino);
        requisicao.setIdFilialRequisitada(sessao.getIdFilial());
        // The code is drawn for the destination branch, which owns the request.
        requisicao.setCodigo(getCodigoRequisicaoTransferencia(idFilialDestino));
        requisicao.setDataEmissao(DataHoraFactory.getData());
        requisicao.setIdUsuario(sessao.getIdUsuario());
        requisicao.setItens(itens);
        // The request is saved through the inherited gravar with 0 as its first argument, and
        // gravar's result is returned.
        return gravar(0, requisicao, sessao);
    }
}
