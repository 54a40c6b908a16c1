/*
 * Captures the count conditions of isPermiteVenderProdutoEmpresa to pin down the order in which
 * its two ids reach them.
 */
package br.telnerio.commons.domain.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.sql.usql.Condicao;

import org.junit.jupiter.api.Test;

class ProdutoEmpresaCommonDAOTest {

    private Condicao[] condicoes;

    /** ProdutoDAO.addRegistroFilial passa o produto e depois a empresa (como ProdutoEmpresaCommonRN.gravar os grava). */
    @Test
    void empresaEProdutoNaOrdemDoChamador() {
        new ProdutoEmpresaCommonDAO() {
            @Override
            public int getQuantidadeRegistros(Condicao... c) {
                condicoes = c;
                return 0;
            }
        }.isPermiteVenderProdutoEmpresa(5L, 9L);
        // With arguments 5 and 9, the second argument becomes the first condition's operand and
        // the first argument the second condition's operand. Swapping them, in the call or in the
        // DAO, fails these checks.
        assertEquals(9L, condicoes[0].getOperando1());
        assertEquals(5L, condicoes[1].getOperando1());
    }
}
