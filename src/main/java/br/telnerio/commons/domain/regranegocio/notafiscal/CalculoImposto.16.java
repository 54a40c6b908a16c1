package br.telnerio.commons.domain.regranegocio.notafiscal;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CfopTributacao;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.ModalidadeDeterminacaoBcIcmsSt;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.TipoCalculoDifaST;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoCalculoImposto;
import br.telnerio.commons.domain.pojo.notafiscal.AnotacaoItemTributavel;
import br.telnerio.commons.domain.pojo.notafiscal.IcmsSTAnterior;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * The switches intentionally fall through, running every step from the triggered type to the last.
 */
@SuppressFBWarnings(value="SF_SWITCH_NO_DEFAULT", justification = "Os switches para cálculo de impostos não possuem break, pois devem executar a partir do tipo enviado até o último.")
public class CalculoImposto extends AbstractRegraNegocioSimplificada {

	@AnotacaoItemTributavel(nomeAtributo = "baseIcmsSubstituicao", zerarAtributoNumericoParaRateio = true)
	private BigDecimal baseCalculoIcmsSt;

	private void calcularIcmsSt(
			NaturezaOperacao naturezaOperacao, Entidade entidade, 
			TipoNotaFiscal tipoNotaFiscal, BigDecimal valorProdutosBrutos, 
			BigDecimal valorAlternativo, BigDecimal valorFrete, 
			BigDecimal valorOutrasDespesas, Long idIncentivoFiscal,
			String siglaEstado, BigDecimal valorIcmsPresumidoReferencia) {
		// The incentive-specific CFOP rule takes precedence. The state rule is the fallback, and
		// without either the minimum percentage stays zero.
		CfopTributacao cfopIncentivo = getCache().getCfopIncentivoFiscal(idIncentivoFiscal, naturezaOperacao.getId());
		if (cfopIncentivo == null) {
			cfopIncentivo = getCache().getCfopEstado(siglaEstado, naturezaOperacao.getId());
		}

		BigDecimal percMinimoIcmsSt = BigDecimal.ZERO;
		if (cfopIncentivo != null) {
			percMinimoIcmsSt = cfopIncentivo.getPercMinimoIcmsst();
		}

		boolean naoConsidDescontoBaseICMSST = naturezaOperacao.isNaoConsidDescontoBaseICMSST();
		boolean possuiIcmsST = verificarSePossuiIcmsST(entidade, naturezaOperacao, tipoNotaFiscal, getAliquotaIcmsSt());
		boolean consideraIPIBaseICMSST = naturezaOperacao.isConsideraIPIBaseICMSST();
		TipoEnquadramentoFilial tipoEnquadramento = naturezaOperacao.getTipoEnquadramento();
		boolean naoConsideraFreteBaseICMSST = naturezaOperacao.isNaoConsideraFreteBaseICMSST();
		boolean naoConsidOutrasDespBaseICMSST = naturezaOperacao.isNaoConsidOutrasDespBaseICMSST();
		boolean abaterIcmsSt30 = naturezaOperacao.isAbatericmsst30();
		TipoCalculoDifaST calcularDiferencialAliqIcmsST = naturezaOperacao.getCalcularDiferencialAliqIcmsST();
		boolean calcularIcmsStSemAbaterIcms = naturezaOperacao.isCalcularIcmsStSemAbaterIcms();
		
		calcularIcmsSt(naturezaOperacao.isNaoMostrarReducaoICMSST(), possuiIcmsST, naoConsidDescontoBaseICMSST, valorProdutosBrutos, valorAlternativo,
				consideraIPIBaseICMSST, tipoEnquadramento, naoConsideraFreteBaseICMSST, valorFrete, naoConsidOutrasDespBaseICMSST, valorOutrasDespesas, percMinimoIcmsSt,
				abaterIcmsSt30, calcularDiferencialAliqIcmsST, valorIcmsPresumidoReferencia, calcularIcmsStSemAbaterIcms);

	}

