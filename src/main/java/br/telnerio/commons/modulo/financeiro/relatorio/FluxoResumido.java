/*
 * Summary cash-flow row for one period label, with separate receivable and payable totals that
 * start at zero. Both add methods skip null amounts, so neither total can become null.
 */
package br.telnerio.commons.modulo.financeiro.relatorio;

import java.math.BigDecimal;

/**
 * Linha do fluxo de caixa resumido: o total a receber e a pagar de um período.
 */
class FluxoResumido {

    String data;
    BigDecimal receber = BigDecimal.ZERO;
    BigDecimal pagar = BigDecimal.ZERO;

    void somarReceber(BigDecimal valor) {
        if (valor != null) {
            receber = receber.add(valor);
        }
    }

    void somarPagar(BigDecimal valor) {
        if (valor != null) {
            pagar = pagar.add(valor);
        }
    }
}
