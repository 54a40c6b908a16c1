/*
 * Checks that buscarPorListIdProduto returns nothing for an empty id list instead of running an
 * unfiltered search.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.ProdutoOpcional;
import br.telnerio.commons.modulo.produto.dao.ProdutoOpcionalDAO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class ProdutoOpcionalRNTest {

    /** EvlarixHelperUniplusPos (carga do POS) passa a lista de produtos, vazia quando nao ha produto do POS. */
    @Test
    void semProdutosNaoBuscaTodos() {
        List<ProdutoOpcional> opcionais = new ProdutoOpcionalRN() {
            @Override
            protected ProdutoOpcionalDAO getDao() {
                return new ProdutoOpcionalDAO() {
                    @Override
                    public List<ProdutoOpcional> buscarLista(Ordem ordem, Condicao... c) {
                        return Collections.singletonList(new ProdutoOpcional());
                    }
                };
            }
        }.buscarPorListIdProduto(new ArrayList<>());
        assertTrue(opcionais.isEmpty());
    }
}
