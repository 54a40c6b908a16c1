/*
 * Lists and deletes the values filled into additional fields for one GNRE guide, keyed by the
 * guide id.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.gnre.GnreValorCampoAdicional;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class GnreValorCampoAdicionalCommonDAO extends AbstractDAO<GnreValorCampoAdicional> {

	/**
	 * Returns the guide's stored values, sorted by the given Ordem.
	 */
	public List<GnreValorCampoAdicional> buscarListaPorIdGnre(Long idGnre) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idGnre));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Deletes every value of the guide inside the caller's sessao.
	 */
	public void excluirPorIdGnre(Sessao sessao, Long idGnre) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idGnre));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
