/*
 * Enumerates the order-filter modes a caller can choose from.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.obj.mercadolivre;

public enum TipoFiltroPedido {
    RECENTE,
    APARTIR_DATA,
    NUMERO_DIAS,
    TODOS;
}
