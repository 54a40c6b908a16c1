/*
 * Queries point-of-sale closings by branch, user, date and status. getObjeto fills each loaded
 * closing with its cashier user, its closing user and its branch, so each object costs three
 * further buscarPorId calls. Most finders add conditions only for the arguments given. The
 * not-closed finders share the four-status set from getCondicaoNaoFechado, which is wider than the
 * two statuses buscarFechamentoAbertoPorData uses.
 */
package br.telnerio.commons.domain.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusFechamentoPdv;
import br.telnerio.commons.domain.pojo.pafecf.FechamentoPdv;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class FechamentoPdvCommonDAO extends AbstractDAO<FechamentoPdv> {

	// o usuário do caixa, o da conferência e a filial, que a conferência, a transferência de operações e o relatório do fechamento leem
	@Override
	protected FechamentoPdv getObjeto(Sql sql) {
		FechamentoPdv fechamento = super.getObjeto(sql);
		fechamento.setUsuarioCaixa(UsuarioRN.getInstance().buscarPorId(fechamento.getIdUsuario()));
		fechamento.setUsuarioFechamento(UsuarioRN.getInstance().buscarPorId(fechamento.getIdUsuarioFechamento()));
		fechamento.setFilial(FilialCommonRN.getInstance().buscarPorId(fechamento.getIdFilial()));
		return fechamento;
	}

	/**
	 * The branch comes from the session, not a parameter; a null session, or one without a branch,
	 * searches every branch. The status arguments are optional: ABERTO and PENDENTE_SUPRIMENTO
	 * give an IN of their two ids, one null leaves just the other, and both null drop the status
	 * filter.
	 */
	public FechamentoPdv buscarFechamentoPorIdUsuarioStatus(Sessao sessao, Long idUsuario, StatusFechamentoPdv valor3, StatusFechamentoPdv valor4) {
		List<Condicao> condicoes = new ArrayList<>();
		// o da filial da sessão: FechamentoPdvCommonRN.criarMovimento abre um fechamento por filial
		if (sessao != null && sessao.isContemFilial()) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getIdFilial()));
		}
		if (idUsuario != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idUsuario));
		}
		// o fechamento num dos status informados (em aberto: ABERTO ou PENDENTE_SUPRIMENTO)
		List<Integer> status = new ArrayList<>();
		if (valor3 != null) {
			status.add(valor3.getId());
		}
		if (valor4 != null) {
			status.add(valor4.getId());
		}
		if (!status.isEmpty()) {
			// When Condicao takes varargs, as getCondicaoNaoFechado shows, the cast to Object
			// makes Java pass the Integer array as one element rather than as the varargs array
			// itself.
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (Object) status.toArray(new Integer[status.size()])));
		}
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	public FechamentoPdv buscarFechamentoAbertoPorData(Sessao sessao, Long idUsuario, LocalDate data) {
		// só um fechamento ainda em aberto (como FechamentoPdvCommonRN.buscarFechamentoAbertoUsuario): um fechado não recebe movimento
		return buscarFechamentoPorIdUsuarioStatusData(sessao, idUsuario, data, StatusFechamentoPdv.ABERTO, StatusFechamentoPdv.PENDENTE_SUPRIMENTO);
	}

	/**
	 * Unlike the other finders, idUsuario and data are added even when null. Each status must be
	 * non-null, since getId is called on it.
	 */
	private FechamentoPdv buscarFechamentoPorIdUsuarioStatusData(Sessao sessao, Long idUsuario, LocalDate data, StatusFechamentoPdv... status) {
		List<Condicao> condicoes = new ArrayList<>();
		if (sessao != null && sessao.isContemFilial()) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, sessao.getIdFilial()));
		}
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idUsuario));
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, data));
		// For ABERTO and PENDENTE_SUPRIMENTO, ids holds their two ids in that order.
		Integer[] ids = new Integer[status.length];
		for (int i = 0; i < status.length; i++) {
			ids[i] = status[i].getId();
		}
		condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (Object) ids));
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	// um fechamento anterior do usuário ainda não fechado; FechamentoPdvWW.conferir passa o id do fechamento conferido
	public FechamentoPdv buscarFechamentoAbertoRetroativoPorUsuario(Long idUsuario, LocalDate data, Long idFechamento) {
		// Looks strictly before data, and excludes the closing with id idFechamento so a closing
		// under check never finds itself. These conditions apply only when their arguments are
		// given; the not-closed status set is always applied.
		List<Condicao> condicoes = new ArrayList<>();
		if (idUsuario != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idUsuario));
		}
		if (data != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_QUE, data));
		}
		if (idFechamento != null) {
			// CAMPO_ID is the inherited identifier column, compared with DIFERENTE.
			condicoes.add(new Condicao(CAMPO_ID, Operador.DIFERENTE, idFechamento));
		}
		condicoes.add(getCondicaoNaoFechado());
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	/**
	 * Matches the exact day (IGUAL, not MENOR_QUE). Here the branch comes from the argument rather
	 * than the session, and any null argument widens the search.
	 */
	public FechamentoPdv buscarFechamentoAbertoOuPendente(Long idFilial, Long idUsuario, LocalDate data) {
		List<Condicao> condicoes = new ArrayList<>();
		if (idFilial != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
		}
		if (idUsuario != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idUsuario));
		}
		if (data != null) {
			condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, data));
		}
		condicoes.add(getCondicaoNaoFechado());
		return buscarPor(condicoes.toArray(new Condicao[condicoes.size()]));
	}

	// ainda não fechado: os status que o prompt de fechamentos (FechamentoPdvCommonRN.getPrompt) oferece
	private static Condicao getCondicaoNaoFechado() {
		// The set holds four statuses: ABERTO, PENDENTE_FECHAMENTO, PENDENTE_SUPRIMENTO and
		// PDV_OFFLINE. So a closing pending closure or offline counts as not closed here, but not
		// for buscarFechamentoAbertoPorData. A new Condicao is built on each call.
		return new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusFechamentoPdv.ABERTO.getId(), StatusFechamentoPdv.PENDENTE_FECHAMENTO.getId(),
				StatusFechamentoPdv.PENDENTE_SUPRIMENTO.getId(), StatusFechamentoPdv.PDV_OFFLINE.getId());
	}
}
