package br.telnerio.commons.domain.regranegocio.notafiscal;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CfopEstado;
import br.telnerio.commons.domain.pojo.CfopIncentivoFiscal;
import br.telnerio.commons.domain.pojo.CfopTributacao;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.AnotacaoItemTributavel;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import java.math.BigDecimal;
import java.math.RoundingMode;

@SuppressFBWarnings(value = "SF_SWITCH_NO_DEFAULT", justification = "Os switches para cálculo de impostos não possuem break, pois devem executar a partir do tipo enviado até o último.")
public class CalculoImposto extends AbstractRegraNegocioSimplificada {

	@AnotacaoItemTributavel(nomeAtributo = "ipi", zerarAtributoNumericoParaRateio = true)
	private BigDecimal valorIpi;
	
	private void calcularIpiNaoDestacado(boolean ipiNaoDestacado) {
		// Both non-highlighted fields are reset first, so a later call with false clears values
		// left over from an earlier true.
		setAliquotaIpiNaoDestacado(BigDecimal.ZERO);
		setValorIpiNaoDestacado(BigDecimal.ZERO);
		
		if (ipiNaoDestacado) {
			// The aliquot and value are moved to the non-highlighted fields before the IPI fields
			// are zeroed. Reversing this order would copy zeros.
			setAliquotaIpiNaoDestacado(getAliquotaIpi());
			setValorIpiNaoDestacado(valorIpi);
			setBaseCalculoIpi(BigDecimal.ZERO);
			setValorIpi(BigDecimal.ZERO);
			setAliquotaIpi(BigDecimal.ZERO);
			setCstIpi(null);
			setModoCalculoIpi(null);
			setIdEnquadramentoIPI(null);
		}
	}
	
	private void calcularCstIcms(NaturezaOperacao natureza, String cfop,
			Long idIncentivoFiscal, Produto produto,
			TipoNotaFiscal tipoNotaFiscal,
			TipoEnquadramentoFilial tipoEnquadramentoFilial) {
		String stIncentivo = null;
		String stCfop = null;
		Produto produtoAux = null;
		
		if (isAplicouRegraFiscalIcms()) {
			if (TipoEnquadramentoFilial.SIMPLESNACIONAL.equals(tipoEnquadramentoFilial)) {
				// When the fiscal rule was applied, the rule's CST is passed as the CFOP CST. It
				// is still checked for validity below like any other CFOP value.
				stCfop = getRegraFiscal().getCstSNICMSAplicacao().getId();
			} else {
				stCfop = getRegraFiscal().getCstICMSAplicacao().getId();
			}
			
			produtoAux = produto;
		} else {
			CfopIncentivoFiscal cfopIncentivo = null;
			CfopEstado cfopEstado = null;
			
			// The incentive lookup is attempted only with a non-zero id. The state CFOP entry is
			// looked up independently, and both results feed the priority choice below.
			if (!Util.longNullOuZero(idIncentivoFiscal) 
					&& ((cfopIncentivo = getCache().getCfopIncentivoFiscal(idIncentivoFiscal, natureza.getId())) != null)) {
				stIncentivo = cfopIncentivo.getSt();
			}
			
			if ((cfopEstado = getCache().getCfopEstado(cfop, natureza.getId())) != null) {
				stCfop = cfopEstado.getSt();
			}
			
			produtoAux = produto;
		}
		
		calcularCstIcms(tipoEnquadramentoFilial, stIncentivo, stCfop,
						produtoAux.getIdSituacaoTributaria(tipoNotaFiscal),
						produto.getIdSituacaoTributariaSN(tipoNotaFiscal));
	}

