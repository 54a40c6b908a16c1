package br.telnerio.commons.domain.regranegocio.notafiscal;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoEspecifico;
import br.telnerio.commons.domain.pojo.sped.TributacaoAnteriorProduto;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Regra de cálculos de impostos
 */
@SuppressFBWarnings(value = "SF_SWITCH_NO_DEFAULT",
        justification = "Os switches para cálculo de impostos não possuem break, pois devem executar a partir do tipo enviado até o último.")
public class CalculoImposto extends AbstractRegraNegocioSimplificada {

    /**
     * Calcula a base cofins
     */
    private void calcularBaseCofins(TipoNotaFiscal tipoNota, TipoProdutoEspecifico tipoProdutoEspecifico,
            BigDecimal valorItem, BigDecimal valorDesconto, BigDecimal valorPorUnidade, boolean produtoBaseReduzida,
            boolean naoConsidFretePisCofins, boolean naoConsidSegPisCofins, boolean produtoSemDireitoCreditoPisCofins,
            boolean isentoPisCofins, BigDecimal valorOutrasDespesas, BigDecimal valorFrete, BigDecimal valorSeguro,
            boolean naoConsidOutDespPisCofins, BigDecimal valorOutDespesas, boolean naoConsidVeiculo, boolean considIpi,
            boolean considIcmsSt, boolean naoConsidIcms, BigDecimal valorTotalBaseCalcCalculado,
            boolean naoConsidValMercadoria, BigDecimal percentualReducaoBasePisCofinsEntrada,
            BigDecimal percentualReducaoBasePisCofinsSaida, boolean naoConsiderarPisCofinsProduto,
            CstPisCofins cstCofinsSaida, CstPisCofins cstCofinsEntrada, boolean abaterIcmsIncentivadoBasePisCofins,
            BigDecimal valorLimiteVeiculos, boolean abaterIcmsBasePisCofins, boolean abaterIcmsNaoAproBasePisCofins,
            BigDecimal valorIcmsNaoAproBasePisCofins, boolean abaterIcmsDifalBasePisCofins) {
        // Zero the base, reduction and ICMS deduction first, so a CST that skips the calculation
        // leaves zeros instead of values from an earlier item.
        this.setBaseCalculoCofins(BigDecimal.ZERO);
        this.setPercentualReducaoBasePisCofins(BigDecimal.ZERO);
        this.setDeducaoIcmsBaseCofins(BigDecimal.ZERO);
        boolean cstCofinsSemTributado = this.getCstCofins() != null && this.getCstCofins().getTributado() == null;
        boolean cstCofinsTributado = this.getCstCofins() != null && this.getCstCofins().getTributado() != null
                && this.getCstCofins().getTributado();
        boolean cstPisAliqZero = this.getCstPis() != null && this.getCstPis().isAliquotaZero();
        // The base is only built when the COFINS CST is taxed, has no taxed flag at all, or the
        // PIS CST is zero-rate. Otherwise the zeros set above stay.
        if (cstCofinsTributado || cstCofinsSemTributado || cstPisAliqZero) {
            // A per-unit CST takes the base straight from valorPorUnidade. None of the additions,
            // deductions, vehicle limit or reduction below apply to it.
            if (this.getCstCofins().equals(CstPisCofins.TRIBUTAVEL_ALIQUOTA_POR_UNIDADE)) {
                this.setBaseCalculoCofins(valorPorUnidade);
            } else {
                // A product without PIS/COFINS credit rights, or an exempt one, is handled like a
                // reduced-base product. That only means valorOutrasDespesas is left out of the
                // base further down.
                if (produtoSemDireitoCreditoPisCofins || isentoPisCofins) {
                    produtoBaseReduzida = true;
                }
                // When the flag is set, the base starts from the precomputed total instead of item
                // value minus discount.
                if (naoConsidValMercadoria) {
                    this.setBaseCalculoCofins(valorTotalBaseCalcCalculado);
                } else {
                    this.setBaseCalculoCofins(valorItem.subtract(valorDesconto));
                }
                if (!produtoBaseReduzida) {
                    this.somaBaseCalculoCofins(valorOutrasDespesas);
                }
                if (!naoConsidFretePisCofins) {
                    this.somaBaseCalculoCofins(valorFrete);
                }
                if (!naoConsidSegPisCofins) {
                    this.somaBaseCalculoCofins(valorSeguro);
                }
                if (considIpi) {
                    this.somaBaseCalculoCofins(this.getValorIpi());
                }
                if (!naoConsidIcms && considIcmsSt) {
                    this.somaBaseCalculoCofins(this.getValorIcmsSt());
                }
                // The incentivized ICMS deduction is not clamped at zero, so on its own it can
                // leave the base negative.
                if (abaterIcmsIncentivadoBasePisCofins) {
                    this.diminuiBaseCalculoCofins(this.getValorIcmsIncentivado());
                }
                // This adds valorOutDespesas when the flag is set. It is a separate amount from
                // valorOutrasDespesas, which is added earlier.
                if (naoConsidOutDespPisCofins) {
                    this.somaBaseCalculoCofins(valorOutDespesas);
                }
                // Non-appropriated ICMS is deducted only on inbound notes, only when that amount
                // is non-zero, and only when the item has no regular ICMS value.
                if (!naoConsidIcms && abaterIcmsNaoAproBasePisCofins
                        && TipoNotaFiscal.ENTRADA.equals(tipoNota)
                        && !Util.bigDecimalNullOrZero(valorIcmsNaoAproBasePisCofins)
                        && Util.bigDecimalNullOrZero(this.getValorIcms())) {
                    this.diminuiBaseCalculoCofins(valorIcmsNaoAproBasePisCofins);
                    // Clamp at zero after this deduction. The full amount is still recorded in the
                    // ICMS deduction total, even if it was larger than the base.
                    if (this.getBaseCalculoCofins().compareTo(BigDecimal.ZERO) < 0) {
                        this.setBaseCalculoCofins(BigDecimal.ZERO);
                    }
                    this.somaDeducaoIcmsBaseCofins(valorIcmsNaoAproBasePisCofins);
                }
                // The DIFAL deduction is not clamped, so the base may go negative here. A later
                // clamp or the vehicle rule can bring it back to zero.
                if (abaterIcmsDifalBasePisCofins && !Util.bigDecimalNullOrZero(this.getValorIcmsDestino())) {
                    this.diminuiBaseCalculoCofins(this.getValorIcmsDestino());
                    this.somaDeducaoIcmsBaseCofins(this.getValorIcmsDestino());
                }
                // The regular ICMS deduction is clamped at zero like the non-appropriated one. It
                // is also added in full to the deduction total.
                if (!naoConsidIcms && abaterIcmsBasePisCofins) {
                    this.diminuiBaseCalculoCofins(this.getValorIcms());
                    if (this.getBaseCalculoCofins().compareTo(BigDecimal.ZERO) < 0) {
                        this.setBaseCalculoCofins(BigDecimal.ZERO);
                    }
                    this.somaDeducaoIcmsBaseCofins(this.getValorIcms());
                }
                // From here on tipoNota must not be null, since equals is called on it. For
                // outbound vehicles, the limit is subtracted from the base. For example, with a
                // base of 50000 and a limit of 30000, the base becomes 20000. With a base of
                // 20000, it drops to 0 instead of going negative.
                if (!tipoNota.equals(TipoNotaFiscal.ENTRADA) && tipoProdutoEspecifico != null
                        && tipoProdutoEspecifico.equals(TipoProdutoEspecifico.VEICULO) && !naoConsidVeiculo) {
                    if (this.getBaseCalculoCofins().compareTo(valorLimiteVeiculos) >= 0) {
                        this.diminuiBaseCalculoCofins(valorLimiteVeiculos);
                    } else {
                        this.setBaseCalculoCofins(BigDecimal.ZERO);
                    }
                }
                // The percentage reduction is applied last, after every addition and deduction
                // above, so it scales the net base.
                boolean percentualEntradaMaiorZero = !Util.bigDecimalNullOrZero(percentualReducaoBasePisCofinsEntrada);
                boolean percentualSaidaMaiorZero = !Util.bigDecimalNullOrZero(percentualReducaoBasePisCofinsSaida);
                // The reduction is only allowed when the nature of operation still considers the
                // product's PIS/COFINS, and a CST exists for the note's direction.
                boolean todosTipo = !naoConsiderarPisCofinsProduto
                        && ((TipoNotaFiscal.SAIDA.equals(tipoNota) ? cstCofinsSaida != null : cstCofinsEntrada != null));
                // Util.valorComDesconto applies the percentage with scale 2. The percentage used
                // is stored so it can be reported with the base.
                if (tipoNota.equals(TipoNotaFiscal.ENTRADA) && percentualEntradaMaiorZero && todosTipo) {
                    this.setBaseCalculoCofins(Util.valorComDesconto(this.getBaseCalculoCofins(),
                            percentualReducaoBasePisCofinsEntrada, 2));
                    this.setPercentualReducaoBasePisCofins(percentualReducaoBasePisCofinsEntrada);
                } else if (tipoNota.equals(TipoNotaFiscal.SAIDA) && percentualSaidaMaiorZero && todosTipo) {
                    this.setBaseCalculoCofins(Util.valorComDesconto(this.getBaseCalculoCofins(),
                            percentualReducaoBasePisCofinsSaida, 2));
                    this.setPercentualReducaoBasePisCofins(percentualReducaoBasePisCofinsSaida);
                } else {
                    this.setBaseCalculoCofins(this.getBaseCalculoCofins().setScale(2, RoundingMode.HALF_EVEN));
                }
            }
        }
    }

