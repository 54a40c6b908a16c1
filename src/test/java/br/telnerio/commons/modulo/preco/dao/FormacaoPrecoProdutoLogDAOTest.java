package br.telnerio.commons.modulo.preco.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.FormacaoPrecoLog;

/** First-commit PrecificadoRN 349 asks for the last log of a product in a branch: the product is matched, not compared with log ids. */
class FormacaoPrecoProdutoLogDAOTest {

    @Test
    void logAnteriorPorFilialEProduto() {
        Condicao[][] lidas = new Condicao[1][];
        FormacaoPrecoProdutoLogDAO dao = new FormacaoPrecoProdutoLogDAO() {
            @Override
            public FormacaoPrecoLog buscarPor(int limite, Ordem ordem, Condicao... condicoes) {
                lidas[0] = condicoes;
                return null;
            }
        };
        dao.buscarLogAnterior(3L, 42L);
        assertEquals(Operador.IGUAL, lidas[0][1].getOperador());
        assertEquals(42L, lidas[0][1].getOperando1());
    }
}
