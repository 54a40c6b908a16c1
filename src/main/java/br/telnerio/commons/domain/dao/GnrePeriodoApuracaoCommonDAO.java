/*
 * Lists, fetches and deletes the apuração periods allowed for a GNRE receita. A single period is
 * matched by its CodigoPeriodoApuracao inside a receita.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.documentosfiscais.gnre.enums.CodigoPeriodoApuracao;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.gnre.GnrePeriodoApuracao;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class GnrePeriodoApuracaoCommonDAO extends AbstractDAO<GnrePeriodoApuracao> {

	/**
	 * Deletes every period of the receita within the sessao.
	 */
	public void excluirPorIdReceita(Sessao sessao, Long idReceita) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idReceita));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Returns every period of the receita in Ordem order; GnreReceitaCommonDAO attaches these to
	 * each receita it loads.
	 */
	public List<GnrePeriodoApuracao> buscarListaPorIdReceita(Long idReceita) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idReceita));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public GnrePeriodoApuracao buscarPorCodigoIdReceita(CodigoPeriodoApuracao codigoPeriodoApuracao, Object idReceita) {
		List<Condicao> condicoes = new ArrayList<>();
		// The enum id is turned into text before comparing, e.g. an id of 3 is matched as "3";
		// codigoPeriodoApuracao must not be null.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, String.valueOf(codigoPeriodoApuracao.getId())));
		// idReceita is an Object here and goes into the condition unchanged.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idReceita));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