	private void calcularIcmsSt(boolean naoMostrarReducaoICMSST, boolean possuiIcmsST, boolean naoConsidDescontoBaseICMSST, BigDecimal valorProdutosBrutos,
			BigDecimal valorAlternativo, boolean consideraIPIBaseICMSST, TipoEnquadramentoFilial tipoEnquadramento, boolean naoConsidFreteBaseICMSST,
			BigDecimal valorFrete, boolean naoConsidOutrasDespBaseICMSST, BigDecimal valorOutrasDesp, BigDecimal percMinimoIcmsSt, boolean abatericmsst30, 
			TipoCalculoDifaST calcularDiferencialAliqIcmsST, BigDecimal valorIcmsPresumidoReferencia, boolean calcularIcmsStSemAbaterIcms) {
		// Reset first so that a branch that computes nothing, such as ST being absent or the
		// average mode lacking a rate, leaves zero rather than a stale value.
		setValorIcmsSt(BigDecimal.ZERO);
		boolean tipoMva = ModalidadeDeterminacaoBcIcmsSt.MARGEM_VALOR_AGREGADO.equals(getModalidadeBaseCalculoIcmsSt());
		boolean tipoValorOperacao = ModalidadeDeterminacaoBcIcmsSt.VALOR_OPERACAO.equals(getModalidadeBaseCalculoIcmsSt());
		boolean tipoPauta = ModalidadeDeterminacaoBcIcmsSt.PAUTA_VALOR.equals(getModalidadeBaseCalculoIcmsSt());
		boolean tipoMedia = ModalidadeDeterminacaoBcIcmsSt.CARGA_TRIBUTARIA_MEDIA.equals(getModalidadeBaseCalculoIcmsSt());
		boolean nenhuma = getModalidadeBaseCalculoIcmsSt() == null || ModalidadeDeterminacaoBcIcmsSt.NENHUMA.equals(getModalidadeBaseCalculoIcmsSt());
		if (possuiIcmsST) {
			
			if (tipoMva || tipoPauta || nenhuma || tipoValorOperacao) {
				BigDecimal baseSemReducao = this.getBaseCalculoIcmsSt();
				// With this flag, the displayed base is taken as unreduced, so the ST reduction is
				// applied here before computing the tax.
				if (naoMostrarReducaoICMSST) {
					baseSemReducao = Util.valorComDesconto(getBaseCalculoIcmsSt(), this.getAliquotaReducaoIcmsSt(), 2);
				}

				BigDecimal aliquotaDifal = getAliquotaIcmsSt().subtract(this.getAliquotaIcms());
				BigDecimal valorIcmsSt = null;
				BigDecimal valorIcmsPercMinimoIcmsSt = null;
				// In the simple-base differential mode, ST is the base times (ST rate minus own
				// ICMS rate), for example 100.00 at 18% - 12% = 6.00. This applies only when that
				// difference is positive; otherwise the full calculation below is used.
				if (TipoCalculoDifaST.BASE_SIMPLES.equals(calcularDiferencialAliqIcmsST) && (aliquotaDifal.compareTo(BigDecimal.ZERO) > 0)) {
					valorIcmsSt = Util.valorDesconto(baseSemReducao, aliquotaDifal, 2);
					valorIcmsPercMinimoIcmsSt = percMinimoIcmsSt;
				} else {
					BigDecimal descontoIcmsProprio = BigDecimal.ZERO;
					if (!calcularIcmsStSemAbaterIcms) {
						descontoIcmsProprio =  getValorIcmsCalculado(abatericmsst30);
					}
					// The full calculation takes the base times the ST rate, then abates own ICMS
					// (unless the operation says not to) and presumed ST. Presumed ICMS is added
					// back only when no reference presumed value was given.
					valorIcmsSt = Util.valorDesconto(baseSemReducao, getAliquotaIcmsSt(), 2).subtract(descontoIcmsProprio);
					valorIcmsSt = valorIcmsSt.subtract(getValorIcmsSTPresumido());
					if (Util.bigDecimalNullOrZero(valorIcmsPresumidoReferencia)) {
						valorIcmsSt = valorIcmsSt.add(getValorIcmsPresumido());
					}
					valorIcmsPercMinimoIcmsSt = percMinimoIcmsSt;
				}
				
				// The configured minimum percentage acts as a floor. If the base times the minimum
				// rate exceeds the computed ST, the floor value replaces it.
				if (!Util.bigDecimalNullOrZero(valorIcmsPercMinimoIcmsSt)) {
					BigDecimal valorIcmsPercMinimoIcmsSt2 = Util.valorDesconto(baseSemReducao, percMinimoIcmsSt, 2);
					if (valorIcmsPercMinimoIcmsSt2.compareTo(valorIcmsSt) > 0) {
						valorIcmsSt = valorIcmsPercMinimoIcmsSt2;
					}
				}

				setValorIcmsSt(valorIcmsSt);
			} else {
				// Average-burden mode needs both a non-zero average burden and a non-zero ST rate,
				// because the ST rate is a divisor below.
				if (tipoMedia && !Util.bigDecimalNullOrZero(getCargaTributariaMedia()) && !Util.bigDecimalNullOrZero(getAliquotaIcmsSt())) {
					// The brutos value is used when discounts must stay out of the ST base.
					// Otherwise the alternative value is used.
					BigDecimal base = naoConsidDescontoBaseICMSST ? valorProdutosBrutos : valorAlternativo;

					if (consideraIPIBaseICMSST) {
						if (!Util.bigDecimalNullOrZero(getValorIpi())) {
							base = base.add(getValorIpi());
						} else if (tipoEnquadramento == TipoEnquadramentoFilial.SIMPLESNACIONAL && !Util.bigDecimalNullOrZero(getValorIpiNaoDestacado())) {
							base = base.add(getValorIpiNaoDestacado());
						}
					}

					if (naoConsidFreteBaseICMSST && !Util.bigDecimalNullOrZero(valorFrete)) {
						base = base.subtract(valorFrete);
					}

					if (naoConsidOutrasDespBaseICMSST && !Util.bigDecimalNullOrZero(valorOutrasDesp)) {
						base = base.subtract(valorOutrasDesp);
					}

					BigDecimal valorIcmsSt = base.multiply(getCargaTributariaMedia()).divide(Util.CEM, 10, RoundingMode.HALF_EVEN).setScale(2, RoundingMode.HALF_EVEN);
					setValorIcmsSt(valorIcmsSt);

					// Gross-up for the average-tax-burden mode: the ST base is chosen so that the
					// ST rate applied to it equals own ICMS plus the ST value. For example, own
					// ICMS 12.00 plus ST 18.00 at a 18% ST rate gives a base of 30.00 / 0.18 =
					// 166.67.
					BigDecimal baseSt = getValorIcmsCalculado(abatericmsst30).add(valorIcmsSt).divide(getAliquotaIcmsSt().divide(Util.CEM, 10, RoundingMode.HALF_EVEN), 10, RoundingMode.HALF_EVEN)
							.setScale(2, RoundingMode.HALF_EVEN);
					setBaseCalculoIcmsSt(baseSt);

					// The margin is the ST base as a percentage of the operation base, minus 100.
					// With a base of 100.00 and an ST base of 166.67 this gives 66.67. Division by
					// zero throws here if the adjusted base comes out as zero.
					BigDecimal mvaPauta = baseSt.multiply(Util.CEM).divide(base, 10, RoundingMode.HALF_EVEN).setScale(2, RoundingMode.HALF_EVEN).subtract(Util.CEM);
					setValorMVAPauta(mvaPauta);
				}
			}
		}
		if (isRecalculoCompletoIcms()) {
			// Full recalculation treats zero as "no ST" and may clear related fields. Partial
			// recalculation only floors a negative value at zero.
			if (getValorIcmsSt().compareTo(BigDecimal.ZERO) <= 0) {
				setValorIcmsSt(BigDecimal.ZERO);
				setCargaTributariaMedia(BigDecimal.ZERO);
				// On a full recalculation, a non-positive ST value keeps the ST fields only when
				// the ST reduction is exactly 100%, since a full reduction legitimately yields
				// zero tax. Otherwise all ST rates, base and margins are cleared.
				possuiIcmsST = (getAliquotaReducaoIcmsSt().compareTo(Util.CEM) == 0);
				if (!possuiIcmsST) {
					setBaseCalculoIcmsSt(BigDecimal.ZERO);
					setAliquotaIcmsSt(BigDecimal.ZERO);
					setAliquotaReducaoIcmsSt(BigDecimal.ZERO);
					setValorMVAPauta(BigDecimal.ZERO);
					setAliquotaReducaoMVA(BigDecimal.ZERO);
				}
			}
		} else {
			if (getValorIcmsSt().compareTo(BigDecimal.ZERO) < 0) {
				setValorIcmsSt(BigDecimal.ZERO);
			}
		}

	}

