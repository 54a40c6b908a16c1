/*
 * Stores and reads the combo licence text through native SQL instead of a DAO. Saving always runs
 * a first command, then runs a second one with the text and the current date-time only when the
 * text is non-empty. Reading fetches a single value and parses it from JSON into LicencaCombo,
 * returning null when nothing is stored.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.JSONUtil;
import br.telnerio.commons.core.util.Util;
import unico.pojo.LicencaCombo;
import unnamed.XorStringDecoderB;

public class LicencaComboCommonRN extends AbstractRegraNegocioSimplificada {

	public static LicencaComboCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(LicencaComboCommonRN.class);
	}

	/**
	 * Guarda as licenças do combo (o texto JSON devolvido pelo servidor de licenças), substituindo as anteriores.
	 */
	public void gravarLicencasCombo(Sessao sessao, String licencasCombo) {
		// This command runs whatever the text is, so null or empty input still executes it.
		SqlNativo.executaComandoSql(XorStringDecoderB.decode(""));
		if (!Util.stringNullOrEmpty(licencasCombo)) {
			// The second command runs only for non-empty text and takes the text plus
			// DataHoraFactory's current date-time as parameters.
			SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), licencasCombo, DataHoraFactory.getDataHora());
		}
	}

	/** Licenças do combo gravadas, ou null quando não há combo; as datas das licenças (ISO) lidas como o retorno do servidor. */
	public LicencaCombo buscarLicencaCombo() {
		Object texto = SqlNativo.executaQueryValor(XorStringDecoderB.decode(""));
		// A null or blank stored value gives null without attempting to parse JSON.
		if (texto == null || Util.stringNullOrEmpty(texto.toString())) {
			return null;
		}
		return JSONUtil.getObject(texto.toString(), LicencaCombo.class);
	}
}
