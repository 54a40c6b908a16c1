/*
 * Contract for a sale item that callers fill from product, packaging, unit of measure and
 * promotion data, with prices, quantities and a variation map keyed and valued by Integer; only
 * the variation map and the original and unit prices can be read back through it.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;
import java.util.Map;

public interface ItemVendaInterface {

    Map<Integer, Integer> getMapVariacoes();

    BigDecimal getPrecoOriginal();

    BigDecimal getPrecoUnitario();

    void setDecimaisPreco(int valor);

    void setDescontoPromocao(BigDecimal valor);

    void setFatorConversao(BigDecimal valor);

    void setIdEmbalagem(Long valor);

    void setIdProduto(Long valor);

    void setIdPromocao(Long valor);

    void setIdUnidadeMedida(Long valor);

    void setIdUnidadeMedidaTributavel(Long valor);

    void setMapVariacoes(Map<Integer, Integer> valor);

    void setNomeProduto(String valor);

    void setPrecoComAcrecimo(BigDecimal valor);

    void setPrecoOriginal(BigDecimal valor);

    void setPrecoUnitario(BigDecimal valor);

    void setProduto(String valor);

    void setQuantidade(BigDecimal valor);

    void setQuantidadeTributavel(BigDecimal valor);

    void setUnidadeMedida(String valor);
}
