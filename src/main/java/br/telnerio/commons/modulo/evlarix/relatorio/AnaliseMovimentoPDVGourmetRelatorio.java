/*
 * Builds a PDV Gourmet movement report for a set of branches over a date range, optionally
 * narrowed by an hour range or by a shift range. getRelatorio stores every filter in instance
 * fields and then fills one UViewer in a fixed order: parameters, payment totals, other values,
 * and billing by type. Each section runs its own query, and every query gets the same WHERE clause
 * from addWhereComum, so all sections always cover the same rows. The class keeps state between
 * calls, so one instance must not build two reports at the same time.
 */
package br.telnerio.commons.modulo.evlarix.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.TurnoUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;
import unnamed.XorStringDecoderB;

public class AnaliseMovimentoPDVGourmetRelatorio extends AbstractRelatorio {

	/**
	 * Report being built by the current getRelatorio call; every print method writes to it.
	 */
	private UViewer rel;
	private List<Filial> filiais;
	private LocalDate periodoInicial;
	private LocalDate periodoFinal;
	private LocalTime horaInicialFiltro;
	private LocalTime horaFinalFiltro;
	private int turnoInicial;
	private int turnoFinal;
	/**
	 * Shift start timestamp; when set, addWhereComum uses it in place of periodoInicial.
	 */
	private LocalDateTime periodoTurnoInicial;
	private LocalDateTime periodoTurnoFinal;
	/**
	 * Hour range of the last shift; when both bounds are set, addWhereComum adds it as an OR
	 * branch next to the first shift's range.
	 */
	private LocalTime horaInicialUltimoTurno;
	private LocalTime horaFinalUltimoTurno;

	/**
	 * Requires a non-empty branch list, because matriz.get(0) is read for the shift lookup and an
	 * empty list throws there. The sections are written in call order, so reordering the imprimir
	 * calls reorders the output.
	 */
	public Remessa getRelatorio(Sessao sessao, SaidaRelatorio formato,
			List<Filial> matriz, LocalDate periodoInicial,
			LocalDate periodoFinal, String horaInicial, String horaFinal,
			int turnoInicial, int turnoFinal) throws UnicoMensagemUsuarioException {
		this.filiais = matriz;
		this.periodoInicial = periodoInicial;
		this.periodoFinal = periodoFinal;
		this.horaInicialFiltro = DataHoraFactory.string2LocalTime(horaInicial, XorStringDecoderB.decode(""));
		this.horaFinalFiltro = DataHoraFactory.string2LocalTime(horaFinal, XorStringDecoderB.decode(""));
		
		this.turnoInicial = turnoInicial;
		this.turnoFinal = turnoFinal;

		// These fields are cleared on every call so that a shift filter from an earlier report on
		// this instance cannot leak into a report without shifts.
		this.periodoTurnoInicial = null;
		this.periodoTurnoFinal = null;
		this.horaInicialUltimoTurno = null;
		this.horaFinalUltimoTurno = null;
		
		TurnoUtil.FiltroTurno filtroTurno;
		filtroTurno = TurnoUtil.getFiltroDoTurno(turnoInicial, turnoFinal, periodoInicial, periodoFinal, matriz.get(0));
		// A non-null shift filter replaces both the date bounds and the hour range parsed above,
		// so any hour text passed in is then ignored.
		if (filtroTurno != null) {
			this.periodoTurnoInicial = filtroTurno.dataPrimeiroTurno;
			this.periodoTurnoFinal = filtroTurno.dataUltimoTurno;
			this.horaInicialFiltro = filtroTurno.horaInicialPrimeiroTurno;
			this.horaFinalFiltro = filtroTurno.horaFinalPrimeiroTurno;
			this.horaInicialUltimoTurno = filtroTurno.horaInicialUltimoTurno;
			this.horaFinalUltimoTurno = filtroTurno.horaFinalUltimoTurno;
		}

		// Passes three column widths, 10, 10 and 80, to the viewer.
		rel = new UViewer(formato, XorStringDecoderB.decode(""), new int[] { 10, 10, 80 });
		rel.inicioRelatorio();
		imprimirParametros();
		imprimirFinalizadores();
		imprimirOutrosValores();
		imprimirFaturamento();
		rel.fimRelatorio();

		return rel.getRemessa();
	}

