/*
 * Business rules that flag BI data for recalculation: verificaController runs one native SQL
 * command with the record's date and branch.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.domain.pojo.integracao.ControllerBIInterface;
import unnamed.XorStringDecoderB;

public class ControllerBICommonRN extends AbstractRegraNegocioSimplificada {

	public static ControllerBICommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(ControllerBICommonRN.class);
	}

	/**
	 * Marca o período do registro como alterado, para que o resumo do BI dessa data seja recalculado.
	 */
	public void verificaController(Sessao sessao, ControllerBIInterface objeto) {
		// A null object or a null date skips the command.
		if (objeto == null || objeto.getData() == null) {
			return;
		}
		// A record with no branch sends a null branch id with the command.
		Long idFilial = objeto.getFilialController() != null ? objeto.getFilialController().getId() : null;
		SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), objeto.getData(), idFilial);
	}
}
