/*
 * Declares an abstract subtype of AbstractDavItemSerie that adds no state or behaviour of its own.
 */
package br.telnerio.commons.domain.pojo;

public abstract class AbstractFaturamentoItemSerie extends AbstractDavItemSerie {

    private static final long serialVersionUID = 1L;
}
