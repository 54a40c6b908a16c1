/*
 * Builds the DIFAL and FCP part of SPED Fiscal Block E on the parent generator's shared model,
 * with one E300 record per UF kept in the model's E300 map, keyed by UF code. gerarApuracaoDifal
 * drives everything in a fixed order. It sums C100/C101 and D100 values into the E310 of each UF
 * involved, opens records for UFs where the branch has substitute registrations, and applies
 * period adjustments. It then attaches E316 payments and checks them against the amount to pay,
 * and last stores each UF's carry-forward balance. A cutoff on the period's end date picks one of
 * two E310 layouts for the whole run. Problems are queued on the model as SpedException entries
 * rather than thrown.
 */
package br.telnerio.commons.sped.fiscal;

import br.telnerio.commons.core.documentosfiscais.gnre.enums.StatusGnre;
import br.telnerio.commons.core.documentosfiscais.gnre.enums.TipoReceita;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.InscricaoEstadualContribuinteSubstituto;
import br.telnerio.commons.domain.pojo.fiscal.ApuracaoImpostoItem;
import br.telnerio.commons.domain.pojo.fiscal.IcmsRecolhidoDifal;
import br.telnerio.commons.domain.pojo.fiscal.ReceitaIcms;
import br.telnerio.commons.domain.pojo.fiscal.TipoAjusteApuracao;
import br.telnerio.commons.domain.pojo.fiscal.TipoImposto;
import br.telnerio.commons.domain.pojo.gnre.Gnre;
import br.telnerio.commons.domain.regranegocio.AbstractRemota;
import br.telnerio.commons.domain.regranegocio.EstadoCommonRN;
import br.telnerio.commons.domain.regranegocio.GnreCommonRN;
import br.telnerio.commons.domain.regranegocio.InscricaoEstadualContribuinteSubstitutoCommonRN;
import br.telnerio.commons.sped.fiscal.blococ.RegistroC100;
import br.telnerio.commons.sped.fiscal.blocod.RegistroD100;
import br.telnerio.commons.sped.fiscal.blocoe.RegistroE300;
import br.telnerio.commons.sped.fiscal.blocoe.RegistroE310;
import br.telnerio.commons.sped.fiscal.blocoe.RegistroE310Novo;
import br.telnerio.commons.sped.fiscal.blocoe.RegistroE311;
import br.telnerio.commons.sped.fiscal.blocoe.RegistroE316;
import br.telnerio.commons.sped.regranegocio.AjusteApuracaoImpostoRN;
import br.telnerio.commons.sped.regranegocio.ApuracaoImpostoItemRN;
import br.telnerio.commons.sped.regranegocio.ApuracaoImpostoRN;
import br.telnerio.commons.sped.regranegocio.IcmsRecolhidoDifalRN;
import br.telnerio.commons.sped.regranegocio.ReceitaIcmsRN;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

/**
 * Holds no apuração state of its own: every record it reads or creates lives in the parent
 * generator's model.
 */
public class GeradorSpedFiscalBlocoEDifal extends AbstractRemota {

	/**
	 * Parent generator; the source of the model shared with the other block generators.
	 */
	private final GeradorSpedFiscal geradorSpedFiscal;

	public GeradorSpedFiscalBlocoEDifal(final GeradorSpedFiscal geradorSpedFiscal) {
		this.geradorSpedFiscal = geradorSpedFiscal;
	}

	public GeradorSpedFiscal getGeradorSpedFiscal() {
		return this.geradorSpedFiscal;
	}

	/**
	 * Fetched through the parent on every call, so each step works on the parent's current model.
	 */
	private GeradorSpedFiscalModel getModel() {
		return this.getGeradorSpedFiscal().getModel();
	}

