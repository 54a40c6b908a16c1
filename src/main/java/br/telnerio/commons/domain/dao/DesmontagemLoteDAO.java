/*
 * Lists and deletes the lots recorded for one disassembly.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.desmontagem.DesmontagemLote;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class DesmontagemLoteDAO extends AbstractDAO<DesmontagemLote> {

	/**
	 * Returns the disassembly's lots sorted on one fixed column.
	 */
	public List<DesmontagemLote> buscarLotesPorDesmontagem(Long idDesmontagem) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idDesmontagem));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Deletes every lot of the disassembly in the caller's session.
	 */
	public void excluirLotesPorDesmontagem(Sessao sessao, Long idDesmontagem) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idDesmontagem));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
