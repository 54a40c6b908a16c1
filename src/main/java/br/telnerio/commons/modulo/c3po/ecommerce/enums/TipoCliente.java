/*
 * Customer type enum whose Jackson creator porNome sorts every string into one of its two
 * constants.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.enums;

import com.fasterxml.jackson.annotation.JsonCreator;

public enum TipoCliente {
    FISICA,
    JURIDICA;

    /** Quem nao vem como pessoa fisica e pessoa juridica, como o PedidoData o cadastra. */
    @JsonCreator
    public static TipoCliente porNome(String nome) {
        // Only an exact "FISICA" gives FISICA; null, empty or any other text becomes JURIDICA.
        return FISICA.name().equals(nome) ? FISICA : JURIDICA;
    }
}
