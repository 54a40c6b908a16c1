/*
 * Deletes and lists a transport document's taxpayer observations, both keyed by the document id
 * with one equality condition; the list comes back in a fixed order.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoObsContribuinte;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ConhecimentoObsContribuinteCommonDAO extends AbstractDAO<ConhecimentoObsContribuinte> {

	public void excluirPorIdConhecimento(Sessao sessao, Long idConhecimento) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConhecimento));
		// All observations of that document go in one delete within the caller's session.
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public List<ConhecimentoObsContribuinte> buscaListaPorConhecimento(Long idConhecimento) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConhecimento));
		// Several rows per document are expected, hence buscarLista with an ordering.
		return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
