/*
 * Writes weight and volumes to a Pedido through DocumentoPesavelInterface and reads them back
 * through the order's carrier getters.
 */
package br.telnerio.commons.domain.pojo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

import br.telnerio.commons.domain.pojo.notafiscal.DocumentoPesavelInterface;

/** NotaFiscalRN.atualizarInformacoesCargaNotaFiscal grava peso e volumes pelos setters da interface; a aba transportadora, a nota, as etiquetas e a conferencia leem os campos da transportadora. */
class DocumentoPesavelFaturamentoTest {

    @Test
    void pesoEVolumesCaemNosCamposDaTransportadora() {
        Pedido pedido = new Pedido();
        // The values go through the interface, so the test follows the same path the invoice rule
        // uses rather than Pedido's own setters.
        DocumentoPesavelInterface pesavel = pedido;
        pesavel.setPesoBruto(new BigDecimal("12.5"));
        pesavel.setPesoLiquido(BigDecimal.TEN);
        pesavel.setQuantidade(new BigDecimal("3"));
        // Each getter must return the same value that went in, with its scale: 12.5 gross, 10 net
        // and 3 volumes.
        assertEquals(new BigDecimal("12.5"), pedido.getPesoBrutoTransportadora());
        assertEquals(BigDecimal.TEN, pedido.getPesoLiquidoTransportadora());
        assertEquals(new BigDecimal("3"), pedido.getQuantidadeTransportadora());
    }
}
