/*
 * Checks the equality used to find a recalculated financing option again: options without an id
 * are matched by their payment condition id.
 */
package br.telnerio.commons.domain.pojo.pafecf;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class TabelaFinanciamentoParcelasTest {

    /** DavView recalcula as opções e reencontra a selecionada: a opção de uma condição de pagamento (sem id) pela condição. */
    @Test
    void opcaoDaCondicaoRecalculadaEhReencontradaPelaCondicao() {
        // The first element has id 5 but no condition, so it must not equal condicao(5L). indexOf
        // skipping it and answering 1 shows that id and condition are not interchangeable.
        List<TabelaFinanciamentoParcelas> recalculadas = List.of(comId(5L), condicao(5L), condicao(7L));

        assertEquals(2, recalculadas.indexOf(condicao(7L)));
        assertEquals(1, recalculadas.indexOf(condicao(5L)));
        // Equal objects must also hash alike, so a rebuilt option is found in hash-based
        // collections too.
        assertEquals(condicao(7L).hashCode(), recalculadas.get(2).hashCode());
    }

    private static TabelaFinanciamentoParcelas comId(Long id) {
        TabelaFinanciamentoParcelas parcela = new TabelaFinanciamentoParcelas();
        parcela.setId(id);
        return parcela;
    }

    private static TabelaFinanciamentoParcelas condicao(Long idCondicao) {
        TabelaFinanciamentoParcelas parcela = new TabelaFinanciamentoParcelas();
        parcela.setIdTabelaCondicaoPgmto(idCondicao);
        return parcela;
    }
}
