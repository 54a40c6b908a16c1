/*
 * Checks that the motive combo's select can be built with both arguments null.
 */
package br.telnerio.commons.domain.dao;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.junit.jupiter.api.Test;

/**
 * AjusteEstoqueView loads the motive combo with no operation for a count or survey (atualizaTelaPorTipoMovimento):
 * the select then has no operation condition.
 */
class MotivoAjusteEstoqueCommonDAOTest {

    @Test
    void comboSemOperacao() {
        // Passes if building the select neither throws nor returns null; its content is not
        // inspected.
        assertNotNull(new MotivoAjusteEstoqueCommonDAO().getSelectCombo(null, null));
    }
}
