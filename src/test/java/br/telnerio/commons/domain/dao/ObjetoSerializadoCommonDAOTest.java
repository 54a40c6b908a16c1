/*
 * Checks that loading saved drafts filters on a value taken from the session, by recording the
 * conditions given to the stubbed `buscarLista`.
 */
package br.telnerio.commons.domain.dao;

import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.compras.ObjetoSerializado;
import br.telnerio.commons.domain.pojo.enuns.TipoObjetoSerializado;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class ObjetoSerializadoCommonDAOTest {

    private Condicao[] condicoes;

    /** UnicoTable grava cada linha nao salva com o id do usuario e a recarrega pela sessao: so as do usuario voltam. */
    @Test
    void rascunhosSaoDoUsuarioDaSessao() {
        new ObjetoSerializadoCommonDAO() {
            @Override
            public List<ObjetoSerializado> buscarLista(Ordem ordem, Condicao... c) {
                condicoes = c;
                return null;
            }
        }.buscaListaPorUsuarioTipo(new Sessao(42L, 1L), TipoObjetoSerializado.INVENTARIO_MOVIMENTACAO_CONTAGEM);
        // The session is built with 42 first, and 42 must appear as some condition's operand; the
        // operator is not checked. The type argument only has to be accepted.
        assertTrue(Arrays.stream(condicoes).anyMatch(c -> Long.valueOf(42L).equals(c.getOperando1())));
    }
}
