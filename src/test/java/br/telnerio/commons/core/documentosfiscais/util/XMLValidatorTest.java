package br.telnerio.commons.core.documentosfiscais.util;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;

import org.junit.jupiter.api.Test;

/**
 * The schema check that the NF-e EPEC and the CT-e authorized-XML update run before going on: the program carries
 * no schema files, so the resource lookup gives none and the XML goes on unchecked.
 */
class XMLValidatorTest {

    @Test
    void semSchemaNoProgramaOXmlSegue() {
        assertDoesNotThrow(() -> XMLValidator.validar(XMLValidatorTest.class.getResource("/nao-existe.xsd"), "<envEvento/>"));
    }
}
