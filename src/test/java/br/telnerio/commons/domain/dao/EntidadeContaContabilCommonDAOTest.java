/*
 * Captures, through an overridden buscarPor, the conditions buscarPorEntidade builds for entity 1
 * and a null company.
 */
package br.telnerio.commons.domain.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.EntidadeContaContabil;

import org.junit.jupiter.api.Test;

/** A filial sem empresa (id nulo) grava a conta contabil da entidade sem empresa: a busca pega essa linha. */
class EntidadeContaContabilCommonDAOTest {

    private Condicao[] condicoes;

    @Test
    void empresaNulaBuscaLinhaSemEmpresa() {
        new EntidadeContaContabilCommonDAO() {
            @Override
            public EntidadeContaContabil buscarPor(Condicao... c) {
                condicoes = c;
                return null;
            }
        }.buscarPorEntidade(1L, null);
        // The company condition is second, after the entity, and tests for a missing value; an
        // equality with NULL in SQL would match no row.
        assertEquals(Operador.IS_NULL, condicoes[1].getOperador());
    }
}