	/**
	 * Writes the filter header, then the first and last movement found by the shared filter.
	 */
	private void imprimirParametros() {
		imprimirParametroFilias(rel, filiais);
		rel.escreveParametro(XorStringDecoderB.decode(""), getDataPeriodo(periodoInicial, periodoFinal));
		// The shift range is printed only when both shift numbers are positive; 0 on either side
		// leaves it out.
		if (turnoInicial > 0 && turnoFinal > 0) {
			rel.escreveParametro(XorStringDecoderB.decode(""), turnoInicial + XorStringDecoderB.decode("") + turnoFinal);
		}

		imprimirAberturaFechamento(false);
		imprimirAberturaFechamento(true);
	}

	@SneakyThrows
	private void imprimirAberturaFechamento(boolean isFechamento) {
		USelect select = new USelect(XorStringDecoderB.decode(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Ordem(XorStringDecoderB.decode(""), isFechamento));
		select.setLimit(1);
		addWhereComum(select);

		try (Sql sql = new Sql(select)) {
			sql.executaQuery();
			if (sql.next()) {
				LocalDate data = sql.getDate(XorStringDecoderB.decode(""));
				if (data != null) {
					String hora = sql.getString(XorStringDecoderB.decode(""));
					String des = isFechamento ? XorStringDecoderB.decode("") : XorStringDecoderB.decode("");
					// Joins the formatted date, a separator and the raw hour text into one
					// parameter value.
					rel.escreveParametro(des, new StringBuilder().insert(0, Util.formataDataHora(data, ""))
							.append(XorStringDecoderB.decode("")).append(hora).toString());
				}
			}
		}
	}

	/**
	 * Adds the filter conditions shared by all four queries. Each date bound comes from either the
	 * plain date or the shift timestamp, never both: a non-null shift timestamp suppresses the
	 * plain-date condition on that side. For example, a shift filter with only a start timestamp
	 * still uses periodoFinal as the upper bound.
	 */
	private void addWhereComum(USelect select) {
		select.add(new Referencia(XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		if(periodoInicial != null && periodoTurnoInicial == null) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, periodoInicial));
		}
		if(periodoTurnoInicial != null) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, periodoTurnoInicial));
		}
		if(periodoFinal != null && periodoTurnoFinal == null) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, periodoFinal));
		}
		if(periodoTurnoFinal != null) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, periodoTurnoFinal));
		}
		// Truncates the time reference to the minute before it is compared with the hour bounds.
		select.add(new Referencia(Funcao.DATE_TRUNC_MINUTE, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		// faixa de horário do primeiro turno, ou do último turno quando informado
		select.add(new Condicao(OperadorLogico.E));
		// The parentheses keep the OR between the two shift hour ranges from escaping into the
		// other AND conditions.
		select.add(new Condicao(Separador.ABRE_PARENTESIS));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.ENTRE, horaInicialFiltro, horaFinalFiltro));
		if (this.horaInicialUltimoTurno != null && this.horaFinalUltimoTurno != null) {
			select.add(new Condicao(OperadorLogico.OU));
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.ENTRE, horaInicialUltimoTurno, horaFinalUltimoTurno));
		}
		select.add(new Condicao(Separador.FECHA_PARENTESIS));
		select.add(new Condicao(OperadorLogico.E));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		// Restricts rows to the selected branches with an IN-style condition built from their
		// codes.
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, Util.formataArrayCodigo(filiais)));
	}

	@SneakyThrows
	private void imprimirFaturamento() {
		BigDecimal qtdTotal = BigDecimal.ZERO;
		BigDecimal valorTotal = BigDecimal.ZERO;
		List<FaturamentoPdvGourmet> faturamentos = new ArrayList<>();
		
		USelect select = new USelect(XorStringDecoderB.decode(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		// The count and the first sum use an empty alias, matching the empty labels read back
		// below.
		select.add(new ColunaSQL(Funcao.COUNT, XorStringDecoderB.decode(""), ""));
		select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), ""));
		select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Agrupamento(XorStringDecoderB.decode("")));
		select.add(new Ordem(XorStringDecoderB.decode("")));
		addWhereComum(select);
		
		try (Sql sql = new Sql(select)) {
			sql.executaQuery();
			while (sql.next()) {
				FaturamentoPdvGourmet faturamento = new FaturamentoPdvGourmet();
				faturamento.tipo = sql.getString(XorStringDecoderB.decode(""));
				faturamento.quantidade = sql.getBigDecimal("");
				faturamento.valor = sql.getBigDecimal("");
				faturamento.pessoas = sql.getBigDecimal(XorStringDecoderB.decode(""));
				// The average is value divided by count, rounded to 2 decimals with HALF_EVEN. For
				// example, 100 over 3 gives 33.33. When the count is null or zero the division is
				// skipped and valorMedio stays null.
				if (!Util.bigDecimalNullOrZero(faturamento.quantidade)) {
					faturamento.valorMedio = faturamento.valor.divide(faturamento.quantidade, 2, RoundingMode.HALF_EVEN);
				}
				// The per-person value uses the same rule with the people sum, so it stays null
				// when the people sum is null or zero.
				if (!Util.bigDecimalNullOrZero(faturamento.pessoas)) {
					faturamento.valorPorPessoa = faturamento.valor.divide(faturamento.pessoas, 2, RoundingMode.HALF_EVEN);
				}
				faturamentos.add(faturamento);
				qtdTotal = qtdTotal.add(faturamento.quantidade);
				valorTotal = valorTotal.add(faturamento.valor);
			}
		}
		
		rel.inicioNivel();
		rel.escreveTexto(XorStringDecoderB.decode(""));
		rel.saltaLinha();
		// There are eight titles, one for each column written per row below.
		rel.inicioTitulo();
		rel.escreveTitulo(XorStringDecoderB.decode(""), false);
		rel.escreveTitulo(XorStringDecoderB.decode(""), true);
		rel.escreveTitulo(XorStringDecoderB.decode(""), true);
		rel.escreveTitulo(XorStringDecoderB.decode(""), true);
		rel.escreveTitulo(XorStringDecoderB.decode(""), true);
		rel.escreveTitulo(XorStringDecoderB.decode(""), true);
		rel.escreveTitulo(XorStringDecoderB.decode(""), true);
		rel.escreveTitulo(XorStringDecoderB.decode(""), true);
		rel.fimTitulo();
		for (FaturamentoPdvGourmet faturamento : faturamentos) {
			rel.inicioLinha();
			rel.escreveColuna(faturamento.tipo);
			rel.escreveColuna(faturamento.quantidade);
			// Quantity and value shares are both taken against the totals summed over every group.
			rel.escreveColuna(Util.percentual(faturamento.quantidade, qtdTotal, 2));
			rel.escreveColuna(faturamento.valor);
			rel.escreveColuna(Util.percentual(faturamento.valor, valorTotal, 2));
			rel.escreveColuna(faturamento.valorMedio);
			rel.escreveColuna(faturamento.pessoas);
			rel.escreveColuna(faturamento.valorPorPessoa);
			rel.fimLinha();
		}
		rel.inicioRodape();
		// Footer positions follow the row layout: 1 is the label column, 2 is quantity and 4 is
		// value.
		rel.escreveRodape(1, XorStringDecoderB.decode(""));
		rel.escreveRodape(2, qtdTotal);
		rel.escreveRodape(4, valorTotal);
		rel.fimRodape();
		rel.fimNivel();
		rel.saltaLinha();
	}
	
	@SneakyThrows
	private void imprimirOutrosValores() {
		BigDecimal cortesia = BigDecimal.ZERO;
		BigDecimal taxaServico = BigDecimal.ZERO;
		BigDecimal couvert = BigDecimal.ZERO;
		BigDecimal ajusteTicket = BigDecimal.ZERO;
		BigDecimal ajusteFaturamento = BigDecimal.ZERO;
	
		
		USelect select = new USelect(XorStringDecoderB.decode(""));
		select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		addWhereComum(select);
		
		try (Sql sql = new Sql(select)) {
			sql.executaQuery();
			if (sql.next()) {
				// The second argument of 2 is passed to the reader along with each aggregate
				// alias.
				cortesia = sql.getBigDecimal(XorStringDecoderB.decode(""), 2);
				taxaServico = sql.getBigDecimal(XorStringDecoderB.decode(""), 2);
				couvert = sql.getBigDecimal(XorStringDecoderB.decode(""), 2);
				ajusteTicket = sql.getBigDecimal(XorStringDecoderB.decode(""), 2);
				ajusteFaturamento = sql.getBigDecimal(XorStringDecoderB.decode(""), 2);
			}
		}
		
		rel.inicioNivel();
		rel.escreveTexto(XorStringDecoderB.decode(""));
		rel.saltaLinha();
		rel.inicioTitulo();
		rel.escreveTitulo(XorStringDecoderB.decode(""), false);
		rel.escreveTitulo(XorStringDecoderB.decode(""), true);
		rel.fimTitulo();
		// Writes one label and value row for each amount, in the same order as the aggregate
		// columns.
		rel.inicioLinha();
		rel.escreveColuna(XorStringDecoderB.decode(""));
		rel.escreveColuna(cortesia);
		rel.fimLinha();
		rel.inicioLinha();
		rel.escreveColuna("");
		rel.escreveColuna(taxaServico);
		rel.fimLinha();
		rel.inicioLinha();
		rel.escreveColuna("");
		rel.escreveColuna(couvert);
		rel.fimLinha();
		rel.inicioLinha();
		rel.escreveColuna(XorStringDecoderB.decode(""));
		rel.escreveColuna(ajusteTicket);
		rel.fimLinha();
		rel.inicioLinha();
		rel.escreveColuna(XorStringDecoderB.decode(""));
		rel.escreveColuna(ajusteFaturamento);
		rel.fimLinha();
		rel.saltaLinha();
	}

	@SneakyThrows
	private void imprimirFinalizadores() {
		BigDecimal qtdTotal = BigDecimal.ZERO;
		List<PagamentoPdvGourmet> pagamentos = new ArrayList<>();
		
		USelect select = new USelect(XorStringDecoderB.decode(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(Funcao.SUM, XorStringDecoderB.decode(""), ""));
		select.add(new Agrupamento(XorStringDecoderB.decode("")));
		select.add(new Ordem(XorStringDecoderB.decode("")));
		addWhereComum(select);
		
		try (Sql sql = new Sql(select)) {
			sql.executaQuery();
			while (sql.next()) {
				PagamentoPdvGourmet pagamento = new PagamentoPdvGourmet();
				pagamento.nome = sql.getString(XorStringDecoderB.decode(""));
				pagamento.valor = sql.getBigDecimal("");
				pagamentos.add(pagamento);
				// Despite its name, qtdTotal accumulates value sums, and the footer prints it in
				// column 2.
				qtdTotal = qtdTotal.add(pagamento.valor);
			}
		}
		
		rel.inicioNivel();
		rel.escreveTexto(XorStringDecoderB.decode(""));
		rel.saltaLinha();
		rel.inicioTitulo();
		rel.escreveTitulo(XorStringDecoderB.decode(""), false);
		rel.escreveTitulo(XorStringDecoderB.decode(""), true);
		rel.escreveTitulo("", true);
		rel.fimTitulo();
		for (PagamentoPdvGourmet pagamento : pagamentos) {
			rel.inicioLinha();
			rel.escreveColuna(pagamento.nome);
			rel.escreveColuna(pagamento.valor);
			rel.escreveColuna(Util.percentual(pagamento.valor, qtdTotal, 2));
			rel.fimLinha();
		}
		rel.inicioRodape();
		rel.escreveRodape(1, XorStringDecoderB.decode(""));
		rel.escreveRodape(2, qtdTotal);
		rel.fimRodape();
		rel.saltaLinha();
	}

	/**
	 * Holds one grouped payment row until the total needed for the percentage column is known.
	 */
	private static class PagamentoPdvGourmet {
		private String nome;
		private BigDecimal valor;
	}

	/**
	 * Holds one grouped billing row; valorMedio and valorPorPessoa stay null when their divisor is
	 * null or zero.
	 */
	private static class FaturamentoPdvGourmet {
		private String tipo;
		private BigDecimal quantidade;
		private BigDecimal valor;
		private BigDecimal pessoas;
		private BigDecimal valorMedio;
		private BigDecimal valorPorPessoa;
	}

}
