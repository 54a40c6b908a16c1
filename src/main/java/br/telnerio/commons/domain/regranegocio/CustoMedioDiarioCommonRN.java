/*
 * Keeps one monthly average-cost record per branch, year and month, and drives its recalculation.
 * registraCalculoCustoMedioDiario marks the month of a movement as PENDENTE, and
 * verificaProximoMes extends that mark to each later month up to the current date.
 * iniciarCalculoJob takes pending records, groups them by year and month, and validates each one
 * with verificaCalculoCustoMedio. It then runs the daily-cost calculation once per month for the
 * grouped branches and logs a single system event with the outcome. Record lookups go through
 * buscaPorAnoMes, and all writes go through the inherited gravar, incluir and gravarLista.
 */
package br.telnerio.commons.domain.regranegocio;

import java.time.LocalDateTime;
import java.util.HashMap;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.SGBDManager;
import br.telnerio.commons.core.sql.model.Indice;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.CustoMedioDiarioCommonDAO;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.CategoriaEventoSistema;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.contabil.MesFiscal;
import br.telnerio.commons.domain.pojo.enuns.contabil.ModuloSistemaPeriodoContabil;
import br.telnerio.commons.domain.pojo.enuns.estoque.SituacaoCustoMedio;
import br.telnerio.commons.domain.pojo.estoque.CustoMedioDiario;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.contabilidade.regranegocio.PeriodoContabilRN;
import br.telnerio.commons.modulo.custo.patches.CalcularCustoMedioDiario;
import br.telnerio.commons.modulo.estoque.regranegocio.MovimentoEstoqueRN;

import java.time.LocalDate;
import java.time.Year;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Regra de negócio do custo médio diário, incluindo o cálculo por mês.
 */
public class CustoMedioDiarioCommonRN extends AbstractRegraNegocio<CustoMedioDiario, CustoMedioDiarioCommonDAO> {

	/**
	 * Builds the rule with a new DAO; getInstance hands out the pooled instance instead.
	 */
	public CustoMedioDiarioCommonRN() {
		super(new CustoMedioDiarioCommonDAO());
	}

	/**
	 * Lets a caller supply the DAO this rule reads and writes through.
	 */
	public CustoMedioDiarioCommonRN(CustoMedioDiarioCommonDAO dao) {
		super(dao);
	}

	/**
	 * Popula a Coluna Id Empresa nos CustoMedioDiario pendentes.
	 *
	 * @param sessao sessão do usuário
	 */
	public void populaEmpresaRegistro(Sessao sessao) throws UnicoMensagemUsuarioException {
		List<CustoMedioDiario> registros;
		// Does nothing when there are no pending records lacking a company. When there are, they
		// are saved again at the end even if no company ids are found.
		if (!(Util.listNullOrEmpty(registros = getDao().getRegistrosPendentesSemEmpresa()))) {
			List<Long> idsEmpresas;
			if (!Util.listNullOrEmpty(idsEmpresas = EmpresaCommonRN.getInstance().getIdsEmpresas())) {
				// For each source record, creates a copy for every branch of every company that
				// has no record for the source's year and month yet. Branches that already have
				// that month are skipped, so existing rows are never overwritten.
				for (CustoMedioDiario custo : registros) {
					for (Long idEmpresa : idsEmpresas) {
						for (Filial filial : FilialRN.getInstance().getFiliaisPorEmpresa(idEmpresa)) {
							if (this.buscaPorAnoMes(filial.getId(), custo.getAno(), custo.getMes()) == null) {
								final CustoMedioDiario novoCusto = new CustoMedioDiario();
								novoCusto.setIdEmpresa(idEmpresa);
								novoCusto.setIdFilial(filial.getId());
								novoCusto.setIdUsuarioAbertura(custo.getIdUsuarioAbertura());
								novoCusto.setDataUltimaAbertura(custo.getDataUltimaAbertura());
								novoCusto.setIdUsuarioUltimoCalculo(custo.getIdUsuarioUltimoCalculo());
								novoCusto.setDataUltimoCalculo(custo.getDataUltimoCalculo());
								novoCusto.setAno(custo.getAno());
								novoCusto.setMes(custo.getMes());
								novoCusto.setObservacoes(custo.getObservacoes());
								novoCusto.setSituacao(custo.getSituacao());
								this.incluir(novoCusto, sessao);
							}
						}
					}
				}
			}
			// The original records are saved as a list after all per-branch copies exist.
			this.gravarLista(2, registros, sessao);
		}
	}

