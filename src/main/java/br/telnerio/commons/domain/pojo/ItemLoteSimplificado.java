/*
 * Adds nothing to AbstractItemLote beyond a serialization id; all lot state and behavior are
 * inherited.
 */
package br.telnerio.commons.domain.pojo;

/**
 * Lote movimentado por um item informado apenas pelo lote e pela quantidade (contagens de inventario, coletor de dados).
 */
public class ItemLoteSimplificado extends AbstractItemLote {

    private static final long serialVersionUID = 1L;
}
