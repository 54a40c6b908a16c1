/*
 * Reads and deletes ProvedorUnicoNfseParametro rows scoped to an idFilial and a ProvedorUnicoNfse
 * enum. The enum's getId value is what gets compared in the query.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.ProvedorUnicoNfseParametro;
import br.telnerio.commons.domain.pojo.enuns.nfse.ProvedorUnicoNfse;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ProvedorUnicoNfseParametroCommonDAO extends AbstractDAO<ProvedorUnicoNfseParametro> {

	/**
	 * Both conditions are always added, so enuProvedor must be non-null. No Ordem is passed, so
	 * unlike most finders here the result has no explicit sort.
	 */
	public List<ProvedorUnicoNfseParametro> buscarParametrosPorProvedor(Long idFilial, ProvedorUnicoNfse enuProvedor) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, enuProvedor.getId()));
		return buscarLista(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public void excluirParametrosPorProvedor(Sessao sessao, Long idFilial, ProvedorUnicoNfse enuProvedor) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, enuProvedor.getId()));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Adds a third equality condition that compares a column to a fixed string, and expects
	 * buscarPor to return the single matching parameter row.
	 */
	public ProvedorUnicoNfseParametro buscarParametroControleLote(Long idFilial, ProvedorUnicoNfse enmProvedor) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, enmProvedor.getId()));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, XorStringDecoderB.decode("")));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
