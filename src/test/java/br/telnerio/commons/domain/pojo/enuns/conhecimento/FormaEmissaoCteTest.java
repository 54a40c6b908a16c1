/*
 * Requires EPEC_RS to report emission id "4", the value that ends up in tpEmis and in the CT-e
 * access key.
 */
package br.telnerio.commons.domain.pojo.enuns.conhecimento;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** CTeManagerRN sends an EPEC for EPEC_RS as for EPEC_SP; GeradorXMLCTe writes getIdFormaEmissao into tpEmis and the key. */
class FormaEmissaoCteTest {

    @Test
    void epecPelaSvcRsSaiComTpEmisDoEpec() {
        assertEquals("4", FormaEmissaoCte.EPEC_RS.getIdFormaEmissao());
    }
}
