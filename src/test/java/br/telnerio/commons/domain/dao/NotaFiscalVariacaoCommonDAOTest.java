/*
 * Checks that `buscarNotafiscalVariacaoPorIdDavItem` groups invoice variation rows by variation
 * code and adds up their quantities.
 */
package br.telnerio.commons.domain.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalVariacao;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class NotaFiscalVariacaoCommonDAOTest {

    /** CarteiraPedidosRelatorio 1954-1961 takes a variation's billed quantity from this map: an order item billed in two invoices (size M once in each) has billed M = 2. */
    @Test
    void variacaoFaturadaEmDuasNotasSoma() {
        NotaFiscalVariacaoCommonDAO dao = new NotaFiscalVariacaoCommonDAO() {
            @Override
            public List<NotaFiscalVariacao> buscarLista(Condicao... c) {
                // Two rows for variation 1, each with quantity 1, and one row for variation 2 with
                // quantity 3.
                return Arrays.asList(variacao(1, "1"), variacao(2, "3"), variacao(1, "1"));
            }
        };
        // The order item id is ignored by the stub.
        Map<Integer, NotaFiscalVariacao> mapa = dao.buscarNotafiscalVariacaoPorIdDavItem(7L);
        // Variation 1 sums to 1 + 1 = 2. `compareTo` is used because `BigDecimal.equals` would
        // also compare scale.
        assertEquals(0, new BigDecimal("2").compareTo(mapa.get(1).getQuantidade()));
        // Variation 2 has a single row, so its quantity stays 3.
        assertEquals(0, new BigDecimal("3").compareTo(mapa.get(2).getQuantidade()));
    }

    /**
     * Builds a row with only the variation code and quantity that the grouping reads.
     */
    private static NotaFiscalVariacao variacao(int codigo, String quantidade) {
        NotaFiscalVariacao v = new NotaFiscalVariacao();
        v.setVariacao(codigo);
        v.setQuantidade(new BigDecimal(quantidade));
        return v;
    }
}
