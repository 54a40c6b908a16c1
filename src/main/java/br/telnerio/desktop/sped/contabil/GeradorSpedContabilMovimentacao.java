/*
 * Builds the movement section of an accounting export stored in a GeradorSpedContabilModel:
 * monthly balances per analytic account, posted batches with their items, result-account balances
 * before closing, and balance-sheet and income-statement rows. gerar runs four stages, and each
 * stage queries the CommonRN singletons for the model's exercise and company and adds record
 * objects (RegistroI150/I155, I200/I250, I350/I355, J005 with J100/J150) to the model. The model's
 * TipoContabilizacaoSped decides whether queries use the company's getId or its getIdEmpresa. In
 * the merged case, balances of the same account are folded into one object. Two id-keyed caches
 * are shared by all stages, so one instance serves one generation run.
 */
package br.telnerio.desktop.sped.contabil;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.contabil.ContaContabil;
import br.telnerio.commons.domain.pojo.contabil.LoteContabilizado;
import br.telnerio.commons.domain.pojo.contabil.LoteContabilizadoItem;
import br.telnerio.commons.domain.pojo.contabil.SaldoContabil;
import br.telnerio.commons.domain.pojo.contabil.TipoContaContabil;
import br.telnerio.commons.domain.pojo.contabil.TipoMovimentoContabil;
import br.telnerio.commons.domain.pojo.enuns.TipoContabilizacaoSped;
import br.telnerio.commons.domain.regranegocio.AbstractRemota;
import br.telnerio.commons.domain.regranegocio.ContaContabilCommonRN;
import br.telnerio.commons.domain.regranegocio.LoteContabilizadoCommonRN;
import br.telnerio.commons.domain.regranegocio.LoteContabilizadoItemCommonRN;
import br.telnerio.commons.domain.regranegocio.SaldoContabilCommonRN;
import br.telnerio.commons.sped.contabil.IndicadorSituacaoResultado;
import br.telnerio.commons.sped.contabil.NaturezaContaContabil;
import br.telnerio.commons.sped.contabil.blocoi.RegistroI150;
import br.telnerio.commons.sped.contabil.blocoi.RegistroI155;
import br.telnerio.commons.sped.contabil.blocoi.RegistroI200;
import br.telnerio.commons.sped.contabil.blocoi.RegistroI250;
import br.telnerio.commons.sped.contabil.blocoi.RegistroI350;
import br.telnerio.commons.sped.contabil.blocoi.RegistroI355;
import br.telnerio.commons.sped.contabil.blocoj.RegistroJ005;
import br.telnerio.commons.sped.contabil.blocoj.RegistroJ100;
import br.telnerio.commons.sped.contabil.blocoj.RegistroJ150;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderA;

public class GeradorSpedContabilMovimentacao extends AbstractRemota {

	/**
	 * Supplies every input (company, exercise, date range, mode) and receives every output record;
	 * all access goes through getModel.
	 */
	private GeradorSpedContabilModel model;

	/**
	 * Loaded lazily by getContasAnaliticas on its first call and then reused for every monthly
	 * period; nothing resets it.
	 */
	private List<ContaContabil> contasAnaliticas;

	/**
	 * Maps an account id to its getCodigoExtenso and is filled by geraItensLote and
	 * geraDadosAntesEncerramento. When buscarPorId returns null, nothing is stored, so that id is
	 * queried again on its next occurrence and the record receives a null code.
	 */
	private Map<Long, String> cacheContaCodigoExtenso = new HashMap<Long, String>();
	/**
	 * Maps an account id to the account object and is shared by the I355, balance-sheet and DRE
	 * stages. geraDadosAntesEncerramento may store a null value, which reads the same as a miss
	 * and leads to another query.
	 */
	private Map<Long, ContaContabil> cacheConta = new HashMap<Long, ContaContabil>();

	public GeradorSpedContabilMovimentacao(GeradorSpedContabilModel model) {
		this.model = model;
	}

	public GeradorSpedContabilModel getModel() {
		return this.model;
	}

