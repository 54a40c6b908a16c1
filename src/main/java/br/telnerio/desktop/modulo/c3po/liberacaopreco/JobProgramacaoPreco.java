/*
 * Quartz job that applies the automatic price changes scheduled for the current date and records a
 * system event about the outcome. It returns early when today has no automatic schedule, so no
 * event is written in that case. An application error while applying is logged, and the event is
 * still recorded with the failure description. A failure to record the event goes to the desktop
 * error handler.
 */
package br.telnerio.desktop.modulo.c3po.liberacaopreco;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.CategoriaEventoSistema;
import br.telnerio.commons.modulo.cadastros.regranegocio.EventoSistemaRN;
import br.telnerio.commons.modulo.preco.regranegocio.ProgramacaoAlteracaoPrecoRN;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import org.quartz.Job;
import org.quartz.JobExecutionContext;

import unnamed.XorStringDecoderA;

public class JobProgramacaoPreco implements Job {

	/**
	 * Tags this job's log lines; the trigger name has the same value.
	 */
	public static final String JOB_NAME = "LIBERACAO_PRECO";

	public static final String TRIGGER_NAME = "LIBERACAO_PRECO";

	@Override
	public void execute(JobExecutionContext jec) {

		if (Util.listNullOrEmpty(ProgramacaoAlteracaoPrecoRN.getInstance().buscarProgramacaoAlteracaoAutomatica(DataHoraFactory.getData()))) {
			return;
		}
		String descricaoEvento = "";
		boolean aplicado = false;

		try {
			LogSistema.escreve(JOB_NAME, XorStringDecoderA.decode(""));
			ProgramacaoAlteracaoPrecoRN.getInstance().aplicaAlteracaoPrecoAutomatica(Contexto.getInstance().getSessao(), DataHoraFactory.getData());

			// Set only after the apply call returns without throwing, so only then does the
			// success description replace the failure one.
			aplicado = true;

		} catch (UnicoMensagemUsuarioException e) {
			LogSistema.escreveErroFatal(e);
			aplicado = false;
			descricaoEvento = XorStringDecoderA.decode("");
		}

		if (aplicado) {
			descricaoEvento = XorStringDecoderA.decode("");

			LogSistema.escreve(JOB_NAME, descricaoEvento);
		}

		try {
			EventoSistemaRN.getInstance().gravaEvento(Contexto.getInstance().getSessao(), false, CategoriaEventoSistema.LIBERACAO_AUTOMATICA_PRECOS,
					descricaoEvento);
		} catch (UnicoMensagemUsuarioException e) {
			UnicoTratamentoExcecao.tratarErro(e);
		}

	}

}
