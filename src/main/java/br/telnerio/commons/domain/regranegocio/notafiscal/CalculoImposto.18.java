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

@SuppressFBWarnings(value = "SF_SWITCH_NO_DEFAULT", justification = "Os switches para cálculo de impostos não possuem break, pois devem executar a partir do tipo enviado até o último.")
public class CalculoImposto extends AbstractRegraNegocioSimplificada {

    /**
     * Gathers the natureza flags and the CST and reduction sources, then passes them to the
     * overload that fills the PIS base fields on this instance.
     */
    private void calcularBasePis(Filial filial, TipoNotaFiscal tipoNotaFiscal, NaturezaOperacao naturezaOperacao, Produto produto, BigDecimal valorOperacao, BigDecimal valorDesconto, BigDecimal valorPorUnidade, BigDecimal valorOutrasDespesas, BigDecimal valorFrete, BigDecimal valorSeguro, BigDecimal valorDespImp, boolean ignorarVeiculo, boolean naoConsidIcmsSt, BigDecimal baseCalculoAlternativa, Long profissionalLiberalId, String docClienteNumero, BigDecimal percentualIcmsImportacao, BigDecimal valorIcmsAbater) {
        boolean naoConsidOutDespBasePisCofins = naturezaOperacao.isNaoConsidOutDespBasePisCofins();
        boolean naoConsidFreteBasePisCofins = naturezaOperacao.isNaoConsidFreteBasePisCofins();
        boolean naoConsidSegBasePisCofins = naturezaOperacao.isNaoConsidSegBasePisCofins();
        boolean somarCofinsOutrasDesp = naturezaOperacao.isSomarCofinsOutrasDesp();
        boolean somarPisOutrasDesp = naturezaOperacao.isSomarPisOutrasDesp();
        boolean abaterIcmsDesonBasePisCofins = naturezaOperacao.isAbaterIcmsDesonBasePisCofins();
        boolean considerarDespImpBasePisCof = naturezaOperacao.isConsiderarDespImpBasePisCof();

        TipoProdutoEspecifico produtoEspecifico = produto.getProdutoEspecifico();
        boolean consideraIpiBasePisCofins = naturezaOperacao.isConsideraIpiBasePisCofins();
        boolean consideraIcmsStBasePisCofins = naturezaOperacao.isConsideraIcmsStBasePisCofins();
        boolean naoConsidDescontoBasePisCofins = naturezaOperacao.isNaoConsidDescontoBasePisCofins();

        boolean naoConsideraPisCofinsProduto = naturezaOperacao.isNaoConsideraPisCofinsProduto();
        boolean abaterIcmsBasePisCofins = naturezaOperacao.isAbaterIcmsBasePisCofins();
        boolean abaterIcmsNaoAproBasePisCofins = naturezaOperacao.isAbaterIcmsNaoAproBasePisCofins();

        CalculoImposto calculo;
        CstPisCofins cstPisAplicacao;
        CstPisCofins cstPisEntradaAplicacao;
        BigDecimal percRedEntradaAplicacao;
        BigDecimal percRedSaidaAplicacao;

        // When a fiscal rule applies, its single CST and reduction serve both entry and exit;
        // otherwise the product's separate entry and exit values are used.
        if (isAplicouRegraFiscalPisCofins()) {
            cstPisAplicacao = getRegraFiscal().getCstPisCofinsAplicacao();
            cstPisEntradaAplicacao = getRegraFiscal().getCstPisCofinsAplicacao();
            percRedEntradaAplicacao = getRegraFiscal().getPercRedPisCofinsAplicacao();
            percRedSaidaAplicacao = getRegraFiscal().getPercRedPisCofinsAplicacao();
            calculo = this;
        } else {
            cstPisAplicacao = produto.getCstPis();
            cstPisEntradaAplicacao = produto.getCstPisEntrada();
            percRedEntradaAplicacao = produto.getPercRedBasePisCofinsEntrada();
            percRedSaidaAplicacao = produto.getPercRedBasePisCofinsSaida();
            calculo = this;
        }

        boolean validarDifalIcmsBasePisCofins = naturezaOperacao.isAbaterIcmsDifalBasePisCofins();
        calculo.calcularBasePis(tipoNotaFiscal, produtoEspecifico, valorOperacao, valorDesconto, valorPorUnidade, naoConsidOutDespBasePisCofins,
                naoConsidFreteBasePisCofins, naoConsidSegBasePisCofins, somarCofinsOutrasDesp, somarPisOutrasDesp,
                valorOutrasDespesas, valorFrete, valorSeguro, considerarDespImpBasePisCof, valorDespImp, ignorarVeiculo,
                consideraIpiBasePisCofins, consideraIcmsStBasePisCofins, naoConsidIcmsSt, baseCalculoAlternativa,
                naoConsidDescontoBasePisCofins, percRedEntradaAplicacao, percRedSaidaAplicacao, naoConsideraPisCofinsProduto,
                cstPisAplicacao, cstPisEntradaAplicacao, abaterIcmsDesonBasePisCofins, percentualIcmsImportacao, abaterIcmsBasePisCofins,
                abaterIcmsNaoAproBasePisCofins, valorIcmsAbater, validarDifalIcmsBasePisCofins);
    }

