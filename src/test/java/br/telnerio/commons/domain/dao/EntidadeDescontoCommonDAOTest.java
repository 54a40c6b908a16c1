/*
 * Overrides both buscarLista overloads to return the same two discounts, with the inactive one
 * first. Whichever overload each lookup uses, the answer then depends on the inactive flag being
 * filtered out in memory.
 */
package br.telnerio.commons.domain.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;

import org.junit.jupiter.api.Test;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.EntidadeDesconto;

/** An inactivated customer discount is left out while an active one for the same item is given. */
class EntidadeDescontoCommonDAOTest {

    @Test
    void descontoInativoNaoEhDado() {
        // Listed first, so a lookup that simply took the first row would return it and fail.
        EntidadeDesconto inativo = new EntidadeDesconto();
        inativo.setInativo(true);
        EntidadeDesconto ativo = new EntidadeDesconto();
        EntidadeDescontoCommonDAO dao = new EntidadeDescontoCommonDAO() {
            @Override
            public List<EntidadeDesconto> buscarLista(Condicao... condicoes) {
                return List.of(inativo, ativo);
            }

            @Override
            public List<EntidadeDesconto> buscarLista(Ordem ordem, Condicao... condicoes) {
                return List.of(inativo, ativo);
            }
        };
        // assertSame demands the very active instance for both the product lookup and the group
        // lookup, not an equal copy.
        assertSame(ativo, dao.buscaDescontoPorProduto(1L, 2L));
        assertSame(ativo, dao.buscaDescontoPorGrupo(1L, 3L));
        // The per-client group list keeps only the active discount and must equal a list holding
        // it alone.
        assertEquals(List.of(ativo), dao.buscaDescontoPorGrupoPorCliente(1L));
    }
}