	/**
	 * Stages run in this order, and an exception from geraSaldo stops the run before any batch is
	 * read. A second call adds I150 and I200 records again to the same model lists, while I350 and
	 * J005 are replaced by new objects.
	 */
	public void gerar() throws UnicoMensagemUsuarioException {
		this.geraSaldo();
		this.geraLotes();
		this.geraDadosAntesEncerramento();
		this.geraDemonstracoesContabeis();
	}

	/**
	 * Queries once per instance and throws UnicoMensagemUsuarioException when the result is null
	 * or empty. An empty list is still stored in the field, so only the first call throws and
	 * later calls return that empty list.
	 */
	public List<ContaContabil> getContasAnaliticas()
			throws UnicoMensagemUsuarioException {

		if (this.contasAnaliticas == null) {
			this.contasAnaliticas = ContaContabilCommonRN.getInstance()
					.buscaContaContabilAnalitica(this.getModel().getEmpresa().getId(), this.getModel().getExercicio().getId());

			if (this.contasAnaliticas == null
					|| this.contasAnaliticas.size() == 0) {
				throw new UnicoMensagemUsuarioException(
						XorStringDecoderA.decode(""),
						XorStringDecoderA.decode(""));
			}
		}

		return this.contasAnaliticas;
	}

	/**
	 * Splits the model range into one period per calendar month. The first month starts at the
	 * model start date, the last month ends at the model end date, and the months between run from
	 * day 1 to the day before the next month's day 1. For example, 2023-03-15 to 2023-05-20 gives
	 * 03-15..03-31, 04-01..04-30 and 05-01..05-20. Only month numbers are compared and the year
	 * always comes from the start date, so when the end month number is below the start month, no
	 * period is built.
	 */
	public void geraSaldo() throws UnicoMensagemUsuarioException {

		int mesInicial = this.getModel().getDataInicial().getMonthValue();
		int mesFinal = this.getModel().getDataFinal().getMonthValue();

		for (int m = mesInicial; m <= mesFinal; m++) {
			LocalDate dataInicial = null;
			LocalDate dataFinal = null;

			if (m == mesInicial) {
				dataInicial = getModel().getDataInicial();
			}

			if (m == mesFinal) {
				dataFinal = getModel().getDataFinal();
			}

			if (dataInicial == null) {
				dataInicial = DataHoraFactory.of(this.getModel().getDataInicial()
						.getYear(), m, 1);
			}

			if (dataFinal == null) {
				dataFinal = DataHoraFactory.of(this.getModel().getDataInicial()
						.getYear(), m + 1, 1).minusDays(1);
			}

			this.buscaSaldosPeriodicos(dataInicial, dataFinal);
		}

	}

	/**
	 * The period record is attached to the model only when at least one account produced a
	 * RegistroI155, so a month where every account is zero leaves no period behind.
	 */
	public void buscaSaldosPeriodicos(LocalDate dataInicial, LocalDate dataFinal)
			throws UnicoMensagemUsuarioException {

		RegistroI150 periodo = new RegistroI150();
		periodo.setDataInicial(dataInicial);
		periodo.setDataFinal(dataFinal);

		// buscar saldos.
		this.buscaDetalheDosSaldos(periodo);

		if (periodo.getRegistrosI155().size() > 0) {
			this.getModel().getRegistroI010().getRegistrosI150().add(periodo);
		}
	}

