/*
 * Checks that the sale origins shared with the DAV document type carry the same ids, so one id
 * both filters and decodes a DAV row.
 */
package br.telnerio.commons.domain.pojo.enuns;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * First-commit VendasAbaixoPrecoMinimoRelatorio filters closed DAVs by origem.getId() and decodes the row's document
 * type through these ids; the DAV stores its document type with TipoDocumentoDAV's ids.
 */
class OrigemVendaTest {

    @Test
    void origemDoDavTemOIdDoTipoDeDocumento() {
        // Five pairs are compared one to one, and only these five are tied. If an origin's id
        // moves away from its document type, a row is decoded as the wrong kind.
        assertEquals(TipoDocumentoDAV.PREVENDA.getId(), OrigemVenda.PREVENDA.getId());
        assertEquals(TipoDocumentoDAV.ORCAMENTO.getId(), OrigemVenda.ORCAMENTO.getId());
        assertEquals(TipoDocumentoDAV.PEDIDO.getId(), OrigemVenda.PEDIDO.getId());
        assertEquals(TipoDocumentoDAV.DAV_OS.getId(), OrigemVenda.DAV_OS.getId());
        assertEquals(TipoDocumentoDAV.PEDIDO_FATURAMENTO.getId(), OrigemVenda.PEDIDO_FATURAMENTO.getId());
    }
}