	public void gerarApuracaoDifal() throws UnicoMensagemUsuarioException {
		// registros C100
		final boolean usarNovoRegistroE310 = this.usarNovoRegistroE310();
		for (final RegistroC100 registroC100 : this.getModel().getRegistrosC100()
			.values()) {
			final RegistroC100 registro = registroC100;
			// Only documents that carry a C101 and whose situation is marked as taxable feed the
			// apuração; cancelled or non-taxed documents are skipped.
			if (registro.getRegistroC101() != null
					&& registro.getSituacaoDocumento() != null
					&& registro.getSituacaoDocumento()
						.isTributa()) {
				// The document's UF is the counterparty's UF; lancarValores decides from the
				// direction whether it is origin or destination.
				this.lancarValores(registro.getRegistroC101(), registro.isSaida(), registro.getUf(),
						usarNovoRegistroE310);
			}
		}

		// registros D100
		for (final RegistroD100 registroD100 : this.getModel().getRegistrosD100()
			.values()) {
			final RegistroD100 registro = registroD100;
			if (registro.getDifal() != null
					&& registro.getSituacaoDocumento() != null
					&& registro.getSituacaoDocumento()
						.isTributa()) {
				// The D100 stores the taker's state by id, so it is turned into a UF code; if the
				// state isn't found, the empty default is used as the key.
				String uf = "";
				final Estado estado = EstadoCommonRN.getInstance()
					.buscarPorId(registro.getIdEstadoTomador());
				if (estado != null) {
					uf = estado.getCodigo();
				}
				this.lancarValores(registro.getDifal(), registro.isSaida(), uf, usarNovoRegistroE310);
			}
		}

		// abre a apuração de todas as uf's que possuem substitutos
		final List<InscricaoEstadualContribuinteSubstituto> substitutos;
		// Each UF where the branch has a substitute registration gets an E300 opened even with no
		// movement, so it appears in the file with zero totals.
		substitutos = InscricaoEstadualContribuinteSubstitutoCommonRN.getInstance()
			.buscaListaPorFilial(this.getModel()
				.getFilial()
				.getId());
		for (final InscricaoEstadualContribuinteSubstituto substituto : substitutos) {
			if (usarNovoRegistroE310) {
				this.buscarAberturaApuracaoDIFALNovo(substituto.getCodigoEstado());
			} else {
				this.buscarAberturaApuracaoDIFALAnterior(substituto.getCodigoEstado());
			}
		}

		// gerar ajustes do difal
		if (usarNovoRegistroE310) {
			this.gerarAjustesDifalNovo();
		} else {
			this.gerarAjustesDifalAnterior();
		}

		// gerar pagamentos
		this.gerarPagamentosDifal();

		// gravar saldo credor difal
		this.gravarSaldoCredorDifal();
	}

	/**
	 * Splits one DIFAL value between two UFs: the destination UF gets the destination ICMS and the
	 * FCP, the origin UF gets the sender ICMS. Example: an output from a branch in UF A to a
	 * customer in UF B debits B with the destination ICMS and FCP, and A with the sender ICMS.
	 */
	private void lancarValores(final RegistroDifal regDifal, final boolean ehSaida, final String uf,
			final boolean usarNovoRegistroE310) {
		RegistroE300 registro1 = null;
		RegistroE300 registro2 = null;

		String ufDestino = "";
		String ufRemetente = "";

		// For an output the branch is the sender; for an input the branch is the receiver and the
		// document UF is the sender.
		if (ehSaida) {
			ufDestino = uf;
			ufRemetente = this.getModel()
				.getFilial()
				.getEstado();
		} else {
			ufDestino = this.getModel()
				.getFilial()
				.getEstado();
			ufRemetente = uf;
		}
		// Both records are fetched or created with the run's layout; if origin and destination are
		// the same UF, both point to the same record and receive both sums.
		if (usarNovoRegistroE310) {
			registro1 = this.buscarAberturaApuracaoDIFALNovo(ufDestino);
			registro2 = this.buscarAberturaApuracaoDIFALNovo(ufRemetente);
		} else {
			registro1 = this.buscarAberturaApuracaoDIFALAnterior(ufDestino);
			registro2 = this.buscarAberturaApuracaoDIFALAnterior(ufRemetente);
		}

		// Outputs add debits and inputs add credits, each in the E310 variant matching the layout.
		if (ehSaida) {
			if (usarNovoRegistroE310) {
				registro1.getRegistroE310Novo()
					.somaValorTotalDebitosDifal(regDifal.getValorIcmsDestino());
				registro1.getRegistroE310Novo()
					.somaValorTotalDebitosFcp(regDifal.getFundoCombatePobreza());
				registro2.getRegistroE310Novo()
					.somaValorTotalDebitosDifal(regDifal.getValorIcmsRemetente());
			} else {
				registro1.getRegistroE310Anterior()
					.somaValorDebitos(regDifal.getValorIcmsDestino());
				registro1.getRegistroE310Anterior()
					.somaValorFundoCombatePobrezaDebitos(regDifal.getFundoCombatePobreza());
				registro2.getRegistroE310Anterior()
					.somaValorDebitos(regDifal.getValorIcmsRemetente());
			}
		} else {
			if (usarNovoRegistroE310) {
				registro1.getRegistroE310Novo()
					.somaValorTotalCreditosDifal(regDifal.getValorIcmsDestino());
				registro2.getRegistroE310Novo()
					.somaValorTotalCreditosFcp(regDifal.getFundoCombatePobreza());
				registro2.getRegistroE310Novo()
					.somaValorTotalCreditosDifal(regDifal.getValorIcmsRemetente());
			} else {
				registro1.getRegistroE310Anterior()
					.somaValorCreditos(regDifal.getValorIcmsDestino());
				registro2.getRegistroE310Anterior()
					.somaValorFundoCombatePobrezaCreditos(regDifal.getFundoCombatePobreza());
				registro2.getRegistroE310Anterior()
					.somaValorCreditos(regDifal.getValorIcmsRemetente());
			}
		}
	}