    /**
     * Calcula a aliquota cofins
     */
    private void calcularAliquotaCofins(TipoNotaFiscal tipoNota, NaturezaOperacao naturezaOperacao,
            Produto produto, TributacaoAnteriorProduto tributacaoAnteriorProduto) {
        CstPisCofins cstPisCofinsAplicacaoOrigem = null;
        CstPisCofins cstPisCofinsAplicacaoDestino = null;
        CstPisCofins cstPisCofinsNaturezaEntrada = null;
        CstPisCofins cstPisCofinsNaturezaSaida = null;
        boolean naoConsiderarPisCofinsProduto = false;
        BigDecimal aliquotaCofinsSaidaNatureza = BigDecimal.ZERO;
        BigDecimal aliquotaCofinsEntradaNatureza = BigDecimal.ZERO;
        BigDecimal aplicacaoAliquotaCofinsSaida = BigDecimal.ZERO;
        BigDecimal aplicacaoAliquotaCofinsEntrada = BigDecimal.ZERO;
        CstPisCofins cstPisCofinsAnterior = null;
        BigDecimal aliquotaCofinsAnterior = BigDecimal.ZERO;
        // When a fiscal rule was applied for PIS/COFINS, the same CST and rate from the rule are
        // used for both inbound and outbound. Nature-of-operation values and prior taxation are
        // then left null or zero, so they cannot win in the overload below.
        if (this.isAplicouRegraFiscalPisCofins()) {
            cstPisCofinsAplicacaoOrigem = this.getRegraFiscal().getCstPisCofinsAplicacao();
            cstPisCofinsAplicacaoDestino = this.getRegraFiscal().getCstPisCofinsAplicacao();
            aplicacaoAliquotaCofinsSaida = this.getRegraFiscal().getAliquotaCofinsAplicacao();
            aplicacaoAliquotaCofinsEntrada = this.getRegraFiscal().getAliquotaCofinsAplicacao();
        } else {
            // Without a fiscal rule, the product supplies the CSTs and rates per direction. The
            // nature of operation supplies the fallback values.
            cstPisCofinsAplicacaoOrigem = produto.getCstPisEntrada();
            cstPisCofinsAplicacaoDestino = produto.getCstPis();
            cstPisCofinsNaturezaEntrada = naturezaOperacao.getCstPisEntrada();
            cstPisCofinsNaturezaSaida = naturezaOperacao.getCstpis();
            naoConsiderarPisCofinsProduto = naturezaOperacao.isNaoConsideraPisCofinsProduto();
            aliquotaCofinsSaidaNatureza = naturezaOperacao.getAliquotacofins();
            aliquotaCofinsEntradaNatureza = naturezaOperacao.getAliquotaCofinsEntrada();
            aplicacaoAliquotaCofinsSaida = produto.getAliquotaCofins();
            aplicacaoAliquotaCofinsEntrada = produto.getAliquotaCofinsEntrada();
            // Prior taxation is optional. When it is absent, its CST stays null and its rate stays
            // zero.
            if (tributacaoAnteriorProduto != null) {
                cstPisCofinsAnterior = tributacaoAnteriorProduto.getCstPisCofins();
                aliquotaCofinsAnterior = tributacaoAnteriorProduto.getAliquotaCofins();
            }
        }
        calcularAliquotaCofins(tipoNota, aplicacaoAliquotaCofinsSaida, aplicacaoAliquotaCofinsEntrada,
                aliquotaCofinsSaidaNatureza, aliquotaCofinsEntradaNatureza, aliquotaCofinsAnterior,
                cstPisCofinsAplicacaoOrigem, cstPisCofinsAplicacaoDestino, cstPisCofinsNaturezaEntrada,
                cstPisCofinsNaturezaSaida, cstPisCofinsAnterior, naoConsiderarPisCofinsProduto);
    }