	private void calcularCstIcms(TipoEnquadramentoFilial tipoEnquadramentoFilial,
			String stIncentivo, String stCfop,
			String codigoSituacaoTributariaProduto,
			String codigoSituacaoTributariaProdutoSN) {
		// Both CSTs are cleared first, so only the one matching the regime survives this call.
		setCstIcms(null);
		setCstSNIcms(null);
		
		boolean isSN = false;
		int tamanhoCstICMS = 2;
		if (TipoEnquadramentoFilial.SIMPLESNACIONAL.equals(tipoEnquadramentoFilial)) {
			tamanhoCstICMS = 3;
			isSN = true;
		}
		boolean stIncentivoValido = false;
		// A CST counts as valid when its length matches the regime: 2 characters normally, 3 under
		// Simples Nacional. Under Simples Nacional, any id found in CstSNICMS also counts,
		// whatever its length.
		if (!Util.stringNullOrEmpty(stIncentivo) 
				&& (stIncentivo.length() == tamanhoCstICMS 
				|| isSN && EnumUtils.getPorId(CstSNICMS.class, stIncentivo) != null)) {
			stIncentivoValido = true;
		}
		
		boolean stCfopValido = false;
		if (!Util.stringNullOrEmpty(stCfop) 
				&& (stCfop.length() == tamanhoCstICMS 
				|| isSN && EnumUtils.getPorId(CstSNICMS.class, stCfop) != null)) {
			stCfopValido = true;
		}
		
		// The priority order is incentive CST, then CFOP CST, then the product's own code. The
		// product's SN or normal code is chosen according to the regime.
		String stAplicacao = null;
		if (stIncentivoValido) {
			stAplicacao = stIncentivo;
		} else if (stCfopValido) {
			stAplicacao = stCfop;
		} else {
			if (isSN) {
				stAplicacao = codigoSituacaoTributariaProdutoSN;
			} else {
				stAplicacao = codigoSituacaoTributariaProduto;
			}
		}
		
		// An empty result leaves both CST fields null. An unknown id yields whatever
		// EnumUtils.getPorId returns for it.
		if (!Util.stringNullOrEmpty(stAplicacao)) {
			if (isSN) {
				setCstSNIcms(EnumUtils.getPorId(CstSNICMS.class, stAplicacao));
			} else {
				setCstIcms(EnumUtils.getPorId(CstICMS.class, stAplicacao));
			}
		}
	}
	
	private void calcularOrigemProduto(Produto produto) {
		OrigemProduto origemProduto = null;
		if (produto != null) {
			origemProduto = produto.getOrigem();
		}
		
		calcularOrigemProduto(origemProduto);
	}
	
	private void calcularOrigemProduto(OrigemProduto origemProduto) {
		// When the origin is missing, or the product itself is null, origin 0 is stored.
		setOrigem(origemProduto != null ? origemProduto.getId().intValue() : 0);
	}
	
	private void calcularReducaoBaseIcms(NaturezaOperacao natureza, String cfop, Long idIncentivoFiscal, Produto produto) {
		BigDecimal reducao;
		NaturezaOperacao naturezaOperacao;
		
		if (isAplicouRegraFiscalIcms()) {
			reducao = getRegraFiscal().getPercentualReducaoIcmsAplicacao();
			naturezaOperacao = natureza;
		} else {
			CfopTributacao cfopTributacao = null;
			
			if (!Util.longNullOuZero(idIncentivoFiscal)) {
				cfopTributacao = getCache().getCfopIncentivoFiscal(idIncentivoFiscal, natureza.getId());
			}
			
			// If there is no incentive entry, or no incentive id, the state CFOP is used. If there
			// is no CFOP entry either, the product's reduction is used.
			if (cfopTributacao == null) {
				cfopTributacao = getCache().getCfopEstado(cfop, natureza.getId());
			}
			
			if (cfopTributacao != null) {
				reducao = cfopTributacao.getPercRedicms();
				naturezaOperacao = natureza;
			} else {
				reducao = produto.getPercentualReducaoICMS();
				naturezaOperacao = natureza;
			}
		}
		
		calcularReducaoBaseIcms(reducao, naturezaOperacao.isAbatericmsst30());
	}
	
