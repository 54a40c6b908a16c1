/*
 * Lets callers ask an item whether it has lots and which lot method applies.
 */
package br.telnerio.commons.domain.pojo.estoque;

import br.telnerio.commons.domain.pojo.enuns.estoque.MetodoLote;

public interface LoteItemInterface {

    MetodoLote getMetodoLote();

    boolean isPossuiLote();
}
