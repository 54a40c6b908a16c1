/*
 * Checks how EtiquetaProdutoRN.agrupaEtiquetas merges labels: they group by product id, their
 * variation counts are added together, and differing weights keep labels apart.
 */
package br.telnerio.commons.modulo.produto.regranegocio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.modulo.etiqueta.EtiquetaProduto;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import org.junit.jupiter.api.Test;

class EtiquetaProdutoRNTest {

	/**
	 * Each label asks for one copy at price 10; only the product id differs between calls.
	 */
	private EtiquetaProduto etiqueta(long idProduto) {
		Produto produto = new Produto();
		produto.setId(idProduto);
		EtiquetaProduto etiqueta = new EtiquetaProduto();
		etiqueta.setProduto(produto);
		etiqueta.setQtdEtiquetas(BigDecimal.ONE);
		etiqueta.setPreco(BigDecimal.TEN);
		return etiqueta;
	}

	@Test
	void agrupaSoEtiquetasDoMesmoProdutoInformadoPeloProduto() {
		// Products 1, 2, 1 give two groups, because the two product-1 labels merge.
		assertEquals(2, new EtiquetaProdutoRN().agrupaEtiquetas(null, Arrays.asList(etiqueta(1L), etiqueta(2L), etiqueta(1L))).size());
	}

	@Test
	void agrupaSomandoAsVariacoesESoEtiquetasDoMesmoPeso() {
		// Two product-1 labels each have variation 2 with count 1; the two product-2 labels have
		// different weights.
		EtiquetaProduto tamanhoM = etiqueta(1L), outroM = etiqueta(1L), pesada = etiqueta(2L), outroPeso = etiqueta(2L);
		tamanhoM.setVariacoes(new HashMap<>(Collections.singletonMap(2, 1)));
		outroM.setVariacoes(new HashMap<>(Collections.singletonMap(2, 1)));
		pesada.setPeso(new BigDecimal("1.200"));
		outroPeso.setPeso(new BigDecimal("0.800"));
		List<EtiquetaProduto> agrupadas = new EtiquetaProdutoRN().agrupaEtiquetas(null, Arrays.asList(tamanhoM, outroM, pesada, outroPeso));
		// Three groups result: the product-1 pair merges, while the weights 1.200 and 0.800 stay
		// apart.
		assertEquals(3, agrupadas.size());
		// The merged group's count for variation 2 is 1 + 1 = 2.
		assertEquals(Collections.singletonMap(2, 2), agrupadas.get(0).getVariacoes());
		// The absorbed label's own map must still read 1, so the sum is not written back into it.
		assertEquals(Collections.singletonMap(2, 1), outroM.getVariacoes());
	}
}