    private void calcularAliquotaCofins(TipoNotaFiscal tipoNota, BigDecimal aplicacaoAliquotaCofinsSaida,
            BigDecimal aplicacaoAliquotaCofinsEntrada, BigDecimal aliquotaCofinsSaidaNatureza,
            BigDecimal aliquotaCofinsEntradaNatureza, BigDecimal aliquotaCofinsAnterior,
            CstPisCofins cstPisCofinsAplicacaoOrigem, CstPisCofins cstPisCofinsAplicacaoDestino,
            CstPisCofins cstPisCofinsNaturezaEntrada, CstPisCofins cstPisCofinsNaturezaSaida,
            CstPisCofins cstPisCofinsAnterior, boolean naoConsiderarPisCofinsProduto) {
        // The rate is reset to zero, and stays zero unless the PIS CST is taxed or has no taxed
        // flag, and one of the sources below has a CST.
        this.setAliquotaCofins(BigDecimal.ZERO);
        boolean cstPisSemTributado = this.getCstPis() != null && this.getCstPis().getTributado() == null;
        boolean cstPisTributado = this.getCstPis() != null && this.getCstPis().getTributado() != null
                && this.getCstPis().getTributado();
        if (cstPisSemTributado || cstPisTributado) {
            // Prior taxation only counts for outbound notes, and only when the nature of operation
            // does not ignore the product's PIS/COFINS.
            boolean possuiCstPisCofinsAnteriormente = !naoConsiderarPisCofinsProduto
                    && TipoNotaFiscal.SAIDA.equals(tipoNota) && cstPisCofinsAnterior != null;
            boolean possuiCstPisCofins = !naoConsiderarPisCofinsProduto
                    && (TipoNotaFiscal.SAIDA.equals(tipoNota) ? cstPisCofinsAplicacaoDestino != null
                    : cstPisCofinsAplicacaoOrigem != null);
            boolean possuiCstPis = TipoNotaFiscal.SAIDA.equals(tipoNota) ? cstPisCofinsNaturezaSaida != null
                    : cstPisCofinsNaturezaEntrada != null;
            // Order of priority: prior taxation first, then the product or fiscal rule for the
            // note's direction, then the nature of operation. Only the first source with a CST is
            // used. Its rate is set even if that rate is null.
            if (possuiCstPisCofinsAnteriormente) {
                this.setAliquotaCofins(aliquotaCofinsAnterior);
            } else if (possuiCstPisCofins) {
                this.setAliquotaCofins(TipoNotaFiscal.SAIDA.equals(tipoNota) ? aplicacaoAliquotaCofinsSaida
                        : aplicacaoAliquotaCofinsEntrada);
            } else if (possuiCstPis) {
                this.setAliquotaCofins(TipoNotaFiscal.SAIDA.equals(tipoNota) ? aliquotaCofinsSaidaNatureza
                        : aliquotaCofinsEntradaNatureza);
            }
        }
    }