	private void calcularReducaoBaseIcms(BigDecimal reducao, boolean abaterIcmsSt) {
		// The percentage is zeroed first, so a CST that does not reduce the base leaves no stale
		// reduction.
		zerarPercentualReducaoBaseCalculoIcms();
		if (isCstReduzBaseIcms()) {
			setPercentualReducaoBaseCalculoIcmsCalculado(reducao, abaterIcmsSt);
		}
	}

	private void calcularBaseIcms(NaturezaOperacao natureza,
			BigDecimal valorDescontos,
			BigDecimal valorFrete,
			BigDecimal valorDespesas,
			BigDecimal valorImportacao,
			BigDecimal valorAduaneira,
			BigDecimal valorIof,
			boolean aplicaPisCofins,
			BigDecimal valorProduto) {
		// The base is computed "for itself" only when PIS/COFINS also apply.
		boolean calculaBaseParaEleMesmo = natureza.isCalculaBaseICMSParaEleMesmo() && aplicaPisCofins;
		
		calcularBaseIcms(valorDescontos,
				valorFrete,
				valorDespesas,
				valorImportacao,
				valorAduaneira,
				valorIof,
				calculaBaseParaEleMesmo,
				natureza.isConsideraIPIBaseICMS(),
				natureza.getTipoEnquadramento(),
				natureza.isConsiderarPisBaseIcms(),
				natureza.isConsiderarCofinsBaseIcms(),
				natureza.isNaoConsideraOutDespBaseICMS(),
				natureza.isNaoConsideraFreteBaseICMS(),
				natureza.getMultiplicadorBaseICMS(),
				natureza.isConsideraImpImportacaoBaseICMS(),
				natureza.isConsideraDespAduanBaseICMS(),
				natureza.isConsideraIOFBaseICMS(),
				natureza.isAbatericmsst30(),
				aplicaPisCofins,
				valorProduto,
				natureza.isNaoConsidDescontoBaseICMS());
	}

