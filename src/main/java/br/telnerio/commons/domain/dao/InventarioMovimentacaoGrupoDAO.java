package br.telnerio.commons.domain.dao;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Ordem;
import java.util.List;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacao;
import java.util.ArrayList;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoGrupo;

public class InventarioMovimentacaoGrupoDAO extends AbstractDAO<InventarioMovimentacaoGrupo> {

	public List<InventarioMovimentacaoGrupo> buscaListaPorIdInventario(Long obj) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, obj));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public void excluirListaGrupo(Sessao sessao, InventarioMovimentacao inventario) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, inventario.getId()));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
