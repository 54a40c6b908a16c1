/*
 * Calls buscarContaPorCodigoReduzido with every argument null. A null result shows that the method
 * answers null for a missing code even though a lookup would find an account.
 */
package br.telnerio.commons.domain.dao;

import static org.junit.jupiter.api.Assertions.assertNull;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.domain.pojo.contabil.ContaContabil;

import org.junit.jupiter.api.Test;

class ContaContabilCommonDAOTest {

    /** EspecieAtivoTransacao seleciona a conta da especie pelo codigo reduzido: especie sem codigo fica sem conta. */
    @Test
    void semCodigoReduzidoNenhumaConta() {
        assertNull(new ContaContabilCommonDAO() {
            @Override
            public ContaContabil buscarPor(Condicao... c) {
                // Every lookup here returns a non-null account, so a null result cannot come from
                // buscarPor.
                return new ContaContabil();
            }
        }.buscarContaPorCodigoReduzido(null, null, null, null));
    }
}
