/*
 * Counts summed on one PosicaoDiaria reach another through setInformacoesEntidades and
 * setInformacoesProdutos and come back from its maps, keyed by entity type and by product record
 * type.
 */
package br.telnerio.commons.domain.pojo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;

/** PosicaoDiariaRN 62-63 hands the counts on records; RelatorioPosicaoDiariaRelatorio 175-197 reads them through the maps. */
class PosicaoDiariaTest {

    @Test
    void contagensEntreguesSaoLidasPelosMapas() {
        PosicaoDiaria contagem = new PosicaoDiaria();
        // Adding ONE to an empty entry yields exactly ONE, so a missing entry starts from zero.
        contagem.somarQtdDadosEntidadesValorAtual(TipoEntidade.CLIENTE, BigDecimal.ONE);
        contagem.somarQtdDadosProdutosEntradas(TipoRegistroProduto.PRODUTO, BigDecimal.ONE);
        PosicaoDiaria posicao = new PosicaoDiaria();
        posicao.setInformacoesEntidades(contagem);
        posicao.setInformacoesProdutos(contagem);
        assertEquals(BigDecimal.ONE, posicao.getMapDadosEntidadesValorAtual().get(TipoEntidade.CLIENTE));
        assertEquals(BigDecimal.ONE, posicao.getMapDadosProdutosEntradas().get(TipoRegistroProduto.PRODUTO));
    }
}