    /**
     * Order matters: additions and subtractions are applied in sequence, but only some steps clamp
     * a negative base to zero, so the base can still be negative when the reduction or rounding
     * step runs.
     */
    private void calcularBasePis(TipoNotaFiscal tipoNotaFiscal, TipoProdutoEspecifico produtoEspecifico, BigDecimal valorOperacao, BigDecimal valorDesconto, BigDecimal valorPorUnidade, boolean naoConsidOutDespBasePisCofins,
                                 boolean naoConsidFreteBasePisCofins, boolean naoConsidSegBasePisCofins, boolean somarCofinsOutrasDesp, boolean somarPisOutrasDesp, BigDecimal valorOutrasDespesas, BigDecimal valorFrete,
                                 BigDecimal valorSeguro, boolean considerarDespImpBasePisCof, BigDecimal valorDespImp, boolean ignorarVeiculo, boolean consideraIpiBasePisCofins, boolean consideraIcmsStBasePisCofins,
                                 boolean naoConsidIcmsSt, BigDecimal baseCalculoAlternativa, boolean naoConsidDescontoBasePisCofins, BigDecimal percRedBasePisCofinsEntrada, BigDecimal percRedBasePisCofinsSaida,
                                 boolean naoConsideraPisCofinsProduto, CstPisCofins cstPisAplicacao, CstPisCofins cstPisEntradaAplicacao, boolean abaterIcmsDesonBasePisCofins, BigDecimal percentualIcmsImportacao,
                                 boolean abaterIcmsBasePisCofins, boolean abaterIcmsNaoAproBasePisCofins, BigDecimal valorIcmsAbater, boolean validarDifalIcmsBasePisCofins) {
        // Resets all outputs first, so an early return leaves zeros instead of values from an
        // earlier call.
        setBaseCalculoPis(BigDecimal.ZERO);
        setPercentualReducaoBasePisCofins(BigDecimal.ZERO);
        setDeducaoIcmsBasePis(BigDecimal.ZERO);

        boolean considerar = false;
        // The base is computed when the CST's tributado flag is null or true, or when the CST is
        // aliquota zero; a null CST leaves the base, reduction and deduction at zero.
        if (getCstPis() != null && getCstPis().getTributado() == null) {
            considerar = true;
        } else if (getCstPis() != null && getCstPis().getTributado() != null && getCstPis().getTributado()) {
            considerar = true;
        } else if (getCstPis() != null && getCstPis().isAliquotaZero()) {
            considerar = true;
        }

        if (!considerar) {
            return;
        }

        // For per-unit taxation the base is the unit value alone; none of the additions,
        // deductions, reductions or rounding below apply.
        if (CstPisCofins.TRIBUTAVEL_ALIQUOTA_POR_UNIDADE.equals(getCstPis())) {
            setBaseCalculoPis(valorPorUnidade);
            return;
        }

        // Either "somar outras despesas" flag forces outras despesas out of the base, so they are
        // never counted both here and elsewhere.
        if (somarCofinsOutrasDesp || somarPisOutrasDesp) {
            naoConsidOutDespBasePisCofins = true;
        }

        // With this flag, baseCalculoAlternativa replaces valorOperacao minus desconto entirely; a
        // null alternative would make the later additions fail.
        if (naoConsidDescontoBasePisCofins) {
            setBaseCalculoPis(baseCalculoAlternativa);
        } else {
            setBaseCalculoPis(valorOperacao.subtract(valorDesconto));
        }

        if (!naoConsidOutDespBasePisCofins) {
            somaBaseCalculoPis(valorOutrasDespesas);
        }
        if (!naoConsidFreteBasePisCofins) {
            somaBaseCalculoPis(valorFrete);
        }
        if (!naoConsidSegBasePisCofins) {
            somaBaseCalculoPis(valorSeguro);
        }
        if (consideraIpiBasePisCofins) {
            somaBaseCalculoPis(getValorIpi());
        }
        if (!naoConsidIcmsSt && consideraIcmsStBasePisCofins) {
            somaBaseCalculoPis(getValorIcmsSt());
        }
        if (abaterIcmsDesonBasePisCofins) {
            diminuiBaseCalculoPis(getValorIcmsIncentivado());
        }
        if (considerarDespImpBasePisCof) {
            somaBaseCalculoPis(valorDespImp);
        }
        if (!naoConsidIcmsSt && abaterIcmsNaoAproBasePisCofins) {
            if (TipoNotaFiscal.ENTRADA.equals(tipoNotaFiscal)) {
                // Applies only to ENTRADA, and only when an amount to abate exists and the item's
                // own ICMS is null or zero, so it cannot overlap with the ICMS abatement further
                // down.
                if (!Util.bigDecimalNullOrZero(valorIcmsAbater) && Util.bigDecimalNullOrZero(getValorIcms())) {
                    diminuiBaseCalculoPis(valorIcmsAbater);
                    // Only this abatement and the ICMS abatement below clamp a negative base to
                    // zero; the other subtractions can leave it negative.
                    if (getBaseCalculoPis().compareTo(BigDecimal.ZERO) < 0) {
                        setBaseCalculoPis(BigDecimal.ZERO);
                    }
                    // The deduction records the full valorIcmsAbater even when the base was
                    // clamped, so it can exceed what was actually taken from the base.
                    somaDeducaoIcmsBasePis(valorIcmsAbater);
                }
            }
        }
        // The ICMS destino value is subtracted here and added to the deduction in the next block
        // under the same condition; both blocks must change together or the recorded deduction
        // will no longer match what left the base.
        if (validarDifalIcmsBasePisCofins && !Util.bigDecimalNullOrZero(getValorIcmsDestino())) {
            diminuiBaseCalculoPis(getValorIcmsDestino());
        }

        if (validarDifalIcmsBasePisCofins && !Util.bigDecimalNullOrZero(getValorIcmsDestino())) {
            somaDeducaoIcmsBasePis(getValorIcmsDestino());
        }

        if (!naoConsidIcmsSt && abaterIcmsBasePisCofins) {
            diminuiBaseCalculoPis(getValorIcms());
            if (getBaseCalculoPis().compareTo(BigDecimal.ZERO) < 0) {
                setBaseCalculoPis(BigDecimal.ZERO);
            }
            somaDeducaoIcmsBasePis(getValorIcms());
        }

        if (!tipoNotaFiscal.equals(TipoNotaFiscal.ENTRADA)
            && produtoEspecifico != null && produtoEspecifico.equals(TipoProdutoEspecifico.VEICULO) && !ignorarVeiculo) {
            // The value compared and subtracted is percentualIcmsImportacao used as an amount, not
            // as a percentage; when the base is below it, the base becomes zero instead of
            // negative.
            if (getBaseCalculoPis().compareTo(percentualIcmsImportacao) >= 0) {
                diminuiBaseCalculoPis(percentualIcmsImportacao);
            } else {
                setBaseCalculoPis(BigDecimal.ZERO);
            }
        }

        boolean possuiPercRedEntrada = !Util.bigDecimalNullOrZero(percRedBasePisCofinsEntrada);
        boolean possuiPercRedSaida = !Util.bigDecimalNullOrZero(percRedBasePisCofinsSaida);
        // The applied CST is used only when the natureza still considers product PIS/COFINS; SAIDA
        // checks the exit CST and any other type checks the entry CST.
        boolean utilizarCstAplicacao = !naoConsideraPisCofinsProduto
            && (TipoNotaFiscal.SAIDA.equals(tipoNotaFiscal) ? cstPisAplicacao != null : cstPisEntradaAplicacao != null);


        // On ENTRADA, a fiscal rule having been applied is enough to allow the reduction even when
        // no applied CST is present; SAIDA requires the applied CST.
        if (tipoNotaFiscal.equals(TipoNotaFiscal.ENTRADA) && possuiPercRedEntrada
            && (utilizarCstAplicacao || this.isAplicouRegraFiscalPisCofins())) {
            // Util.valorComDesconto with scale 2 produces the reduced base, e.g. 1000.00 with a 10
            // reduction gives 900.00 if the percentage is read as 10%; the percentage is stored
            // for reporting.
            setBaseCalculoPis(Util.valorComDesconto(getBaseCalculoPis(), percRedBasePisCofinsEntrada, 2));
            setPercentualReducaoBasePisCofins(percRedBasePisCofinsEntrada);
        } else if (tipoNotaFiscal.equals(TipoNotaFiscal.SAIDA) && possuiPercRedSaida && utilizarCstAplicacao) {
            setBaseCalculoPis(Util.valorComDesconto(getBaseCalculoPis(), percRedBasePisCofinsSaida, 2));
            setPercentualReducaoBasePisCofins(percRedBasePisCofinsSaida);
        } else {
            // Without a reduction the base is still rounded to 2 places with HALF_EVEN, e.g.
            // 10.125 becomes 10.12 and 10.135 becomes 10.14.
            setBaseCalculoPis(getBaseCalculoPis().setScale(2, RoundingMode.HALF_EVEN));
        }

    }

