/*
 * Checks that an optional item with no stored total computes getValorTotal as valor times
 * quantidade, so 2.50 × 3 gives 7.50.
 */
package evlarix.pojo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

class ContaClienteItemOpcionalTest {

    @Test
    void valorTotalDoOpcionalSemTotalGravadoEValorVezesQuantidade() {
        ContaClienteItemOpcional opcional = new ContaClienteItemOpcional();
        opcional.setValor(new BigDecimal("2.50"));
        opcional.setQuantidade(new BigDecimal("3"));
        // assertEquals relies on BigDecimal.equals, which also compares scale. The product 2.50 ×
        // 3 has scale 2 and matches 7.50, whereas 7.5 would not match.
        assertEquals(new BigDecimal("7.50"), BigDecimal.ZERO.add(opcional.getValorTotal()));
    }
}
