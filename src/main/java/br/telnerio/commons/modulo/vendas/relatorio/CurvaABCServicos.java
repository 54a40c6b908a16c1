/*
 * Accumulates one service's total value for the ABC curve of services; somaValorTotal skips null
 * amounts.
 */
package br.telnerio.commons.modulo.vendas.relatorio;

import java.math.BigDecimal;

public class CurvaABCServicos {

    BigDecimal valorTotal = BigDecimal.ZERO;
    String codigoServico;
    String nomeServico;

    public void somaValorTotal(BigDecimal valor) {
        if (valor != null) {
            valorTotal = valorTotal.add(valor);
        }
    }
}