    /**
     * Calcula o valor cofins
     */
    private void calcularValorCofins(Filial filial, TipoNotaFiscal tipoNota, NaturezaOperacao naturezaOperacao,
            Produto produto, BigDecimal valorItem, BigDecimal valorDesconto, BigDecimal valorFrete,
            BigDecimal valorSeguro, BigDecimal valorOutrasDespesas, BigDecimal valorIPI, BigDecimal valorBaseCalculo,
            boolean considerarIpiBaseCalculo, boolean considerarIcmsSt, BigDecimal valorTotalConvertido, Long idNotaFiscalIcms,
            String cfop, BigDecimal valorIcmsNaoOperacoesComLP, BigDecimal valorDespesaAcessorias) {
        // These flags from the nature of operation control which amounts go into the PIS/COFINS
        // base. They are read once here and passed to the overload.
        boolean naoConsidOutDespPisCofins = naturezaOperacao.isNaoConsidOutDespBasePisCofins();
        boolean naoConsidFretePisCofins = naturezaOperacao.isNaoConsidFreteBasePisCofins();
        boolean naoConsidSegPisCofins = naturezaOperacao.isNaoConsidSegBasePisCofins();
        boolean considCofinsOutDesp = naturezaOperacao.isSomarCofinsOutrasDesp();
        boolean considPisOutDesp = naturezaOperacao.isSomarPisOutrasDesp();
        boolean habilitBasePisCofinsItem = naturezaOperacao.isHabilitaBasePisCofinsItemNota();
        boolean abaterIcmsDesnBasePisCofins = naturezaOperacao.isAbaterIcmsDesonBasePisCofins();
        boolean considerarDespImpBasePisCof = naturezaOperacao.isConsiderarDespImpBasePisCof();
        TipoProdutoEspecifico tipoProdutoEspecifico = produto.getProdutoEspecifico();
        boolean fatorEncadProdutoBaseRedPisCofins = naturezaOperacao.isConsideraIpiBasePisCofins();
        boolean considerarIcmsStBasePisCofins = naturezaOperacao.isConsideraIcmsStBasePisCofins();
        boolean naoConsidValMercadoria = naturezaOperacao.isNaoConsidDescontoBasePisCofins();
        boolean naoConsiderarPisCofinsProduto = naturezaOperacao.isNaoConsideraPisCofinsProduto();
        boolean abaterIcmsBasePisCofins = naturezaOperacao.isAbaterIcmsBasePisCofins();
        boolean abaterIcmsNaoAproBasePisCofins = naturezaOperacao.isAbaterIcmsNaoAproBasePisCofins();
        boolean abaterIcmsDifalBasePisCofins = naturezaOperacao.isAbaterIcmsDifalBasePisCofins();
        BigDecimal percRedPisCofinsAplicacaoEntrada;
        BigDecimal percRedPisCofinsAplicacaoSaida;
        CstPisCofins cstPisCofinsAplicacaoOrigem;
        CstPisCofins cstPisCofinsAplicacaoDestino;
        // A fiscal rule supplies one reduction percentage and one CST for both directions. Once it
        // applies, the product's own values are never used.
        if (this.isAplicouRegraFiscalPisCofins()) {
            percRedPisCofinsAplicacaoEntrada = this.getRegraFiscal().getPercRedPisCofinsAplicacao();
            percRedPisCofinsAplicacaoSaida = this.getRegraFiscal().getPercRedPisCofinsAplicacao();
            cstPisCofinsAplicacaoOrigem = this.getRegraFiscal().getCstPisCofinsAplicacao();
            cstPisCofinsAplicacaoDestino = this.getRegraFiscal().getCstPisCofinsAplicacao();
            calcularValorCofins(tipoNota, tipoProdutoEspecifico, valorItem, valorDesconto, valorFrete,
                    naoConsidOutDespPisCofins, naoConsidFretePisCofins, naoConsidSegPisCofins, considCofinsOutDesp,
                    considPisOutDesp, valorSeguro, valorOutrasDespesas, valorIPI, considerarDespImpBasePisCof,
                    valorBaseCalculo, considerarIpiBaseCalculo, fatorEncadProdutoBaseRedPisCofins, considerarIcmsStBasePisCofins,
                    considerarIcmsSt, habilitBasePisCofinsItem, valorTotalConvertido, naoConsidValMercadoria,
                    percRedPisCofinsAplicacaoEntrada, percRedPisCofinsAplicacaoSaida, naoConsiderarPisCofinsProduto,
                    cstPisCofinsAplicacaoOrigem, cstPisCofinsAplicacaoDestino, abaterIcmsDesnBasePisCofins, valorIcmsNaoOperacoesComLP, 
                    abaterIcmsBasePisCofins, abaterIcmsNaoAproBasePisCofins, valorDespesaAcessorias, abaterIcmsDifalBasePisCofins);
            // Return here so the product-based values below do not replace the fiscal rule's
            // values.
            return;
        }
        // Without a fiscal rule, the product's per-direction reduction percentages and CSTs feed
        // the calculation.
        percRedPisCofinsAplicacaoEntrada = produto.getPercRedBasePisCofinsEntrada();
        percRedPisCofinsAplicacaoSaida = produto.getPercRedBasePisCofinsSaida();
        cstPisCofinsAplicacaoOrigem = produto.getCstPis();
        cstPisCofinsAplicacaoDestino = produto.getCstPisEntrada();

        calcularValorCofins(tipoNota, tipoProdutoEspecifico, valorItem, valorDesconto, valorFrete, naoConsidOutDespPisCofins,
                naoConsidFretePisCofins, naoConsidSegPisCofins, considCofinsOutDesp, considPisOutDesp, valorSeguro,
                valorOutrasDespesas, valorIPI, considerarDespImpBasePisCof, valorBaseCalculo, considerarIpiBaseCalculo,
                fatorEncadProdutoBaseRedPisCofins, considerarIcmsStBasePisCofins, considerarIcmsSt, habilitBasePisCofinsItem,
                valorTotalConvertido, naoConsidValMercadoria, percRedPisCofinsAplicacaoEntrada, percRedPisCofinsAplicacaoSaida,
                naoConsiderarPisCofinsProduto, cstPisCofinsAplicacaoOrigem, cstPisCofinsAplicacaoDestino, abaterIcmsDesnBasePisCofins,
                valorIcmsNaoOperacoesComLP, abaterIcmsBasePisCofins, abaterIcmsNaoAproBasePisCofins, valorDespesaAcessorias, abaterIcmsDifalBasePisCofins);
    }
}
