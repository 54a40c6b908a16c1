/*
 * Business rules for ContaCorrenteAcaoCobranca, a plain AbstractRegraNegocio over its DAO, plus
 * one bulk delete keyed by the owning current account.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.ContaCorrenteAcaoCobrancaCommonDAO;
import br.telnerio.commons.domain.pojo.financeiro.ContaCorrenteAcaoCobranca;
import unnamed.XorStringDecoderB;

public class ContaCorrenteAcaoCobrancaCommonRN extends AbstractRegraNegocio<ContaCorrenteAcaoCobranca, ContaCorrenteAcaoCobrancaCommonDAO> {

	public ContaCorrenteAcaoCobrancaCommonRN() {
		super(new ContaCorrenteAcaoCobrancaCommonDAO());
	}

	public ContaCorrenteAcaoCobrancaCommonRN(ContaCorrenteAcaoCobrancaCommonDAO dao) {
		super(dao);
	}

	public static ContaCorrenteAcaoCobrancaCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ContaCorrenteAcaoCobrancaCommonRN.class);
	}

	public void excluirPorContaCorrente(Sessao sessao, Long idContaCorrente) {
		// Deletes every row whose condition column equals idContaCorrente in a single DAO call,
		// instead of loading each record and passing it through excluir. A null id goes into the
		// condition as it is.
		getDao().excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idContaCorrente));
	}
}
