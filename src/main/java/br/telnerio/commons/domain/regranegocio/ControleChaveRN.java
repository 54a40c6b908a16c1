/*
 * Business rules for ControleChave records that add a lookup of one record by its key to the
 * standard AbstractRegraNegocio operations.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.ControleChaveDAO;
import br.telnerio.commons.domain.pojo.ControleChave;

import unnamed.XorStringDecoderB;

public class ControleChaveRN extends AbstractRegraNegocio<ControleChave, ControleChaveDAO> {

	public ControleChaveRN() {
		super(new ControleChaveDAO());
	}

	public ControleChaveRN(ControleChaveDAO dao) {
		super(dao);
	}

	public static ControleChaveRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ControleChaveRN.class);
	}

	/** Registro de controle com a chave informada. */
	public ControleChave buscarPorChave(String chave) {
		// Matches one column equal to chave. When nothing matches, the caller gets whatever
		// buscarPor returns; no default is built here, unlike ControleEcommerceCommonRN.buscar.
		return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, chave));
	}
}
