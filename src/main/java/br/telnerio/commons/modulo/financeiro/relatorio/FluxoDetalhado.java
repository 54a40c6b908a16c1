/*
 * Detailed cash-flow row for one entity on one date. Package code sets the fields directly, and
 * somarSaldo adds amounts to a balance that starts at zero, skipping nulls.
 */
package br.telnerio.commons.modulo.financeiro.relatorio;

import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * Linha do fluxo de caixa detalhado: o saldo de uma entidade numa data.
 */
class FluxoDetalhado {

    LocalDate data;
    String tipo;
    String codigoEntidade;
    String nomeEntidade;
    BigDecimal saldo = BigDecimal.ZERO;

    void somarSaldo(BigDecimal valor) {
        if (valor != null) {
            saldo = saldo.add(valor);
        }
    }
}
