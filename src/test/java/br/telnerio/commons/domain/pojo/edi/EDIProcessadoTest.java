/*
 * Checks how EDIProcessado sorts imported items into typed lists, and how a collector item adds
 * repeated readings into its total cost. Every billing item goes through the same
 * addFaturamentoItem call, so the split into order, quote and invoice lists happens inside the
 * class according to each item's type.
 */
package br.telnerio.commons.domain.pojo.edi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.domain.pojo.OrcamentoFaturamentoItem;
import br.telnerio.commons.domain.pojo.PedidoItem;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.modulo.etiqueta.EtiquetaProduto;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

/**
 * The collector import hands the typed lists to the order, quote, NF-e and label screens, which loop over them.
 */
class EDIProcessadoTest {

    @Test
    void itensImportadosFicamNaListaDoSeuTipo() {
        EDIProcessado<EtiquetaProduto> processado = new EDIProcessado<>();
        // One item of each billing type goes through the same entry point, and each per-type list
        // below must end up with exactly one item.
        processado.addFaturamentoItem(new PedidoItem());
        processado.addFaturamentoItem(new OrcamentoFaturamentoItem());
        processado.addFaturamentoItem(new NotaFiscalItem());
        // Label items use their own add method and land in the mail-label list.
        processado.addItemConferenciaPedido(new EtiquetaProduto());

        assertEquals(1, processado.getPedidoItens().size());
        assertEquals(1, processado.getOrcamentoItens().size());
        assertEquals(1, processado.getNotaFiscalItens().size());
        assertEquals(1, processado.getItensEtiquetaMalaDireta().size());
        // getItens counts only the three billing items, so the label item is kept out of it.
        assertEquals(3, processado.getItens().size());
    }

    /** The same product read twice by the collector: the grouped item's total cost covers both readings. */
    @Test
    void produtoLidoDuasVezesSomaOCustoTotal() {
        // The first reading has a quantity of 2, and the added reading of 3 makes 5. The expected
        // 12.50 is 5 times 2.50, so the total follows the summed quantity and the 2.50 value.
        ItemColetorDados item = new ItemColetorDados("1", "789", "R", new BigDecimal("2"), new BigDecimal("2.50"), BigDecimal.TEN);
        item.somaQuantidade(new BigDecimal("3"));
        // compareTo is used instead of equals, so 12.5 and 12.50 still match despite their
        // different scales.
        assertEquals(0, item.getCustoTotal().compareTo(new BigDecimal("12.50")));
    }
}
