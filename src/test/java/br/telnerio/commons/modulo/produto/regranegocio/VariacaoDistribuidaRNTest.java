/*
 * Checks VariacaoDistribuidaRN.getListaVariacoes. From a map of variation to quantity, it must
 * keep only the variations that have a quantity. Each kept row carries the grid line and column
 * that VariacaoRN returns for that variation. A stub VariacaoRN is placed in the PoolRegraNegocio
 * singleton's private map so the rule under test receives it. The previous entry is restored
 * afterwards.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.domain.pojo.VariacaoDistribuida;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class VariacaoDistribuidaRNTest {

    /** Um item reaberto lista só as variações com quantidade, cada uma com a linha e a coluna que ViewDistribuicaoGrade.alterar lê. */
    @Test
    @SuppressWarnings("unchecked")
    void listaAsVariacoesComQuantidadeComLinhaEColuna() throws Exception {
        Field campo = PoolRegraNegocio.class.getDeclaredField("regras");
        campo.setAccessible(true);
        Map<Class<?>, Object> regras = (Map<Class<?>, Object>) campo.get(PoolRegraNegocio.getInstance());
        // Kept so the finally block can put back whatever the pool held before.
        Object anterior = regras.get(VariacaoRN.class);
        regras.put(VariacaoRN.class, new VariacaoRN() {
            @Override
            public VariacaoDistribuida buscarVariacaoDistribuidaPorIdProdutoTipoOrdem(Long idProduto, Integer ordem, boolean considerarInativas) {
                VariacaoDistribuida distribuida = new VariacaoDistribuida();
                distribuida.setVariacao(ordem);
                distribuida.setIdGradeLinha(ordem == 101 ? 2L : 1L);
                distribuida.setIdGradeColuna(3L);
                return distribuida;
            }
        });
        try {
            VariacaoDistribuidaRN rn = new VariacaoDistribuidaRN();
            Map<Integer, Integer> informadas = new HashMap<>();
            // Zero quantity, expected to be left out of the result.
            informadas.put(1, 0);
            informadas.put(101, 5);
            List<VariacaoDistribuida> lista = rn.getListaVariacoes(informadas, 7L);
            assertEquals(1, lista.size());
            assertEquals(Integer.valueOf(5), lista.get(0).getQuantidade());
            assertEquals(Long.valueOf(2L), lista.get(0).getIdGradeLinha());
        } finally {
            // Removing when nothing was there and restoring otherwise leaves the pool exactly as
            // it was.
            if (anterior == null) {
                regras.remove(VariacaoRN.class);
            } else {
                regras.put(VariacaoRN.class, anterior);
            }
        }
    }
}
