/*
 * Decides when a billing critique on a serial-numbered product counts as resolved: an item of
 * quantity 2 is resolved once two serial numbers are attached, whether they come as the service
 * order's serial records or as plain strings set after the critique exists.
 */
package br.telnerio.commons.domain.pojo;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class ItemCriticaFaturamentoTest {

    @Test
    void itemDeOrdemServicoComOsNumerosDeSerieCarregadosNaoTemCritica() {
        // a leitura dos itens da OS (OrdemServicoItemCommonRN) preenche a lista de numeros de serie da OS
        OrdemServicoItem item = new OrdemServicoItem();
        item.setQuantidade(new BigDecimal("2"));
        item.setListaNumeroSerieOS(Arrays.asList(new OrdemServicoItemNumeroSerie(1L, "A1"), new OrdemServicoItemNumeroSerie(1L, "A2")));
        Produto produto = new Produto();
        produto.setNumeroSerie(true);

        assertTrue(new ItemCriticaFaturamento(item, produto).isCriticaResolvida());
    }

    @Test
    void criticaFicaResolvidaQuandoATelaInformaOsNumerosDeSerieDoItem() {
        // JanelaResolverCriticasFaturamento grava os numeros de serie no item e reconta as criticas nao resolvidas
        OrdemServicoItem item = new OrdemServicoItem();
        item.setQuantidade(new BigDecimal("2"));
        Produto produto = new Produto();
        produto.setNumeroSerie(true);
        ItemCriticaFaturamento critica = new ItemCriticaFaturamento(item, produto);
        assertFalse(critica.isCriticaResolvida());

        // The same critique object turns resolved after the item changes, so resolution is read
        // from the item's current lists on each call rather than fixed when the critique is built.
        item.setListaNumeroSeries(Arrays.asList("A1", "A2"));

        assertTrue(critica.isCriticaResolvida());
    }
}
