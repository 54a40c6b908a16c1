/*
 * Fetches a single Objeto through buscarPor, either with no condition or with one condition on a
 * sim/não column.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.domain.pojo.Objeto;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ObjetoCommonDAO extends AbstractDAO<Objeto> {

	/**
	 * The Sessao is not read, and buscarPor gets an empty condition array.
	 */
	public Objeto getPrompt(Sessao sessao) {
		List<Condicao> condicoes = new ArrayList<>();
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * The condition is added only when mostrarInativos is true; it compares the column with
	 * EnumSimNao.SIM's id as an int. When false, the call behaves like the one-argument overload.
	 */
	public Objeto getPrompt(Sessao sessao, boolean mostrarInativos) {
		List<Condicao> condicoes = new ArrayList<>();
		if (mostrarInativos) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.SIM.getId().intValue()));
		}
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
