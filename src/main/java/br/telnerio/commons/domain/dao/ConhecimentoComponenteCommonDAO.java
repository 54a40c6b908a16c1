/*
 * Reads and deletes the components of a transport document, either by the document id or by
 * delivery id. Single ids use equality conditions and a list of deliveries uses CONTIDO_EM.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoComponente;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ConhecimentoComponenteCommonDAO extends AbstractDAO<ConhecimentoComponente> {

	public void excluirPorConhecimento(Sessao sessao, Long idConhecimento) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConhecimento));
		// Deletes all matching components in the caller's session through the inherited excluir.
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<ConhecimentoComponente> buscarComponentesPorConhecimento(Long idConhecimento) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConhecimento));
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<ConhecimentoComponente> buscarComponentesPorEntrega(Long idEntrega) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idEntrega));
		// Ordered lookup keyed by the delivery id instead of the document id.
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public void excluirComponentesPorEntrega(Sessao sessao, List<Long> idsEntrega) {
		// A null or empty list returns before any delete is built, so nothing is removed.
		if (Util.collectionNullOrEmpty(idsEntrega)) {
			return;
		}
		List<Condicao> condicoes = new ArrayList<>();
		// Components matching any of the given delivery ids are deleted in one call.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsEntrega.toArray(new Long[idsEntrega.size()])));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