    private void calcularAliquotaPis(TipoNotaFiscal tipoNotaFiscal, NaturezaOperacao naturezaOperacao, Produto produto, TributacaoAnteriorProduto tributacaoAnteriorProduto) {
        CstPisCofins cstPisEntradaNatureza = null;
        CstPisCofins cstPisSaidaNatureza = null;
        boolean naoConsideraPisCofins = false;
        BigDecimal aliquotaPisSaidaNatureza = BigDecimal.ZERO;
        BigDecimal aliquotaPisEntradaNatureza = BigDecimal.ZERO;
        CstPisCofins cstPisAnterior = null;
        BigDecimal aliquotaPisAnterior = BigDecimal.ZERO;

        CalculoImposto calculo;
        CstPisCofins cstPisAplicacaoEnt;
        CstPisCofins cstPisAplicacaoSaida;
        BigDecimal aliquotaPisAplicacaoSaida;
        BigDecimal aliquotaPisAplicacaoEnt;
        // With a fiscal rule, the natureza and previous-taxation values keep their null or zero
        // defaults, so only the rule's CST and rate can be chosen.
        if (isAplicouRegraFiscalPisCofins()) {
            cstPisAplicacaoEnt = getRegraFiscal().getCstPisCofinsAplicacao();
            cstPisAplicacaoSaida = getRegraFiscal().getCstPisCofinsAplicacao();
            aliquotaPisAplicacaoSaida = getRegraFiscal().getAliquotaPisAplicacao();
            aliquotaPisAplicacaoEnt = getRegraFiscal().getAliquotaPisAplicacao();
            calculo = this;
        } else {
            cstPisAplicacaoEnt = produto.getCstPisEntrada();
            cstPisAplicacaoSaida = produto.getCstPis();
            cstPisEntradaNatureza = naturezaOperacao.getCstPisEntrada();
            cstPisSaidaNatureza = naturezaOperacao.getCstpis();
            naoConsideraPisCofins = naturezaOperacao.isNaoConsideraPisCofinsProduto();
            aliquotaPisSaidaNatureza = naturezaOperacao.getAliquotapis();
            aliquotaPisEntradaNatureza = naturezaOperacao.getAliquotaPisEntrada();
            aliquotaPisAplicacaoSaida = produto.getAliquotaPis();
            aliquotaPisAplicacaoEnt = produto.getAliquotaPisEntrada();
            // Previous taxation is optional; without it the CST stays null, which disables the
            // first condition of the rate selection.
            if (tributacaoAnteriorProduto != null) {
                cstPisAnterior = tributacaoAnteriorProduto.getCstPisCofins();
                aliquotaPisAnterior = tributacaoAnteriorProduto.getAliquotaPis();
            }
            calculo = this;
        }

        calculo.calcularAliquotaPis(tipoNotaFiscal, aliquotaPisAplicacaoSaida, aliquotaPisAplicacaoEnt, aliquotaPisSaidaNatureza, aliquotaPisEntradaNatureza, aliquotaPisAnterior, cstPisAplicacaoEnt,
                cstPisAplicacaoSaida, cstPisEntradaNatureza, cstPisSaidaNatureza, cstPisAnterior, naoConsideraPisCofins);

    }

