package br.telnerio.commons.domain.regranegocio.notafiscal;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.Embalagem;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.FinalidadeEmissaoNfeCFOP;
import br.telnerio.commons.domain.pojo.enuns.TipoContribuinteST;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoCalculoImposto;
import br.telnerio.commons.domain.pojo.notafiscal.IcmsSTAnterior;
import br.telnerio.commons.domain.pojo.sped.TributacaoAnteriorProduto;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import java.math.BigDecimal;

/**
 * The warning is suppressed because the switch has neither breaks nor a default. Every
 * TipoCalculoImposto value that should trigger work must appear as a case here; a value with no
 * case silently does nothing.
 */
@SuppressFBWarnings(
		value = "SF_SWITCH_NO_DEFAULT",
		justification = "Os switches para cálculo de impostos não possuem break, pois devem executar a partir do tipo enviado até o último."
)
public class CalculoImposto extends AbstractRegraNegocioSimplificada {

	/**
	 * Runs the tax calculation for one item, starting at the step named by tipo and continuing
	 * through every later step down to TOTAL_ITEM. Passing CST_IPI recalculates everything;
	 * passing TOTAL_ITEM only recomputes the item total. Any exception from a step stops the
	 * chain, so later steps keep their previous values.
	 */
	private void calcularImpostosProduto(Entidade entidade, TipoCalculoImposto tipo, TipoNotaFiscal tipoNotaFiscal,
			BigDecimal valorProduto, BigDecimal frete, BigDecimal seguro, BigDecimal despesasAcessorias,
			BigDecimal percDesconto, BigDecimal valorOutros, BigDecimal valorAproximado,
			BigDecimal valorDesoneracaoIcms, BigDecimal valorBaseIcmsSt, BigDecimal getValorBaseIcms,
			NaturezaOperacao naturezaOperacao, Produto produto, boolean ignoraDescAdicionalBaseCalculoDifalST, String uf, Long idRegiao,
			TributacaoAnteriorProduto tributacaoAnteriorProduto, TipoEnquadramentoFilial enquadramento, 
			TipoEnquadramentoEntidade tipoEnquadramentoEntidade, TipoContribuinteST contribuinteST,
			Embalagem embalagem, TipoEmissaoNotaFiscal tipoEmissaoNotaFiscal, int quantidade, BigDecimal valorUnitario, 
			BigDecimal despesasAcessorias2, Filial filial, BigDecimal valorBaseFcpDestinoProduto, BigDecimal valorBaseCofinsProduto, 
			boolean icmsSufra, boolean sefazReg, boolean desovService, Long idRegiao2, 
			boolean proporcionalidadeFcpStFilial, BigDecimal getValorBaseIcmsEfetivo, BigDecimal getValorIcmsEfetivo, 
			IcmsSTAnterior icmsStAnterior, BigDecimal valorPisProdutoRetido,
			FinalidadeEmissaoNfeCFOP finalidadeEmissaoNfeCFOP, BigDecimal areaDui, BigDecimal aliquota,
			BigDecimal valorBaseICMSTombo, boolean freteVlrAduaneiroImportacao) throws UnicoMensagemUsuarioException {
		
		// Each case falls through on purpose: calculation runs from the requested step to the item total.
		switch (tipo) {
			// Order of the cases is the dependency order: each step may read what the steps above
			// it stored. Moving a case or adding a break changes which values later steps see.
			case CST_IPI:
				// The full-recalculation flag is set only when entering at CST_IPI, so a partial
				// recalculation that starts lower never sets it here.
				this.setRecalculoCompleto(true);
				this.calcularCstIPI(naturezaOperacao, tipoNotaFiscal, uf, produto,
						idRegiao, tipoEmissaoNotaFiscal, filial);

			case MODO_CALCULO_IPI:
				this.calcularModoCalculoIPI(naturezaOperacao, tipoNotaFiscal, produto, uf,
						idRegiao, tipoEmissaoNotaFiscal, filial);

			case BASE_IPI:
				this.calcularBaseIpi(naturezaOperacao, despesasAcessorias, frete, valorAproximado,
						percDesconto, embalagem, tipoEmissaoNotaFiscal, seguro);

			case ALIQUOTA_IPI:
				this.calcularAliquotaIpi(naturezaOperacao, uf, produto, idRegiao, 
						tipoNotaFiscal, tipoEmissaoNotaFiscal, filial);

			case VALOR_IPI:
				this.calcularValorIpi(naturezaOperacao, tipoEmissaoNotaFiscal, quantidade, 
						despesasAcessorias, frete, valorAproximado, percDesconto, 
						embalagem, tipoNotaFiscal, seguro, produto, uf, idRegiao, filial);

			case IPI_NAO_DESTACADO:
				this.calcularIpiNaoDestacado(naturezaOperacao, tipoEmissaoNotaFiscal);
    
			case ORIGEM_PRODUTO:
				this.calcularOrigemProduto(produto);

			case CST_ICMS:
				// Set only when the chain starts at CST_IPI, ORIGEM_PRODUTO's predecessors or
				// CST_ICMS; entering at a later ICMS step leaves this flag as it was.
				this.setRecalculoCompletoIcms(true);
				this.calcularCstIcms(naturezaOperacao, uf, idRegiao, produto, tipoNotaFiscal, enquadramento);

			case REDUCAO_BASE_ICMS:
    			this.calcularReducaoBaseIcms(naturezaOperacao, uf, idRegiao, produto);

			case BASE_ICMS:
				// The literal false is passed here, and likewise to the PIS, COFINS and item-total
				// steps below, so this entry point never enables that option.
				this.calcularBaseIcms(naturezaOperacao, valorProduto, percDesconto,
						valorAproximado, valorDesoneracaoIcms, valorBaseIcmsSt, getValorBaseIcms,
						false, valorBaseFcpDestinoProduto);

			case PERCENTUAL_DIFERIMENTO_ICMS:
				this.calcularAliquotaIcmsDiferido(naturezaOperacao, uf, idRegiao);

			case ALIQUOTA_ICMS:
				this.calcularAliquotaIcms(naturezaOperacao, uf, idRegiao, produto);

			// Runs after the ICMS rate step and before the ICMS value step, so the value is
			// computed on this base and rate.
			case BASE_ICMS_PARA_ELE_MESMO:
				this.calcularBaseIcmsParaEleMesmo(naturezaOperacao, valorProduto, percDesconto,
						valorAproximado, valorDesoneracaoIcms, valorBaseIcmsSt, getValorBaseIcms, valorBaseFcpDestinoProduto);

			case VALOR_ICMS:
				this.calcularValorIcms(naturezaOperacao, finalidadeEmissaoNfeCFOP);

			case BASE_ICMS_PRESUMIDO:
				this.calcularBaseIcmsPresumido(naturezaOperacao);	
				
			case ALIQUOTA_ICMS_PRESUMIDO:				
				this.calcularAliquotaIcmsPresumido(naturezaOperacao, uf, idRegiao);
			
			case VALOR_ICMS_PRESUMIDO:
				this.calcularValorIcmsPresumido();
				
			case BASE_ICMS_MONO_RET_ANT:
				this.calcularBaseIcmsMonofasicoRetidoAnteriormente(areaDui, despesasAcessorias, embalagem);
			
			case ALIQUOTA_ICMS_MONO_RET_ANT:
				this.calcularAliquotaIcmsMonofasicoRetidoAnteriormente(naturezaOperacao, uf, idRegiao, produto);
				
			case VALOR_ICMS_MONO_RET_ANT:
				this.calcularIcmsMonofasicoRetidoAnteriormente();
				
			case FCP_ALIQUOTA_INTERNO:
				this.calcularAliquotaFCPInterno(naturezaOperacao, uf, idRegiao, produto, 
						proporcionalidadeFcpStFilial, enquadramento);

			case FCP_VALOR_INTERNO:
				this.calcularValorFCPInterno(naturezaOperacao, enquadramento);

			case ICMS_APROVEITAMENTO_SN:
				this.calcularIcmsAproveitamentoSN(enquadramento, tipoNotaFiscal, 
						naturezaOperacao, valorProduto);

			// DIFAL runs after the internal ICMS and FCP steps and before any ST step, so it sees
			// the current ICMS rate but not the ST values.
			case DIFAL:
				this.calcularDifal(tipoNotaFiscal, icmsSufra, naturezaOperacao, 
						uf, idRegiao, produto, sefazReg, valorProduto);

			// The ST rate and modality are resolved before the MVA/pauta step, which in turn
			// precedes the ST base; entering at BASE_ICMS_ST reuses previously stored rates and
			// modality.
			case ALIQUOTA_ICMS_ST:
				this.calcularAliquotaIcmsSt(naturezaOperacao, idRegiao, uf, entidade, tipoNotaFiscal);

			case MODALIDADE_BC_ST:
				this.calcularModalidadeICMSST(produto, uf, idRegiao, 
						tipoNotaFiscal, entidade, naturezaOperacao, filial, idRegiao2);
				
			case ALIQUOTA_PAUTA_MVA:
				this.calcularAliquotasPautaMVA(produto, uf, idRegiao, tipoNotaFiscal,
					contribuinteST, tipoEnquadramentoEntidade, entidade, naturezaOperacao, filial, sefazReg, idRegiao2);

			case BASE_ICMS_ST:
				this.calcularBaseIcmsSt(naturezaOperacao, valorProduto, percDesconto, despesasAcessorias,
					tipoEnquadramentoEntidade, contribuinteST, produto, entidade, tipoNotaFiscal, 
					valorBaseFcpDestinoProduto, valorAproximado, filial, uf, idRegiao, embalagem);

			case BASE_ICMS_ST_PRESUMIDO:
				// The aliquota parameter is used only by the presumed ST steps and the ST value
				// step.
				this.calcularBaseIcmsStPresumido(aliquota, valorProduto);
				
			case ALIQUOTA_ICMS_ST_PRESUMIDO:
				this.calcularAliquotaIcmsStPresumido(naturezaOperacao, uf, idRegiao);
				
			case VALOR_ICMS_ST_PRESUMIDO:
				this.calcularValorIcmsStPresumido(aliquota);
				
			case ICMS_ST:
				this.calcularIcmsSt(naturezaOperacao, entidade, tipoNotaFiscal,
						valorBaseFcpDestinoProduto, valorProduto, percDesconto, valorAproximado,
						idRegiao, uf, aliquota);

			// Manual ST adjustments run right after the automatic ST value so a manual override is
			// applied on top of the freshly calculated amount; entering at AJUSTAR_ICMS_ST_MANUAL
			// skips the automatic value.
			case AJUSTAR_ICMS_ST_MANUAL:
				this.ajustarIcmsSubstituicaoManual(naturezaOperacao, entidade, tipoNotaFiscal);

			case FCP_ALIQUOTA_ST:
				this.calcularAliquotaFCPST(naturezaOperacao, uf, idRegiao, produto);

			case FCP_VALOR_ST:
				this.calcularValorFCPST(enquadramento, naturezaOperacao, valorProduto);

			case AJUSTAR_FCP_ST_MANUAL:
				this.ajustarFcpSubstituicaoManual(naturezaOperacao, entidade, tipoNotaFiscal);

			case ICMS_ST_RETIDO_ANTERIOR:
				this.calcularIcmsStRetidoAnterior(naturezaOperacao, produto, embalagem,
						despesasAcessorias, tipoNotaFiscal, icmsStAnterior, tipoEmissaoNotaFiscal);
				
        	// Effective-ICMS steps keep their own full-recalculation flag, set only when the chain
        	// passes through this case.
        	case REDUCAO_BASE_ICMS_EFETIVO:
				this.setRecalculoCompletoIcmsEfetivo(true);
    			this.calcularReducaoBaseIcmsEfetivo(naturezaOperacao, uf, idRegiao, produto);

			case BASE_ICMS_EFETIVO:
				this.calcularBaseIcmsEfetivo(naturezaOperacao,valorBaseFcpDestinoProduto,
						valorProduto, valorAproximado, getValorBaseIcmsEfetivo);

			case ALIQUOTA_ICMS_EFETIVO:
				this.calcularAliquotaIcmsEfetivo(naturezaOperacao, uf, idRegiao, produto);

			case VALOR_ICMS_EFETIVO:
				this.calcularIcmsEfetivo(naturezaOperacao);

			case ICMS_DESONERADO_SEM_DESCONTO:
				this.calcularIcmsDesoneradoSemDesconto(produto, naturezaOperacao,
						 valorProduto, idRegiao, uf, enquadramento);
				
			case CREDITO_PRESUMIDO_NFE:
				this.calcularCreditoPresumidoNfe(valorProduto, naturezaOperacao, uf, idRegiao, produto);		

 			case INCENTIVO_FISCAL_ICMS: 
 				this.calcularIncentivosFiscaisIcms(naturezaOperacao, idRegiao, uf);
 	
			// PIS and COFINS are calculated after every ICMS step, so their bases can depend on
			// the ICMS and ST values already stored. The flag is set only from this point upward.
			case CST_PIS:
				this.setRecalculoCompletoPisCofins(true);
				this.calcularCstPis(tipoNotaFiscal, naturezaOperacao, produto, tributacaoAnteriorProduto);

			case CST_COFINS:
				this.calcularCstCofins(tipoNotaFiscal, naturezaOperacao, produto, tributacaoAnteriorProduto);

			case BASE_PIS:
				this.calcularBasePis(filial, tipoNotaFiscal, naturezaOperacao, produto, frete, seguro,
						despesasAcessorias, valorAproximado, percDesconto, valorOutros, valorBaseIcmsSt,
						ignoraDescAdicionalBaseCalculoDifalST, false, valorBaseCofinsProduto, idRegiao, uf,
						valorPisProdutoRetido, valorBaseICMSTombo);

			case BASE_COFINS:
				this.calcularBaseCofins(filial, tipoNotaFiscal, naturezaOperacao, produto, frete, seguro,
						despesasAcessorias, valorAproximado, percDesconto, valorOutros, valorBaseIcmsSt,
						ignoraDescAdicionalBaseCalculoDifalST, false, valorBaseCofinsProduto, idRegiao, uf,
						valorPisProdutoRetido, valorBaseICMSTombo);

			// Rates come after both bases and each value step follows its own rate: PIS value
			// needs the PIS rate, COFINS value needs the COFINS rate.
			case ALIQUOTA_PIS:
				this.calcularAliquotaPis(tipoNotaFiscal, naturezaOperacao, produto, tributacaoAnteriorProduto);

			case VALOR_PIS:
				// The value steps receive the same base inputs as the base steps.
				this.calcularValorPis(filial, tipoNotaFiscal, naturezaOperacao, produto, frete,
						seguro, despesasAcessorias, valorAproximado, percDesconto, valorOutros,
						valorBaseIcmsSt, ignoraDescAdicionalBaseCalculoDifalST, false, valorBaseCofinsProduto,
						idRegiao, uf, valorPisProdutoRetido, valorBaseICMSTombo);

			case ALIQUOTA_COFINS:
				this.calcularAliquotaCofins(tipoNotaFiscal, naturezaOperacao, produto, tributacaoAnteriorProduto);

			case VALOR_COFINS:
				this.calcularValorCofins(filial, tipoNotaFiscal, naturezaOperacao, produto,
						frete, seguro, despesasAcessorias, valorAproximado, percDesconto, valorOutros,
						valorBaseIcmsSt, ignoraDescAdicionalBaseCalculoDifalST, false, valorBaseCofinsProduto,
						idRegiao, uf, valorPisProdutoRetido, valorBaseICMSTombo);
				
			case TABELAS_SPED_PIS_COFINS:
				this.calcularTabelasSpedPisCofins(tipoNotaFiscal, naturezaOperacao, produto, tributacaoAnteriorProduto, filial);

			// The entry differential-rate steps take the same sefazReg, icmsSufra and region
			// inputs as DIFAL, and their rate precedes their value and SPED tables.
			case	ALIQUOTA_DIFERENCIAL_ICMS_ENTRADA:
				this.calcularAliquotaDiferencialIcmsEntrada(
					sefazReg, tipoNotaFiscal, tipoEmissaoNotaFiscal, 
					naturezaOperacao, idRegiao, uf, icmsSufra
				); 
			case	VALOR_DIFERENCIAL_ICMS_ENTRADA:
				this.calcularValorDiferencialAliquotaIcmsEntrada(
					sefazReg, tipoNotaFiscal, tipoEmissaoNotaFiscal, 
					icmsSufra, naturezaOperacao, idRegiao, uf, valorProduto
				); 

			case	TABELAS_INF_SPED_DIFERENCIAL_ICMS_ENTRADA:
				this.calcularTabelasSpedDiferencialIcmsEntrada(
					sefazReg, tipoNotaFiscal, tipoEmissaoNotaFiscal, 
					naturezaOperacao, idRegiao, uf, icmsSufra
				); 

			case BASE_IMPOSTO_RENDA:
				this.calcularBaseImpostoRenda(naturezaOperacao, valorProduto, valorBaseFcpDestinoProduto);

			case ALIQUOTA_IMPOSTO_RENDA:
				this.calcularAliquotaImpostoRenda(naturezaOperacao);

			// Withheld PIS/COFINS runs after the income tax steps and before the approximate tax.
			case PIS_COFINS_RETIDO:
				this.calcularPisCofinsRetido(naturezaOperacao, valorProduto, valorBaseFcpDestinoProduto);
	
			case IMPOSTO_APROXIMADO:
				this.calcularImpostoAproximado(produto, tipoNotaFiscal, frete, seguro, naturezaOperacao, filial);

			case INCENTIVO_FISCAL_PIS_COFINS: 
				this.calcularIncentivosFiscaisPisCofins(naturezaOperacao, idRegiao, uf);
				
			// Always the last step, so the item total reflects every tax computed above. Starting
			// here alone reuses all stored tax values. This step receives despesasAcessorias2
			// rather than despesasAcessorias.
			case TOTAL_ITEM: 
				this.calcularTotalItem(naturezaOperacao, valorProduto, valorBaseIcmsSt, valorDesoneracaoIcms,
						despesasAcessorias2, desovService, tipoNotaFiscal, tipoEmissaoNotaFiscal,
						false, getValorBaseIcmsEfetivo, getValorIcmsEfetivo, freteVlrAduaneiroImportacao);
			}
	}
}
