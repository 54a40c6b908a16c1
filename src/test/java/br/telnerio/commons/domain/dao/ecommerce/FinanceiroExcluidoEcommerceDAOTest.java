/*
 * Captures the conditions of the synchronisation lookup for deleted e-commerce titles. One of them
 * must be an equality with the Integer 0, which limits the list to titles not yet sent.
 */
package br.telnerio.commons.domain.dao.ecommerce;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.ecommerce.FinanceiroExcluidoEcommerce;

/**
 * Mercos sends the deleted titles and marks each one sent (enviado); PedidoRN marks them too: a sent title is not
 * sent again on the next synchronisation.
 */
class FinanceiroExcluidoEcommerceDAOTest {

    @Test
    void paraSincronizarSoOsAindaNaoEnviados() {
        List<Condicao> filtro = new ArrayList<>();
        new FinanceiroExcluidoEcommerceDAO() {
            @Override
            public List<FinanceiroExcluidoEcommerce> buscarLista(Ordem ordem, Condicao... condicoes) {
                filtro.addAll(Arrays.asList(condicoes));
                return new ArrayList<>();
            }
        }.buscarListaFinanceiroExcluidoEcommerceParaSincronizar(1L);
        // Only the presence of this condition is checked, in any position and on any column; the
        // id 1 passed above is not inspected.
        assertTrue(filtro.stream().anyMatch(c -> c.getOperador() == Operador.IGUAL && Integer.valueOf(0).equals(c.getOperando1())));
    }
}