	/**
	 * Marca a movimentação de custo médio para cálculo.
	 *
	 * @param sessao
	 * @param data
	 * @param recalculo
	 * @throws UnicoMensagemUsuarioException
	 */
	public void registraCalculoCustoMedioDiario(final Sessao sessao, final LocalDate data, String recalculo)
		throws UnicoMensagemUsuarioException {
		// Uses the session's own branch; the other overload does the work.
		registraCalculoCustoMedioDiario(sessao, sessao.getFilial(), data, recalculo);
	}

	/**
	 * Marca a movimentação de custo médio para cálculo.
	 *
	 * @param sessao
	 * @param filial
	 * @param data
	 * @param recalculo
	 * @throws UnicoMensagemUsuarioException
	 */
	public void registraCalculoCustoMedioDiario(final Sessao sessao, Filial filial, final LocalDate data, String recalculo)
		throws UnicoMensagemUsuarioException {
		// A null date is rejected before any lookup or write takes place.
		if(data == null)
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
					XorStringDecoderB.decryptWithFixedKey(""));

		// The year is stored as text and the month as the MesFiscal whose id equals the calendar
		// month (1 to 12). For example, 2024-03-15 becomes "2024" and the id-3 entry.
		String ano = String.valueOf(data.getYear());
		MesFiscal mesFiscal = EnumUtils.getPorId(MesFiscal.class, data.getMonthValue());
		final CustoMedioDiario custo = this.buscaPorAnoMes(filial.getId(), ano, mesFiscal);
		// With no record for the month, a new PENDENTE one is created and saved with code 0. An
		// existing record is reopened instead: the opener, timestamp and note are replaced, it
		// goes back to PENDENTE, and it is saved with code 1.
		if (custo == null) {
			final CustoMedioDiario novoCusto = new CustoMedioDiario();
			novoCusto.setIdEmpresa(filial.getIdEmpresa());
			novoCusto.setIdFilial(filial.getId());
			novoCusto.setIdUsuarioAbertura(sessao.getUsuario().getId());
			novoCusto.setDataUltimaAbertura(DataHoraFactory.getDataHora());
			novoCusto.setObservacoes(recalculo);
			novoCusto.setAno(ano);
			novoCusto.setMes(mesFiscal);
			novoCusto.setSituacao(SituacaoCustoMedio.PENDENTE);
			this.gravar(0, novoCusto, sessao);
		} else {
			custo.setIdUsuarioAbertura(sessao.getUsuario().getId());
			custo.setDataUltimaAbertura(DataHoraFactory.getDataHora());
			custo.setObservacoes(recalculo);
			custo.setSituacao(SituacaoCustoMedio.PENDENTE);
			this.gravar(1, custo, sessao);
		}
		// Verifica se existe o proximo mes.
		// atualiza para pendente
		this.verificaProximoMes(sessao, filial, data, recalculo);
	}

	/**
	 * Verifica o cálculo de custo médio,
	 * lançando uma exception se já houver algum registro de mês anterior
	 * marcado como movimentado ainda não calculado.
	 *
	 * @param sessao
	 * @param custo
	 * @throws UnicoMensagemUsuarioException
	 */
	public void verificaCalculoCustoMedio(final Sessao sessao, CustoMedioDiario custo)
		throws UnicoMensagemUsuarioException {

		// Rebuilds the first day of the record's month so month arithmetic can find the previous
		// month.
		LocalDate data = DataHoraFactory.of(Integer.parseInt(custo.getAno()), custo.getMes().getId(), 1);

		MesFiscal mesFiscal = EnumUtils.getPorId(MesFiscal.class, data.getMonthValue());

		// MES ANTERIOR AO SETADO
		LocalDate dataMesAnterior = data.minusMonths(1L);
		MesFiscal mesFiscalAnterior = EnumUtils.getPorId(MesFiscal.class, dataMesAnterior.getMonthValue());
		// With stock closing enabled, the closing check runs before any pending-month checks and
		// can abort the call first.
		if(FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.FECHAMENTO_ESTOQUE))
			FechamentoEstoqueRN.getInstance().validarFechamento(custo.getIdFilial(), data);

		// The parameter is reassigned to the previous month's record from this point, so later
		// code no longer sees the record that was passed in.
		custo = this.buscaPorAnoMes(custo.getIdFilial(), String.valueOf(dataMesAnterior.getYear()), mesFiscalAnterior);
		if (custo != null) {
			// Blocks the calculation while the previous month is still PENDENTE, because each
			// month's cost depends on the prior month being calculated.
			if (custo.getSituacao() == SituacaoCustoMedio.PENDENTE)
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
						new StringBuilder()
								.insert(0, XorStringDecoderB.decryptWithFixedKey(""))
								.append(mesFiscalAnterior.getDescricao())
								.append(XorStringDecoderB.decryptWithFixedKey(""))
								.append(mesFiscal.getDescricao())
								.toString());

			// With the accounting-period feature enabled, the previous month's stock period must
			// also be closed.
			if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PERIODO_CONTABIL) &&
					!PeriodoContabilRN.getInstance().isPeriodoEstoqueFechado(String.valueOf(dataMesAnterior.getYear()), String.valueOf(mesFiscalAnterior.getId())))
				throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
						new StringBuilder()
								.insert(0, XorStringDecoderB.decryptWithFixedKey(""))
								.append(ModuloSistemaPeriodoContabil.ESTOQUE.getDescricao())
								.append(XorStringDecoderB.decryptWithFixedKey(""))
								.append(mesFiscalAnterior.getDescricao())
								.append(XorStringDecoderB.decryptWithFixedKey("")).toString());
		}

		// This check on the current month's stock period runs even when no previous-month record
		// exists.
		if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PERIODO_CONTABIL) &&
				!PeriodoContabilRN.getInstance().isPeriodoEstoqueFechado(String.valueOf(data.getYear()), String.valueOf(mesFiscal.getId())))
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
					new StringBuilder()
							.insert(0, XorStringDecoderB.decryptWithFixedKey(""))
							.append(ModuloSistemaPeriodoContabil.ESTOQUE.getDescricao())
							.append(XorStringDecoderB.decryptWithFixedKey(""))
							.append(mesFiscal.getDescricao())
							.append(XorStringDecoderB.decryptWithFixedKey("")).toString());
	}

	/**
	 * Reopens every month from the movement's month up to the current month, because a change in
	 * an early month affects the average cost of every month after it.
	 */
	private void verificaProximoMes(final Sessao sessao, final Filial filial, final LocalDate data, final String recalculo)
		throws UnicoMensagemUsuarioException {

		// The loop runs from offset 0 to the reported difference inclusive. If Util reports 3 for
		// 2024-03-15, the loop visits March, April, May and June. Offset 0 is the month the caller
		// has just saved, so it is written once more.
		long diferencaEmMeses = Util.getDiferencaEmMeses(data, DataHoraFactory.getData());
		CustoMedioDiario custoMedio;
		for (int contador = 0; contador <= diferencaEmMeses; contador++) {
			LocalDate dataProximoMes = data.plusMonths(contador);
			custoMedio = this.buscaPorAnoMes(filial.getId(), String.valueOf(dataProximoMes.getYear()), EnumUtils.getPorId(MesFiscal.class, dataProximoMes.getMonthValue()));

			// Same create-or-reopen rule as the caller: a missing month is created as PENDENTE
			// with code 0, and an existing one is reset and saved with code 1.
			if (custoMedio == null) {
				custoMedio = new CustoMedioDiario();
				custoMedio.setIdEmpresa(filial.getIdEmpresa());
				custoMedio.setIdFilial(filial.getId());
				custoMedio.setIdUsuarioAbertura(sessao.getUsuario().getId());
				custoMedio.setDataUltimaAbertura(DataHoraFactory.getDataHora());
				custoMedio.setObservacoes(recalculo);
				custoMedio.setAno(String.valueOf(dataProximoMes.getYear()));
				custoMedio.setMes(EnumUtils.getPorId(MesFiscal.class, dataProximoMes.getMonthValue()));
				custoMedio.setSituacao(SituacaoCustoMedio.PENDENTE);

				this.gravar(0, custoMedio, sessao);
			} else {
				custoMedio.setIdUsuarioAbertura(sessao.getUsuario().getId());
				custoMedio.setDataUltimaAbertura(DataHoraFactory.getDataHora());
				custoMedio.setObservacoes(recalculo);
				custoMedio.setSituacao(SituacaoCustoMedio.PENDENTE);

				this.gravar(1, custoMedio, sessao);
			}
		}

		// Marca todos os registros após a data como pendentes
		if (diferencaEmMeses == 0) {
			final List<CustoMedioDiario> custos = getDao().buscarRegistrosPendentesAposData(filial.getId(), String.valueOf(data.getYear()), EnumUtils.getPorId(MesFiscal.class, data.getMonthValue()));
			if (!Util.listNullOrEmpty(custos)) {
				for (CustoMedioDiario custo: custos) {
					custo.setIdUsuarioAbertura(sessao.getUsuario().getId());
					custo.setDataUltimaAbertura(DataHoraFactory.getDataHora());
					custo.setObservacoes(recalculo);
					custo.setSituacao(SituacaoCustoMedio.PENDENTE);
					this.gravar(1, custo, sessao);
				}
			}
		}

	}

	/**
	 * Retorna configurações iniciais do grid de custo médio diário.
	 */
	@Override
	public GridControler<CustoMedioDiario> getGrid(final Sessao sessao) {
		// Column definitions for the grid. The first three columns are built with width 0 and a
		// false flag, unlike the rest.
		final List<ColunaSQL> colunas = new ArrayList<>();

		colunas.add(new ColunaSQL("", "", 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), "", 100, true, new String[]{XorStringDecoderB.decryptWithFixedKey("")}));
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 10, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 30, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 50, true, new String[]{XorStringDecoderB.decryptWithFixedKey("")}));
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 50, true, new String[]{XorStringDecoderB.decryptWithFixedKey("")}));
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 30, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 30, true));

		final GridControler<CustoMedioDiario> grid = new GridControler<CustoMedioDiario>(sessao, this, colunas, false);

		// When companies are enabled and the session branch has a non-zero company id, the grid is
		// filtered to that company. Otherwise it excludes the rows matched by a subquery whose
		// condition compares against 1.
		if (EmpresaCommonRN.getInstance().isHabilitarEmpresaNoSistema() && sessao.getFilial().getIdEmpresa() != 0L)
			grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, sessao.getFilial().getIdEmpresa()));
		else {
			final USelect subQuery = new USelect("", XorStringDecoderB.decryptWithFixedKey(""));
			subQuery.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
			subQuery.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
			subQuery.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 1));
			grid.addCodicaoDefault(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.NAO_CONTIDO_EM, subQuery));
		}

		// Three default orderings are added in sequence; only the second passes the extra true
		// flag.
		grid.setOrdemDefault(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
		grid.setOrdemDefault(new Ordem(XorStringDecoderB.decryptWithFixedKey(""), true));
		grid.setOrdemDefault(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));

		return grid;
	}

	/**
	 * Busca o registro de custo médio da filial no ano e mês informados.
	 */
	public CustoMedioDiario buscaPorAnoMes(final Long idFilial, final String ano, final MesFiscal mes) {
		// Returns the single record for a branch, year text and month, or null when none exists.
		// The create-or-reopen logic above relies on that null.
		return this.getDao().buscaPorAnoMes(idFilial, ano, mes);
	}

	/**
	 * Busca registros de custo médio não calculados ordem ano mes
	 *
	 * @param idEmpresa
	 */
	public List<CustoMedioDiario> buscarRegistrosPendentesEmpresaOrdenadaAnoMes(Long idEmpresa) {
		// The year-month order of these records is what lets iniciarCalculoJob process months
		// chronologically.
		return getDao().buscarRegistrosPendentesEmpresaOrdenadaAnoMes(idEmpresa);
	}

	/**
	 * Método responsável por buscar a data de início do cálculo de custo médio.
	 */
	public LocalDate getDataInicioCustoMedio(Filial filial) {
		// The base import date takes precedence. Branch property 267 is read only when the control
		// record has no import date.
		LocalDate data = ControleRN.getInstance().buscar().getDataImportacaoBase();
		if (data == null)
			data = PropriedadeRN.getInstance().getPropriedadeDate(filial, 267);
		return data;
	}

	/**
	 *	Retorna instância do CustoMedioDiarioCommonRN.
	 */
	public static CustoMedioDiarioCommonRN getInstance() {
		// Callers share the instance held by the rule pool rather than constructing a new one.
		return PoolRegraNegocio.getInstance().getRegraNegocio(CustoMedioDiarioCommonRN.class);
	}

	/**
	 * Cria o índice caso ele ainda não exista.
	 */
	public void verificaIndiceWeb() {
		// Creates the index only when it is missing, so repeated calls leave an existing index
		// alone.
		if (!SGBDManager.getInstance().existeIndice(XorStringDecoderB.decryptWithFixedKey(""))) {
			// The creation runs inside its own transaction and is committed right after, so the
			// index is persisted before the method returns.
			ConnectionSql.inicioTransacao();
			SGBDManager.getInstance().criarIndice(XorStringDecoderB.decryptWithFixedKey(""),
					new Indice(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), "",
							XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
							XorStringDecoderB.decryptWithFixedKey("")));
			ConnectionSql.commit();
		}
	}

	/**
	* Calcula o custo médio diário mês a mês e registra o evento com o resultado.
	*
	* @throws UnicoMensagemUsuarioException
	*/
    public void iniciarCalculoJob(List<CustoMedioDiario> listaMeses, final Sessao sessao) throws UnicoMensagemUsuarioException {
		// An empty or null list does nothing and logs no event.
		if (!Util.listNullOrEmpty(listaMeses)) {
			boolean houveErro = false;
			// The latest stock movements for cost recalculation are read once and shared by every
			// monthly calculation.
			final Map<Long, HashMap<Long, LocalDateTime>> idMovimentoEstoqueStr = MovimentoEstoqueRN.getInstance().buscaMaiorMovimentoEstoqueRecalculoCusto();
			// Groups records by a key of year, separator and month id. LinkedHashMap keeps the
			// months in the order they first appear in the list, so a year-month-ordered input is
			// calculated oldest month first.
			Map<String, List<CustoMedioDiario>> filiaisPorMes = listaMeses.stream().collect(Collectors.groupingBy(e -> e.getAno().concat(XorStringDecoderB.decryptWithFixedKey("")).concat(e.getMes().getId().toString()), LinkedHashMap::new, Collectors.toList()));
			// otimizacaoInicial is called once before the monthly loop, and otimizacaoMensal after
			// each month's calculation.
			CalcularCustoMedioDiario.otimizacaoInicial();
			for (Map.Entry<String, List<CustoMedioDiario>> mapListMeses : filiaisPorMes.entrySet()) {
				List<Long> idsFiliais = new ArrayList<>();
				for (CustoMedioDiario custoMedioDiario : mapListMeses.getValue()) {
					// A failed validation throws and stops the whole job, so later months are not
					// calculated and no event is written.
					getInstance().verificaCalculoCustoMedio(sessao, custoMedioDiario);
					idsFiliais.add(custoMedioDiario.getIdFilial());
				}
				// Splits the key with the same separator used to build it. For example, "2024",
				// separator, "2" gives year 2024 and month 2.
				String [] anoMes = mapListMeses.getKey().split(XorStringDecoderB.decryptWithFixedKey(""));
				LocalDate primeiroDiaMes = DataHoraFactory.of(Integer.parseInt(anoMes[0]), Integer.parseInt(anoMes[1]), 1);
				// The last day comes from the month length, taking leap years into account:
				// February 2024 ends on the 29th, February 2023 on the 28th.
				LocalDate ultimoDiaMes = DataHoraFactory.of(primeiroDiaMes.getYear(), primeiroDiaMes.getMonthValue(), primeiroDiaMes.getMonth().length(Year.isLeap(primeiroDiaMes.getYear())));
				// Calculates the whole month for all grouped branches at once; the null and false
				// arguments are passed unchanged to the calculator.
				final boolean status = CalcularCustoMedioDiario.getInstance().calcular(sessao, idsFiliais, null, primeiroDiaMes, ultimoDiaMes, false, idMovimentoEstoqueStr);
				// Once any month fails, the error flag stays set. Later months are still
				// calculated but cannot clear it.
				if(!houveErro) houveErro = !status;
				CalcularCustoMedioDiario.otimizacaoMensal();
			}
			// A single event is logged for the whole job: an error if any month failed, otherwise
			// an informational one.
			if(houveErro) {
				EventoSistemaCommonRN.getInstance().gravaEvento(sessao, true, CategoriaEventoSistema.ERRO, XorStringDecoderB.decryptWithFixedKey(""));
				return;
			}
			EventoSistemaCommonRN.getInstance().gravaEvento(sessao, false, CategoriaEventoSistema.INFORMACAO, XorStringDecoderB.decryptWithFixedKey(""));
		}
    }
}
