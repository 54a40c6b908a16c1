package br.telnerio.commons.modulo.produto.regranegocio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class VariacaoDistribuidaRNTest {

    /** O produto grava linhas (P, M), uma coluna (Azul) e a marca de inativos; a distribuição é pelas combinações. */
    @Test
    @SuppressWarnings("unchecked")
    void listaAsCombinacoesDeLinhaEColuna() throws Exception {
        Field campo = PoolRegraNegocio.class.getDeclaredField("regras");
        campo.setAccessible(true);
        Map<Class<?>, Object> regras = (Map<Class<?>, Object>) campo.get(PoolRegraNegocio.getInstance());
        Object anterior = regras.get(VariacaoRN.class);
        regras.put(VariacaoRN.class, new VariacaoRN() {
            @Override
            public List<Variacao> buscarListaPorIdProduto(Long idProduto) {
                return Arrays.asList(new Variacao(1L, "P", 1), new Variacao(2L, "M", 2), new Variacao(3L, "Azul", 1), new Variacao(4L, "", 0));
            }

            @Override
            public List<Variacao> buscarListaPorIdProdutoTipo(Long idProduto, TipoVariacao tipo) {
                return Arrays.asList(new Variacao(0L, "P/Azul", 1), new Variacao(0L, "M/Azul", 101));
            }
        });
        try {
            VariacaoDistribuidaRN rn = new VariacaoDistribuidaRN();
            assertEquals(Collections.singletonMap(101, 5),
                    rn.getMapVariacoes(rn.getListaVariacoes(Collections.singletonMap(101, 5), 7L)));
        } finally {
            if (anterior == null) {
                regras.remove(VariacaoRN.class);
            } else {
                regras.put(VariacaoRN.class, anterior);
            }
        }
    }
}
