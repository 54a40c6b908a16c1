/*
 * Lists and deletes the lot rows of one ordem de serviço item.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.OrdemServicoItemLote;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class OrdemServicoItemLoteCommonDAO extends AbstractDAO<OrdemServicoItemLote> {

	/**
	 * Matches on idItemOS and sorts by the Ordem column.
	 */
	public List<OrdemServicoItemLote> buscarPorIdOrdemServicoItem(Long idItemOS) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idItemOS));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public void exluirPorIdOrdemServicoItem(Sessao sessao, Long idOrdemServicoItem) {
		// Passes one Condicao straight to excluir, without the list the other methods build. The
		// deletion runs through the caller's Sessao.
		excluir(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOrdemServicoItem));
	}
}
