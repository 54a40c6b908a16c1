/*
 * Builds per-job-type statistics for the tasks executed in a period. One query reads each task's
 * type, status and three timestamps, and the rows are folded into one Acumulador per type
 * description. The results are then sorted by description. Queue time runs from the first
 * timestamp to the start of execution, and execution time from there to the end, both in
 * milliseconds.
 */
package br.telnerio.commons.modulo.ferramentas.regranegocio;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.UnicoPeriodoModel;
import br.telnerio.commons.domain.dao.batch.TaskDAO;
import br.telnerio.commons.domain.pojo.batch.EstatisticaTarefaYoda;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoJob;
import br.telnerio.commons.domain.pojo.enuns.batch.TaskStatus;
import br.telnerio.commons.domain.regranegocio.batch.TaskRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Estatística das tarefas executadas no período, por tipo: quantidade, tempos em fila e de execução (médio, máximo e
 * total, em milissegundos) e o percentual de falhas.
 */
public class GeraEstatisticaTarefas {

	/**
	 * Passed to TaskDAO to restrict the query to tasks executed within this period.
	 */
	private final UnicoPeriodoModel periodo;

	public GeraEstatisticaTarefas(UnicoPeriodoModel periodo) {
		this.periodo = periodo;
	}

	public List<EstatisticaTarefaYoda> gerar() {
		// Keyed by the description text, so two type ids with the same description share one
		// accumulator.
		Map<String, Acumulador> acumuladores = new LinkedHashMap<>();

		USelect select = new USelect(TaskRN.getInstance().getTabela());
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		// All row filtering comes from TaskDAO. The two null arguments are passed as they are.
		select.addAll(new TaskDAO().getCondicoesTarefasExecutadas(null, null, periodo));

		Sql sql = new Sql(select);
		sql.executaQuery();
		while (sql.next()) {
			// An id with no matching TipoJob yields null, and all such rows are grouped under one
			// fallback description.
			TipoJob tipo = EnumUtils.getPorId(TipoJob.class, sql.getInt(XorStringDecoderB.decode("")));
			TaskStatus status = EnumUtils.getPorId(TaskStatus.class, sql.getInt(XorStringDecoderB.decode("")));
			String descricao = tipo != null ? tipo.getDescricao() : XorStringDecoderB.decode("");
			// computeIfAbsent creates the accumulator on the first row of a type, so every
			// accumulator has a quantidade of at least one by the time getEstatistica runs.
			acumuladores.computeIfAbsent(descricao, Acumulador::new).adicionar(status,
					sql.getDateTime(XorStringDecoderB.decode("")), sql.getDateTime(XorStringDecoderB.decode("")),
					sql.getDateTime(XorStringDecoderB.decode("")));
		}
		// Closed once all rows have been read. The statistics are built from the accumulators
		// afterwards, with no cursor open.
		sql.close();

		List<EstatisticaTarefaYoda> estatisticas = new ArrayList<>();
		for (Acumulador acumulador : acumuladores.values()) {
			estatisticas.add(acumulador.getEstatistica());
		}
		// Sorting by description makes the output order independent of the order in which types
		// first appeared in the query.
		estatisticas.sort(Comparator.comparing(EstatisticaTarefaYoda::getDescricao));
		return estatisticas;
	}

	/** Totais de um tipo de tarefa. */
	private static class Acumulador {

		private final String descricao;
		private long quantidade;
		private long falhas;
		private long medidas;
		private long totalFila;
		private long maximoFila;
		private long totalExecucao;
		private long maximoExecucao;

		Acumulador(String descricao) {
			this.descricao = descricao;
		}

		void adicionar(TaskStatus status, LocalDateTime inicio, LocalDateTime inicioExecucao, LocalDateTime fim) {
			// Every row counts toward quantidade, and toward falhas if its status is FAILED, even
			// when its times are incomplete.
			quantidade++;
			if (TaskStatus.FAILED.equals(status)) {
				falhas++;
			}
			// Rows missing any timestamp are left out of the time figures, so the averages divide
			// by medidas, not by quantidade.
			if (inicio == null || inicioExecucao == null || fim == null) {
				return;
			}
			// ChronoUnit.MILLIS.between drops sub-millisecond parts; for example, 10:00:00.000 to
			// 10:00:01.500 gives 1500.
			long fila = ChronoUnit.MILLIS.between(inicio, inicioExecucao);
			long execucao = ChronoUnit.MILLIS.between(inicioExecucao, fim);
			medidas++;
			totalFila += fila;
			maximoFila = Math.max(maximoFila, fila);
			totalExecucao += execucao;
			maximoExecucao = Math.max(maximoExecucao, execucao);
		}

		EstatisticaTarefaYoda getEstatistica() {
			EstatisticaTarefaYoda estatistica = new EstatisticaTarefaYoda();
			estatistica.setDescricao(descricao);
			estatistica.setQuantidade(quantidade);
			// Integer division truncates: queue times of 400 and 601 give 1001 / 2 = 500. With no
			// measured rows, the average is 0.
			estatistica.setTempoMedioFila(medidas == 0 ? 0L : totalFila / medidas);
			estatistica.setTempoMaximoFila(maximoFila);
			estatistica.setTempoMedioExecucao(medidas == 0 ? 0L : totalExecucao / medidas);
			estatistica.setTempoMaximoExecucao(maximoExecucao);
			estatistica.setTempoTotalExecucao(totalExecucao);
			// Example: 1 failure out of 3 tasks gives 100 / 3 = 33.333 at three decimals.
			// quantidade is never zero here, because an accumulator exists only after a row has
			// been added.
			estatistica.setPercentualFalhas(BigDecimal.valueOf(falhas * 100L).divide(BigDecimal.valueOf(quantidade), 3, RoundingMode.HALF_EVEN));
			return estatistica;
		}
	}
}
