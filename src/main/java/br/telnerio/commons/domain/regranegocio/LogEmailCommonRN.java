package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.util.DataHoraFactory;

import java.sql.Timestamp;

import unnamed.XorStringDecoderB;

/**
 * Registro dos e-mails enviados pelo sistema (funcionalidade de log de e-mail).
 */
public class LogEmailCommonRN {

	private static final LogEmailCommonRN instance = new LogEmailCommonRN();

	public static LogEmailCommonRN getInstance() {
		return instance;
	}

	public void incluirLogEmail(Sessao sessao, String destinatarios, String copias, String remetente, String assunto, String mensagem) {
		SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), Timestamp.valueOf(DataHoraFactory.getDataHora()),
				sessao == null ? null : sessao.getIdUsuario(), sessao == null ? null : sessao.getIdFilial(),
				remetente, destinatarios, copias, assunto, mensagem);
	}
}
