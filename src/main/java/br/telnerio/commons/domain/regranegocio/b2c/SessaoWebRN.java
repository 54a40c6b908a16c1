package br.telnerio.commons.domain.regranegocio.b2c;

import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.util.Util;

import unnamed.XorStringDecoderB;

/**
 * Sessoes abertas pelos usuarios do sistema web (que contam como usuarios ativos da licenca).
 */
public class SessaoWebRN {

	private static final SessaoWebRN instance = new SessaoWebRN();

	public static SessaoWebRN getInstance() {
		return instance;
	}

	/** Encerra a sessao web informada, liberando a licenca que ela ocupava. */
	public void apagaSessaoWeb(String idSessao) {
		if (!Util.stringNullOrEmpty(idSessao)) {
			SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), idSessao);
		}
	}
}