	private void ajustarIcmsSubstituicaoManual(NaturezaOperacao naturezaOperacao, Entidade entidade, TipoNotaFiscal tipoNotaFiscal) {
		boolean possuiIcmsST = verificarSePossuiIcmsST(entidade, naturezaOperacao, tipoNotaFiscal, getAliquotaIcmsSt());
		ajustarIcmsSubstituicaoManual(possuiIcmsST);
	}

	private void ajustarIcmsSubstituicaoManual(boolean possuiIcmsST) {
		boolean calculoManualICMSST = TipoCalculoImposto.ICMS_ST.equals(getTipoCalculoImpostoAcionado()) || TipoCalculoImposto.AJUSTAR_ICMS_ST_MANUAL.equals(getTipoCalculoImpostoAcionado())
				|| TipoCalculoImposto.BASE_ICMS_ST_PRESUMIDO.equals(getTipoCalculoImpostoAcionado());
		if (calculoManualICMSST) {
			// After a manual ST edit, a zero value or base means ST was removed, so dependent
			// rates and margins are cleared.
			if (Util.bigDecimalNullOrZero(getValorIcmsSt()) || Util.bigDecimalNullOrZero(getBaseCalculoIcmsSt())) {
				setAliquotaIcmsSt(BigDecimal.ZERO);
				setAliquotaReducaoMVA(BigDecimal.ZERO);
				setValorMVAPauta(BigDecimal.ZERO);
				setCargaTributariaMedia(BigDecimal.ZERO);
			}

			boolean isPermiteUsarModalidadeSelecionada = CstICMS.OUTROS.equals(getCstIcms()) || CstSNICMS.OUTROS.equals(getCstSNIcms());
			// The "Outros" CST may drop the modality when ST is fully empty. In other cases a
			// missing modality is restored from the original.
			if (isPermiteUsarModalidadeSelecionada && Util.bigDecimalNullOrZero(getValorIcmsSt()) && Util.bigDecimalNullOrZero(getBaseCalculoIcmsSt())) {
				setModalidadeBaseCalculoIcmsSt(null);
			} else if (getModalidadeBaseCalculoIcmsSt() == null) {
				setModalidadeBaseCalculoIcmsSt(getModalidadeBaseCalculoIcmsStOriginal());
			}
		}

		if (getModalidadeBaseCalculoIcmsSt() == null && !possuiIcmsST && isModalidadeBaseCalculoIcmsSTObrigatoria()) {
			setModalidadeBaseCalculoIcmsSt(getModalidadeBaseCalculoIcmsStOriginal());
		}
	}

