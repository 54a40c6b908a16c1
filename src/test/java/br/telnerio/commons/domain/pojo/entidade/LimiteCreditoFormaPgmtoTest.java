/*
 * Checks that two credit limits are equal when their id, payment form and numeric value match, so
 * a reload that only changes the scale is not treated as a change.
 */
package br.telnerio.commons.domain.pojo.entidade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

/**
 * The customer save (LimiteCreditoFormaPgmtoCommonRN.compararGravarLista) alters, and writes to the limit history, only
 * the stored limits whose values differ from the ones loaded anew (same id, !atual.equals(novo)).
 */
class LimiteCreditoFormaPgmtoTest {

    @Test
    void limiteSemMudancaEhIgualAoGravado() {
        // 100.00 and 100 differ in scale, and BigDecimal.equals alone would call them different.
        // The limit's equality must therefore treat them as the same value.
        LimiteCreditoFormaPgmto gravado = limite(new BigDecimal("100.00"));
        LimiteCreditoFormaPgmto naTela = limite(new BigDecimal("100"));
        assertEquals(gravado, naTela);

        naTela.setValorLimiteCredito(new BigDecimal("150"));
        // 150 against 100.00 is a real change and must break equality.
        assertNotEquals(gravado, naTela);
    }

    /**
     * The id and payment form are fixed, so only the value differs between the two objects.
     */
    private static LimiteCreditoFormaPgmto limite(BigDecimal valor) {
        LimiteCreditoFormaPgmto limite = new LimiteCreditoFormaPgmto();
        limite.setId(5L);
        limite.setIdFormaPgmto(2L);
        limite.setValorLimiteCredito(valor);
        return limite;
    }
}
