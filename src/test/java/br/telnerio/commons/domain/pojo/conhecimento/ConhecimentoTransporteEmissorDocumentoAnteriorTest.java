/*
 * Checks that a freshly constructed issuer already holds a live, mutable list of previous
 * documents. Items added through the list handed to a table are then seen by the issuer that is
 * later saved.
 */
package br.telnerio.commons.domain.pojo.conhecimento;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * ConhecimentoTransporteView shows the documents of the selected previous issuer in a table fed by the issuer's own list
 * and adds the typed documents to that table; ConhecimentoTransporteEmissorDocumentoAnteriorCommonRN.incluirLista then
 * saves that list unchecked. A new issuer must carry a list for them.
 */
class ConhecimentoTransporteEmissorDocumentoAnteriorTest {

    @Test
    void emissorNovoGuardaOsDocumentosDaTabela() {
        ConhecimentoTransporteEmissorDocumentoAnterior emissor = new ConhecimentoTransporteEmissorDocumentoAnterior();
        // The list is taken once, as the table would hold it. The assertion reads the getter
        // again, so a getter that built a new list on each call would fail here, and an
        // unmodifiable one would throw on add.
        List<ConhecimentoTransporteDocumentoAnterior> fonteDaTabela = emissor.getDocumentosAnteriores();
        fonteDaTabela.add(new ConhecimentoTransporteDocumentoAnterior());
        assertEquals(1, emissor.getDocumentosAnteriores().size());
    }
}