	private void calcularAliquotaFCPST(NaturezaOperacao naturezaOperacao, String siglaEstado, Long idIncentivoFiscal, Produto produto) {
		BigDecimal percentualIcmsST = BigDecimal.ZERO;

		CfopTributacao cfopIncentivo = getCache().getCfopIncentivoFiscal(idIncentivoFiscal, naturezaOperacao.getId());
		if (cfopIncentivo == null) {
			cfopIncentivo = getCache().getCfopEstado(siglaEstado, naturezaOperacao.getId());
		}
		if (cfopIncentivo != null) {
			percentualIcmsST = cfopIncentivo.getPercIcmsFundoPobrezaST();
		}

		calcularAliquotaFCPST(produto.isPossuiAliquotaCombatePobreza(), percentualIcmsST);
	}

	private void calcularAliquotaFCPST(boolean possuiAliquotaCombatePobreza, BigDecimal percentualIcmsST) {
		// Reset first so that a CST or product without FCP ends with a zero rate.
		setPercentualIcmsFundoPobrezaST(BigDecimal.ZERO);
	
		if (isCSTCalculaFCPST() && possuiAliquotaCombatePobreza) {
			setPercentualIcmsFundoPobrezaST(percentualIcmsST);
		}
	}

	private void calcularValorFCPST(TipoEnquadramentoFilial tipoEnquadramento, NaturezaOperacao naturezaOperacao, BigDecimal valorDesonerado) {
		calcularValorFCPST(tipoEnquadramento, naturezaOperacao.isNaoAbaterFcpInternoFcpST(), valorDesonerado, naturezaOperacao.isDesconsiderarRedIcmsStFcpSt());
	}