	/**
	 * True when the period ends on or after a fixed cutoff date; a period ending exactly on the
	 * cutoff already uses the new E310 layout.
	 */
	private boolean usarNovoRegistroE310() {
		if (this.getModel()
			.getDataFinal()
			.compareTo(DataHoraFactory.of(2017, 1, 1)) >= 0) {
			return true;
		}
		return false;
	}

	/**
	 * Runs once per E300 in the model. A positive carry-forward balance is stored as the credit of
	 * the previous period for the model's start date; zero or negative removes any stored credit,
	 * so a rerun does not leave a stale balance. The state is looked up from the map key and
	 * passed as found.
	 */
	private void gravarSaldoCredorDifal() throws UnicoMensagemUsuarioException {
		final boolean usarNovoRegistroE310 = this.usarNovoRegistroE310();
		for (final Map.Entry<String, RegistroE300> entry : this.getModel()
			.getRegistrosE300()
			.entrySet()) {
			final RegistroE300 registro = entry.getValue();
			final Estado estado = EstadoCommonRN.getInstance()
				.buscarPorCodigo(entry.getKey());
			// The new layout keeps separate balances, so DIFAL and FCP are each stored or removed
			// on their own; the old layout stores only DIFAL.
			if (usarNovoRegistroE310) {
				if (registro.getRegistroE310Novo()
					.getValorSaldoTransportarDifal()
					.compareTo(BigDecimal.ZERO) > 0) {
					ApuracaoImpostoRN.getInstance()
						.gravaSaldoCredorPeriodoAnterior(registro.getRegistroE310Novo()
							.getValorSaldoTransportarDifal(),
								this.getModel()
									.getDataInicial(),
								TipoImposto.ICMS_DIFAL, this.getModel()
									.getFilial()
									.getId(),
								estado,
								registro.getUf(), this.getModel()
									.getSessao());
				} else {
					ApuracaoImpostoRN.getInstance()
						.removeSaldoCredorPeriodoAnterior(this.getModel()
							.getDataInicial(),
								TipoImposto.ICMS_DIFAL, this.getModel()
									.getFilial()
									.getId(),
								estado,
								registro.getUf(), this.getModel()
									.getSessao());
				}

				if (registro.getRegistroE310Novo()
					.getValorSaldoTransportarFcp()
					.compareTo(BigDecimal.ZERO) > 0) {
					ApuracaoImpostoRN.getInstance()
						.gravaSaldoCredorPeriodoAnterior(registro.getRegistroE310Novo()
							.getValorSaldoTransportarFcp(),
								this.getModel()
									.getDataInicial(),
								TipoImposto.FCP, this.getModel()
									.getFilial()
									.getId(),
								estado,
								registro.getUf(), this.getModel()
									.getSessao());
				} else {
					ApuracaoImpostoRN.getInstance()
						.removeSaldoCredorPeriodoAnterior(this.getModel()
							.getDataInicial(),
								TipoImposto.FCP, this.getModel()
									.getFilial()
									.getId(),
								estado,
								registro.getUf(), this.getModel()
									.getSessao());
				}
			} else {
				if (registro.getRegistroE310Anterior()
					.getValorSaldoTransportar()
					.compareTo(BigDecimal.ZERO) > 0) {
					ApuracaoImpostoRN.getInstance()
						.gravaSaldoCredorPeriodoAnterior(registro.getRegistroE310Anterior()
							.getValorSaldoTransportar(),
								this.getModel()
									.getDataInicial(),
								TipoImposto.ICMS_DIFAL, this.getModel()
									.getFilial()
									.getId(),
								estado,
								registro.getUf(), this.getModel()
									.getSessao());
				} else {
					ApuracaoImpostoRN.getInstance()
						.removeSaldoCredorPeriodoAnterior(this.getModel()
							.getDataInicial(),
								TipoImposto.ICMS_DIFAL, this.getModel()
									.getFilial()
									.getId(),
								estado,
								registro.getUf(), this.getModel()
									.getSessao());
				}
			}
		}
	}