	/**
	 * Runs for every analytic account. In DESCENTRALIZADA mode it fetches one exercise balance by
	 * the company getId; in any other mode it fetches all balances for getIdEmpresa and merges
	 * them. Four amounts are then read with getValor for the month of the period start. The
	 * closing amount is the value getValor gives for the next month, except in month 12, where
	 * getSaldoFinalExercicio is used.
	 */
	public void buscaDetalheDosSaldos(RegistroI150 periodo)
			throws UnicoMensagemUsuarioException {

		for (ContaContabil conta : this.getContasAnaliticas()) {
			BigDecimal saldoInicial = BigDecimal.ZERO;
			BigDecimal debito = BigDecimal.ZERO;
			BigDecimal credito = BigDecimal.ZERO;
			BigDecimal saldoFinal = BigDecimal.ZERO;

			// Stays null when no balance exists; all four amounts then remain zero and the account
			// is skipped below.
			SaldoContabil saldo = null;

			if (this.getModel().getTipoContabilizacaoSped().equals(TipoContabilizacaoSped.DESCENTRALIZADA)) {

				saldo = SaldoContabilCommonRN.getInstance().buscaSaldoContabil(this.getModel().getExercicio().getId(),
						conta.getId(), this.getModel().getEmpresa().getId());

			} else {

				List<SaldoContabil> saldos = SaldoContabilCommonRN.getInstance().buscaSaldoContabilPorEmpresa(this.getModel().getExercicio().getId(),
						conta.getId(), this.getModel().getEmpresa().getIdEmpresa());

				if (saldos != null) {
					for (SaldoContabil item : saldos) {
						// The first returned balance becomes the accumulator and each later one is
						// folded into it by agruparSaldoContabil, so that first object is modified
						// in place.
						if (saldo == null) {
							saldo = item;
						} else {
							SaldoContabilCommonRN.getInstance().agruparSaldoContabil(saldo, item);
						}
					}
				}
			}

			if (saldo != null) {

				saldoInicial = (BigDecimal) SaldoContabilCommonRN.getInstance().getValor(saldo,
								XorStringDecoderA.decode(""), periodo.getDataInicial().getMonthValue());

				debito = (BigDecimal) SaldoContabilCommonRN.getInstance().getValor(saldo, XorStringDecoderA.decode(""), periodo.getDataInicial().getMonthValue());

				credito = (BigDecimal) SaldoContabilCommonRN.getInstance().getValor(saldo, XorStringDecoderA.decode(""), periodo.getDataInicial().getMonthValue());

				if (periodo.getDataInicial().getMonthValue() == 12) {
					saldoFinal = saldo.getSaldoFinalExercicio();
				} else {
					saldoFinal = (BigDecimal) SaldoContabilCommonRN.getInstance().getValor(saldo,
									XorStringDecoderA.decode(""), periodo.getDataInicial().getMonthValue() + 1);
				}
			}

			// se todos os saldos forem zerado, não incluir essa conta no
			// registro.
			if (saldoInicial.compareTo(BigDecimal.ZERO) == 0
					&& debito.compareTo(BigDecimal.ZERO) == 0
					&& credito.compareTo(BigDecimal.ZERO) == 0
					&& saldoFinal.compareTo(BigDecimal.ZERO) == 0) {
				continue;
			}

			RegistroI155 reg155 = new RegistroI155();
			periodo.getRegistrosI155().add(reg155);

			reg155.setCodigoConta(conta.getCodigoExtenso());

			// Sign decides the movement type: negative gives DEBITO, positive gives CREDITO, and
			// zero leaves the type unset. The stored amount is the absolute value, so -150.00
			// becomes DEBITO with 150.00. Debit and credit totals are written unchanged.
			if (saldoInicial.compareTo(BigDecimal.ZERO) < 0) {
				reg155.setTipoMovimentoInicial(TipoMovimentoContabil.DEBITO);
			} else if (saldoInicial.compareTo(BigDecimal.ZERO) > 0) {
				reg155.setTipoMovimentoInicial(TipoMovimentoContabil.CREDITO);
			}

			reg155.setValorSaldoInicial(saldoInicial.abs());
			reg155.setValorCredito(credito);
			reg155.setValorDebito(debito);

			if (saldoFinal.compareTo(BigDecimal.ZERO) < 0) {
				reg155.setTipoMovimentoFinal(TipoMovimentoContabil.DEBITO);
			} else if (saldoFinal.compareTo(BigDecimal.ZERO) > 0) {
				reg155.setTipoMovimentoFinal(TipoMovimentoContabil.CREDITO);
			}
			reg155.setValorSaldoFinal(saldoFinal.abs());
		}
	}

