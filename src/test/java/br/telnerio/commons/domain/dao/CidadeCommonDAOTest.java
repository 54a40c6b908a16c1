package br.telnerio.commons.domain.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.Cidade;

import org.junit.jupiter.api.Test;

class CidadeCommonDAOTest {

    private Condicao[] condicoes;

    /** EntidadeCommonRN (importacao de clientes) busca a cidade sem estado quando o estado nao e achado e aceita nao achar. */
    @Test
    void semEstadoBuscaCidadeSemEstado() {
        new CidadeCommonDAO() {
            @Override
            public Cidade buscarPor(Condicao... c) {
                condicoes = c;
                return null;
            }
        }.buscarPorNome("X", null);
        assertEquals(Operador.IS_NULL, condicoes[1].getOperador());
    }
}
