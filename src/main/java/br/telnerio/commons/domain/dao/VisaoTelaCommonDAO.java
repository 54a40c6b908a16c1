/*
 * Screen-view settings per screen id, profile and an optional third id. There is one ordered list
 * query and one delete, both using the same filters. A null profile becomes IS_NULL, so rows
 * without a profile are handled apart from profile rows. A null third id just drops that filter
 * and widens the match.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.VisaoTela;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class VisaoTelaCommonDAO extends AbstractDAO<VisaoTela> {

	public List<VisaoTela> getVisaoTelaPorIdTela(int idTela, Long idPerfil, Long idFilial) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idTela));
		// A null idPerfil matches only rows with no profile, never the rows of every profile.
		condicoes.add(idPerfil != null ? new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPerfil) : new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
		if (idFilial != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
		}
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public void excluirPorIdTelaIdPerfil(Sessao sessao, int idTela, Long idPerfil, Long valor4) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idTela));
		condicoes.add(idPerfil != null ? new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPerfil) : new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
		// With valor4 null the delete removes every row of that screen and profile, whatever their
		// third column holds.
		if (valor4 != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor4));
		}
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
