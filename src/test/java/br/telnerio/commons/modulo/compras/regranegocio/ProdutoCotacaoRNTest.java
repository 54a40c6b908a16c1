/*
 * Calls excluirNaoContidos through a small gravar helper on an anonymous ProdutoCotacaoRN whose
 * excluir only records its argument, so the test sees exactly which saved rows would be deleted.
 */
package br.telnerio.commons.modulo.compras.regranegocio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.pojo.compras.ProdutoCotacao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/** gravarProdutosCotacao exclui so os gravados que sairam da tela e casa os demais por produto e filial. */
class ProdutoCotacaoRNTest {

    @Test
    void produtoRetiradoEIncluidoDeNovoNaoEExcluido() throws Exception {
        List<ProdutoCotacao> excluidos = new ArrayList<>();
        var rn = new ProdutoCotacaoRN() {
            @Override
            public void excluir(ProdutoCotacao objeto, Sessao sessao) {
                excluidos.add(objeto);
            }

            // Passes a null session; the recording excluir never uses it.
            void gravar(List<ProdutoCotacao> doBanco, List<ProdutoCotacao> tela) throws Exception {
                excluirNaoContidos(doBanco, tela, null);
            }
        };
        ProdutoCotacao gravado = produto(7L, 5L);
        ProdutoCotacao outro = produto(8L, 6L);
        // The screen row has no id but the same product 5 and branch 1 as gravado, so it matches
        // by product and branch and only outro (product 6) is left to exclude.
        rn.gravar(Arrays.asList(gravado, outro), Arrays.asList(produto(null, 5L)));
        assertEquals(1, excluidos.size());
        // Identity comparison shows the stored object itself went to excluir, not the screen row
        // or another copy.
        assertTrue(excluidos.get(0) == outro);
    }

    private static ProdutoCotacao produto(Long id, Long idProduto) {
        ProdutoCotacao produto = new ProdutoCotacao();
        produto.setId(id);
        produto.setIdProduto(idProduto);
        // Every row shares branch 1, so in this test the match turns on the product id alone.
        produto.setIdFilial(1L);
        return produto;
    }
}
