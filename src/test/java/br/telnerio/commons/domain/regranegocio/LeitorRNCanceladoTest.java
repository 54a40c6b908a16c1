package br.telnerio.commons.domain.regranegocio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import br.telnerio.commons.domain.pojo.pvdav.DavItem;
import java.math.BigDecimal;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

class LeitorRNCanceladoTest {

	private static DavItem item(boolean cancelado) {
		DavItem item = new DavItem();
		item.setIdproduto(7L);
		item.setPreco(BigDecimal.TEN);
		item.setQuantidade(BigDecimal.ONE);
		item.setCancelado(cancelado);
		return item;
	}

	@Test
	void produtoLidoNaoSeSomaAoItemCancelado() {
		DavItem cancelado = item(true);
		DavItem ativo = item(false);
		Object agrupado = LeitorRN.getInstance().agruparItens(item(false), Arrays.asList(cancelado, ativo));
		assertSame(ativo, agrupado);
		assertEquals(BigDecimal.ONE, cancelado.getQuantidade());
	}
}
