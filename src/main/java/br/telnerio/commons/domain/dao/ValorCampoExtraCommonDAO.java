/*
 * Extra-field values keyed by a program number and a record. There are two list queries and one
 * bulk delete. Each filters by equality on two columns, and the list queries sort by a fixed
 * ordering.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.ValorCampoExtra;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ValorCampoExtraCommonDAO extends AbstractDAO<ValorCampoExtra> {

	/**
	 * The second key is a String, compared by equality, unlike the Long idRegistro used by the
	 * other two methods.
	 */
	public List<ValorCampoExtra> buscarPorProgramaIdRegistroCampo(int programa, String valor2) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, programa));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor2));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<ValorCampoExtra> buscarPorProgramaIdRegistro(int programa, Long idRegistro) {
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, programa),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idRegistro));
	}

	public void excluirPorProgramaIdRegistro(Sessao sessao, int programa, Long idRegistro) {
		// Passes both equality conditions and the session to the inherited excluirLista, so only
		// rows matching program and record together are targeted.
		excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, programa),
				new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idRegistro));
	}
}
