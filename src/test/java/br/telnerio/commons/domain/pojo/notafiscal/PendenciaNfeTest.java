/*
 * A single check on the rejection code of a freshly built PendenciaNfe.
 */
package br.telnerio.commons.domain.pojo.notafiscal;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PendenciaNfeTest {

    @Test
    void pendenciaNovaNaoTemRejeicao() {
        // PendenciaNfeRN.gravarPorChaveConsultaNfe/gravarPorReciboNfe create it without a rejection code;
        // validarLista reads "getCodigoRejeicao() == 0" as "no rejection"
        assertTrue(new PendenciaNfe().getCodigoRejeicao() == 0);
    }
}
