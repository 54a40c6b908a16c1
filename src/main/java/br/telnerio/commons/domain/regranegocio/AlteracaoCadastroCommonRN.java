/*
 * Records in the database which user is editing which row of which table. verificarAlteracao
 * either creates the lock, accepts the current holder, or throws naming the other user. The
 * liberar methods remove one lock, or all locks of a user and IP. One eagerly created instance is
 * shared through getInstance, and the session parameter is not used by these methods.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;

import java.sql.Timestamp;

import unnamed.XorStringDecoderB;

/**
 * Trava de edição dos cadastros: enquanto um usuário altera um registro, outro usuário não o abre para
 * alteração; a trava sai ao fechar a tela, ao trocar de local de trabalho e ao sair do sistema.
 */
public class AlteracaoCadastroCommonRN {

	private static final AlteracaoCadastroCommonRN instance = new AlteracaoCadastroCommonRN();

	public static AlteracaoCadastroCommonRN getInstance() {
		return instance;
	}

	/**
	 * Trava o registro para o usuário; quando outro usuário já o está alterando avisa quem é.
	 */
	public void verificarAlteracao(Sessao sessao, Long idUsuario, String tabela, Long idRegistro) throws UnicoMensagemUsuarioException {
		// Reads the id of the user who currently holds the lock for this table and record, or null
		// when nobody does.
		Object idUsuarioAlterando = SqlNativo.executaQueryValor(XorStringDecoderB.decode(""), tabela, idRegistro);
		if (idUsuarioAlterando == null) {
			// With no holder, the lock is created with the user, this machine's local IP and the
			// current date and time.
			SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), tabela, idRegistro, idUsuario, Util.getIpLocal(),
					Timestamp.valueOf(DataHoraFactory.getDataHora()));
		} else if (((Number) idUsuarioAlterando).longValue() != (idUsuario == null ? 0L : idUsuario.longValue())) {
			Object nomeUsuario = SqlNativo.executaQueryValor(XorStringDecoderB.decode(""), ((Number) idUsuarioAlterando).longValue());
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + nomeUsuario);
		}
	}

	public void liberarAlteracao(Sessao sessao, Long idUsuario, String tabela, Long idRegistro) {
		// The user id is passed along with the table and record, so the release is tied to that
		// user.
		SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), tabela, idRegistro, idUsuario);
	}

	public void liberarTodasAlteracoes(Sessao sessao, Long idUsuario, String ip) {
		// Takes the user and an IP rather than a record, covering every lock left from that user
		// and IP.
		SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), idUsuario, ip);
	}
}