	/**
	 * Applies the old-layout adjustments, reading only ICMS_DIFAL items for the period. Items
	 * without an adjustment, or whose adjustment state is not found, are skipped.
	 */
	private void gerarAjustesDifalAnterior() {
		final List<ApuracaoImpostoItem> impostos = ApuracaoImpostoItemRN.getInstance()
			.buscaListaPorPeriodo(this.getModel()
				.getDataInicial(),
					TipoImposto.ICMS_DIFAL, this.getModel()
						.getFilial()
						.getId());
		for (final ApuracaoImpostoItem item : impostos) {
			final ApuracaoImpostoItem imposto = item;
			if (imposto.getAjuste() != null) {
				final Estado estado = EstadoCommonRN.getInstance()
					.buscarPorId(imposto.getAjuste()
						.getIdEstado());
				if (estado != null) {
					final RegistroE300 registro1 = this.buscarAberturaApuracaoDIFALAnterior(estado.getCodigo());
					final RegistroE310 registro = registro1.getRegistroE310Anterior();
					// A previous-period credit only raises the E310 opening balance and creates no
					// E311 line.
					if (imposto.getAjuste()
						.getTipoAjusteApuracao()
						.equals(TipoAjusteApuracao.CREDITO_PERIODO_ANTERIOR)) {
						registro.somaValorSaldoCredorPeriodoAnterior(imposto.getValorAjuste());
					} else {
						// Every other adjustment type becomes an E311 line, with its SPED code
						// worked out for ICMS_DIFAL.
						final RegistroE311 reg = new RegistroE311();
						reg.setCodigoAjute(AjusteApuracaoImpostoRN.getInstance()
							.getCodigoSped(imposto.getAjuste(), TipoImposto.ICMS_DIFAL));
						reg.setDescricaoComplementarAjuste(imposto.getAjuste()
							.getDescricao());
						reg.setValorAjuste(imposto.getValorAjuste());
						registro.getAjustes()
							.add(reg);
						final TipoAjusteApuracao tipo = imposto.getAjuste()
							.getTipoAjusteApuracao();
						// Reversals of credits and other debits add to the adjustment debits;
						// reversals of debits and other credits add to the adjustment credits; any
						// other type only produces the E311 line.
						if (tipo.equals(TipoAjusteApuracao.ESTORNO_CREDITOS)
								|| tipo.equals(TipoAjusteApuracao.OUTROS_DEBITOS)) {
							registro.somaValorAjustesDebitos(imposto.getValorAjuste());
						} else if (tipo.equals(TipoAjusteApuracao.ESTORNO_DEBITOS)
								|| tipo.equals(TipoAjusteApuracao.OUTROS_CREDITOS)) {
							registro.somaValorAjustesCreditos(imposto.getValorAjuste());
						}
					}
				}
			}
		}
	}

