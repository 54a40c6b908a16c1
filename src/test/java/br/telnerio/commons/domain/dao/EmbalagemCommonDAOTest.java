/*
 * Records the conditions buscarPorCodigoBarras builds when given a barcode and no packaging type.
 */
package br.telnerio.commons.domain.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.domain.pojo.Embalagem;

import org.junit.jupiter.api.Test;

class EmbalagemCommonDAOTest {

    private Condicao[] condicoes;

    /** PromptControlerProduto 434 passa o tipo de embalagem do campo, null na maioria dos campos de produto: qualquer tipo. */
    @Test
    void codigoBarrasSemTipoNaoFiltraTipo() {
        new EmbalagemCommonDAO() {
            @Override
            public Embalagem buscarPor(Condicao... c) {
                condicoes = c;
                return null;
            }
        }.buscarPorCodigoBarras("7891234567895", null);
        // A single condition, for the barcode: a null type adds no condition at all, not even
        // IS_NULL, so any packaging type matches.
        assertEquals(1, condicoes.length);
    }
}
