/*
 * Pairs a finalizer name with its amount for a sale; only code of the same package can build one.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import java.math.BigDecimal;

public class ObjVendaFinalizadorRelatorio {

    BigDecimal valor;
    String nome;

    ObjVendaFinalizadorRelatorio(String nome, BigDecimal valor) {
        this.nome = nome;
        this.valor = valor;
    }
}
