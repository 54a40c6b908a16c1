/*
 * Quartz job that looks for missing Z reductions of the current filial, from the first day of this
 * month up to two days ago, and stores one system event that lists them with the warning flag set.
 */
package br.telnerio.desktop.modulo.c3po.reducaoz;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.EventoSistema;
import br.telnerio.commons.domain.pojo.enuns.CategoriaEventoSistema;
import br.telnerio.commons.domain.regranegocio.ReducaoZCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EventoSistemaRN;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.time.LocalDate;
import java.time.temporal.Temporal;
import java.util.HashMap;
import java.util.Map;

import org.quartz.Job;
import org.quartz.JobExecutionContext;

import unnamed.XorStringDecoderA;

public class JobReducaoZ implements Job {

	@Override
	public void execute(JobExecutionContext contexto) {

		final LocalDate dataAtual = DataHoraFactory.getData();

		LocalDate PRIMEIRO_DIA_MES = DataHoraFactory.of(dataAtual.getYear(), dataAtual.getMonth(), 1);

		// The window ends two days before today, so the two most recent days are not checked.
		LocalDate ULTIMO_DIA_MES = DataHoraFactory.getData().minusDays(2);

		// Early in the month the window can be empty. On the 2nd the end date is the last day of
		// the previous month, which is before the 1st, so the job returns. On the 3rd the window
		// is the 1st alone.
		if (ULTIMO_DIA_MES.compareTo(PRIMEIRO_DIA_MES) < 0) {

			return;
		}

		HashMap<? extends Temporal, String> reducoesFaltantes = ReducaoZCommonRN.getInstance().buscarReducoesZFaltantes(PRIMEIRO_DIA_MES, ULTIMO_DIA_MES,
				Contexto.getInstance().getFilial().getCodigo());

		// Each missing entry adds its value and its formatted date key to one text; an empty map
		// still produces an event, with an empty description.
		StringBuilder descricoes = new StringBuilder();

		for (Map.Entry<? extends Temporal, String> reducaoZ : reducoesFaltantes.entrySet()) {
			descricoes.append(XorStringDecoderA.decode("") + reducaoZ.getValue() + XorStringDecoderA.decode("")
					+ Util.formataDataHora(reducaoZ.getKey(), "") + XorStringDecoderA.decode(""))
					.append(XorStringDecoderA.decode(""));
		}

		EventoSistema evento = new EventoSistema();

		evento.setAvisar(true);
		evento.setCategoria(CategoriaEventoSistema.REDUCAO_Z);
		// The event timestamp comes from the system clock, not from DataHoraFactory.
		evento.setMillis(System.currentTimeMillis());
		evento.setDescricao(descricoes.toString());

		try {
			EventoSistemaRN.getInstance().incluir(evento, Contexto.getInstance().getSessao());
		} catch (UnicoMensagemUsuarioException e) {
			// A failure to store the event goes to the desktop error handler instead of escaping
			// the job.
			UnicoTratamentoExcecao.tratarErro(e);
		}
	}
}
