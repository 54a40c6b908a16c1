/*
 * Checks a new load document's default status, and where its document number comes from when it is
 * an invoice.
 */
package br.telnerio.commons.domain.pojo.vendas;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.domain.pojo.enuns.StatusCargaDocumento;
import br.telnerio.commons.domain.pojo.enuns.TipoCargaDocumento;

import org.junit.jupiter.api.Test;

/** A load document as the load screen adds it and the delivery write-off reads it. */
class CargaDocumentoTest {

    @Test
    void documentoNovoNaCargaFicaPendente() {
        // The status is PENDENTE without any setter being called.
        assertEquals(StatusCargaDocumento.PENDENTE, new CargaDocumento().getStatus());
    }

    @Test
    void documentoDeNotaFiscalTemONumeroDaNota() {
        CargaDocumento documento = new CargaDocumento();
        documento.setTipoCargaDocumento(TipoCargaDocumento.NOTA_FISCAL);
        documento.setNumeroNotaFiscal("123");
        // For the NOTA_FISCAL type, getNumeroDocumento answers the invoice number field.
        assertEquals("123", documento.getNumeroDocumento());
    }
}
