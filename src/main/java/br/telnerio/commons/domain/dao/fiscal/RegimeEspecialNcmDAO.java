/*
 * Reads and deletes the NCM rows of a special regime by equality on the regime id. The list query
 * uses the single-condition buscarLista overload, and the delete builds a condition array for
 * excluir within the caller's session.
 */
package br.telnerio.commons.domain.dao.fiscal;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.fiscal.RegimeEspecialNcm;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class RegimeEspecialNcmDAO extends AbstractDAO<RegimeEspecialNcm> {

	public List<RegimeEspecialNcm> buscarPorIdRegime(Long id) {
		return buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
	}

	public void excluirPorIdRegime(Sessao sessao, Long id) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		// All rows of the regime are removed in one call; nothing filters by NCM value.
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
