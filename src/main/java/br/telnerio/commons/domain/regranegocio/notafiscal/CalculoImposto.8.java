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

@SuppressFBWarnings(value = "SF_SWITCH_NO_DEFAULT", justification = "Os switches para cálculo de impostos não possuem break, pois devem executar a partir do tipo enviado até o último.")
public class CalculoImposto extends AbstractRegraNegocioSimplificada {

    ////////////////////////////////////////////////////////////////////////////
    //////////// && RECALCULAR IPI || PIS || COFINS || ICMS && /////////////////
    ////////////////////////////////////////////////////////////////////////////
    private void calcularImpostosImportacaoProduto(TipoCalculoImposto tipoCalculo, TipoNotaFiscal tipoNotaFiscal, BigDecimal valorBase, BigDecimal valorProduto,
            BigDecimal valorDesconto, BigDecimal valorFrete, BigDecimal valorSeguro, BigDecimal valorOutras, BigDecimal valorIpi, BigDecimal valorIcms,
            BigDecimal valorPis, BigDecimal valorCofins, NaturezaOperacao naturezaOperacao, Produto produto, boolean incideIpi, String uf,
            Long idLocalidade, TributacaoAnteriorProduto tributacaoAnterior, TipoEnquadramentoFilial tipoEnquadramentoFilial, Embalagem embalagem,
            TipoEmissaoNotaFiscal tipoEmissao, int numeroItem, BigDecimal valorAdicional, Filial filial, BigDecimal valorAliquota, BigDecimal percentualReducao,
            boolean considerarDesconto, Entidade entidade, TipoContribuinteST tipoContribuinteSt, TipoEnquadramentoEntidade tipoEnquadramentoEntidade,
            boolean indicadorSt, Long idProdutoFiscal, BigDecimal valorSubsidio, BigDecimal valorImpostoAproximado, IcmsSTAnterior icmsStAnterior,
            BigDecimal valorCreditoPresumido, FinalidadeEmissaoNfeCFOP finalidadeCfop, BigDecimal valorBaseMonofasico, BigDecimal valorBaseStPresumido,
            BigDecimal valorDeducao, boolean considerarImpostosItem) throws UnicoMensagemUsuarioException {
        // Every case falls through into the next, so the chosen tipoCalculo is only the entry
        // point: that step and every later one run, down to IMPOSTO_APROXIMADO, where the single
        // break sits. Putting a case in a different place changes which steps follow it. Enum
        // values with no case run nothing, and a null tipoCalculo throws NullPointerException.
        switch (tipoCalculo) {
            /////// IPI
            case CST_IPI:
                // The full-recalculation flag is set only when entry is at CST_IPI. Entering at
                // any later IPI step leaves it as it was, and this method never sets it back to
                // false.
                setRecalculoCompleto(true);
                // The CST comes first because the mode, base, rate and value steps below it run
                // after it in the same pass.
                calcularCstIPI(naturezaOperacao, tipoNotaFiscal, uf, produto, idLocalidade, tipoEmissao, filial);
            case MODO_CALCULO_IPI:
                calcularModoCalculoIPI(naturezaOperacao, tipoNotaFiscal, produto, uf, idLocalidade, tipoEmissao, filial);
            case BASE_IPI:
                // The IPI base is worked out before the rate and the value, so that VALOR_IPI
                // below runs after both.
                calcularBaseIpi(naturezaOperacao, valorFrete, valorProduto, valorIpi, valorSeguro, embalagem, tipoEmissao, valorDesconto);
            case ALIQUOTA_IPI:
                calcularAliquotaIpi(naturezaOperacao, uf, produto, idLocalidade, tipoNotaFiscal, tipoEmissao, filial);
            case VALOR_IPI:
                calcularValorIpi(naturezaOperacao, tipoEmissao, numeroItem, valorFrete, valorProduto, valorIpi, valorSeguro, embalagem, tipoNotaFiscal,
                        valorDesconto, produto, uf, idLocalidade, filial);
            // This is the last IPI step, and with no break here control goes straight on into the
            // PIS block. An IPI recalculation therefore also redoes PIS, COFINS, ICMS and the item
            // total.
            case IPI_NAO_DESTACADO:
                calcularIpiNaoDestacado(naturezaOperacao, tipoEmissao);
            /////// PIS
            case CST_PIS:
                // The PIS/COFINS full-recalculation flag is set only when entry is at CST_PIS.
                // Entering at CST_COFINS or later skips it.
                setRecalculoCompletoPisCofins(true);
                calcularCstPis(tipoNotaFiscal, naturezaOperacao, produto, tributacaoAnterior);
            case CST_COFINS:
                calcularCstCofins(tipoNotaFiscal, naturezaOperacao, produto, tributacaoAnterior);
            case BASE_PIS:
                // The literal true here, and in the COFINS base and value calls, is passed the
                // same way on every call from this method.
                calcularBasePis(filial, tipoNotaFiscal, naturezaOperacao, produto, valorProduto, valorDesconto, valorFrete, valorIpi, valorSeguro, valorOutras,
                        valorPis, incideIpi, true, valorAliquota, idLocalidade, uf, valorCreditoPresumido, valorDeducao);
            case BASE_COFINS:
                // The COFINS base and value calls get the same value arguments as the PIS calls,
                // valorPis included.
                calcularBaseCofins(filial, tipoNotaFiscal, naturezaOperacao, produto, valorProduto, valorDesconto, valorFrete, valorIpi, valorSeguro, valorOutras,
                        valorPis, incideIpi, true, valorAliquota, idLocalidade, uf, valorCreditoPresumido, valorDeducao);
            case ALIQUOTA_PIS:
                calcularAliquotaPis(tipoNotaFiscal, naturezaOperacao, produto, tributacaoAnterior);
            // The PIS value runs after its base and rate, which both come earlier in the
            // fall-through. Entering at VALOR_PIS reuses whatever base and rate were already
            // there.
            case VALOR_PIS:
                calcularValorPis(filial, tipoNotaFiscal, naturezaOperacao, produto, valorProduto, valorDesconto, valorFrete, valorIpi, valorSeguro, valorOutras,
                        valorPis, incideIpi, true, valorAliquota, idLocalidade, uf, valorCreditoPresumido, valorDeducao);
            case ALIQUOTA_COFINS:
                calcularAliquotaCofins(tipoNotaFiscal, naturezaOperacao, produto, tributacaoAnterior);
            case VALOR_COFINS:
                calcularValorCofins(filial, tipoNotaFiscal, naturezaOperacao, produto, valorProduto, valorDesconto, valorFrete, valorIpi, valorSeguro, valorOutras,
                        valorPis, incideIpi, true, valorAliquota, idLocalidade, uf, valorCreditoPresumido, valorDeducao);
            // This is the last PIS/COFINS step before falling into the ICMS block.
            case TABELAS_SPED_PIS_COFINS:
                calcularTabelasSpedPisCofins(tipoNotaFiscal, naturezaOperacao, produto, tributacaoAnterior, filial);
            /////// ICMS
            case ORIGEM_PRODUTO:
                calcularOrigemProduto(produto);
            case CST_ICMS:
                // The ICMS full-recalculation flag is set only when entry is at CST_ICMS.
                // ORIGEM_PRODUTO comes before it and also reaches this line.
                setRecalculoCompletoIcms(true);
                calcularCstIcms(naturezaOperacao, uf, idLocalidade, produto, tipoNotaFiscal, tipoEnquadramentoFilial);
            case REDUCAO_BASE_ICMS:
                calcularReducaoBaseIcms(naturezaOperacao, uf, idLocalidade, produto);
            case BASE_ICMS:
                // The base reduction step above runs before the ICMS base is computed. The
                // percentualReducao argument is also passed in here.
                calcularBaseIcms(naturezaOperacao, valorBase, valorSeguro, valorIpi, valorIcms, valorPis, valorCofins, true, percentualReducao);
            case PERCENTUAL_DIFERIMENTO_ICMS:
                calcularAliquotaIcmsDiferido(naturezaOperacao, uf, idLocalidade);
            case ALIQUOTA_ICMS:
                calcularAliquotaIcms(naturezaOperacao, uf, idLocalidade, produto);
            case BASE_ICMS_PARA_ELE_MESMO:
                // The base used for ICMS "para ele mesmo" is calculated after the ICMS rate and
                // before the ICMS value.
                calcularBaseIcmsParaEleMesmo(naturezaOperacao, valorBase, valorSeguro, valorIpi, valorIcms, valorPis, valorCofins, percentualReducao);
            case VALOR_ICMS:
                calcularValorIcms(naturezaOperacao, finalidadeCfop);
            case BASE_ICMS_PRESUMIDO:
                calcularBaseIcmsPresumido(naturezaOperacao);
            case ALIQUOTA_ICMS_PRESUMIDO:
                calcularAliquotaIcmsPresumido(naturezaOperacao, uf, idLocalidade);
            case VALOR_ICMS_PRESUMIDO:
                calcularValorIcmsPresumido();
            case BASE_ICMS_MONO_RET_ANT:
                calcularBaseIcmsMonofasicoRetidoAnteriormente(valorBaseMonofasico, valorFrete, embalagem);
            case ALIQUOTA_ICMS_MONO_RET_ANT:
                calcularAliquotaIcmsMonofasicoRetidoAnteriormente(naturezaOperacao, uf, idLocalidade, produto);
            case VALOR_ICMS_MONO_RET_ANT:
                calcularIcmsMonofasicoRetidoAnteriormente();
            // The ST steps run in this order: rate, BC modality, pauta/MVA, base, presumed
            // base/rate/value, and then the ST amount. The later ones follow the earlier ones in
            // the same pass.
            case ALIQUOTA_ICMS_ST:
                calcularAliquotaIcmsSt(naturezaOperacao, idLocalidade, uf, entidade, tipoNotaFiscal);
            case MODALIDADE_BC_ST:
                calcularModalidadeICMSST(produto, uf, idLocalidade, tipoNotaFiscal, entidade, naturezaOperacao, filial, idProdutoFiscal);
            case ALIQUOTA_PAUTA_MVA:
                calcularAliquotasPautaMVA(produto, uf, idLocalidade, tipoNotaFiscal, tipoContribuinteSt, tipoEnquadramentoEntidade, entidade, naturezaOperacao, filial,
                        indicadorSt, idProdutoFiscal);
            case BASE_ICMS_ST:
                calcularBaseIcmsSt(naturezaOperacao, valorBase, valorSeguro, valorFrete, tipoEnquadramentoEntidade, tipoContribuinteSt, produto, entidade, tipoNotaFiscal,
                        percentualReducao, valorIpi, filial, uf, idLocalidade, embalagem);
            case BASE_ICMS_ST_PRESUMIDO:
                calcularBaseIcmsStPresumido(valorBaseStPresumido, valorBase);
            case ALIQUOTA_ICMS_ST_PRESUMIDO:
                calcularAliquotaIcmsStPresumido(naturezaOperacao, uf, idLocalidade);
            case VALOR_ICMS_ST_PRESUMIDO:
                calcularValorIcmsStPresumido(valorBaseStPresumido);
            case ICMS_ST:
                calcularIcmsSt(naturezaOperacao, entidade, tipoNotaFiscal, percentualReducao, valorBase, valorSeguro, valorIpi, idLocalidade, uf, valorBaseStPresumido);
            // The manual ST adjustment comes after the calculated ST value, and the manual FCP-ST
            // adjustment after the FCP-ST value.
            case AJUSTAR_ICMS_ST_MANUAL:
                ajustarIcmsSubstituicaoManual(naturezaOperacao, entidade, tipoNotaFiscal);
            case FCP_ALIQUOTA_ST:
                calcularAliquotaFCPST(naturezaOperacao, uf, idLocalidade, produto);
            case FCP_VALOR_ST:
                calcularValorFCPST(tipoEnquadramentoFilial, naturezaOperacao, valorBase);
            case AJUSTAR_FCP_ST_MANUAL:
                ajustarFcpSubstituicaoManual(naturezaOperacao, entidade, tipoNotaFiscal);
            case ICMS_ST_RETIDO_ANTERIOR:
                calcularIcmsStRetidoAnterior(naturezaOperacao, produto, embalagem, valorFrete, tipoNotaFiscal, icmsStAnterior, tipoEmissao);
            case ICMS_DESONERADO_SEM_DESCONTO:
                calcularIcmsDesoneradoSemDesconto(produto, naturezaOperacao, valorBase, idLocalidade, uf, tipoEnquadramentoFilial);
            case CREDITO_PRESUMIDO_NFE:
                calcularCreditoPresumidoNfe(valorBase, naturezaOperacao, uf, idLocalidade, produto);
            // The item total is computed after all tax steps above it, whichever step was the
            // entry point.
            case TOTAL_ITEM:
                calcularTotalItem(naturezaOperacao, valorBase, valorPis, valorIcms, valorAdicional, considerarDesconto, tipoNotaFiscal, tipoEmissao, true,
                        valorSubsidio, valorImpostoAproximado, considerarImpostosItem);
            // The approximate tax is the final step, and the break stops the fall-through here.
            case IMPOSTO_APROXIMADO:
                calcularImpostoAproximado(produto, tipoNotaFiscal, valorProduto, valorDesconto, naturezaOperacao, filial);
                break;
        }

    }

}