	/**
	 * Here only CENTRALIZADA queries by getIdEmpresa and any other mode uses getId.
	 * buscaDetalheDosSaldos instead treats every mode except DESCENTRALIZADA as the merged case.
	 * Each batch becomes one RegistroI200 numbered by the batch id, followed by its items.
	 */
	public void geraLotes() {
		List<LoteContabilizado> lotes = null;

		if (this.getModel().getTipoContabilizacaoSped().equals(TipoContabilizacaoSped.CENTRALIZADA)) {
			lotes = LoteContabilizadoCommonRN.getInstance().buscaLotesPorEmpresa(this.getModel().getExercicio().getId(),
					this.getModel().getEmpresa().getIdEmpresa());
		} else {
			lotes = LoteContabilizadoCommonRN.getInstance().buscaLotes(this.getModel().getExercicio().getId(),
					this.getModel().getEmpresa().getId());
		}

		if (lotes != null) {
			for (LoteContabilizado item : lotes) {
				RegistroI200 reg200 = new RegistroI200();
				// The record is added before its fields and children are set; because the list
				// holds the same object, those later changes still appear in the model.
				this.getModel().getRegistroI010().getRegistrosI200().add(reg200);

				reg200.setDataLancamento(item.getData());
				reg200.setNumeroLancamento(item.getId().toString());
				reg200.setTipoLote(item.getTipoLote());
				reg200.setValorLancamento(item.getValorLote());

				this.geraItensLote(reg200, item);
			}
		}
	}

	/**
	 * Reads the batch's items by batch id and turns each one into a RegistroI250. The account code
	 * comes from the code cache, or from buscarPorId on a miss. The item id, as text, is used as
	 * its number.
	 */
	public void geraItensLote(RegistroI200 registroLote,
			LoteContabilizado lote) {
		List<LoteContabilizadoItem> itens = LoteContabilizadoItemCommonRN.getInstance().buscaPorIdLote(lote.getId());

		if (itens != null) {
			for (LoteContabilizadoItem item : itens) {
				RegistroI250 reg250 = new RegistroI250();
				registroLote.getRegistrosI250().add(reg250);

				String codigoExtenso = null;
				codigoExtenso = cacheContaCodigoExtenso.get(item.getIdContaContabil());

				if (codigoExtenso == null) {

					ContaContabil conta = ContaContabilCommonRN.getInstance().buscarPorId(item.getIdContaContabil());

					if (conta != null) {
						codigoExtenso = conta.getCodigoExtenso();
						cacheContaCodigoExtenso.put(conta.getId(), conta.getCodigoExtenso());
					}
				}

				reg250.setCodigoConta(codigoExtenso);

				reg250.setHistoricoComplementar(item.getHistorico());
				reg250.setNumeroArquivo(item.getId().toString());
				reg250.setTipoMovimento(item.getTipoMovimento());
				reg250.setValor(item.getValor());
			}
		}
	}

