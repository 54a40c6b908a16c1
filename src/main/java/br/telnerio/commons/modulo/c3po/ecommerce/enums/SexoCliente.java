/*
 * Customer sex enum whose porNome factory is registered with Jackson as the creator, so any
 * incoming string maps to a constant.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.enums;

import com.fasterxml.jackson.annotation.JsonCreator;

public enum SexoCliente {
    MASCULINO,
    FEMININO,
    INDEFINIDO;

    /** Sexo nao informado (ou outro) e indefinido, como o PedidoData o cadastra. */
    @JsonCreator
    public static SexoCliente porNome(String nome) {
        // Matches the constant names exactly and case-sensitively, so null, "masculino" or any
        // other text ends at INDEFINIDO.
        return MASCULINO.name().equals(nome) ? MASCULINO : FEMININO.name().equals(nome) ? FEMININO : INDEFINIDO;
    }
}
