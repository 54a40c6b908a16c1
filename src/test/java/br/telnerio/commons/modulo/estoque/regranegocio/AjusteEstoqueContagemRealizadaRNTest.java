/*
 * Checks that AjusteEstoqueContagemRealizadaRN deletes counts by adjustment through the
 * adjustment's items. The item rule is taken from the shared PoolRegraNegocio, so the test plants
 * a stub there by reflection. The rule under test gets a DAO stub that records each delete, and
 * the planted entry is removed afterwards.
 */
package br.telnerio.commons.modulo.estoque.regranegocio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.domain.pojo.AjusteEstoqueItem;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.estoque.dao.AjusteEstoqueContagemRealizadaDAO;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class AjusteEstoqueContagemRealizadaRNTest {

    /** Excluido o ajuste (AjusteEstoqueRN.excluir), saem as contagens de cada item seu: a contagem guarda o item, nao o ajuste. */
    @Test
    @SuppressWarnings("unchecked")
    void excluirPorAjusteApagaAsContagensDosItens() throws Exception {
        // "regras" is the pool's private class-to-rule map. The stub goes in under
        // AjusteEstoqueItemRN.class, and ids 11 and 12 can only reach the DAO if the rule under
        // test resolves its items from that entry.
        Field campo = PoolRegraNegocio.class.getDeclaredField("regras");
        campo.setAccessible(true);
        Map<Class<?>, Object> regras = (Map<Class<?>, Object>) campo.get(PoolRegraNegocio.getInstance());
        regras.put(AjusteEstoqueItemRN.class, new AjusteEstoqueItemRN() {
            @Override
            public List<AjusteEstoqueItem> buscarListaPorIdAjusteEstoque(Long ajusteEstoque) {
                AjusteEstoqueItem a = new AjusteEstoqueItem();
                a.setId(11L);
                AjusteEstoqueItem b = new AjusteEstoqueItem();
                b.setId(12L);
                // Only adjustment 5 has items; any other id yields an empty list and so no
                // deletes, which the assertion would catch.
                return ajusteEstoque.equals(5L) ? Arrays.asList(a, b) : new ArrayList<>();
            }
        });
        List<Object> excluidos = new ArrayList<>();
        try {
            new AjusteEstoqueContagemRealizadaRN(new AjusteEstoqueContagemRealizadaDAO() {
                @Override
                public void excluirLista(Sessao sessao, Condicao... condicoes) {
                    // Keeps the first condition's first operand, the item id each delete is
                    // expected to filter on.
                    excluidos.add(condicoes[0].getOperando1());
                }
            }).excluirListaPorAjusteEstoque(null, 5L);
            // One delete per item, in the order the stub listed them.
            assertEquals(Arrays.asList(11L, 12L), excluidos);
        } finally {
            // Removing the key in finally keeps the stub out of later tests that share the
            // singleton pool, even when the assertion fails.
            regras.remove(AjusteEstoqueItemRN.class);
        }
    }
}
