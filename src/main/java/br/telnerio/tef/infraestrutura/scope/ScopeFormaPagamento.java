/*
 * Holds the fixed set of payment methods accepted here: debit, cash credit, both credit instalment
 * kinds and PIX. The set is filled once at class load, and exists answers membership for
 * ScopeTef.existeFormaPagamento.
 */
package br.telnerio.tef.infraestrutura.scope;

import br.telnerio.tef.domain.enums.UniTefFormaPagamento;

import java.util.HashSet;
import java.util.Set;

class ScopeFormaPagamento {

    private static final Set<UniTefFormaPagamento> pgtos = new HashSet<>();

    static {
        pgtos.add(UniTefFormaPagamento.DEBITO_A_VISTA);
        pgtos.add(UniTefFormaPagamento.CREDITO_A_VISTA);
        pgtos.add(UniTefFormaPagamento.CREDITO_PARCELADO_ADMINISTRADORA);
        pgtos.add(UniTefFormaPagamento.CREDITO_PARCELADO_ESTABELECIMENTO);
        pgtos.add(UniTefFormaPagamento.PIX);
    }

    public static boolean exists(UniTefFormaPagamento pgto) {
        return pgtos.contains(pgto);
    }

}
