/*
 * Deletes every cargo row of one transport document, matching idConhec by equality, through the
 * inherited excluir in the caller's session.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporteCarga;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ConhecimentoTransporteCargaCommonDAO extends AbstractDAO<ConhecimentoTransporteCarga> {

	public void excluirPorIdConhecimento(Sessao sessao, Long idConhec) {
		List<Condicao> condicoes = new ArrayList<>();
		// A null idConhec is not checked here and still becomes the compared value.
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idConhec));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
