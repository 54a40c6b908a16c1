/*
 * When Quartz runs this job, it reads a user id from the job data, loads that user and the SMS
 * messages linked to them, and sends each message to the user's mobile number. After each send it
 * updates the user's scheduled-SMS record: the end time is always set, and the status becomes
 * ATIVO on success or FALHOU, with error details, on failure. All of this runs in one transaction,
 * committed after the loop, and the connection is closed in the finally block. The provider is
 * held in a static field that each construction replaces.
 */
package br.telnerio.desktop.modulo.c3po.sms.agendamento;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.SMSAgendado;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.StatusAgendamento;
import br.telnerio.commons.modulo.c3po.sms.ISMS;
import br.telnerio.commons.modulo.c3po.sms.provedor.IProvedorSMS;
import br.telnerio.commons.modulo.c3po.sms.provedor.ProvedorSMSFactory;
import br.telnerio.commons.modulo.c3po.sms.regranegocio.SMSAgendadoRN;
import br.telnerio.commons.modulo.c3po.sms.regranegocio.UsuarioSMSRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.util.List;

import org.quartz.Job;
import org.quartz.JobExecutionContext;

import unnamed.XorStringDecoderA;

/**
 * Job executado pelo Quartz para envio dos relatórios contidos no agendamento.
 *
 */
@SuppressFBWarnings(value = { "ST_WRITE_TO_STATIC_FROM_INSTANCE_METHOD" }, justification = "Melhor não corrigir este bug para evitar problemas posteriores")
public class JobRelatoriosSMS implements Job {
	
	/**
	 * Provedor de SMS
	 */
	private static IProvedorSMS provedorSMS;

	// Replaces the static provider shared by all instances, then closes the database connection.
	public JobRelatoriosSMS() {
		provedorSMS = ProvedorSMSFactory.novoProvedor();
		fechaConexao();
	}
	
	@Override
	public void execute(JobExecutionContext contexto) {
		// There is no catch block, so any exception skips the single commit and goes to Quartz
		// after the connection is closed. A transaction is started only when none is active.
		try {
			if (!ConnectionSql.isTransacaoIniciada()) {
				ConnectionSql.inicioTransacao();
			}
			// Read from the merged data map, so a value set on the trigger takes precedence over
			// the same key on the job detail.
			Long idUsuario = contexto.getMergedJobDataMap().getLong(XorStringDecoderA.decode(""));
			
			Usuario usuario = UsuarioRN.getInstance().buscarPorId(idUsuario);
			
			List<ISMS> listaSMS = UsuarioSMSRN.getInstance().buscarSMSPorUsuario(idUsuario);
			
			for (ISMS sms : listaSMS) {
				// Only digits are kept; for example, "(11) 9876-5432" becomes "1198765432". The
				// number is recomputed for every message, even though the user does not change.
				String numeroCelular = Util.apenasNumeros(usuario.getCelular());
				// Each message is sent and recorded separately against the same record, so the
				// last result wins. A success followed by a failure leaves the record as FALHOU.
				if (provedorSMS.enviar(sms.getMensagem(), numeroCelular)) {
					atualizarSmsAgendado(Contexto.getInstance().getSessao(), idUsuario, false, "");
				} else {
					atualizarSmsAgendado(Contexto.getInstance().getSessao()
							, idUsuario, true, XorStringDecoderA.decode(""));
				}
			}
			ConnectionSql.commit();
		} finally {
			fechaConexao();
		}
		
	}

	/**
	 * Altera a situação do agendamento original.
	 * 
	 * @param sessao sessao
	 * @param idUsuario id do usuario
	 * @param flag indica se o envio falhou
	 * @param erroDetalhes detalhes do erro
	 */
	private static void atualizarSmsAgendado(Sessao sessao, long idUsuario, boolean flag, String erroDetalhes) {
		// The lookup sits outside the try. A missing record returns with no change, and an error
		// while saving goes to the error handler, so the send loop moves on to the next message.
		SMSAgendado agendado = SMSAgendadoRN.getInstance().buscarPorUsuario(idUsuario);
			
			try {
				if (agendado == null) {
					return;
				}
				// The end time is set for both outcomes, before the status is chosen.
				agendado.setDataFimExecucao(DataHoraFactory.getDataHora());
				if (flag) {
					agendado.setStatus(StatusAgendamento.FALHOU);
					agendado.setErroDetalhes(erroDetalhes);
				} else {
					// Success sets ATIVO, which replaces an earlier FALHOU. Earlier error details
					// are left as they were.
					agendado.setStatus(StatusAgendamento.ATIVO);
				}
			
				SMSAgendadoRN.getInstance().alterar(agendado, sessao);
			} catch (UnicoMensagemUsuarioException e) {
				UnicoTratamentoExcecao.tratarErro(e);
			}
	}
	
	/**
	 * Encerra a conexão com o banco de dados.
	 */
	private void fechaConexao() {
		ConnectionSql.closeConnection();
	}
	
}
