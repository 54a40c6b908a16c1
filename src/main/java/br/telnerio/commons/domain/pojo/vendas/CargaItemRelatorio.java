/*
 * Subclass of NotaFiscalItem with no fields or overrides of its own, so its instances behave
 * exactly like the inherited item.
 */
package br.telnerio.commons.domain.pojo.vendas;

import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;

/**
 * Item de uma carga nos relatorios de montagem e manifesto: produto, embalagem (fator) e quantidade, tratado como
 * um item tributavel no calculo de peso e volume da carga.
 */
public class CargaItemRelatorio extends NotaFiscalItem {

    private static final long serialVersionUID = 1L;
}
