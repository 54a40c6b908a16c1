/*
 * Checks how GeraItemDescontoMercafacil.gerar turns an operation's items into the discount
 * request. A kit line is left out and its components count in its place, and lines for the same
 * product merge into one item whose quantity is the sum. The item helper builds each line with
 * quantity one and the given unit price.
 */
package br.telnerio.commons.core.integracaomercafacil;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.core.integracaomercafacil.model.request.TransactionApplyRequest;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * A kit sold at the till is a kit line (KIT_PAI) followed by its components, each with its own price; the sale counts
 * the kit by its components (GravarOperacao, RateioOperacao, the SPED C321), so the request does too.
 */
class GeraItemDescontoMercafacilTest {

    @Test
    void kitVaiPelosComponentes() {
        Operacao operacao = new Operacao();
        // The kit line's 10.00 equals its components' 6.00 + 4.00, so counting both the kit and
        // its components would count the kit twice.
        operacao.setItens(new ArrayList<>(Arrays.asList(
                item("KIT", TipoKit.KIT_PAI, "10.00"),
                item("A", TipoKit.KIT_COMPONENTE, "6.00"),
                item("B", TipoKit.KIT_COMPONENTE, "4.00"),
                item("A", TipoKit.SEM_KIT, "6.00"))));

        TransactionApplyRequest request = new GeraItemDescontoMercafacil(operacao).gerar();

        // 16.00 = 6.00 + 4.00 + 6.00: the two components and the loose A, without the kit's 10.00.
        assertEquals(0, new BigDecimal("16.00").compareTo(request.getTotalValue()));
        // Three lines are counted but only two items result, because A appears both as a component
        // and as a loose line and is merged; B is the other item.
        assertEquals(2, request.getItems().size());
        assertEquals("A", request.getItems().get(0).getSku());
        // A's quantity is 1 + 1 = 2, one from the component and one from the loose line.
        assertEquals(0, new BigDecimal("2").compareTo(request.getItems().get(0).getQuantity()));
    }

    private static Item item(String produto, TipoKit kit, String preco) {
        Item item = new Item();
        item.setProduto(produto);
        item.setKit(kit);
        item.setQuantidade(BigDecimal.ONE);
        item.setPrecoUnitario(new BigDecimal(preco));
        return item;
    }
}
