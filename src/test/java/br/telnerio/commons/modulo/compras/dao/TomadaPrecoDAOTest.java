/*
 * Captures the conditions TomadaPrecoDAO.buscaPorUUID hands to buscarPor and checks how many there
 * are.
 */
package br.telnerio.commons.modulo.compras.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.domain.pojo.compras.TomadaPreco;

import org.junit.jupiter.api.Test;

class TomadaPrecoDAOTest {

    /**
     * Filled by the overriding buscarPor; if the lookup were never reached it would stay null and
     * the length check would throw.
     */
    private Condicao[] condicoes;

    /** CotacaoOnlineRNSimplificada 176 busca pelo UUID a tomada que o fornecedor preencheu online, ainda sem status gravado. */
    @Test
    void tomadaDaCotacaoAbertaBuscadaSoPeloUuid() {
        new TomadaPrecoDAO() {
            @Override
            public TomadaPreco buscarPor(Condicao... c) {
                condicoes = c;
                return null;
            }
        }.buscaPorUUID("123e4567-e89b-12d3-a456-426614174000", true);
        // A single condition means the UUID alone is searched, with no status filter added beside
        // it.
        assertEquals(1, condicoes.length);
    }
}
