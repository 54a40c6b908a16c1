package br.telnerio.commons.domain.regranegocio.notafiscal;
import br.telnerio.commons.core.util.CacheSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CfopEstado;
import br.telnerio.commons.domain.pojo.CfopIncentivoFiscal;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModalidadeDeterminacaoBcIcmsSt;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Ncm;
import br.telnerio.commons.domain.pojo.NcmMVAEstado;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoMVAEstado;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoIcms;
import br.telnerio.commons.domain.pojo.enuns.TipoContribuinteST;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.NcmMVAEstadoCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoMVAEstadoCommonRN;
import br.telnerio.commons.domain.regranegocio.TabelaMVACommonRN;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import java.math.BigDecimal;
import java.math.RoundingMode;

@SuppressFBWarnings(value = "SF_SWITCH_NO_DEFAULT", justification = "Os switches para cálculo de impostos não possuem break, pois devem " +
	"executar a partir do tipo enviado até o último.")
public class CalculoImposto extends AbstractRegraNegocioSimplificada {

	/**
	 * Com redução de base de cálculo, o ICMS incentivado é a diferença para o ICMS sem redução; nos demais casos todo o ICMS
	 * passa a ser incentivado e o ICMS normal é zerado.
	 */
	private void calcularIncentivosFiscaisIcms(boolean possuiIncentivo, String cst, MotivoDesoneracaoIcms motivoDesoneracaoIcmsCfop,
											   boolean possuiReducaoBase) {
		// Incentive fields are reset first so that a call without incentive, or with a reduced
		// base lacking data, leaves no values from an earlier calculation.
		setAliquotaIcmsIncentivado(BigDecimal.ZERO);
		setValorIcmsIncentivado(BigDecimal.ZERO);
		setMotivoDesoneracaoIcms(null);

		if (possuiIncentivo) {
			final CstICMS cstIcms = EnumUtils.getPorId(CstICMS.class, cst);

			boolean temIcmsNormalCompleto = !Util.bigDecimalNullOrZero(getValorIcmsCalculado(possuiReducaoBase)) &&
				!Util.bigDecimalNullOrZero(getPercentualReducaoBaseCalculoIcmsCalculado(possuiReducaoBase));

			if (CstICMS.REDUCAO_BASE_CALCULO.equals(cstIcms) ||
				CstICMS.REDUCAO_BASE_CALCULO_SUBSTITUICAO_TRIBUTARIA.equals(cstIcms) ||
				(CstICMS.OUTROS.equals(cstIcms) && temIcmsNormalCompleto)) {

				// A CST of reduced base with no computed ICMS value or no reduction percentage
				// leaves the incentive at zero and keeps CST and exemption reason untouched.
				if (temIcmsNormalCompleto) {
					setAliquotaIcmsIncentivado(getAliquotaIcmsCalculado(possuiReducaoBase));

					// Rebuilds the unreduced base from the reduced one. Example: reduction 40%
					// gives factor 0.600000; a reduced base of 600.00 becomes 1000.00.
					BigDecimal percentualCalculado = Util.CEM.subtract(getPercentualReducaoBaseCalculoIcmsCalculado(possuiReducaoBase))
							.divide(Util.CEM, 6, RoundingMode.HALF_EVEN);

					BigDecimal baseCalculo = getBaseCalculoIcmsCalculado(possuiReducaoBase)
							.divide(percentualCalculado, 6, RoundingMode.HALF_EVEN)
							.setScale(2, RoundingMode.HALF_EVEN);

					BigDecimal icmsNormal = Util.valorDesconto(baseCalculo, getAliquotaIcmsCalculado(possuiReducaoBase), 2);

					// The incentive is the ICMS on the full base minus the ICMS actually charged
					// on the reduced base; a zero or negative difference is not recorded.
					BigDecimal valorIncentivado = icmsNormal.subtract(getValorIcmsCalculado(possuiReducaoBase));

					if (valorIncentivado.compareTo(BigDecimal.ZERO) > 0) {
						setValorIcmsIncentivado(valorIncentivado);
					}
					setCstIcms(cstIcms);
					setMotivoDesoneracaoIcms(motivoDesoneracaoIcmsCfop);
				}
			} else {
				// The incentive values must be read before the zeroing below, since they come from
				// the computed ICMS that the zeroing clears.
				setValorIcmsIncentivado(getValorIcmsCalculado(possuiReducaoBase));
				setAliquotaIcmsIncentivado(getAliquotaIcmsCalculado(possuiReducaoBase));
				setCstIcms(cstIcms);
				setMotivoDesoneracaoIcms(motivoDesoneracaoIcmsCfop);

				// Outside the reduced-base cases the whole ICMS becomes incentive, so normal ICMS
				// value, rate, base and reduction are cleared.
				zerarValorIcms();
				zerarAliquotaIcms();
				zerarBaseCalculoIcms();
				zerarPercentualReducaoBaseCalculoIcms();
			}
		}
	}