	private void calcularBaseIcms(BigDecimal valorDescontos,
			BigDecimal valorFrete,
			BigDecimal valorDespesas,
			BigDecimal valorImportacao,
			BigDecimal valorAduaneira,
			BigDecimal valorIof,
			boolean calculaBaseParaEleMesmo,
			boolean consideraIPIBaseICMS,
			TipoEnquadramentoFilial tipoEnquadramentoFilial,
			boolean aplicaPis, boolean aplicaCofins,
			boolean naoConsideraOutDespBaseICMS,
			boolean naoConsideraFreteBaseICMS,
			BigDecimal multiplicadorBaseICMS,
			boolean consideraImpImportacaoBaseICMS,
			boolean consideraDespAduanBaseICMS,
			boolean consideraIOFBaseICMS,
			boolean abaterIcmsSt,
			boolean aplicaPisCofins,
			BigDecimal valorProduto,
			boolean naoConsiderarDesconto) {
		// The base always starts at zero, so a CST that does not calculate ICMS ends with a zero
		// base.
		zerarBaseCalculoIcms();
		
		if (isCSTCalculaIcms(abaterIcmsSt)) {
			// When the nature of operation excludes the discount, the gross product value is used
			// as the starting point instead of the discounted value.
			if (naoConsiderarDesconto){
				setBaseCalculoIcmsCalculado(valorProduto, abaterIcmsSt);
			} else {
				setBaseCalculoIcmsCalculado(valorDescontos, abaterIcmsSt);
			}
			
			if (consideraIPIBaseICMS) {
				// A highlighted IPI value takes precedence. The non-highlighted IPI enters the
				// base only under Simples Nacional, and only when no highlighted IPI exists.
				if (!Util.bigDecimalNullOrZero(getValorIpi())) {
					somaBaseCalculoIcmsCalculado(getValorIpi(), abaterIcmsSt);
				} else if (tipoEnquadramentoFilial == TipoEnquadramentoFilial.SIMPLESNACIONAL
						&& !Util.bigDecimalNullOrZero(getValorIpiNaoDestacado())) {
					somaBaseCalculoIcmsCalculado(getValorIpiNaoDestacado(), abaterIcmsSt);
				}
			}
			
			if (aplicaPisCofins) {
				if (aplicaPis) {
					somaBaseCalculoIcmsCalculado(getValorPis(), abaterIcmsSt);
				}
				
				if (aplicaCofins) {
					somaBaseCalculoIcmsCalculado(getValorCofins(), abaterIcmsSt);
				}
			}

			if (naoConsideraOutDespBaseICMS) {
				diminuiBaseCalculoIcmsCalculado(valorDespesas, abaterIcmsSt);
			}
			
			if (naoConsideraFreteBaseICMS) {
				diminuiBaseCalculoIcmsCalculado(valorFrete, abaterIcmsSt);
			}
			
			if (multiplicadorBaseICMS.compareTo(BigDecimal.ZERO) > 0) {
				// The multiplier applies only when it is positive. It scales whatever the base
				// holds at this point, so the later import, customs, IOF and reduction steps are
				// not multiplied. For example, 200.00 × 1.5 gives 300.00.
				BigDecimal multiplicador = getBaseCalculoIcmsCalculado(abaterIcmsSt).multiply(multiplicadorBaseICMS).setScale(2, RoundingMode.HALF_DOWN);
				setBaseCalculoIcmsCalculado(multiplicador, abaterIcmsSt);
			}
			
			if ((consideraImpImportacaoBaseICMS) && (valorImportacao != null)) {
				somaBaseCalculoIcmsCalculado(valorImportacao, abaterIcmsSt);
			}
			
			if ((consideraDespAduanBaseICMS) && (valorAduaneira != null)) {
				somaBaseCalculoIcmsCalculado(valorAduaneira, abaterIcmsSt);
			}
			
			if ((consideraIOFBaseICMS) && (valorIof != null)) {
				somaBaseCalculoIcmsCalculado(valorIof, abaterIcmsSt);
			}
			
			// The reduction runs after every addition and subtraction, so it cuts the whole
			// accumulated base. It is skipped when the CST does not reduce the base or when the
			// percentage is null or zero.
			if (isCstReduzBaseIcms() && !Util.bigDecimalNullOrZero(getPercentualReducaoBaseCalculoIcmsCalculado(abaterIcmsSt))) {
				BigDecimal valor = Util.valorComDesconto(getBaseCalculoIcmsCalculado(abaterIcmsSt), getPercentualReducaoBaseCalculoIcmsCalculado(abaterIcmsSt), 2);
				setBaseCalculoIcmsCalculado(valor, abaterIcmsSt);
			}
			
			// Base "por dentro": divide a base por (100 - alíquota) / 100
			if (aplicaPisCofins && calculaBaseParaEleMesmo) {
				if (getAliquotaIcmsCalculado(abaterIcmsSt).compareTo(BigDecimal.ZERO) > 0) {
					BigDecimal aux = Util.CEM.subtract(getAliquotaIcmsCalculado(abaterIcmsSt)).divide(Util.CEM, 10, RoundingMode.HALF_EVEN);
					BigDecimal multiplicador = getBaseCalculoIcmsCalculado(abaterIcmsSt).divide(aux, 10, RoundingMode.HALF_EVEN);
					setBaseCalculoIcmsCalculado(multiplicador.setScale(2, RoundingMode.HALF_EVEN), abaterIcmsSt);
				} else {
					setBaseCalculoIcmsCalculado(BigDecimal.ZERO, abaterIcmsSt);
				}
			}
		}
	}
	
