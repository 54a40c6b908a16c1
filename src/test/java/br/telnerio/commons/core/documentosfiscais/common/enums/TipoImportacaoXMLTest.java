/*
 * Checks that both XML import kinds give the same origin code, so a note created through either
 * import ends up with the same origin.
 */
package br.telnerio.commons.core.documentosfiscais.common.enums;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class TipoImportacaoXMLTest {

    @Test
    void notaDaImportacaoTemAOrigemDoXml() {
        // ImportarXmlNfe2 hands getOrigem() to NotaFiscalTransacao2.criaNotaFiscal, as the older import hands 11
        assertEquals(11, TipoImportacaoXML.PADRAO.getOrigem());
        assertEquals(11, TipoImportacaoXML.XML_55_DI.getOrigem());
    }
}
