/*
 * Walks every payment form and fails, naming the form, if any maps to
 * IndicadorPagamentoNFE.OUTROS. That indicator falls outside the 0 or 1 that indPag accepts.
 */
package br.telnerio.commons.domain.pojo.enuns.nfe;

import static org.junit.jupiter.api.Assertions.assertNotEquals;

import org.junit.jupiter.api.Test;

/** GeradorXMLNFE.getPagamento writes each form's indicator into detPag/indPag, which NF-e 4.00 takes as 0 or 1 only. */
class FormaPagamentoNFETest {

    @Test
    void nenhumaFormaDaIndicadorOutrosAoDetPag() {
        for (FormaPagamentoNFE forma : FormaPagamentoNFE.values()) {
            assertNotEquals(IndicadorPagamentoNFE.OUTROS, forma.getIndicadorPagamentoNFE(), forma.name());
        }
    }
}
