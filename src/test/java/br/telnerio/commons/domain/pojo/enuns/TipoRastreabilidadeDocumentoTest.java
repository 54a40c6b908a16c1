package br.telnerio.commons.domain.pojo.enuns;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * First-commit JanelaRastreabilidade enables its open button from isPossuiTransacao and opens every traced document,
 * production entries, PDV closings, reclassification invoices and CT-e complements included.
 */
class TipoRastreabilidadeDocumentoTest {

    @Test
    void todoDocumentoRastreadoAbre() {
        for (TipoRastreabilidadeDocumento tipo : TipoRastreabilidadeDocumento.values()) {
            assertTrue(tipo.isPossuiTransacao(), tipo.name());
        }
    }
}