	/**
	 * Same flow as the old-layout method, but it fetches both ICMS_DIFAL and FCP items and sends
	 * each value to the DIFAL or FCP total by the item's tax type.
	 */
	private void gerarAjustesDifalNovo() {
		final List<ApuracaoImpostoItem> impostos = ApuracaoImpostoItemRN.getInstance()
			.buscaListaPorPeriodo(this.getModel()
				.getDataInicial(),
					this.getModel()
						.getFilial()
						.getId(),
					TipoImposto.ICMS_DIFAL, TipoImposto.FCP);
		for (final ApuracaoImpostoItem item : impostos) {
			final ApuracaoImpostoItem imposto = item;
			if (imposto.getAjuste() != null) {
				final Estado estado = EstadoCommonRN.getInstance()
					.buscarPorId(imposto.getAjuste()
						.getIdEstado());
				if (estado != null) {
					final RegistroE300 registro1 = this.buscarAberturaApuracaoDIFALNovo(estado.getCodigo());
					final RegistroE310Novo registro = registro1.getRegistroE310Novo();
					final boolean ehDifal = imposto.getImposto()
						.equals(TipoImposto.ICMS_DIFAL);
					if (imposto.getAjuste()
						.getTipoAjusteApuracao()
						.equals(TipoAjusteApuracao.CREDITO_PERIODO_ANTERIOR)) {
						if (ehDifal) {
							registro.somaSaldoCredorAnteriorDifal(imposto.getValorAjuste());
						} else {
							registro.somaSaldoCredorAnteriorFcp(imposto.getValorAjuste());
						}
					} else {
						final RegistroE311 reg = new RegistroE311();
						reg.setCodigoAjute(AjusteApuracaoImpostoRN.getInstance()
							.getCodigoSped(imposto.getAjuste(), imposto.getImposto()));
						reg.setDescricaoComplementarAjuste(imposto.getAjuste()
							.getDescricao());
						reg.setValorAjuste(imposto.getValorAjuste());
						registro.getAjustes()
							.add(reg);
						final TipoAjusteApuracao tipo = imposto.getAjuste()
							.getTipoAjusteApuracao();
						if (tipo.equals(TipoAjusteApuracao.ESTORNO_CREDITOS)
								|| tipo.equals(TipoAjusteApuracao.OUTROS_DEBITOS)) {
							if (ehDifal) {
								registro.somaValorOutrosDebitosDifal(imposto.getValorAjuste());
							} else {
								registro.somaValorOutrosDebitosFcp(imposto.getValorAjuste());
							}
						} else if (tipo.equals(TipoAjusteApuracao.ESTORNO_DEBITOS)
								|| tipo.equals(TipoAjusteApuracao.OUTROS_CREDITOS)) {
							if (ehDifal) {
								registro.somaValorOutrosCreditosDifal(imposto.getValorAjuste());
							} else {
								registro.somaValorOutrosCreditosFcp(imposto.getValorAjuste());
							}
						}
					}
				}
			}
		}
		// Only for periods ending on or before a second fixed date: for each adjustment UF with
		// DIFAL items but no FCP items, one file warning naming that UF is queued on the model,
		// and generation goes on.
		if (this.getModel()
			.getDataFinal()
			.compareTo(DataHoraFactory.of(2017, 1, 31)) <= 0) {
			final Map<String, List<ApuracaoImpostoItem>> ajustesPorUf;
			ajustesPorUf = impostos.stream()
				.collect(Collectors.groupingBy(c -> c.getAjuste()
					.getUfEstado()));
			for (final Map.Entry<String, List<ApuracaoImpostoItem>> entry : ajustesPorUf.entrySet()) {
				final long qtDifal = entry.getValue()
					.stream()
					.filter(c -> c.getImposto()
						.equals(TipoImposto.ICMS_DIFAL))
					.count();
				final long qtFcp = entry.getValue()
					.stream()
					.filter(c -> c.getImposto()
						.equals(TipoImposto.FCP))
					.count();
				// Example: a UF with two DIFAL items and no FCP item gives counts 2 and 0 and gets
				// a warning; 2 and 1 gets none.
				if (qtDifal > 0 && qtFcp == 0) {
					this.getModel()
						.getExcecoesArquivo()
						.add(new SpedException(XorStringDecoderB.decode(""),
								RegistroE316.class, XorStringDecoderB.decode("") + entry.getKey()
										+ XorStringDecoderB.decode("")));
				}
			}

		}
	}

