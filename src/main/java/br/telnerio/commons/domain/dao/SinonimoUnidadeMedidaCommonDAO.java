/*
 * Lists, deletes and looks up unit-of-measure synonyms, filtering either on the unit id or on a
 * code.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.SinonimoUnidadeMedida;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class SinonimoUnidadeMedidaCommonDAO extends AbstractDAO<SinonimoUnidadeMedida> {

	public List<SinonimoUnidadeMedida> buscaListaPorIdUnidadeMedida(Long idUnidadeMedida) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idUnidadeMedida));
		// Lists the synonyms of one unit, ordered by the column given to Ordem.
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public void excluiPorIdUnidadeMedida(Sessao sessao, Long idUnidadeMedida) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idUnidadeMedida));
		// Removes every synonym of the unit, using the same equality filter as the listing above.
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Overrides the inherited lookup by code. A null code returns null at once without running a
	 * query. Any other code is passed to buscarPor as a single equality condition.
	 */
	@Override
	public SinonimoUnidadeMedida buscarPorCodigo(String codigo) {
		if (codigo == null) {
			return null;
		}
		return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigo));
	}
}
