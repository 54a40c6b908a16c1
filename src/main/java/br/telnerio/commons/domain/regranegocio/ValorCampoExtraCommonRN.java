/*
 * Business rules for extra-field values keyed by program number and record id. Reads and deletes
 * go straight to the DAO, while gravarLista replaces a record's whole set of values by deleting
 * them and then inserting each given value as a new row.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.ValorCampoExtraCommonDAO;
import br.telnerio.commons.domain.pojo.ValorCampoExtra;

import java.util.List;

public class ValorCampoExtraCommonRN extends AbstractRegraNegocio<ValorCampoExtra, ValorCampoExtraCommonDAO> {

	public ValorCampoExtraCommonRN() {
		super(new ValorCampoExtraCommonDAO());
	}

	public ValorCampoExtraCommonRN(ValorCampoExtraCommonDAO dao) {
		super(dao);
	}

	public static ValorCampoExtraCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ValorCampoExtraCommonRN.class);
	}

	/**
	 * The program number and the string argument pass to the DAO unchanged.
	 */
	public List<ValorCampoExtra> buscarPorProgramaIdRegistroCampo(int programa, String valor2) {
		return getDao().buscarPorProgramaIdRegistroCampo(programa, valor2);
	}

	/** Valores dos campos extras de um registro do programa (ex.: a ordem de servico). */
	public List<ValorCampoExtra> buscarPorProgramaIdRegistro(int programa, Long idRegistro) {
		return getDao().buscarPorProgramaIdRegistro(programa, idRegistro);
	}

	public void excluirPorProgramaIdRegistro(Sessao sessao, int programa, Long idRegistro) {
		getDao().excluirPorProgramaIdRegistro(sessao, programa, idRegistro);
	}

	/**
	 * Grava os valores dos campos extras de um registro do programa: os valores anteriores do registro sao trocados
	 * pelos informados.
	 */
	public void gravarLista(Sessao sessao, int programa, Long idRegistro, List<ValorCampoExtra> valores)
			throws UnicoMensagemUsuarioException {
		// The old values are deleted before the null check, so a null or empty list leaves the
		// record with no extra fields.
		excluirPorProgramaIdRegistro(sessao, programa, idRegistro);
		if (valores == null) {
			return;
		}
		for (ValorCampoExtra valor : valores) {
			// Clearing the id makes each value a new row even if it was read earlier; program and
			// record are forced onto it, and the generated id is written back on the caller's
			// object.
			valor.setId(null);
			valor.setPrograma(programa);
			valor.setIdRegistro(idRegistro);
			valor.setId(incluir(valor, sessao));
		}
	}
}
