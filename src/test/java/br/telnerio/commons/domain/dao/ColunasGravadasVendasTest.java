package br.telnerio.commons.domain.dao;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * Dates and descriptions typed on the sales screens are columns the DAO writes and reads back.
 */
class ColunasGravadasVendasTest {

    private static boolean temColuna(AbstractDAO<?> dao, String coluna) {
        return dao.getAtributos().stream().anyMatch(a -> a.getNomeAtributo().equals(coluna));
    }

    @Test
    void previsaoDaOrdemEDescricaoDoTipoDePedidoSaoColunas() {
        assertTrue(temColuna(new OrdemServicoCommonDAO(), "previsaoconclusao"));
        assertTrue(temColuna(new TipoPedidoCommonDAO(), "descricao"));
    }
}
