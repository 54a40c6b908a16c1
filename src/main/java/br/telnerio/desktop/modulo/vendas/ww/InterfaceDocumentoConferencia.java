/*
 * Defaults for windows that may be document conferences: not a conference, and a divergence list
 * that is null rather than empty.
 */
package br.telnerio.desktop.modulo.vendas.ww;

import br.telnerio.commons.domain.pojo.vendas.ConferenciaDocumentoItemDivergencia;

import java.util.List;

public interface InterfaceDocumentoConferencia {

    default boolean isConferencia() {
        return false;
    }

    default List<ConferenciaDocumentoItemDivergencia> getDivergencias() {
        return null;
    }

}
