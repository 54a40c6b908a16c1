/*
 * Tests that gravarLista deletes a saved order type that is missing from the new list. The rule
 * uses a DAO stub that reports one saved type, and excluir is overridden to record deletions
 * instead of removing rows.
 */
package br.telnerio.commons.domain.regranegocio.ecommerce;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.ecommerce.ConfiguracaoEcommerceTipoPedidoDAO;
import br.telnerio.commons.domain.pojo.ecommerce.ConfiguracaoEcommerceTipoPedido;

/**
 * Mercos's order-type search removes the types deleted in the store from the saved list before handing it to
 * gravarLista: the rows that left the list are deleted.
 */
class ConfiguracaoEcommerceTipoPedidoRNTest {

	@Test
	void tipoQueSaiuDaListaEExcluido() throws Exception {
		ConfiguracaoEcommerceTipoPedido excluidoNaLoja = new ConfiguracaoEcommerceTipoPedido();
		excluidoNaLoja.setId(7L);
		List<ConfiguracaoEcommerceTipoPedido> excluidos = new ArrayList<>();
		// The stub returns saved type 7 for any configuration id.
		new ConfiguracaoEcommerceTipoPedidoRN(new ConfiguracaoEcommerceTipoPedidoDAO() {
			@Override
			public List<ConfiguracaoEcommerceTipoPedido> buscarPorIdConfiguracaoEcommerce(Long id) {
				return List.of(excluidoNaLoja);
			}
		}) {
			@Override
			public void excluir(ConfiguracaoEcommerceTipoPedido objeto, Sessao sessao) {
				excluidos.add(objeto);
			}
		}.gravarLista(null, new ArrayList<>(), 1L);
		assertEquals(List.of(excluidoNaLoja), excluidos);
	}
}