	private void calcularAliquotaIcmsSt(NaturezaOperacao natureza, Long idCfopRelacionado, String ufDevedora, Entidade filial,
										TipoNotaFiscal tipoNotaFiscal) {
		BigDecimal aliquotaIcmsSt = BigDecimal.ZERO;
		BigDecimal reducaoIcmsSt = BigDecimal.ZERO;

		CfopIncentivoFiscal cfopIncentivoFiscal = null;
		// The incentive lookup by related CFOP takes precedence; the per-state CFOP row is used
		// only when no related CFOP is given or no incentive row exists for it.
		if (!Util.longNullOuZero(idCfopRelacionado)) {
			cfopIncentivoFiscal = getCache().getCfopIncentivoFiscal(idCfopRelacionado, natureza.getId());
		}

		if (cfopIncentivoFiscal != null) {
			aliquotaIcmsSt = cfopIncentivoFiscal.getPercIcmsst();
			reducaoIcmsSt = cfopIncentivoFiscal.getPercRedicmsst();
		} else {
			final CfopEstado cfopEstado = getCache().getCfopEstado(ufDevedora, natureza.getId());

			if (cfopEstado != null) {
				aliquotaIcmsSt = cfopEstado.getPercIcmsst();
				reducaoIcmsSt = cfopEstado.getPercRedicmsst();
			}
		}

		// The rates found are applied only if the ST check passes for them; otherwise both ST
		// rates end up zero.
		calcularAliquotaIcmsSt(aliquotaIcmsSt, reducaoIcmsSt, verificarSePossuiIcmsST(filial, natureza, tipoNotaFiscal, aliquotaIcmsSt));
	}

	private void calcularAliquotaIcmsSt(BigDecimal aliquotaIcmsSt, BigDecimal reducaoIcmsSt, boolean possuiIcmsSt) {
		setAliquotaIcmsSt(BigDecimal.ZERO);
		setAliquotaReducaoIcmsSt(BigDecimal.ZERO);
		if (possuiIcmsSt) {
			setAliquotaIcmsSt(aliquotaIcmsSt);
			setAliquotaReducaoIcmsSt(reducaoIcmsSt);
		}
	}