	/**
	 * Collects analytic, result-nature balances for the exercise and writes them under a
	 * RegistroI350 dated with the exercise closing date. That RegistroI350 is set on the model
	 * only when at least one balance is found; otherwise it is discarded.
	 */
	public void geraDadosAntesEncerramento() {
		RegistroI350 i350 = new RegistroI350();
		i350.setData(this.getModel().getExercicio().getDataEncerramento());

		List<SaldoContabil> saldos = null;

		if (this.getModel().getTipoContabilizacaoSped()
				.equals(TipoContabilizacaoSped.CENTRALIZADA)) {
			saldos = SaldoContabilCommonRN.getInstance().buscaSaldoContabil(this.getModel().getExercicio().getId(), null,
					TipoContaContabil.ANALITICA, this.getModel().getEmpresa().getIdEmpresa(), NaturezaContaContabil.RESULTADO);
		} else {
			saldos = SaldoContabilCommonRN.getInstance().buscaSaldoContabil(this.getModel().getExercicio().getId(), this.getModel().getEmpresa().getId(),
					TipoContaContabil.ANALITICA, null, NaturezaContaContabil.RESULTADO);
		}

		if (saldos != null && saldos.size() > 0) {
			// Agrupar na fonte de dados montada para o registro I-355.
			if (this.getModel().getTipoContabilizacaoSped().equals(TipoContabilizacaoSped.CENTRALIZADA)) {
				// Folds every balance of an account into the first one seen for that id. The list
				// rebuilt from HashMap values has no defined order, so in this mode the
				// RegistroI355 rows do not follow query order, and nothing below sorts them.
				Map<Long, SaldoContabil> agrupar = new HashMap<Long, SaldoContabil>();
				SaldoContabil aux = null;

				for (SaldoContabil item : saldos) {
					aux = agrupar.get(item.getIdContaContabil());

					if (aux == null) {
						agrupar.put(item.getIdContaContabil(), item);
					} else {
						SaldoContabilCommonRN.getInstance().agruparSaldoContabil(aux, item);
					}
				}

				saldos = new ArrayList<SaldoContabil>(agrupar.values());
			}

			this.getModel().getRegistroI010().setRegistroI350(i350);

			for (SaldoContabil item : saldos) {
				RegistroI355 reg355 = new RegistroI355();
				i350.getMovimentacoes().add(reg355);

				TipoMovimentoContabil tipoMovimento = null;
				String codigoConta = null;

				// Tries the code cache, then the account cache, then buscarPorId, and stores a
				// found account's code so later stages skip the query.
				codigoConta = cacheContaCodigoExtenso.get(item.getIdContaContabil());

				if (codigoConta == null) {

					ContaContabil conta = cacheConta.get(item.getIdContaContabil());

					if (conta == null) {
						conta = ContaContabilCommonRN.getInstance().buscarPorId(item.getIdContaContabil());

						cacheConta.put(item.getIdContaContabil(), conta);
					}

					if (conta != null) {
						cacheContaCodigoExtenso.put(conta.getId(), conta.getCodigoExtenso());
						codigoConta = conta.getCodigoExtenso();
					}
				}

				// Uses the same sign rule as the RegistroI155 balances; a zero balance gives a
				// null type and a value of 0.
				if (item.getSaldoContaAntesEncerramento().compareTo(BigDecimal.ZERO) < 0) {
					tipoMovimento = TipoMovimentoContabil.DEBITO;
				} else if (item.getSaldoContaAntesEncerramento().compareTo(BigDecimal.ZERO) > 0) {
					tipoMovimento = TipoMovimentoContabil.CREDITO;
				}

				reg355.setCodigoConta(codigoConta);
				reg355.setTipoMovimento(tipoMovimento);
				reg355.setValorConta(item.getSaldoContaAntesEncerramento().abs());
			}
		}
	}

	/**
	 * The RegistroJ005 covers the model's full date range and is set on the model before its J100
	 * and J150 lists are filled.
	 */
	public void geraDemonstracoesContabeis() {

		final RegistroJ005 registroJ005 = new RegistroJ005();
		registroJ005.setDataInicial(this.getModel().getDataInicial());
		registroJ005.setDataFinal(this.getModel().getDataFinal());

		this.getModel().setRegistroJ005(registroJ005);

		// Balanço
		this.geraBalanco(registroJ005);

		// DRE
		this.geraDRE(registroJ005);
	}