	/**
	 * Two payment sources are fetched per UF for the period start: ICMS payments recorded for
	 * DIFAL, and GNREs processed successfully with one of the four listed revenue types. Only UFs
	 * that already have an E300 are visited, so payments for other UFs are not written.
	 */
	private void gerarPagamentosDifal() {
		final boolean usarNovoRegistroE310 = this.usarNovoRegistroE310();
		final Map<String, List<IcmsRecolhidoDifal>> pagamentosIcms;
		pagamentosIcms = IcmsRecolhidoDifalRN.getInstance()
			.buscaPagamentosPorPeriodo(this.getModel()
				.getDataInicial(),
					this.getModel()
						.getFilial()
						.getId());

		final Map<String, List<Gnre>> pagamentosGnre;
		pagamentosGnre = GnreCommonRN.getInstance()
			.buscarLista(this.getModel()
				.getDataInicial(),
					this.getModel()
						.getFilial()
						.getId(),
					StatusGnre.PROCESSADA_SUCESSO, TipoReceita.ICMS_CONSUMIDOR_FINAL_OUTRAUF_APURACAO,
					TipoReceita.ICMS_CONSUMIDOR_FINAL_OUTRAUF_OPERACAO, TipoReceita.ICMS_FCP_APURACAO,
					TipoReceita.ICMS_FCP_OPERACAO);

		for (final Map.Entry<String, RegistroE300> entry : this.getModel()
			.getRegistrosE300()
			.entrySet()) {
			final RegistroE300 registro = entry.getValue();
			// Running total of every payment attached to this UF, compared with the amount to pay
			// at the end.
			BigDecimal valorTolerado = BigDecimal.ZERO;
			List<IcmsRecolhidoDifal> recolhidos;
			recolhidos = pagamentosIcms.get(entry.getKey());

			if (recolhidos != null) {
				for (final IcmsRecolhidoDifal difal : recolhidos) {
					final RegistroE316 item = new RegistroE316();
					final ReceitaIcms receita = ReceitaIcmsRN.getInstance()
						.buscarPorId(difal.getIdReceitaIcms());
					// If the revenue id doesn't resolve, the E316 is written without a revenue
					// code.
					if (receita != null) {
						item.setCodigoReceita(receita.getCodigo());
					}
					item.setDataVencimento(difal.getDataVencimento());
					item.setDescricaoComplementar(difal.getDescricaoComplementar());
					item.setMesReferencia(difal.getPeriodo());
					item.setValorRecolher(difal.getValorObrigacao());
					item.setCodigoObrigacao(difal.getObrigacaoIcms()
						.getId());
					if (usarNovoRegistroE310) {
						registro.getRegistroE310Novo()
							.getPagamentos()
							.add(item);
					} else {
						registro.getRegistroE310Anterior()
							.getPagamentos()
							.add(item);
					}
					valorTolerado = valorTolerado.add(difal.getValorObrigacao());
				}
			}
			List<Gnre> recolhidosGnre;
			recolhidosGnre = pagamentosGnre.get(entry.getKey());
			if (recolhidosGnre != null) {
				for (final Gnre gnre : recolhidosGnre) {
					final RegistroE316 item = new RegistroE316();
					// For GNRE payments the revenue code written is the id of the revenue type, as
					// text.
					item.setCodigoReceita(gnre.getReceita()
						.getId()
						.toString());
					item.setDataVencimento(gnre.getVencimento());
					item.setMesReferencia(gnre.getPeriodoApuracao());
					item.setValorRecolher(gnre.getValor());
					// The obligation code comes from the revenue type: both FCP types map to the
					// poverty-fund obligation, and each of the two final-consumer types maps to
					// its own obligation; every fetched type falls in one branch.
					if (gnre.getReceita()
						.equals(TipoReceita.ICMS_FCP_APURACAO)
							|| gnre.getReceita()
								.equals(TipoReceita.ICMS_FCP_OPERACAO)) {
						item.setCodigoObrigacao(ObrigacaoIcmsRecolher.ICMS_ALIQUOTA_POBREZA.getId());
					} else if (gnre.getReceita()
						.equals(TipoReceita.ICMS_CONSUMIDOR_FINAL_OUTRAUF_APURACAO)) {
						item.setCodigoObrigacao(ObrigacaoIcmsRecolher.ICMS_RECOLHER.getId());
					} else if (gnre.getReceita()
						.equals(TipoReceita.ICMS_CONSUMIDOR_FINAL_OUTRAUF_OPERACAO)) {
						item.setCodigoObrigacao(ObrigacaoIcmsRecolher.ANTECIPACAO_ALIQUOTA.getId());
					}
					if (usarNovoRegistroE310) {
						registro.getRegistroE310Novo()
							.getPagamentos()
							.add(item);
					} else {
						registro.getRegistroE310Anterior()
							.getPagamentos()
							.add(item);
					}
					valorTolerado = valorTolerado.add(gnre.getValor());
				}
			}
			// New layout: the amount to pay is the DIFAL and FCP amounts added together; old
			// layout: the single amount to pay.
			BigDecimal lancado = BigDecimal.ZERO;
			if (usarNovoRegistroE310) {
				lancado = registro.getRegistroE310Novo()
					.getValorRecolherDifal()
					.add(registro.getRegistroE310Novo()
						.getValorRecolherFcp());
			} else {
				lancado = registro.getRegistroE310Anterior()
					.getValorRecolher();
			}
			// compareTo ignores scale, so 150.0 paid against 150.00 to pay is no mismatch.
			// Example: 100.00 recorded plus 50.00 in GNRE against 160.00 to pay queues a warning
			// with both values formatted to two decimals.
			if (valorTolerado.compareTo(lancado) != 0) {
				this.getModel()
					.getExcecoesArquivo()
					.add(new SpedException(XorStringDecoderB.decode(""), RegistroE316.class,
							XorStringDecoderB.decode("") + entry.getKey()
									+ XorStringDecoderB.decode("")
									+ Util.formataNumero(valorTolerado, 2)
									+ XorStringDecoderB.decode("") + Util.formataNumero(lancado, 2)
									+ XorStringDecoderB.decode("")));
			}
		}
	}

