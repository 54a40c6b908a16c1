/*
 * Checks how LeitorRN.agruparItens merges a freshly read item into a matching line in the list and
 * returns that line, or returns null when no line matches. A cancelled DAV line is skipped. An
 * invoice line matches only with the same variation, outside a kit and without serial numbers.
 */
package br.telnerio.commons.domain.regranegocio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import br.telnerio.commons.domain.pojo.NotaFiscalItemLote;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import org.junit.jupiter.api.Test;

class LeitorRNCanceladoTest {

	/**
	 * Product 7, price 10, quantity 1 and flex 1.50, so merged and unmerged lines can be told
	 * apart by quantity and flex.
	 */
	private static DavItem item(boolean cancelado) {
		DavItem item = new DavItem();
		item.setIdproduto(7L);
		item.setPreco(BigDecimal.TEN);
		item.setQuantidade(BigDecimal.ONE);
		item.setCancelado(cancelado);
		item.setValorFlex(new BigDecimal("1.50"));
		return item;
	}

	@Test
	void produtoLidoNaoSeSomaAoItemCanceladoESomaOFlexDaLinha() {
		DavItem cancelado = item(true);
		DavItem ativo = item(false);
		Object agrupado = LeitorRN.getInstance().agruparItens(item(false), Arrays.asList(cancelado, ativo));
		assertSame(ativo, agrupado);
		// The cancelled line keeps quantity 1, so nothing was added to it.
		assertEquals(BigDecimal.ONE, cancelado.getQuantidade());
		// 1.50 from the active line plus 1.50 from the read item gives 3.00.
		assertEquals(new BigDecimal("3.00"), ativo.getValorFlex());
	}

	private static NotaFiscalItem itemNota(int variacao) {
		NotaFiscalItem item = new NotaFiscalItem();
		item.setIdProduto(7L);
		item.setPrecoUnitario(BigDecimal.TEN);
		item.setQuantidade(BigDecimal.ONE);
		item.setTipoKit(TipoKit.SEM_KIT.getId());
		item.setDesconto(BigDecimal.ONE);
		item.setLotes(new ArrayList<>(Arrays.asList(new NotaFiscalItemLote())));
		Map<Integer, Integer> variacoes = new HashMap<>();
		variacoes.put(variacao, 1);
		item.setVariacoes(variacoes);
		return item;
	}

	@Test
	void leituraSoSeSomaAMesmaVariacaoForaDeKitESemSerieELevaVariacoesDescontoELotes() {
		NotaFiscalItem tamanhoP = itemNota(1);
		NotaFiscalItem componenteDeKit = itemNota(1);
		componenteDeKit.setTipoKit(TipoKit.KIT_COMPONENTE.getId());
		NotaFiscalItem comSerie = itemNota(1);
		comSerie.setListaNumeroSeries(Arrays.asList("1"));
		assertNull(LeitorRN.getInstance().agruparItens(itemNota(2), Arrays.asList(tamanhoP)));
		// These lines have the same variation as tamanhoP, but one is a kit component and the
		// other has a serial number, so neither may take the read item.
		assertNull(LeitorRN.getInstance().agruparItens(tamanhoP, Arrays.asList(componenteDeKit, comSerie)));
		assertSame(tamanhoP, LeitorRN.getInstance().agruparItens(itemNota(1), Arrays.asList(tamanhoP)));
		// After the merge, quantity is 1+1=2, the count for variation 1 is 1+1=2, the discount is
		// 1+1=2 and there are 1+1=2 lots.
		assertEquals(new BigDecimal(2), tamanhoP.getQuantidade());
		assertEquals(Integer.valueOf(2), tamanhoP.getVariacoes().get(1));
		assertEquals(new BigDecimal(2), tamanhoP.getDesconto());
		assertEquals(2, tamanhoP.getLotes().size());
	}
}
