/*
 * Counts how often each user opens each program, and does so only while property 445 is on for the
 * session's branch. rankearPrograma reads the current count, then either inserts a first row with
 * 1 or writes the count plus one. The reset methods clear the counts of one user or of all users.
 * One eagerly created instance is shared through getInstance, and it holds no state.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.SqlNativo;

import unnamed.XorStringDecoderB;

/**
 * Ranking dos programas abertos por cada usuário, usado pelo menu inteligente para trazer primeiro os
 * programas mais acessados.
 */
public class AcessoMenuUsuarioCommonRN {

	/** Propriedade que liga o menu inteligente. */
	private static final int PROPRIEDADE_MENU_INTELIGENTE = 445;

	private static final AcessoMenuUsuarioCommonRN instance = new AcessoMenuUsuarioCommonRN();

	public static AcessoMenuUsuarioCommonRN getInstance() {
		return instance;
	}

	public boolean isUtilizarMenuInteligente(Sessao sessao) {
		// A null session counts as the feature being off, which makes rankearPrograma a no-op
		// without a session.
		return sessao != null && PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), PROPRIEDADE_MENU_INTELIGENTE);
	}

	/** Soma um acesso do usuário ao programa; o primeiro acesso cria o registro. */
	public void rankearPrograma(Sessao sessao, int idPrograma) {
		if (!isUtilizarMenuInteligente(sessao)) {
			return;
		}
		// A null result means the user has no row for this program yet. Otherwise the stored count
		// is read as a Number, so a stored 4 is written back as 5.
		Object quantidade = SqlNativo.executaQueryValor(XorStringDecoderB.decode(""), sessao.getIdUsuario(), idPrograma);
		if (quantidade == null) {
			SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), sessao.getIdUsuario(), idPrograma, 1);
		} else {
			SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), ((Number) quantidade).intValue() + 1, sessao.getIdUsuario(), idPrograma);
		}
	}

	public void resetarRankingPorUsuario(Sessao sessao) throws UnicoMensagemUsuarioException {
		// Rejects a missing session or user id with a user message before running any command.
		if (sessao == null || sessao.getIdUsuario() == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}
		SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), sessao.getIdUsuario());
	}

	public void resetarRankingTodosUsuarios() {
		// The command takes no parameters, unlike the per-user reset, so it is not limited to one
		// user.
		SqlNativo.executaComandoSql(XorStringDecoderB.decode(""));
	}
}
