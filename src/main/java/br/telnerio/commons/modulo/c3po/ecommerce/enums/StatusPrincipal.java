/*
 * Main order status enum whose Jackson creator porNome turns any string into one of three
 * constants and never rejects input.
 */
package br.telnerio.commons.modulo.c3po.ecommerce.enums;

import com.fasterxml.jackson.annotation.JsonCreator;

public enum StatusPrincipal {
    PAGO,
    CANCELADO,
    PENDENTE;

    /** Quem nao vem pago nem cancelado fica pendente e reserva estoque, como o PedidoData o trata. */
    @JsonCreator
    public static StatusPrincipal porNome(String nome) {
        // Uses equals against the constant names, so null or lowercase "pago" yields PENDENTE
        // instead of an error.
        return PAGO.name().equals(nome) ? PAGO : CANCELADO.name().equals(nome) ? CANCELADO : PENDENTE;
    }
}
