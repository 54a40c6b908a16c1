/*
 * Feeds setFormaPagamento a four-digit string and reads back two ints from that one call: a
 * payment form and an instalment value.
 */
package Sistema.Tef;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ComprovanteTefTest {

    @Test
    void formaPagamentoDoCliSitefDaGrupoEParcelamento() {
        ComprovanteTef comprovante = new ComprovanteTef(0);
        comprovante.setFormaPagamento("0202");
        // The form is not the first pair of digits as written: "02" reads back as 3, and "01"
        // (below) as 2.
        assertEquals(3, comprovante.getFormaPagamento());
        assertEquals(2, comprovante.getParcelamento());
        comprovante.setFormaPagamento("0100");
        assertEquals(2, comprovante.getFormaPagamento());
        assertEquals(0, comprovante.getParcelamento());
    }
}
