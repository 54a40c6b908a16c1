/*
 * Deletes, under the caller's Sessao, every charge-parameter row whose column equals
 * contaCorrente, through the inherited excluir.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.financeiro.ParametroCobranca;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ParametroCobrancaCommonDAO extends AbstractDAO<ParametroCobranca> {

	public void excluirPorContaCorrente(Sessao sessao, Long contaCorrente) {
		List<Condicao> condicoes = new ArrayList<>();
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, contaCorrente));
		excluir(sessao, condicoes.toArray(new Condicao[condicoes.size()]));
	}
}
