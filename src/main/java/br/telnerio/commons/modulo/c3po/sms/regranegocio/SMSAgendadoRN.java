/*
 * Business rules for each user's SMS schedule, built on AgendamentoCommonRN. Lookups go through
 * SMSAgendadoDAO with a single equality condition on the user. agendar writes with two native SQL
 * commands: the first gets only the task name, and the second gets the task name, the user, the
 * days, the hours and the ATIVO status id. getMensagemUsuario maps the state of the schedule to
 * the text shown to the user.
 */
package br.telnerio.commons.modulo.c3po.sms.regranegocio;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.SMSAgendado;
import br.telnerio.commons.domain.pojo.enuns.StatusAgendamento;
import br.telnerio.commons.domain.regranegocio.AgendamentoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.c3po.sms.dao.SMSAgendadoDAO;

import unnamed.XorStringDecoderB;

/**
 * Agendamento do envio dos relatorios por SMS de cada usuario: os dias e as horas em que o C3PO dispara o envio.
 */
public class SMSAgendadoRN extends AgendamentoCommonRN<SMSAgendado, SMSAgendadoDAO> {

	public SMSAgendadoRN() {
		super(new SMSAgendadoDAO());
	}

	public static SMSAgendadoRN getInstance() {
		// Obtained through PoolRegraNegocio instead of being created with new.
		return PoolRegraNegocio.getInstance().getRegraNegocio(SMSAgendadoRN.class);
	}

	/** Agendamento do usuario; null quando ele nao agendou. */
	public SMSAgendado buscaSMSAgendado(Long idUsuario) {
		return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idUsuario));
	}

	/**
	 * Takes a primitive long, which is boxed and passed on unchanged.
	 */
	public SMSAgendado buscarPorUsuario(long idUsuario) {
		return buscaSMSAgendado(idUsuario);
	}

	/** Nome da tarefa do agendador para o usuario. */
	public String getSchedName(Long idUsuario) {
		// A fixed prefix followed by the user id, so each user gets one task name: id 42 gives the
		// prefix followed by 42.
		return XorStringDecoderB.decode("") + idUsuario;
	}

	/**
	 * Grava o agendamento da tarefa com os dias da semana e as horas escolhidos (no formato da expressao cron),
	 * trocando o agendamento que a tarefa tinha; o agendamento comeca ativo.
	 */
	public void agendar(Sessao sessao, String schedName, String dias, String horas) {
		// Order matters: the command keyed only by the task name runs before the one that writes
		// the new values, so the earlier schedule is replaced and not kept beside the new one.
		SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), schedName);
		// A null session stores a null user id instead of failing.
		SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), schedName, sessao == null ? null : sessao.getIdUsuario(), dias, horas,
				StatusAgendamento.ATIVO.getId());
	}

	/** Mensagem mostrada ao usuario conforme a situacao do agendamento. */
	public String getMensagemUsuario(SMSAgendado agendamento) {
		// Checked first, so a missing schedule never reaches getStatus.
		if (agendamento == null) {
			return XorStringDecoderB.decode("");
		}
		// equals is called on the constant, so a null status skips both checks and falls through
		// to the last text.
		if (StatusAgendamento.ATIVO.equals(agendamento.getStatus())) {
			return XorStringDecoderB.decode("");
		}
		if (StatusAgendamento.FALHOU.equals(agendamento.getStatus())) {
			return XorStringDecoderB.decode("");
		}
		return XorStringDecoderB.decode("");
	}
}
