/*
 * Builds one sales-document item of a type chosen by the subclass from product, unit, price,
 * quantity, discount, lot and kit/promotion data, and keeps it in a field so later calls can add
 * dimension, dispatch, flex and discount-entity data to it. setDadosItem must run first, because
 * it creates the item through the supplier from getNovoItem and the other setters write to that
 * stored item. Each new call to setDadosItem replaces the stored item, so the extra setters always
 * affect the most recently built one.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractDavItem;
import br.telnerio.commons.domain.pojo.AbstractFaturamentoItem;
import br.telnerio.commons.domain.pojo.DavItemLote;
import br.telnerio.commons.domain.pojo.Lote;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.Unidademedida;
import br.telnerio.commons.domain.pojo.enuns.TipoRetiradaEntregaItem;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;
import java.util.function.Supplier;

import unnamed.XorStringDecoderB;

public abstract class GeradorAbstractDavItem<E extends AbstractDavItem> extends AbstractRegraNegocioSimplificada {

    /**
     * Item built by the latest setDadosItem call; null until that method has succeeded once.
     */
    private E item;

    public E setDadosItem(Produto produto, Unidademedida unidadeMedida, BigDecimal preco, BigDecimal precoOriginal, BigDecimal precoComAcrecimo,
                          BigDecimal quantidade, BigDecimal desconto, BigDecimal descontoSubTotal, BigDecimal percentualDesconto,
                          BigDecimal total, String variacoes, String informacaoAdicional, int brinde, String complementoItem,
                          BigDecimal descontoPromocao, BigDecimal fatorConversao, Long idEmbalagem, Map<Long, BigDecimal> quantidadesPorLote,
                          Long idMotivoDesconto, Long idPromocao, Long idItemKitPai, Long idProdutoKit, int tipoKit, Long idSupervisor, Long idUsuarioDesconto,
                          String numeroPedidoCliente, Long pautaPreco, BigDecimal precoMinimoVenda, int tipoValorDesconto)
            throws UnicoMensagemUsuarioException {
        // Product and unit are required, and the check runs before anything is created, so a
        // rejected call leaves any previously built item in place.
        if (produto == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
        if (unidadeMedida == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }

        // Decimal places for this product, used only to round a total computed below.
        int casasDecimaisPadrao = ProdutoRN.getInstance().getCasasDecimais(produto);

        // A fresh instance from the subclass factory replaces the stored item before any field is
        // filled.
        item = getNovoItem().get();
        item.setDataInclusao(DataHoraFactory.getData());
        item.setIdproduto(produto.getId());
        item.setCodigoProduto(produto.getCodigo());
        item.setNomeProduto(produto.getNome());
        item.setIdUnidadeMedida(unidadeMedida.getId());
        item.setUnidadeMedida(unidadeMedida.getCodigo());
        item.setPreco(preco);
        item.setPrecoOriginal(precoOriginal);
        item.setPrecoComAcrecimo(precoComAcrecimo);
        item.setQuantidade(quantidade);
        item.setDesconto(desconto);
        item.setPercentualdesconto(percentualDesconto);
        // A null or zero total is derived as preco × quantidade − desconto, rounded half-even, so
        // preco, quantidade and desconto must be non-null in that case; for example 10.50 × 3 −
        // 1.00 gives 30.50 at two places, while a non-zero total passed in is kept as given.
        if (Util.bigDecimalNullOrZero(total)) {
            item.setTotal(preco.multiply(quantidade).subtract(desconto).setScale(casasDecimaisPadrao, RoundingMode.HALF_EVEN));
        } else {
            item.setTotal(total);
        }
        item.setInformacaoAdicional(informacaoAdicional);
        item.setDescontoSubTotal(descontoSubTotal);
        item.setVariacoes(variacoes);
        item.setBrinde(brinde);
        item.setComplementoItem(complementoItem);
        item.setDescontoPromocao(descontoPromocao);
        item.setFatorConversao(fatorConversao);
        item.setIdEmbalagem(idEmbalagem);
        item.setIdItemKitPai(idItemKitPai);
        // Only billing items have a type field, and it is filled from the product's type id.
        if (item instanceof AbstractFaturamentoItem) {
            ((AbstractFaturamentoItem) item).setTipo(produto.getTipo().getId());
        }
        // A null map adds no lots; otherwise each entry becomes one lot row whose key is the lot
        // id and whose value is its quantity.
        if (quantidadesPorLote != null) {
            for (Map.Entry<Long, BigDecimal> entry : quantidadesPorLote.entrySet()) {
                DavItemLote lote = new DavItemLote();
                lote.setQuantidade(entry.getValue());
                lote.setIdLote(entry.getKey());

                // The lot code is copied only when the lookup finds the lot, so an unknown id
                // still yields a row without a code.
                Lote lot = LoteCommonRN.getInstance().buscarPorId(entry.getKey());
                if (lot != null) {
                    lote.setCodigoLote(lot.getCodigo());
                }
                item.getLotes().add(lote);
            }
        }
        item.setIdMotivoDesconto(idMotivoDesconto);
        item.setIdProdutoKit(idProdutoKit);
        item.setIdPromocao(idPromocao);
        item.setIdSupervisorVenda(idSupervisor);
        item.setIdUsuarioDesconto(idUsuarioDesconto);
        item.setNumeroPedidoCliente(numeroPedidoCliente);
        item.setPautaPreco(pautaPreco);
        item.setPrecoMinimoVenda(precoMinimoVenda);
        item.setTipoKit(tipoKit);
        item.setTipoValorDesconto(tipoValorDesconto);
        return item;
    }

    /**
     * Goes through getItem, so setDadosItem must have been called first.
     */
    public void setIdEntidadeDesconto(Long idEntidadeDesconto) {
        getItem().setIdEntidadeDesconto(idEntidadeDesconto);
    }

    /**
     * Writes to the stored item and returns it, so calls can be chained after setDadosItem.
     */
    public E setDadosDimensao(BigDecimal qtdePeca, BigDecimal comprimento, BigDecimal largura, BigDecimal altura) {
        item.setQuantidadepeca(qtdePeca);
        item.setComprimento(comprimento);
        item.setLargura(largura);
        item.setAltura(altura);
        return item;
    }

    public E setDadosExpedicao(Long idFilialRetirada, Long idLocalEstoqueRetirada, TipoRetiradaEntregaItem tipoRetiradaEntregaItem) {
        item.setIdFilialRetirada(idFilialRetirada);
        item.setIdLocalEstoqueRetirada(idLocalEstoqueRetirada);
        item.setTipoRetiradaEntregaItem(tipoRetiradaEntregaItem);
        return item;
    }

    public E setDadosFlex(Long idFlex, BigDecimal valorFlex, BigDecimal valorPauta) {
        item.setIdFlex(idFlex);
        item.setValorFlex(valorFlex);
        item.setValorPauta(valorPauta);
        return item;
    }

    /**
     * Subclasses supply the factory for the concrete item type; it is invoked once per
     * setDadosItem call.
     */
    protected abstract Supplier<E> getNovoItem();

    public E getItem() {
        return item;
    }

}
