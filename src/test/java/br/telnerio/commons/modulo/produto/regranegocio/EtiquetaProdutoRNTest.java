package br.telnerio.commons.modulo.produto.regranegocio;

import static org.junit.jupiter.api.Assertions.assertEquals;

import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.modulo.etiqueta.EtiquetaProduto;
import java.math.BigDecimal;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

class EtiquetaProdutoRNTest {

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
		assertEquals(2, new EtiquetaProdutoRN().agrupaEtiquetas(null, Arrays.asList(etiqueta(1L), etiqueta(2L), etiqueta(1L))).size());
	}
}
