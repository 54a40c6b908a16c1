/*
 * Captures the conditions that the four-argument buscarLista passes to the ordered lookup, and
 * requires that none be built when every argument is null.
 */
package br.telnerio.commons.domain.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.ecommerce.PerguntasRespostasEcommerce;

import java.util.List;

import org.junit.jupiter.api.Test;

class PerguntasRespostasEcommerceDAOTest {

    /**
     * Set by the override and read after the call. It stays null if the ordered lookup is never
     * reached, and then the length check throws.
     */
    private Condicao[] condicoes;

    /** PerguntasRespostasEcommerceView abre buscando sem configuração escolhida: sem configuração, não filtra por ela. */
    @Test
    void semConfiguracaoNaoFiltraPorConfiguracao() {
        new PerguntasRespostasEcommerceDAO() {
            @Override
            public List<PerguntasRespostasEcommerce> buscarLista(Ordem ordem, Condicao... c) {
                condicoes = c;
                return null;
            }
        }.buscarLista(null, null, null, null);
        // Zero length means no filter at all, including none on the null configuration.
        assertEquals(0, condicoes.length);
    }
}