	/**
	 * Get-or-create by UF: a new E300 spans the model's period and gets an empty old-layout E310
	 * before it is stored in the map. An existing record is returned unchanged, so it keeps
	 * whichever E310 it was created with.
	 */
	private RegistroE300 buscarAberturaApuracaoDIFALAnterior(final String uf) {
		final RegistroE300 e300;
		e300 = this.getModel()
			.getRegistrosE300()
			.get(uf);

		RegistroE300 registro = null;
		if (e300 == null) {
			registro = new RegistroE300();
			registro.setDataInicial(this.getModel()
				.getDataInicial());
			registro.setDataFinal(this.getModel()
				.getDataFinal());
			registro.setUf(uf);
			registro.setRegistroE310Anterior(new RegistroE310());
			this.getModel()
				.getRegistrosE300()
				.put(uf, registro);

		} else {
			registro = e300;
		}

		return registro;
	}

	/**
	 * Same get-or-create as the old-layout method, but a new record gets an empty new-layout E310.
	 * Callers use the E310 variant matching the run's layout, so every record in one run must be
	 * created by the method for that layout.
	 */
	private RegistroE300 buscarAberturaApuracaoDIFALNovo(final String uf) {
		final RegistroE300 e300;
		e300 = this.getModel()
			.getRegistrosE300()
			.get(uf);

		RegistroE300 registro = null;
		if (e300 == null) {
			registro = new RegistroE300();
			registro.setDataInicial(this.getModel()
				.getDataInicial());
			registro.setDataFinal(this.getModel()
				.getDataFinal());
			registro.setUf(uf);
			registro.setRegistroE310Novo(new RegistroE310Novo());
			this.getModel()
				.getRegistrosE300()
				.put(uf, registro);

		} else {
			registro = e300;
		}

		return registro;
	}

}