	// Depende do CST de ICMS já calculado.
	private void calcularAliquotaIcmsDiferido(NaturezaOperacao natureza,
			String cfop, Long idIncentivoFiscal) {
		BigDecimal aliquota = BigDecimal.ZERO;
		
		if (isAplicouRegraFiscalIcms()) {
			aliquota = getRegraFiscal().getPercIcmsDiferidoAplicacao();
		} else {
			CfopTributacao cfopTributacao = null;
			
			// Unlike the reduction lookup, this one queries the incentive table even when
			// idIncentivoFiscal is null or zero. Only a miss there falls back to the state CFOP.
			if ((cfopTributacao = getCache().getCfopIncentivoFiscal(idIncentivoFiscal, natureza.getId())) == null) {
				cfopTributacao = getCache().getCfopEstado(cfop, natureza.getId());
			}
			
			if (cfopTributacao != null) {
				aliquota = cfopTributacao.getPercIcmsDiferido();
			} 
		}
		
		calcularAliquotaIcmsDiferido(aliquota);
	}
	
	private void calcularAliquotaIcmsDiferido(BigDecimal aliquotaICMSDiferido) {
		setAliquotaIcmsDiferido(BigDecimal.ZERO);
		
		boolean diferido = CstICMS.DIFERIMENTO.equals(getCstIcms());
		// DIFERIMENTO always copies the deferred aliquot, even when it is null. OUTROS copies it
		// only when it is non-zero. Otherwise the aliquot stays zero.
		boolean outros = (CstICMS.OUTROS.equals(getCstIcms())
				|| CstSNICMS.OUTROS.equals(getCstSNIcms()))
				&& !Util.bigDecimalNullOrZero(aliquotaICMSDiferido);
		
		if (diferido || outros) {
			setAliquotaIcmsDiferido(aliquotaICMSDiferido);
		}
	}
	
	private void calcularAliquotaIcms(NaturezaOperacao natureza, String cfop,
			Long idIncentivoFiscal, Produto produto) {
		BigDecimal aliquota;
		BigDecimal aliquotaImportacao = BigDecimal.ZERO;
		NaturezaOperacao naturezaOperacao;
		
		if (isAplicouRegraFiscalIcms()) {
			aliquota = getRegraFiscal().getAliquotaIcmsAplicacao();
			naturezaOperacao = natureza;
		} else {
			CfopTributacao cfopTributacao = null;
			
			// The incentive entry comes first, then the state CFOP. The import aliquot is read
			// only from these entries, so it stays zero when the fiscal rule or the product
			// supplies the aliquot.
			if ((cfopTributacao = getCache().getCfopIncentivoFiscal(idIncentivoFiscal, natureza.getId())) == null) {
				cfopTributacao = getCache().getCfopEstado(cfop, natureza.getId());
			}
			
			if (cfopTributacao != null) {
				aliquota = cfopTributacao.getPercIcms();
				aliquotaImportacao = cfopTributacao.getPercIcmsImportado();
				naturezaOperacao = natureza;
			} else {
				aliquota = produto.getAliquotaIcmsNf();
				naturezaOperacao = natureza;
			}
		}
		
		calcularAliquotaIcms(aliquota, naturezaOperacao.isAbatericmsst30(), aliquotaImportacao);
	}
	
	private void calcularAliquotaIcms(BigDecimal aliquota, boolean abaterIcmsSt, BigDecimal aliquotaImportacao) {
		// The CST check is taken before zeroing, so zeroing the aliquot cannot influence it.
		boolean calculaIcms = isCSTCalculaIcms(abaterIcmsSt);
		zerarAliquotaIcms();
		
		if (calculaIcms) {
			OrigemProduto origemProduto = null;
			// An imported origin swaps in the import aliquot only when that aliquot is non-zero. A
			// null aliquot ends as zero, never null.
			if (((origemProduto = EnumUtils.getPorId(OrigemProduto.class, getOrigem())) != null) 
					&& origemProduto.isUsaAliquotaProdutoImportado() 
					&& !Util.bigDecimalNullOrZero(aliquotaImportacao)) {
				aliquota = aliquotaImportacao;
			}
			
			if (aliquota == null) {
				aliquota = BigDecimal.ZERO;
			}
			
			setAliquotaIcmsCalculado(aliquota, abaterIcmsSt);
		}
	}
}
