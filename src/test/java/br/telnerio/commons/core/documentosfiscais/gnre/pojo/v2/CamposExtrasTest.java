/*
 * Adds one empty CampoExtraV2 and expects the getter to return it, so addCampoExtra has to append
 * to the same list that getCampoExtra exposes.
 */
package br.telnerio.commons.core.documentosfiscais.gnre.pojo.v2;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The extra fields added to a GNRE item are the ones the guide builder reads back before attaching them. */
class CamposExtrasTest {

    @Test
    void campoExtraAdicionadoEhLidoPelaGuia() {
        CamposExtras camposExtras = new CamposExtras();
        camposExtras.addCampoExtra(new CampoExtraV2());

        assertEquals(1, camposExtras.getCampoExtra().size());
    }
}