    private void calcularAliquotaPis(TipoNotaFiscal tipoNotaFiscal, BigDecimal aliquotaPisAplicacaoSaida, BigDecimal aliquotaPisAplicacaoEnt, BigDecimal aliquotaPisSaidaNatureza, BigDecimal aliquotaPisEntradaNatureza, BigDecimal aliquotaPisAnterior,
            CstPisCofins cstPisAplicacaoEnt, CstPisCofins cstPisAplicacaoSaida,
            CstPisCofins cstPisEntradaNatureza, CstPisCofins cstPisSaidaNatureza,
            CstPisCofins cstPisAnterior, boolean naoConsideraPisCofins) {
        // The rate stays zero unless the CST's tributado flag is null or true; unlike the base, an
        // aliquota-zero CST does not enter here.
        setAliquotaPis(BigDecimal.ZERO);
        boolean tributadoVazio = getCstPis() != null
                && getCstPis().getTributado() == null;
        boolean tributado = getCstPis() != null
                && getCstPis().getTributado() != null
                && getCstPis().getTributado();

        if (tributadoVazio || tributado) {
            /* DEFINIÇÃO DA ALIQUOTA */
            // 1ª Condição: Se a natureza considera Pis/Cofins do Produto, mas ele tem o CST anterior entao utiliza a aliquota anterior
            // 2ª Condição: Se a natureza considera Pis/Cofins do Produto, mas ele tem o aplicado na natureza entao utiliza a aliquota aplicada
            // 3ª Condição: Se o produto não tem aplicado utiliza a aliquota da natureza
            boolean condicao1 = !naoConsideraPisCofins
                    && TipoNotaFiscal.SAIDA.equals(tipoNotaFiscal)
                    && cstPisAnterior != null;
            // Precedence is previous taxation, then the applied product or rule CST, then the
            // natureza CST; previous taxation only ever counts for SAIDA.
            boolean condicao2 = !naoConsideraPisCofins && ((TipoNotaFiscal.SAIDA.equals(tipoNotaFiscal) ? cstPisAplicacaoSaida != null : cstPisAplicacaoEnt != null));
            // The natureza fallback ignores naoConsideraPisCofins, so it can apply even when the
            // product values are switched off.
            boolean condicao3 = ((TipoNotaFiscal.SAIDA.equals(tipoNotaFiscal) ? cstPisSaidaNatureza != null : cstPisEntradaNatureza != null));
            if (condicao1) {
                setAliquotaPis(aliquotaPisAnterior);
            } else if (condicao2) {
                setAliquotaPis(TipoNotaFiscal.SAIDA.equals(tipoNotaFiscal) ? aliquotaPisAplicacaoSaida : aliquotaPisAplicacaoEnt);
            } else if (condicao3) {
                // If no condition holds, the rate stays at the zero set above.
                setAliquotaPis(TipoNotaFiscal.SAIDA.equals(tipoNotaFiscal) ? aliquotaPisSaidaNatureza : aliquotaPisEntradaNatureza);
            }
        }
    }

}
