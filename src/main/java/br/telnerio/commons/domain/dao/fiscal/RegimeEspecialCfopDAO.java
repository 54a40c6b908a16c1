/*
 * Maintains the CFOP rows of a special tax regime. excluirPorIdRegime removes every row of a
 * regime within the caller's session, and buscarPorIdRegime reads those rows back; both filter by
 * equality on the regime id.
 */
package br.telnerio.commons.domain.dao.fiscal;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.fiscal.RegimeEspecialCfop;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class RegimeEspecialCfopDAO extends AbstractDAO<RegimeEspecialCfop> {

	public void excluirPorIdRegime(Sessao sessao, Long idRegime) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idRegime));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/** CFOPs do regime especial. */
	public List<RegimeEspecialCfop> buscarPorIdRegime(Long idRegime) {
		// This uses the single-condition buscarLista overload and passes no Ordem.
		return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idRegime));
	}
}