	private void calcularValorFCPST(TipoEnquadramentoFilial tipoEnquadramento, boolean naoAbaterFcpInterno, BigDecimal valorDesonerado, boolean desconsiderarRedIcmsSt) {
		setBaseFundoPobrezaST(BigDecimal.ZERO);
		setValorIcmsFundoPobrezaST(BigDecimal.ZERO);

		// FCP-ST is computed only with a base and a rate below 100. Otherwise it stays zero, and
		// the block at the end clears the rate.
		if (!Util.bigDecimalNullOrZero(getBaseCalculoIcmsSt()) && !Util.bigDecimalNullOrZero(getPercentualIcmsFundoPobrezaST()) && getPercentualIcmsFundoPobrezaST().compareTo(Util.CEM) < 0) {
			BigDecimal baseCalculoIcmsSt = getBaseCalculoIcmsSt();
			if (desconsiderarRedIcmsSt && !Util.bigDecimalNullOrZero(getAliquotaReducaoIcmsSt())) {
				// When the flag is set, the reduction is undone: the reduced base is divided by (1
				// - reduction/100). For example, 80.00 with a 20% reduction gives 100.00. The
				// desonerated value then becomes the absolute difference between this base and the
				// value passed in.
				baseCalculoIcmsSt = baseCalculoIcmsSt.divide(BigDecimal.ONE.subtract(getAliquotaReducaoIcmsSt().divide(Util.CEM, 10, RoundingMode.HALF_EVEN)), 2, RoundingMode.HALF_EVEN);
				valorDesonerado = baseCalculoIcmsSt.subtract(valorDesonerado).abs();
			}
			setBaseFundoPobrezaST(baseCalculoIcmsSt);

			BigDecimal valorICMSFCPST = Util.valorDesconto(baseCalculoIcmsSt, getPercentualIcmsFundoPobrezaST(), 2);


			// Unless configured otherwise, internal FCP is abated, and a negative result is
			// floored at zero.
			if (!naoAbaterFcpInterno) {
				valorICMSFCPST = valorICMSFCPST.subtract(getValorIcmsFundoPobrezaInternoCalculado(tipoEnquadramento));
			}

			if (valorICMSFCPST.compareTo(BigDecimal.ZERO) < 0) {
				valorICMSFCPST = BigDecimal.ZERO;
			}
			setValorIcmsFundoPobrezaST(valorICMSFCPST);
		}
		// A zero FCP-ST value also clears the rate and the base, so that no orphan percentage
		// remains.
		if (Util.bigDecimalNullOrZero(getValorIcmsFundoPobrezaST())) {
			setPercentualIcmsFundoPobrezaST(BigDecimal.ZERO);
			setBaseFundoPobrezaST(BigDecimal.ZERO);
		}
	}

	private void ajustarFcpSubstituicaoManual(NaturezaOperacao naturezaOperacao, Entidade entidade, TipoNotaFiscal tipoNotaFiscal) {
		boolean possuiIcmsST = verificarSePossuiIcmsST(entidade, naturezaOperacao, tipoNotaFiscal, getAliquotaIcmsSt());
		ajustarFcpSubstituicaoManual(possuiIcmsST);
	}

	private void ajustarFcpSubstituicaoManual(boolean possuiIcmsST) {
		if (TipoCalculoImposto.AJUSTAR_FCP_ST_MANUAL.equals(getTipoCalculoImpostoAcionado())) {
			if (Util.bigDecimalNullOrZero(getValorIcmsFundoPobrezaST())) {
				setPercentualIcmsFundoPobrezaST(BigDecimal.ZERO);
			} else {
				// After a manual FCP-ST value edit, the rate is derived back from the value and
				// the ST base.
				setPercentualIcmsFundoPobrezaST(Util.percentual(getValorIcmsFundoPobrezaST(), getBaseCalculoIcmsSt()));
			}
		}
	}

	private void calcularIcmsStRetidoAnterior(NaturezaOperacao naturezaOperacao, Produto produto, Embalagem embalagem,
			BigDecimal quantidade, TipoNotaFiscal tipoNota, IcmsSTAnterior icmsSTAnterior, TipoEmissaoNotaFiscal tipoEmissao) {
		BigDecimal fatorConversao;
		// Quantity is converted to base units only for factors of at least 1. A missing or
		// fractional factor leaves the quantity unchanged.
		if (embalagem != null && (fatorConversao = embalagem.getFatorConversao()) != null && fatorConversao.compareTo(BigDecimal.ONE) >= 0) {
			quantidade = quantidade.multiply(fatorConversao);
		}
		calcularIcmsStRetidoAnterior(naturezaOperacao.isTipoCalculoICMSRetAnt(), produto.getUltimaBaseICMSST(),
				produto.getUltimoValorICMSST(), quantidade, tipoNota, produto.getUltimaBaseFcpST(), produto.getUltimoValorFcpST(),
				icmsSTAnterior, produto.getUltimaAliquotaICMSST(), produto.getUltimaAliquotaFcpST(), produto.getUltimoValorICMSSubstituto(), naturezaOperacao.isAbatericmsst30(), tipoEmissao);
	}
}
