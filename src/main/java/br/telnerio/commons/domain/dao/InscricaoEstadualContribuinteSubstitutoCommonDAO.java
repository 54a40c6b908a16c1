/*
 * Deletes all substitute-taxpayer state registrations of one filial with a single excluir call.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.InscricaoEstadualContribuinteSubstituto;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class InscricaoEstadualContribuinteSubstitutoCommonDAO extends AbstractDAO<InscricaoEstadualContribuinteSubstituto> {

	public void excluirListaPorFilial(Long id, Sessao sessao) {
		List<Condicao> condicoes = new ArrayList<>();
		// The id is the filial's, matched by equality. The Sessao comes second here, unlike the
		// other delete methods in this package.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