	private void calcularModalidadeICMSST(Produto produto, String ufDevedora, Long idCfop, TipoNotaFiscal tipoNotaFiscal,
										  Entidade entidade, NaturezaOperacao natureza, Filial filial, Long idCfopRelacionado) {
		ModalidadeDeterminacaoBcIcmsSt modalidade = null;

		// Uses the ST rate already stored, so the ST rate must be calculated before the modality.
		boolean possuiIcmsSt = verificarSePossuiIcmsST(entidade, natureza, tipoNotaFiscal, getAliquotaIcmsSt());

		// The search runs either when ST applies or when the modality is mandatory; in the latter
		// case only the original modality keeps the result, as the effective one is set only with
		// ST.
		if (possuiIcmsSt || isModalidadeBaseCalculoIcmsSTObrigatoria()) {
			modalidade = produto.getModalidadeIcmsST();
			BigDecimal percentual = produto.getValorIcmsST();
			// Each later source is tried only while the modality is not by operation value and no
			// MVA percentage has been found. Order: product, product MVA table, NCM, NCM MVA
			// table, product x state, NCM x state.
			if (!isSTPorValorOperacao(modalidade) && Util.bigDecimalNullOrZero(percentual)) {
				if (!Util.longNullOuZero(produto.getIdTabelaMVA())) {
					modalidade = TabelaMVACommonRN.getInstance().getModalidadeMVA(produto.getIdTabelaMVA(), ufDevedora);
					percentual = TabelaMVACommonRN.getInstance().getPercentualMVA(produto.getIdTabelaMVA(), ufDevedora);
				}
			}

			if (!isSTPorValorOperacao(modalidade) && Util.bigDecimalNullOrZero(percentual)) {
				if (!Util.longNullOuZero(produto.getIdNcm())) {
					Ncm ncm = CacheSistema.getInstance().getNcm(produto.getIdNcm());

					if (ncm != null) {
						modalidade = ncm.getModalidadeBcIcmsSt();
						percentual = ncm.getPercentualMva();
						if (Util.bigDecimalNullOrZero(percentual)) {
							if (!Util.longNullOuZero(ncm.getIdTabelaMVA())) {
								modalidade = TabelaMVACommonRN.getInstance().getModalidadeMVA(ncm.getIdTabelaMVA(), ufDevedora);
								percentual = TabelaMVACommonRN.getInstance().getPercentualMVA(ncm.getIdTabelaMVA(), ufDevedora);
							}
						}
					}
				}
			}

			if (!isSTPorValorOperacao(modalidade) && Util.bigDecimalNullOrZero(percentual)) {
				// se não tem margem de valor ao consumidor ou valor, tenta pegar das configurações de Produto x Estado
				ProdutoMVAEstado produtoMVAEstado = ProdutoMVAEstadoCommonRN.getInstance()
						.buscarPorOrigemDestino(filial, produto.getId(), idCfop, ufDevedora, tipoNotaFiscal, idCfopRelacionado);
				if (produtoMVAEstado != null) {
					modalidade = produtoMVAEstado.getModalidadeBcIcmsSt();
					percentual = produtoMVAEstado.getPercMva();
				}
			}

			if (!isSTPorValorOperacao(modalidade) && Util.bigDecimalNullOrZero(percentual)) {
				NcmMVAEstado ncmMVAEstado = NcmMVAEstadoCommonRN.getInstance()
						.buscarPorOrigemDestino(filial, produto.getIdNcm(), idCfop, ufDevedora, tipoNotaFiscal, idCfopRelacionado);
				if (ncmMVAEstado != null) {
					// Only the modality is taken from the NCM x state row; its percentage is not
					// read here.
					modalidade = ncmMVAEstado.getModalidadeBcIcmsSt();
				}
			}


			// A modalidade está como nenhuma e o cadastro do produto tem configurada uma modalidade diferente de Nenhuma então usa a
			// configuração do produto.
			if ((modalidade == null || modalidade.equals(ModalidadeDeterminacaoBcIcmsSt.NENHUMA)) && produto.getModalidadeIcmsST() != null
					&& !produto.getModalidadeIcmsST().equals(ModalidadeDeterminacaoBcIcmsSt.NENHUMA)) {

				modalidade = produto.getModalidadeIcmsST();
			}
		}

		calcularModalidadeICMSST(modalidade, possuiIcmsSt, !natureza.isNaoAplicarMVA());
	}

	/**
	 * The original modality is always kept; the effective one stays null when there is no ST.
	 */
	private void calcularModalidadeICMSST(ModalidadeDeterminacaoBcIcmsSt modalidade, boolean possuiIcmsSt, boolean isAplicarMva) {
		setModalidadeBaseCalculoIcmsSt(null);
		setModalidadeBaseCalculoIcmsStOriginal(modalidade);
		if (possuiIcmsSt) {
			// When the operation nature says not to apply MVA, the base is always the operation
			// value, overriding any modality found.
			if (!isAplicarMva) {
				modalidade = ModalidadeDeterminacaoBcIcmsSt.VALOR_OPERACAO;
			}

			// Any ST always has a modality, so a missing one defaults to value-added margin.
			if (modalidade == null) { //Qualquer ST sempre possui uma modalidade
				modalidade = ModalidadeDeterminacaoBcIcmsSt.MARGEM_VALOR_AGREGADO;
			}
			setModalidadeBaseCalculoIcmsSt(modalidade);
		}
	}

