/*
 * Builds a movement report grouped by account plan, where the first six characters of each plan
 * code pick a grouping header. getRelatorio resets the two report fields and preloads plan rows
 * from one query. It then runs the movement query twice: once for entries and exits within the
 * period, and once for the opening balance up to the day before the start. geraRelatorio then
 * rolls child plans into parents and writes rows through UViewer. Hierarchy and plan records are
 * created on demand and shared through planosContas; movement without a plan code collects in a
 * separate record shown as a footer.
 */
package br.telnerio.commons.modulo.financeiro.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.HierarquiaPlanoContas;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.financeiro.regranegocio.HierarquiaPlanoContasRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class MovimentoPorPlanoContaRelatorio extends AbstractRelatorio {

	/**
	 * Modes passed to getDadosSQLContaCorrente and calculaValores: SALDO_INICIAL routes values
	 * into the opening balance, ENTRADAS_SAIDAS into entries and exits.
	 */
	private static final int SALDO_INICIAL = 0;
	private static final int ENTRADAS_SAIDAS = 1;
	/**
	 * Keyed by the six-character hierarchy prefix; LinkedHashMap keeps insertion order, so
	 * hierarchies print in the order first met, starting with the preload query's ordering.
	 */
	private LinkedHashMap<String, RegistroHierarquiaRelatorio> planosContas;
	/**
	 * Holds rows whose plan code is null or empty; it is reported apart from the hierarchies and
	 * joins the grand totals only when non-zero.
	 */
	private RegistroPlanoContaMovimentoRelatorio movimentoSemPlanoConta;

	public Remessa getRelatorio(SaidaRelatorio tipo, LocalDate dataInicio, LocalDate dataFim, boolean exibirSemPlanoConta, List<HierarquiaPlanoContas> hierarquias) throws UnicoMensagemUsuarioException {

		// Both fields are rebuilt on every call, so nothing from an earlier report carries over;
		// the helpers below rely on this reset having run.
		planosContas = new LinkedHashMap<String, RegistroHierarquiaRelatorio>();

		movimentoSemPlanoConta = new RegistroPlanoContaMovimentoRelatorio();

		// Criando um range de datas
		if (dataInicio == null) {
			// Missing bounds become far-past and far-future dates so the period query always has
			// both limits; a null start would also break minusDays below.
			dataInicio = DataHoraFactory.of(1753, 1, 1);
		}
		if (dataFim == null) {
			dataFim = DataHoraFactory.of(9999, 12, 31);
		}

		// Popula itens hierarquicos
		USelect select = new USelect(XorStringDecoderB.decode(""));
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Referencia(Funcao.LENGTH, "", XorStringDecoderB.decode("")));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_QUE, 6));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
		select.add(new Ordem(""));

		Sql sql = new Sql(select);
		sql.executaQuery();
		while (sql.next()) {
			String codigoPlanoConta = sql.getString("");

			// getCodigoHierarquia needs at least six characters; a shorter code throws
			// StringIndexOutOfBoundsException.
			String codigoHierarquia = getCodigoHierarquia(codigoPlanoConta);

			Long idPlanoConta = sql.getLong("");

			RegistroHierarquiaRelatorio registroHierarquia = planosContas.get(codigoHierarquia);

			if (registroHierarquia == null) {
				registroHierarquia = new RegistroHierarquiaRelatorio();
				registroHierarquia.setNomeHierarquia(getNomeHierarquia(codigoHierarquia));
				planosContas.put(codigoHierarquia, registroHierarquia);
			}

			// Each preloaded plan starts at zero so later movement finds its record by id; plans
			// that stay at zero are hidden by escapaRegistro when printing.
			registroHierarquia.addPlanoConta(idPlanoConta, codigoPlanoConta, sql.getString(XorStringDecoderB.decode("")));
		}
		sql.close();

		// The two passes write to separate fields (entries and exits versus opening balance), so
		// their order does not change the result; the second pass covers all history up to the day
		// before the start.
		getDadosSQLContaCorrente(ENTRADAS_SAIDAS, dataInicio, dataFim, exibirSemPlanoConta, hierarquias);
		// Busca saldo inicial, que normalmente sera data inicio-1, ou
		// simplesmente nula
		getDadosSQLContaCorrente(SALDO_INICIAL, null, dataInicio.minusDays(1), exibirSemPlanoConta, hierarquias);

		return geraRelatorio(tipo, dataInicio, dataFim);

	}

	/**
	 * Returns true only when both entradas and saidas are null or zero; opening and final balances
	 * are not checked, so a record with only an opening balance is hidden.
	 */
	private boolean escapaRegistro(IRegistroMovimentoPlanoContaRelatorio reg) {

		if (Util.bigDecimalNullOrZero(reg.getEntradas())) {
			if (Util.bigDecimalNullOrZero(reg.getSaidas())) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	private Remessa geraRelatorio(SaidaRelatorio tipo, LocalDate dataInicio, LocalDate dataFim) throws UnicoMensagemUsuarioException {

		// Chama rotina que percorre registro a registro, colocando os ultimos
		// planos do codigo em um
		// plano agrupador
		totalizaContaPai();

		int[] tamanhosColunas = {};
		UViewer viewer1 = new UViewer(tipo, XorStringDecoderB.decode(""), tamanhosColunas);

		// Inicia relatório
		viewer1.inicioRelatorio();

		// Escreve parâmetros de data
		viewer1.escreveParametro(XorStringDecoderB.decode("") + Util.formataDataHora(dataInicio, "") + XorStringDecoderB.decode("") + Util.formataDataHora(dataFim, ""), "");

		// Inicia título
		viewer1.inicioTitulo();

		viewer1.escreveTitulo(XorStringDecoderB.decode(""), false);
		viewer1.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer1.escreveTitulo(XorStringDecoderB.decode(""), true);
		viewer1.escreveTitulo(XorStringDecoderB.decode(""), true);

		// Termina título
		viewer1.fimTitulo();

		viewer1.saltaLinha();

		BigDecimal totalEntradas = BigDecimal.ZERO;
		BigDecimal totalSaidas = BigDecimal.ZERO;
		BigDecimal totalSaldo = BigDecimal.ZERO;

		// Each hierarchy prints a highlighted header row followed by its non-empty plans, then a
		// blank line.
		for (RegistroHierarquiaRelatorio registroHierarquia : planosContas.values()) {

			// se todos os dados do registro estiverem zerados, pular este
			// registro
			if (escapaRegistro(registroHierarquia)) {
				continue;
			}

			viewer1.inicioLinha();
			viewer1.escreveColunaComFundo(registroHierarquia.getNomeHierarquia());
			viewer1.escreveColunaComFundo(registroHierarquia.getEntradas(), 2, false);
			viewer1.escreveColunaComFundo(registroHierarquia.getSaidas(), 2, false);
			viewer1.escreveColunaComFundo(registroHierarquia.getSaldoFinal(), 2);
			viewer1.fimLinha();

			for (RegistroPlanoContaMovimentoRelatorio registroPlano : registroHierarquia.getPlanoContasOrdenada()) {
				// se todos os dados do registro estiverem zerados, pular este
				// registro
				if (escapaRegistro(registroPlano)) {
					continue;
				}
				viewer1.inicioLinha();
				// Replaces matches of the pattern with spaces, then cuts off the six-character
				// hierarchy prefix (up to the original code length) and puts the rest before the
				// plan name.
				String nomePlano = registroPlano.getCodigoPlanoConta().replaceAll(XorStringDecoderB.decode(""), " ").substring(6, registroPlano.getCodigoPlanoConta().length());
				viewer1.escreveColuna(nomePlano + registroPlano.getNomePlanoConta());
				viewer1.escreveColuna(registroPlano.getEntradas(), 2, false);
				viewer1.escreveColuna(registroPlano.getSaidas(), 2, false);
				viewer1.escreveColuna(registroPlano.getSaldoFinal(), 2);
				viewer1.fimLinha();
			}

			// Only printed hierarchies feed the grand totals; a skipped hierarchy adds nothing,
			// not even its final balance.
			totalEntradas = totalEntradas.add(registroHierarquia.getEntradas());
			totalSaidas = totalSaidas.add(registroHierarquia.getSaidas());
			totalSaldo = totalSaldo.add(registroHierarquia.getSaldoFinal());
			viewer1.saltaLinha();
		}

		viewer1.saltaLinha();

		// The no-plan footer is printed, and added to the totals, only when any of its entries,
		// exits or final balance is non-zero.
		if (movimentoSemPlanoConta.getEntradas().compareTo(BigDecimal.ZERO) != 0 || movimentoSemPlanoConta.getSaidas().compareTo(BigDecimal.ZERO) != 0 || movimentoSemPlanoConta.getSaldoFinal().compareTo(BigDecimal.ZERO) != 0) {
			totalSaldo = totalSaldo.add(movimentoSemPlanoConta.getSaldoFinal());
			totalEntradas = totalEntradas.add(movimentoSemPlanoConta.getEntradas());
			totalSaidas = totalSaidas.add(movimentoSemPlanoConta.getSaidas());

			viewer1.inicioRodape();
			viewer1.escreveRodape(1, XorStringDecoderB.decode(""));
			viewer1.escreveRodape(2, movimentoSemPlanoConta.getEntradas(), 2);
			viewer1.escreveRodape(3, movimentoSemPlanoConta.getSaidas(), 2);
			viewer1.escreveRodape(4, movimentoSemPlanoConta.getSaldoFinal(), 2);
			viewer1.fimRodape();
			viewer1.saltaLinha();
		}

		viewer1.inicioLinha();
		viewer1.escreveColunaComFundo(XorStringDecoderB.decode(""));
		viewer1.escreveColunaComFundo(totalEntradas, 2, false);
		viewer1.escreveColunaComFundo(totalSaidas, 2, false);
		viewer1.escreveColunaComFundo(totalSaldo, 2);
		viewer1.fimLinha();

		// Termina relatório
		viewer1.fimRelatorio();

		// Retorna remessa
		return viewer1.getRemessa();
	}

	/**
	 * First sums each plan's own entries and exits into its hierarchy; this happens before the
	 * descendant roll-up below, so hierarchy totals use direct movement only.
	 */
	private void totalizaContaPai() {

		for (RegistroHierarquiaRelatorio registroHierarquia : planosContas.values()) {

			for (RegistroPlanoContaMovimentoRelatorio registroPlano : registroHierarquia.getPlanoContasOrdenada()) {
				registroHierarquia.somaEntradas(registroPlano.getEntradas());
				registroHierarquia.somaSaidas(registroPlano.getSaidas());
			}

		}

		// faz agrupamento inferior
		Map<String, RegistroPlanoContaMovimentoRelatorio> mapaPlanos = new HashMap<String, RegistroPlanoContaMovimentoRelatorio>();

		for (RegistroHierarquiaRelatorio registroHierarquia : planosContas.values()) {

			for (RegistroPlanoContaMovimentoRelatorio registroPlano : registroHierarquia.getPlanoContasOrdenada()) {
				// Keyed by full plan code, so if the same code appears in two hierarchies, the
				// record put last is the one kept.
				mapaPlanos.put(registroPlano.getCodigoPlanoConta(), registroPlano);
			}
		}

		for (RegistroHierarquiaRelatorio registroHierarquia : planosContas.values()) {

			for (RegistroPlanoContaMovimentoRelatorio registroPlano : registroHierarquia.getPlanoContasOrdenada()) {

				// The sorted list of every known code is rebuilt for each plan, and each plan
				// scans all of them.
				List<String> codigosPlanos = new ArrayList<String>(mapaPlanos.keySet());
				Collections.sort(codigosPlanos);

				for (String codigo : codigosPlanos) {
					// A code counts as a descendant when it starts with this plan's code and is
					// longer; e.g. plan "0101" collects "010101" and "010102" but not "0102".
					if (codigo.startsWith(registroPlano.getCodigoPlanoConta()) && !codigo.equals(registroPlano.getCodigoPlanoConta())) {
						RegistroPlanoContaMovimentoRelatorio planoFilho = mapaPlanos.get(codigo);
						if (planoFilho != null) {
							registroPlano.somaEntradas(planoFilho.getEntradas());
							registroPlano.somaSaidas(planoFilho.getSaidas());
						}
					}
				}
			}
		}
	}

	/**
	 * Reads summed movement grouped per plan and natureza, optionally limited by date and
	 * hierarchy, and adds it into the shared records through calculaValores.
	 */
	private void getDadosSQLContaCorrente(int tipoMovimento, LocalDate dataInicio, LocalDate dataFim, boolean exibirSemPlanoConta, List<HierarquiaPlanoContas> hierarquias) {
		USelect select = new USelect(XorStringDecoderB.decode(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(Funcao.SUM, "", ""));
		select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		select.add(new Referencia(XorStringDecoderB.decode("")));
		// The SALDO_INICIAL pass passes a null start, so only the upper date bound applies.
		if (dataInicio != null) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicio));
		}
		if (dataFim != null) {
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFim));
		}

		// Foi informada uma ou mais hierarquias de contas contabeis para o
		// filtro do relatorio, tenho que localizar todos os planos de contas
		// relacionados a estas hierarquias e suas hierarquias filhas
		if (!Util.listNullOrEmpty(hierarquias)) {

			// identifica os ids das hierarquias filhas de cada hierarquia do filtro
			List<Long> idsHierarquias = new ArrayList<Long>();
			// Only the child hierarchies returned by HierarquiaPlanoContasRN are collected, not
			// the filter entries themselves; a null result adds nothing.
			for (HierarquiaPlanoContas hierarquiaPlanoContas : hierarquias) {

				List<HierarquiaPlanoContas> filhas = HierarquiaPlanoContasRN.getInstance().buscarHierarquiasFilhas(hierarquiaPlanoContas.getId());

				if (filhas != null) {
					for (HierarquiaPlanoContas filha : filhas) {
						idsHierarquias.add(filha.getId());
					}
				}
			}

			// agora posso buscar lancamentos de planos de contas que estejam
			// relacionados com estas hierarquias de contas contabeis.
			select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, idsHierarquias.toArray(new Long[idsHierarquias.size()])));
		}

		// Adds an equals-zero test OR-ed with an IS NULL test, so rows pass when that value is
		// either 0 or absent.
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
		select.add(new Condicao(OperadorLogico.OU));
		select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));

		select.add(new Agrupamento(XorStringDecoderB.decode("")));
		select.add(new Agrupamento(XorStringDecoderB.decode("")));
		select.add(new Agrupamento(XorStringDecoderB.decode("")));
		select.add(new Agrupamento(XorStringDecoderB.decode("")));

		Sql sql = new Sql(select);
		sql.executaQuery();

		while (sql.next()) {
			String codigoPlanoConta = sql.getString(XorStringDecoderB.decode(""));
			Long idPlanoConta = sql.getLong(XorStringDecoderB.decode(""));
			BigDecimal valor = sql.getBigDecimal("", 2);
			String natureza = sql.getString(XorStringDecoderB.decode(""));

			// The sign is dropped and direction comes only from natureza in calculaValores; e.g.
			// -150.00 is stored as 150.00.
			if (valor.compareTo(BigDecimal.ZERO) < 0) {
				valor = valor.negate();
			}

			// Rows without a plan code go to movimentoSemPlanoConta only when exibirSemPlanoConta
			// is false, and never reach the hierarchy map.
			if (Util.stringNullOrEmpty(codigoPlanoConta)) {
				if (!exibirSemPlanoConta) {
					calculaValores(tipoMovimento, natureza, movimentoSemPlanoConta, valor);
				}
				continue;
			}

			String codigoHierarquia = getCodigoHierarquia(codigoPlanoConta);

			RegistroHierarquiaRelatorio registroHierarquia = planosContas.get(codigoHierarquia);

			// A plan missing from the preload gets its hierarchy and record created here, with the
			// hierarchy name looked up by query.
			if (registroHierarquia == null) {
				registroHierarquia = new RegistroHierarquiaRelatorio();
				registroHierarquia.setNomeHierarquia(getNomeHierarquia(codigoHierarquia));
				planosContas.put(codigoHierarquia, registroHierarquia);
			}

			RegistroPlanoContaMovimentoRelatorio planoConta = registroHierarquia.getPlanoConta(idPlanoConta);

			if (planoConta == null) {
				planoConta = registroHierarquia.addPlanoConta(idPlanoConta, sql.getString(XorStringDecoderB.decode("")), sql.getString(XorStringDecoderB.decode("")));
			}

			calculaValores(tipoMovimento, natureza, planoConta, valor);

		}
		sql.close();
	}

	/**
	 * In SALDO_INICIAL mode, a natureza equal (ignoring case) to the compared constant raises the
	 * opening balance and any other lowers it; otherwise the same test picks entradas over saidas.
	 * A null natureza throws NullPointerException.
	 */
	private void calculaValores(int tipoMovimento, String natureza, RegistroPlanoContaMovimentoRelatorio planoConta, BigDecimal valor) {
		if (tipoMovimento == SALDO_INICIAL) {
			if (natureza.equalsIgnoreCase("")) {
				planoConta.somaSaldoInicial(valor);
			} else {
				planoConta.diminuiSaldoInicial(valor);
			}

		} else {
			if (natureza.equalsIgnoreCase("")) {
				planoConta.somaEntradas(valor);
			} else {
				planoConta.somaSaidas(valor);
			}

		}
	}

	/**
	 * Returns the first six characters, e.g. "0102030405" gives "010203".
	 */
	private String getCodigoHierarquia(String codigoPlanoConta) {
		return codigoPlanoConta.substring(0, 6);
	}

	/**
	 * Runs one query per newly seen hierarchy; returns the first matching row's name, or an empty
	 * string when nothing matches.
	 */
	private String getNomeHierarquia(String codigoHierarquia) {

		String nome = "";

		USelect select = new USelect(XorStringDecoderB.decode(""));
		select.add(new ColunaSQL(XorStringDecoderB.decode("")));
		select.add(new Referencia(""));
		select.add(new Condicao("", Operador.IGUAL, codigoHierarquia));

		Sql sql = new Sql(select);
		sql.executaQuery();
		if (sql.next()) {
			nome = sql.getString(XorStringDecoderB.decode(""));
		}
		sql.close();

		return nome;
	}
}
