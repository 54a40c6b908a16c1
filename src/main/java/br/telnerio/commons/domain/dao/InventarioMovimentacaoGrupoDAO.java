/*
 * Reads and deletes the group links of an inventory movement, keyed by the inventory's id. Reading
 * takes a bare id, while deleting takes the InventarioMovimentacao itself and the caller's Sessao.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacao;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoGrupo;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class InventarioMovimentacaoGrupoDAO extends AbstractDAO<InventarioMovimentacaoGrupo> {

	public List<InventarioMovimentacaoGrupo> buscaListaPorIdInventario(Long obj) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, obj));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public void excluirListaGrupo(Sessao sessao, InventarioMovimentacao inventario) {
		List<Condicao> condicoes = new ArrayList<>();
		// inventario must not be null, since its id is read here. All of its group rows go in one
		// excluir call.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, inventario.getId()));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