	private void calcularAliquotasPautaMVA(Produto produto, String ufDevedora, Long idCfop, TipoNotaFiscal tipoNotaFiscal,
										   TipoContribuinteST tipoContribuinteST, TipoEnquadramentoEntidade tipoEnquadramentoEntidade, Entidade entidade,
										   NaturezaOperacao natureza, Filial filial, boolean isAjustarMVAOperacaoInterestadual, Long idCfopRelacionado) {
		BigDecimal percReducaoMva = BigDecimal.ZERO;
		BigDecimal percMva = BigDecimal.ZERO;

		// Also relies on the ST rate already stored, so the rate step must run before this one.
		boolean possuiIcmsSt = verificarSePossuiIcmsST(entidade, natureza, tipoNotaFiscal, getAliquotaIcmsSt());

		boolean isAbatericmsst30 = natureza.isAbatericmsst30();

		if (possuiIcmsSt || isModalidadeBaseCalculoIcmsSTObrigatoria()) {

			ModalidadeDeterminacaoBcIcmsSt modalidadeBcIcmsST = produto.getModalidadeIcmsST();
			percMva = produto.getValorIcmsST();
			percReducaoMva = produto.getPercentualReducaoMVA();

			// Caso nao possua MVA no Produto, utiliza a tabela de MVA informada.
			if (!isSTPorValorOperacao(modalidadeBcIcmsST) && Util.bigDecimalNullOrZero(percMva) && !Util.longNullOuZero(produto.getIdTabelaMVA())) {
				modalidadeBcIcmsST = TabelaMVACommonRN.getInstance().getModalidadeMVA(produto.getIdTabelaMVA(), ufDevedora);
				percMva = TabelaMVACommonRN.getInstance().getPercentualMVA(produto.getIdTabelaMVA(), ufDevedora);
				percReducaoMva = TabelaMVACommonRN.getInstance().getPercentualReducaoMVA(produto.getIdTabelaMVA(), ufDevedora);
			}

			// Caso ainda nao possua MVA, utiliza os dados do NCM do produto.
			if (!isSTPorValorOperacao(modalidadeBcIcmsST) && Util.bigDecimalNullOrZero(percMva) && !Util.longNullOuZero(produto.getIdNcm())) {
				Ncm ncm = CacheSistema.getInstance().getNcm(produto.getIdNcm());

				if (ncm != null) {
					modalidadeBcIcmsST = ncm.getModalidadeBcIcmsSt();
					percMva = ncm.getPercentualMva();
					percReducaoMva = ncm.getPercentualReducaoMva();
					// When the NCM has no MVA percentage, its own MVA table replaces the NCM
					// values, including a reduction the NCM may have had.
					if (Util.bigDecimalNullOrZero(percMva)) {
						if (!Util.longNullOuZero(ncm.getIdTabelaMVA())) {
							modalidadeBcIcmsST = TabelaMVACommonRN.getInstance().getModalidadeMVA(ncm.getIdTabelaMVA(), ufDevedora);
							percMva = TabelaMVACommonRN.getInstance().getPercentualMVA(ncm.getIdTabelaMVA(), ufDevedora);
							percReducaoMva = TabelaMVACommonRN.getInstance().getPercentualReducaoMVA(ncm.getIdTabelaMVA(), ufDevedora);
						}
					}
				}
			}

			if (!isSTPorValorOperacao(modalidadeBcIcmsST) && Util.bigDecimalNullOrZero(percMva)) {
				// se não tem margem de valor ao consumidor ou valor, tenta pegar das configurações de Produto x Estado
				ProdutoMVAEstado produtoMVAEstado = ProdutoMVAEstadoCommonRN.getInstance()
						.buscarPorOrigemDestino(filial, produto.getId(), idCfop, ufDevedora, tipoNotaFiscal, idCfopRelacionado);
				if (produtoMVAEstado != null) {
					modalidadeBcIcmsST = produtoMVAEstado.getModalidadeBcIcmsSt();
					percMva = produtoMVAEstado.getPercMva();
					percReducaoMva = produtoMVAEstado.getPercRedMva();
				}
			}

			if (!isSTPorValorOperacao(modalidadeBcIcmsST) && Util.bigDecimalNullOrZero(percMva)) {
				// se não tem margem de valor ao consumidor ou valor, tenta pegar das configurações de NCM x Estado
				NcmMVAEstado ncmMVAEstado = NcmMVAEstadoCommonRN.getInstance()
						.buscarPorOrigemDestino(filial, produto.getIdNcm(), idCfop, ufDevedora, tipoNotaFiscal, idCfopRelacionado);
				if (ncmMVAEstado != null) {
					// The modality from earlier sources is kept here; only percentage and
					// reduction come from the NCM x state row.
					percMva = ncmMVAEstado.getPercMva();
					percReducaoMva = ncmMVAEstado.getPercRedMva();
				}
			}
		}

		// Without ST or a mandatory modality, zero margin and reduction are passed on, with the
		// flags deciding how the final rates are set.
		boolean isAplicarMva = true;
		if (natureza.isNaoAplicarMVA()) {
			isAplicarMva = false;
		}

		calcularAliquotasPautaMVA(percReducaoMva, percMva, tipoContribuinteST, tipoEnquadramentoEntidade, possuiIcmsSt, isAplicarMva,
				isAjustarMVAOperacaoInterestadual, produto.getMvaAjustadoOpInterestadual(), isAbatericmsst30);
	}
}
