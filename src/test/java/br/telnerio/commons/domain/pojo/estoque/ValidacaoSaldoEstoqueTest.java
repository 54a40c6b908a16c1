/*
 * Builds a stock balance check for configuration 1006 with an empty list, fills it with DAV item
 * data, and expects no earlier quantity to ignore.
 */
package br.telnerio.commons.domain.pojo.estoque;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;

class ValidacaoSaldoEstoqueTest {

    @Test
    void itemDeDavNaoTemQuantidadeAnteriorParaIgnorar() {
        // EstoqueNegativoRN.validaEstoque soma esta quantidade ao saldo previsto (config. 1006)
        ValidacaoSaldoEstoque validacao = new ValidacaoSaldoEstoque(1006, new ArrayList<>());
        // The DAV data carries quantity ONE, yet the quantity to ignore must be exactly
        // BigDecimal.ZERO. assertEquals uses BigDecimal.equals, so the scale must also be zero.
        validacao.setDadosDav(1L, null, 1L, null, 0, 2L, null, null, 0, BigDecimal.ONE, null, null);
        assertEquals(BigDecimal.ZERO, validacao.getQuantidadeAnteriorParaIgnorar());
    }
}