	/**
	 * Uses asset, liability and equity accounts of any type (the type filter is null), merged per
	 * account in CENTRALIZADA mode. A RegistroJ100 is written only when buscaContaAglutinadora
	 * returns null for the account's parent id and the exercise final balance is not zero.
	 */
	public void geraBalanco(RegistroJ005 registroJ005) {
		List<SaldoContabil> saldos = null;

		if (this.getModel().getTipoContabilizacaoSped().equals(TipoContabilizacaoSped.CENTRALIZADA)) {

			saldos = SaldoContabilCommonRN.getInstance().buscaSaldoContabil(this.getModel().getExercicio().getId(), null,
					null, this.getModel().getEmpresa().getIdEmpresa(), NaturezaContaContabil.ATIVO, NaturezaContaContabil.PASSIVO,
					NaturezaContaContabil.PATRIMONIO_LIQUIDO);

		} else {

			saldos = SaldoContabilCommonRN.getInstance().buscaSaldoContabil(this.getModel().getExercicio().getId(), this.getModel().getEmpresa().getId(),
					null, null, NaturezaContaContabil.ATIVO, NaturezaContaContabil.PASSIVO, NaturezaContaContabil.PATRIMONIO_LIQUIDO);
		}

		if (saldos != null) {

			// Agrupar na fonte de dados montada para a balanço.
			if (this.getModel().getTipoContabilizacaoSped().equals(TipoContabilizacaoSped.CENTRALIZADA)) {
				Map<Long, SaldoContabil> agrupar = new HashMap<Long, SaldoContabil>();
				SaldoContabil aux = null;

				for (SaldoContabil item : saldos) {
					aux = agrupar.get(item.getIdContaContabil());

					if (aux == null) {
						agrupar.put(item.getIdContaContabil(), item);
					} else {
						SaldoContabilCommonRN.getInstance().agruparSaldoContabil(aux, item);
					}
				}

				saldos = new ArrayList<SaldoContabil>(agrupar.values());
			}

			ContaContabil conta = null;
			ContaContabil contaAglutinadora = null;

			for (SaldoContabil item : saldos) {

				conta = cacheConta.get(item.getIdContaContabil());

				if (conta == null) {
					conta = ContaContabilCommonRN.getInstance().buscarPorId(item.getIdContaContabil());

					cacheConta.put(conta.getId(), conta);
				}

				// Runs one query per balance; its result is not cached.
				contaAglutinadora = ContaContabilCommonRN.getInstance().buscaContaAglutinadora(conta.getIdContaPai());

				if (contaAglutinadora == null && item.getSaldoFinalExercicio().compareTo(BigDecimal.ZERO) != 0) {
					RegistroJ100 registroJ100 = new RegistroJ100();

					registroJ005.getRegistrosJ100().add(registroJ100);

					registroJ100.setCodigoAglutinacao(conta.getCodigoExtenso());
					registroJ100.setDescricaoAglutinacao(conta.getDescricao());

					String indicadorGrupo = "";

					if (conta.getNatureza().equals(NaturezaContaContabil.ATIVO)) {
						indicadorGrupo = "";
					}

					registroJ100.setIndicadorGrupo(indicadorGrupo);

					registroJ100.setNivelAglutinacao(conta.getNivelConta());

					TipoMovimentoContabil tipo = null;

					// Negative final balance gives DEBITO and positive gives CREDITO; zero never
					// reaches this point because of the filter above.
					if (item.getSaldoFinalExercicio().compareTo(BigDecimal.ZERO) < 0) {
						tipo = TipoMovimentoContabil.DEBITO;
					} else if (item.getSaldoFinalExercicio().compareTo(BigDecimal.ZERO) > 0) {
						tipo = TipoMovimentoContabil.CREDITO;
					}

					registroJ100.setTipoMovimentoContabil(tipo);
					registroJ100.setValorConta(item.getSaldoFinalExercicio().abs());

				}

			}
		}

		// Sorts rows by their code with String compareTo, which is lexicographic, so "1.10" sorts
		// before "1.2" because '1' is lower than '2' at the third character. A pair containing a
		// null row compares as equal.
		if (registroJ005.getRegistrosJ100() != null) {
			Collections.sort(registroJ005.getRegistrosJ100(),
					new Comparator<RegistroJ100>() {
						@Override
						public int compare(RegistroJ100 o1, RegistroJ100 o2) {
							if (o1 != null && o2 != null) {
								return o1.getCodigoAglutinacao().compareTo(
										o2.getCodigoAglutinacao());
							}

							return 0;
						}
					});
		}

	}

