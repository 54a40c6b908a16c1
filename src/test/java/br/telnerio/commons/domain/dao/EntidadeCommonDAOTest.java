/*
 * Holds two checks. One records the conditions buscarListaVendedores builds with a null period and
 * both flags false. The other reads a field through EntidadeCommonRN.buscarValoresPorID with a
 * null id.
 */
package br.telnerio.commons.domain.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.regranegocio.EntidadeCommonRN;

import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class EntidadeCommonDAOTest {

    private Condicao[] condicoes;

    /** ComissaoVendedorRN 364 recalcula a comissão de cada entidade da lista: só as marcadas como vendedor. */
    @Test
    void vendedoresSemPeriodoFiltramOsVendedores() {
        new EntidadeCommonDAO() {
            @Override
            public List<Entidade> buscarLista(Ordem ordem, Condicao... c) {
                condicoes = c;
                return Collections.emptyList();
            }
        }.buscarListaVendedores(null, null, false, false);
        // Only one condition is built: null dates and false flags add no further filter.
        assertEquals(1, condicoes.length);
        // That condition's operand is the Integer 1; a Long or Boolean operand would not equal it.
        assertEquals(1, condicoes[0].getOperando1());
    }

    /** DavItemCommonDAO 111 e AbstractFaturamentoViewItens 2101 leem o nome do fabricante do produto, que pode nao ter um. */
    @Test
    void produtoSemFabricanteTemNomeDeFabricanteVazio() {
        // A null id must still yield a map, or getOrDefault would throw. The value must be the
        // empty string whether the key is absent or present with "".
        assertEquals("", EntidadeCommonRN.getInstance().buscarValoresPorID(null, "campo").getOrDefault("campo", ""));
    }
}
