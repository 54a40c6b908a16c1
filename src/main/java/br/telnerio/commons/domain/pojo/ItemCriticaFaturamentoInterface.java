/*
 * Contract that ItemCriticaFaturamento reads. getQuantidade and getListaNumeroSeries decide
 * whether the serial numbers are complete, and getLotes decides the lot check. Implementations
 * must return current values, because the check re-reads them on every call.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;
import java.util.List;

/**
 * Item de documento faturado (nota fiscal, ordem de servico) que pode receber uma critica de faturamento: os numeros de
 * serie e os lotes que o produto exige, na quantidade e embalagem do item.
 *
 * @param <L> tipo do lote do item
 */
public interface ItemCriticaFaturamentoInterface<L> {

    Long getIdProduto();

    Long getIdEmbalagem();

    BigDecimal getQuantidade();

    List<String> getListaNumeroSeries();

    void setListaNumeroSeries(List<String> valor);

    List<L> getLotes();

    void setLotes(List<L> valor);
}
