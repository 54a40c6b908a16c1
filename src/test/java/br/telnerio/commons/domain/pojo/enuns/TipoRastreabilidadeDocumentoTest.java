/*
 * Guards the traceability document types. Every type must report a transaction so that its
 * document can be opened, and several ids must equal the invoice origin codes stored by other
 * code.
 */
package br.telnerio.commons.domain.pojo.enuns;

import static org.junit.jupiter.api.Assertions.assertEquals;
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
            // A new constant without a transaction fails here, and its name appears in the
            // message.
            assertTrue(tipo.isPossuiTransacao(), tipo.name());
        }
    }

    /** NotaFiscalOrigemCommonRN reads the stored invoice origin by getId(): codes as first-commit writers store them. */
    @Test
    void idEhACodigoDeOrigemDaNota() {
        // These ids are persisted values, so the numbers are fixed: PDV 1, PEDIDO 5, ORCAMENTO 8,
        // PEDIDO_FATURAMENTO 18, CONHECIMENTO_COMPLEMENTO_VIAGEM 22. Changing one would misread
        // stored origins.
        assertEquals(1, TipoRastreabilidadeDocumento.PDV.getId());
        assertEquals(5, TipoRastreabilidadeDocumento.PEDIDO.getId());
        assertEquals(18, TipoRastreabilidadeDocumento.PEDIDO_FATURAMENTO.getId());
        assertEquals(8, TipoRastreabilidadeDocumento.ORCAMENTO.getId());
        assertEquals(22, TipoRastreabilidadeDocumento.CONHECIMENTO_COMPLEMENTO_VIAGEM.getId());
    }
}
