/*
 * Business rule for additional entries of a tax assessment item. It is a cached pool instance with
 * its DAO, plus a bulk delete and a list query that both filter on the item's id by equality.
 */
package br.telnerio.commons.sped.regranegocio;

import br.telnerio.commons.domain.pojo.fiscal.ApuracaoImpostoItemAdicional;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.sped.dao.ApuracaoImpostoItemAdicionalDAO;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import unnamed.XorStringDecoderB;

import java.util.List;

public class ApuracaoImpostoItemAdicionalRN extends AbstractRegraNegocio<ApuracaoImpostoItemAdicional, ApuracaoImpostoItemAdicionalDAO> {

	private static ApuracaoImpostoItemAdicionalRN instance;

	public ApuracaoImpostoItemAdicionalRN() {
		super(new ApuracaoImpostoItemAdicionalDAO());
	}

	public static ApuracaoImpostoItemAdicionalRN getInstance() {
		// The pool is asked only while the static field is null; after that the cached instance is
		// returned.
		if (instance == null) {
			instance = PoolRegraNegocio.getInstance().getRegraNegocio(ApuracaoImpostoItemAdicionalRN.class);
		}
		return instance;
	}

	public void excluirPorApuracaoImpostoItem(Sessao sessao, Long idApuracaoImpostoItem) {
		// Removes every row whose item column equals the given id in one DAO call, using the
		// session.
		getDao().excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idApuracaoImpostoItem));
	}

	/** Informacoes adicionais (registros E113/E240 e afins) do item de apuracao. */
	public List<ApuracaoImpostoItemAdicional> buscaPorApuracaoImpostoItem(Long idApuracaoImpostoItem) {
		return getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idApuracaoImpostoItem));
	}
}
