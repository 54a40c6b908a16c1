/*
 * A financial document counts as a debit or credit card only once a POS type is set: with none it
 * answers false, with TipoPOS.DEBITO true.
 */
package br.telnerio.commons.domain.pojo;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.domain.pojo.enuns.TipoPOS;

import org.junit.jupiter.api.Test;

class PedidoDocumentoFinanceiroTest {

    @Test
    void documentoDoPosECartao() {
        PedidoDocumentoFinanceiro documento = new PedidoDocumentoFinanceiro();
        assertFalse(documento.isCartaoDebitoCredito());
        documento.setTipoPOS(TipoPOS.DEBITO);
        assertTrue(documento.isCartaoDebitoCredito());
    }
}
