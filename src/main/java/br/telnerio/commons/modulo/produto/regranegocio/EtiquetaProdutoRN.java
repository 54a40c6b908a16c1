/*
 * Turns items that implement EtiquetaProduroInterface into EtiquetaProduto labels and merges
 * duplicates. carregaItens resolves each item's product through a CacheLocal created for that call
 * and sets quantity and price. It then hands the list to agrupaEtiquetas, which can also merge
 * labels built elsewhere. Merging keys on product, normalised price, lot, variations and weight,
 * and keeps the order in which each key first appears.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.CacheLocal;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.EtiquetaProduroInterface;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.VariacaoCommonRN;
import br.telnerio.commons.modulo.etiqueta.EtiquetaProduto;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Monta as etiquetas de produto a emitir a partir de precificações ou de programações de preço, e junta as etiquetas
 * repetidas do mesmo produto.
 */
public class EtiquetaProdutoRN extends AbstractRegraNegocioSimplificada {

    public static EtiquetaProdutoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(EtiquetaProdutoRN.class);
    }

    /**
     * Uma etiqueta por item, na quantidade do item. Com precoAtual (ProgramacaoAlteracaoPrecoWW, etiquetas pelo preço
     * atual) o preço é o atual do produto; senão (preço programado, precificação) o do item, e o do item também quando
     * o produto não tem preço.
     */
    public List<EtiquetaProduto> carregaItens(Sessao sessao, List<? extends EtiquetaProduroInterface> itens, boolean precoAtual) {
        List<EtiquetaProduto> etiquetas = new ArrayList<>();
        // Null or empty input returns a new empty list without going through agrupaEtiquetas.
        if (Util.listNullOrEmpty(itens)) {
            return etiquetas;
        }
        // Created for each call, so nothing it holds outlives this list of items.
        CacheLocal cache = new CacheLocal();
        for (EtiquetaProduroInterface item : itens) {
            // The product id is read by property name through BeanUtil rather than the interface;
            // a missing value or a non-Long value leads to the skip below.
            Object idProduto = BeanUtil.get(item, XorStringDecoderB.decode(""));
            Produto produto = (idProduto instanceof Long) ? cache.getProduto((Long) idProduto) : null;
            // Items whose product cannot be resolved produce no label, so the result can be
            // shorter than the input.
            if (produto == null) {
                continue;
            }
            // Null, zero or negative quantities become one label: -2 or 0 gives 1, while 3 stays
            // 3.
            BigDecimal quantidade = item.getQtdeEtiqueta() == null || item.getQtdeEtiqueta().signum() <= 0 ? BigDecimal.ONE : item.getQtdeEtiqueta();
            EtiquetaProduto etiqueta = new EtiquetaProduto(produto, quantidade);
            // Cases: with precoAtual false and item price 9.90, the price is 9.90; with precoAtual
            // true and product price 12.00, it is 12.00; with precoAtual true, product price 0 and
            // item price 9.90, it is 9.90; a null item price always falls back to the product
            // price, even a zero or null one.
            BigDecimal preco = (!precoAtual || Util.bigDecimalNullOrZero(produto.getPreco())) && item.getPrecoEtiqueta() != null
                    ? item.getPrecoEtiqueta() : produto.getPreco();
            etiqueta.setPreco(preco);
            // Price and base price start equal.
            etiqueta.setPrecoBase(preco);
            etiqueta.setCasasDecimais(produto.getCasasDecimais());
            etiquetas.add(etiqueta);
        }
        // Merging runs last, so two items of the same product at the same price become one label
        // with the quantities added.
        return agrupaEtiquetas(sessao, etiquetas);
    }

    /**
     * Junta as etiquetas do mesmo produto, preço, lote, variações e peso, somando as quantidades (e as das variações);
     * mantém a ordem da primeira aparição.
     */
    public List<EtiquetaProduto> agrupaEtiquetas(Sessao sessao, List<EtiquetaProduto> etiquetas) {
        Map<String, EtiquetaProduto> agrupadas = new LinkedHashMap<>();
        // Null input returns a new empty list.
        if (etiquetas == null) {
            return new ArrayList<>();
        }
        for (EtiquetaProduto etiqueta : etiquetas) {
            // Example key: product 7, price 10.50, with no lot, variations or weight, gives
            // 7|10.5|null|null|null. stripTrailingZeros lets 10.50 and 10.5 share a key. The
            // product object's id takes precedence over getIdProduto, and variations and weight
            // enter through their string form.
            String chave = (etiqueta.getProduto() != null ? etiqueta.getProduto().getId() : etiqueta.getIdProduto()) + "|" + (etiqueta.getPreco() == null ? null : etiqueta.getPreco().stripTrailingZeros().toPlainString())
                    + "|" + etiqueta.getIdLote() + "|" + etiqueta.getVariacoes() + "|" + etiqueta.getPeso();
            EtiquetaProduto existente = agrupadas.get(chave);
            // The first label seen for a key survives and is changed by later merges, so the
            // caller's label objects are modified in place.
            if (existente == null) {
                agrupadas.put(chave, etiqueta);
            } else {
                // A null quantity on either side counts as zero, so 2 plus null gives 2.
                BigDecimal quantidade = existente.getQtdEtiquetas() == null ? BigDecimal.ZERO : existente.getQtdEtiquetas();
                existente.setQtdEtiquetas(quantidade.add(etiqueta.getQtdEtiquetas() == null ? BigDecimal.ZERO : etiqueta.getQtdEtiquetas()));
                if (existente.getVariacoes() != null) {
                    // VariacaoCommonRN receives a copy of the survivor's variation map, and its
                    // result replaces the survivor's map.
                    existente.setVariacoes(VariacaoCommonRN.getInstance().agruparVariacoes(new HashMap<>(existente.getVariacoes()), etiqueta.getVariacoes()));
                }
            }
        }
        // LinkedHashMap keeps first-appearance order in the returned list.
        return new ArrayList<>(agrupadas.values());
    }
}
