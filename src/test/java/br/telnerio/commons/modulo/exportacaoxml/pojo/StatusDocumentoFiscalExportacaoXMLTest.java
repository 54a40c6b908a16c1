/*
 * Checks getStatusExportacao on the status enums of three fiscal documents. NF-e, CT-e and NFC-e
 * statuses that are not authorised map to INVALIDO, while an authorised NF-e maps to AUTORIZADO.
 */
package br.telnerio.commons.modulo.exportacaoxml.pojo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.StatusConhecimento;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;

/**
 * Documents not (yet) authorised are invalid for the XML export: left out of the export and reported by the numbering
 * check.
 */
class StatusDocumentoFiscalExportacaoXMLTest {

    @Test
    void documentosDigitadosRejeitadosOuAguardandoSaoInvalidos() {
        // Statuses from three separate enums all map into the one export status enum.
        assertEquals(StatusDocumentoFiscalExportacaoXML.INVALIDO, StatusNotaFiscal.NORMAL.getStatusExportacao());
        assertEquals(StatusDocumentoFiscalExportacaoXML.INVALIDO, StatusNotaFiscal.NFE_REJEITADA.getStatusExportacao());
        assertEquals(StatusDocumentoFiscalExportacaoXML.INVALIDO, StatusConhecimento.CTE_AGUARDANDO_RECIBO.getStatusExportacao());
        assertEquals(StatusDocumentoFiscalExportacaoXML.INVALIDO, StatusNfce.PENDENTE.getStatusExportacao());
        // The only positive case, so a mapping that answered INVALIDO for everything would fail
        // here.
        assertEquals(StatusDocumentoFiscalExportacaoXML.AUTORIZADO, StatusNotaFiscal.NFE_AUTORIZADA.getStatusExportacao());
    }
}