	/**
	 * Uses result-nature accounts of any type, merged per account in CENTRALIZADA mode. A
	 * RegistroJ150 is written only when buscaContaAglutinadora returns null for the parent id and
	 * the balance before closing is not zero.
	 */
	public void geraDRE(RegistroJ005 registroJ005) {
		List<SaldoContabil> saldos = null;

		if (this.getModel().getTipoContabilizacaoSped()
				.equals(TipoContabilizacaoSped.CENTRALIZADA)) {
			saldos = SaldoContabilCommonRN.getInstance().buscaSaldoContabil(this.getModel().getExercicio().getId(),
					null, null, this.getModel().getEmpresa().getIdEmpresa(), NaturezaContaContabil.RESULTADO);
		} else {
			saldos = SaldoContabilCommonRN.getInstance().buscaSaldoContabil(this.getModel().getExercicio().getId(),
					this.getModel().getEmpresa().getId(), null, null, NaturezaContaContabil.RESULTADO);
		}

		if (saldos != null) {

			// Agrupar na fonte de dados montada para a DRE
			if (this.getModel().getTipoContabilizacaoSped().equals(TipoContabilizacaoSped.CENTRALIZADA)) {
				Map<Long, SaldoContabil> agrupar = new HashMap<Long, SaldoContabil>();
				SaldoContabil aux = null;

				for (SaldoContabil item : saldos) {
					aux = agrupar.get(item.getIdContaContabil());

					if (aux == null) {
						agrupar.put(item.getIdContaContabil(), item);
					} else {
						SaldoContabilCommonRN.getInstance().agruparSaldoContabil(aux, item);
					}
				}

				saldos = new ArrayList<SaldoContabil>(agrupar.values());
			}

			ContaContabil conta = null;
			ContaContabil contaAglutinadora = null;

			for (SaldoContabil item : saldos) {

				conta = cacheConta.get(item.getIdContaContabil());

				if (conta == null) {
					conta = ContaContabilCommonRN.getInstance().buscarPorId(item.getIdContaContabil());

					cacheConta.put(conta.getId(), conta);
				}

				contaAglutinadora = ContaContabilCommonRN.getInstance().buscaContaAglutinadora(conta.getIdContaPai());

				if (contaAglutinadora == null && item.getSaldoContaAntesEncerramento().compareTo(BigDecimal.ZERO) != 0) {

					RegistroJ150 registroJ150 = new RegistroJ150();

					registroJ005.getRegistrosJ150().add(registroJ150);

					registroJ150.setCodigoAglutinacao(conta.getCodigoExtenso());
					registroJ150.setDescricaoAglutinacao(conta.getDescricao());
					registroJ150.setNivelAglutinacao(conta.getNivelConta());

					IndicadorSituacaoResultado tipo = null;

					// A negative balance gives DESPESA for an analytic account and
					// SUBTOTAL_NEGATIVO for any other type; otherwise RECEITA or
					// SUBTOTAL_POSITIVO. Because zero is filtered out above, the else branch only
					// sees positive values. For example, -80 on an analytic account gives DESPESA
					// with 80.
					if (item.getSaldoContaAntesEncerramento().compareTo(BigDecimal.ZERO) < 0) {
						if (conta.getTipoContaContabil().equals(TipoContaContabil.ANALITICA)) {
							tipo = IndicadorSituacaoResultado.DESPESA;
						} else {
							tipo = IndicadorSituacaoResultado.SUBTOTAL_NEGATIVO;
						}
					} else {
						if (conta.getTipoContaContabil().equals(TipoContaContabil.ANALITICA)) {
							tipo = IndicadorSituacaoResultado.RECEITA;
						} else {
							tipo = IndicadorSituacaoResultado.SUBTOTAL_POSITIVO;
						}
					}

					registroJ150.setIndicadorSituacaoResultado(tipo);
					registroJ150.setValorConta(item.getSaldoContaAntesEncerramento().abs());
				}

			}
		}

		// Uses the same lexicographic ordering by code as the balance-sheet rows, so J150 output
		// order is independent of query order.
		if (registroJ005.getRegistrosJ150() != null) {
			Collections.sort(registroJ005.getRegistrosJ150(),
					new Comparator<RegistroJ150>() {
						@Override
						public int compare(RegistroJ150 o1, RegistroJ150 o2) {
							if (o1 != null && o2 != null) {
								return o1.getCodigoAglutinacao().compareTo(
										o2.getCodigoAglutinacao());
							}

							return 0;
						}
					});
		}

	}


}
