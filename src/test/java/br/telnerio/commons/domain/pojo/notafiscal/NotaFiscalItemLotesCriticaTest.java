/*
 * Replays a lot critique that is cleared and then filled again. An item whose product requires
 * lots has its lot list set to null. That list must still be copyable. The critique must then turn
 * resolved once a lot of quantity 2 is set back against the item's quantity of 2.
 */
package br.telnerio.commons.domain.pojo.notafiscal;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.telnerio.commons.domain.pojo.ItemCriticaFaturamento;
import br.telnerio.commons.domain.pojo.NotaFiscalItemLote;
import br.telnerio.commons.domain.pojo.Produto;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class NotaFiscalItemLotesCriticaTest {

    @Test
    void lotesCanceladosNaTelaDeCriticasPodemSerInformadosDeNovo() {
        // JanelaResolverCriticasFaturamento limpa os lotes (null) quando a JanelaLote e cancelada e, ao reabri-la,
        // a JanelaLote copia a lista do item (new ArrayList<>(itens))
        NotaFiscalItem item = new NotaFiscalItem();
        item.setQuantidade(new BigDecimal("2"));
        Produto produto = new Produto();
        produto.setPossuiLote(true);
        ItemCriticaFaturamento critica = new ItemCriticaFaturamento(item, produto);

        item.setLotes(null);
        // The copy only works if getLotes answers a non-null list after setLotes(null), because
        // new ArrayList<>(null) throws a NullPointerException.
        List<NotaFiscalItemLote> naJanela = new ArrayList<>(item.getLotes());
        assertFalse(critica.isCriticaResolvida());

        NotaFiscalItemLote lote = new NotaFiscalItemLote();
        lote.setQuantidade(new BigDecimal("2"));
        naJanela.add(lote);
        item.setLotes(naJanela);
        // The critique holds a reference to the item, so the lots set above are expected to flip
        // it to resolved with no further call on the critique.
        assertTrue(critica.isCriticaResolvida());
    }
}
