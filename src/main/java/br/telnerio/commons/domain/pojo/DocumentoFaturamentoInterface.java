/*
 * Exposes a billing document's item list without its concrete item type. Because of the wildcard,
 * callers can read each item as AbstractFaturamentoItem, but the compiler lets them add nothing
 * except null through this view.
 */
package br.telnerio.commons.domain.pojo;

import java.util.List;

/**
 * Documento de faturamento visto sem o tipo concreto dos seus itens (pedido, orcamento, venda NFC-e).
 * Declarado fora de AbstractFaturamento para que os itens conservem o tipo AbstractFaturamentoItem
 * tambem quando o documento e usado sem argumento de tipo.
 */
public interface DocumentoFaturamentoInterface {

    List<? extends AbstractFaturamentoItem> getItens();
}
