/*
 * Captures the conditions that buscarPorCodigoIdFilial hands to buscarPor. A null code must become
 * an IS_NULL condition, placed first, rather than an equality with null.
 */
package br.telnerio.commons.domain.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.producao.RegistroProducao;

import org.junit.jupiter.api.Test;

class RegistroProducaoDAOTest {

    private Condicao[] condicoes;

    /** SeparacaoInsumosRelatorioView passa o codigo digitado, nulo com o campo vazio, e avisa quando nao acha o registro. */
    @Test
    void semCodigoBuscaRegistroSemCodigo() {
        new RegistroProducaoDAO() {
            @Override
            public RegistroProducao buscarPor(Condicao... c) {
                condicoes = c;
                return null;
            }
        }.buscarPorCodigoIdFilial(null, 1L);
        // Only the first condition is inspected; the others may take any form.
        assertEquals(Operador.IS_NULL, condicoes[0].getOperador());
    }
}
