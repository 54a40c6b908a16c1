package br.telnerio.commons.domain.regranegocio.notafiscal;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CfopTributacao;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.IcmsSTAnterior;
import br.telnerio.commons.domain.pojo.sped.TributacaoAnteriorProduto;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import java.math.BigDecimal;

@SuppressFBWarnings(value = "SF_SWITCH_NO_DEFAULT", justification = "Os switches para cálculo de impostos não possuem break, pois devem executar a partir do tipo enviado até o último.")
public class CalculoImposto extends AbstractRegraNegocioSimplificada {

    /**
     * Rebuilds the "anterior" ST fields from scratch on every call, so values from an earlier item
     * or run never carry over. They are filled only for an own emission whose ICMS CST marks ST as
     * already retained.
     */
    private void calcularIcmsStRetidoAnterior(boolean considerarFatorVendaRetido, BigDecimal baseIcmsAnterior,
            BigDecimal valorIcmsAnterior, BigDecimal percentualFatorDeVendaRetido, TipoNotaFiscal tipoNotaFiscal,
            BigDecimal baseFcpSTAnterior, BigDecimal valorFcpSTAnterior, IcmsSTAnterior icmsSTAnteriorProduto,
            BigDecimal percentualAliquotaICMSSTAnterior, BigDecimal aliquotaFCPSTRetidoAnterior,
            BigDecimal valorIcmsProprioDesoneracaoAnterior, boolean produtoComIcmsStRetidoAnteriormente,
            TipoEmissaoNotaFiscal tipoEmissaoNotaFiscal) {

        /* Inicia os atributos que armazenam as informações anteriores de ST */
        this.setBaseCalculoIcmsStAnterior(BigDecimal.ZERO);
        // Every anterior field, including the destination-state transfer fields, is reset here.
        // Branches below that find no data leave them at zero instead of null.
        this.setValorIcmsStAnterior(BigDecimal.ZERO);
        this.setAliquotaICMSSTAnterior(BigDecimal.ZERO);
        this.setBaseFcpSTAnterior(BigDecimal.ZERO);
        this.setValorFcpSTAnterior(BigDecimal.ZERO);
        this.setAliquotaFCPSTAnterior(BigDecimal.ZERO);
        this.setValorIcmsSubstituto(BigDecimal.ZERO);
        this.setBaseSTUFDestino(BigDecimal.ZERO);
        this.setValorSTUFDestino(BigDecimal.ZERO);
        /*
         * Verifica se o CST de ICMS indica ICMS de ST retido anteriormente em uma
         * emissão própria.
         */
        if (isCstIcmsStRetidoAnteriormente() && TipoEmissaoNotaFiscal.PROPRIA.equals(tipoEmissaoNotaFiscal)) {
            /*
             * Caso considere o fator de venda retido, rebusca os dados de ST anteriores
             */
            if (considerarFatorVendaRetido) {
                // The stored previous ST record takes precedence over the proportional values. The
                // factor-based path runs only when that record has no ST calculation.
                if (icmsSTAnteriorProduto.possuiCalculoIcmsSt()) {
                    this.setBaseCalculoIcmsStAnterior(icmsSTAnteriorProduto.getBaseIcmsSt());
                    this.setValorIcmsStAnterior(icmsSTAnteriorProduto.getValorIcmsSt());
                    this.setAliquotaICMSSTAnterior(icmsSTAnteriorProduto.getPercentualIcmsST());
                    this.setBaseFcpSTAnterior(icmsSTAnteriorProduto.getBaseFcpST());
                    this.setValorFcpSTAnterior(icmsSTAnteriorProduto.getValorFcpST());
                    this.setAliquotaFCPSTAnterior(icmsSTAnteriorProduto.getPercentualFcpST());
                    this.setValorIcmsSubstituto(icmsSTAnteriorProduto.getValorIcmsProprio());
                    this.setBaseSTUFDestino(icmsSTAnteriorProduto.getValorBaseStDestinoRepasse());
                    this.setValorSTUFDestino(icmsSTAnteriorProduto.getValorIcmsStDestinoRepasse());
                } else if (!Util.bigDecimalNullOrZero(baseIcmsAnterior)
                        && !Util.bigDecimalNullOrZero(valorIcmsAnterior)) {
                    /*
                     * Senão, multiplica o ICMS próprio, a base de cálculo do ICMS ST, o valor do
                     * ICMS de ST e o FCP informados pelo % de fator de venda retido.
                     */
                    this.setBaseCalculoIcmsStAnterior(
                            baseIcmsAnterior.multiply(percentualFatorDeVendaRetido));
                    // Amounts are scaled by the sale factor, but rates are copied as they are,
                    // since a proportion of a sale does not change its rate.
                    this.setValorIcmsStAnterior(valorIcmsAnterior.multiply(percentualFatorDeVendaRetido));
                    // The rate comes straight from the parameter, while base and value are
                    // multiplied.
                    this.setAliquotaICMSSTAnterior(percentualAliquotaICMSSTAnterior);
                    this.setBaseFcpSTAnterior(baseFcpSTAnterior.multiply(percentualFatorDeVendaRetido));
                    this.setValorFcpSTAnterior(valorFcpSTAnterior.multiply(percentualFatorDeVendaRetido));
                    this.setAliquotaFCPSTAnterior(aliquotaFCPSTRetidoAnterior);
                    this.setValorIcmsSubstituto(
                            valorIcmsProprioDesoneracaoAnterior.multiply(percentualFatorDeVendaRetido));
                }
            }

            /*
             * Zera os campos tributários do ICMS
             */
            this.zerarBaseCalculoIcms();
            // With ST retained earlier, this item carries no own ICMS. The normal ICMS fields are
            // cleared whether or not anterior data was found.
            this.zerarAliquotaIcms();
            this.zerarValorIcms();
            this.zerarPercentualReducaoBaseCalculoIcms();
            /*
             * Zera os campos tributários de ST
             */
            this.setBaseCalculoIcmsSt(BigDecimal.ZERO);
            // Own ICMS ST and FCP-ST on this item are cleared, because the tax was already
            // retained at an earlier stage.
            this.setAliquotaIcmsSt(BigDecimal.ZERO);
            this.setAliquotaReducaoIcmsSt(BigDecimal.ZERO);
            this.setValorIcmsSt(BigDecimal.ZERO);
            this.setValorMVAPauta(BigDecimal.ZERO);
            this.setAliquotaReducaoMVA(BigDecimal.ZERO);
            this.setBaseFundoPobrezaST(BigDecimal.ZERO);
            this.setPercentualIcmsFundoPobrezaST(BigDecimal.ZERO);
            this.setValorIcmsFundoPobrezaST(BigDecimal.ZERO);
        } else if (isCstIcmsStRetidoAnteriormente() && TipoNotaFiscal.ENTRADA.equals(tipoNotaFiscal)) {
            /*
             * É uma NF de entrada com CST do ICMS retido anteriormente.
             */
            this.zerarBaseCalculoIcms();
            // On an incoming invoice the own ICMS is always cleared. The ST fields are treated
            // with more care below.
            this.zerarAliquotaIcms();
            this.zerarValorIcms();
            this.zerarPercentualReducaoBaseCalculoIcms();
            // Entry ST fields are cleared only when no ST value exists and a full recalculation is
            // requested. A supplied ST value therefore keeps its base, rate and MVA.
            if (Util.bigDecimalNullOrZero(this.getValorIcmsSt()) && isRecalculoCompletoIcms()) {
                this.setBaseCalculoIcmsSt(BigDecimal.ZERO);
                this.setAliquotaIcmsSt(BigDecimal.ZERO);
                this.setAliquotaReducaoIcmsSt(BigDecimal.ZERO);
                this.setValorMVAPauta(BigDecimal.ZERO);
                this.setAliquotaReducaoMVA(BigDecimal.ZERO);
            }
            // Same rule for FCP-ST: an existing FCP-ST value keeps its base and percentage.
            if (Util.bigDecimalNullOrZero(this.getValorIcmsFundoPobrezaST()) && isRecalculoCompletoIcms()) {
                this.setBaseFundoPobrezaST(BigDecimal.ZERO);
                this.setPercentualIcmsFundoPobrezaST(BigDecimal.ZERO);
                this.setValorIcmsFundoPobrezaST(BigDecimal.ZERO);
            }
        }
    }

    /**
     * A fiscal rule that was applied overrides the CFOP lookup. The product reduction percentage
     * is read only when no rule applies, so with a rule it stays zero.
     */
    private void calcularReducaoBaseIcmsEfetivo(NaturezaOperacao naturezaOperacao, String ufDestino,
            Long codigoIncentivoFiscal, Produto produto) {
        BigDecimal percentualReducaoICMSRegraFiscal = BigDecimal.ZERO;
        BigDecimal percentualReducaoICMSProduto = BigDecimal.ZERO;

        if (isAplicouRegraFiscalIcms()) {
            percentualReducaoICMSRegraFiscal = this.getRegraFiscal()
                    .getPercentualReducaoIcmsAplicacao();
        } else {
            percentualReducaoICMSProduto = produto.getPercentualReducaoICMS();
            CfopTributacao cfopRegraTributo = null;

            // The CFOP setting for the fiscal incentive is tried first. The state CFOP setting is
            // only the fallback when no incentive is given or none is found.
            if (!Util.longNullOuZero(codigoIncentivoFiscal)) {
                cfopRegraTributo = getCache().getCfopIncentivoFiscal(codigoIncentivoFiscal,
                        naturezaOperacao.getId());
            }
            if (cfopRegraTributo == null) {
                cfopRegraTributo = getCache().getCfopEstado(ufDestino, naturezaOperacao.getId());
            }
            if (cfopRegraTributo != null) {
                // If neither CFOP setting exists, the rule reduction stays zero and the product
                // percentage decides.
                percentualReducaoICMSRegraFiscal = cfopRegraTributo.getPercRedicms();
            }
        }
        this.calcularReducaoBaseIcmsEfetivo(naturezaOperacao.isCalcularIcmsEfetivo(), percentualReducaoICMSRegraFiscal,
                percentualReducaoICMSProduto);
    }

    /**
     * Resets the percentage first, so it is zero whenever effective ICMS is not calculated. A
     * non-zero rule percentage wins over the product percentage.
     */
    private void calcularReducaoBaseIcmsEfetivo(boolean calcularICMSEfetivo, BigDecimal percentualReducaoICMSRegraFiscal,
            BigDecimal percentualReducaoICMSProduto) {

        /*
         * Inicia a variável que armazena o percentual de redução da base do ICMS
         * efetivo
         */
        this.setPercentualRedBaseIcmsEfetivo(BigDecimal.ZERO);

        if (calcularICMSEfetivo) {
            if (!Util.bigDecimalNullOrZero(percentualReducaoICMSRegraFiscal)) {
                this.setPercentualRedBaseIcmsEfetivo(percentualReducaoICMSRegraFiscal);
            } else {
                this.setPercentualRedBaseIcmsEfetivo(percentualReducaoICMSProduto);
            }
        }
    }

    private void calcularBaseIcmsEfetivo(NaturezaOperacao naturezaOperacao, BigDecimal valorTotalProduto,
            BigDecimal baseCalculoIcms, BigDecimal valorOutros, BigDecimal valorFrete) {
        boolean naoConsideraDescontoBaseICMS = naturezaOperacao.isNaoConsidDescontoBaseICMS();
        boolean naoConsideraOutrasDespesasBaseICMS = naturezaOperacao.isNaoConsideraOutDespBaseICMS();
        boolean naoConsideraFreteBaseICMS = naturezaOperacao.isNaoConsideraFreteBaseICMS();
        this.calcularBaseIcmsEfetivo(naturezaOperacao.isCalcularIcmsEfetivo(), naoConsideraDescontoBaseICMS,
                valorTotalProduto, baseCalculoIcms,
                naoConsideraOutrasDespesasBaseICMS, valorOutros,
                naoConsideraFreteBaseICMS, valorFrete);
    }

    /**
     * Reads the reduction percentage set by calcularReducaoBaseIcmsEfetivo. That percentage must
     * be calculated before this method, or a stale or zero percentage is applied.
     */
    private void calcularBaseIcmsEfetivo(boolean calcularICMSEfetivo, boolean naoConsideraDescontoBaseICMS,
            BigDecimal valorTotalProduto, BigDecimal baseCalculoIcms, boolean naoConsideraOutrasDespesasBaseICMS,
            BigDecimal valorOutros, boolean naoConsideraFreteBaseICMS, BigDecimal valorFrete) {
        this.setBaseIcmsEfetivo(BigDecimal.ZERO);

        if (calcularICMSEfetivo) {
            if (naoConsideraDescontoBaseICMS) {
                // When discount is not considered, the gross product total is used instead of the
                // ICMS base, which already reflects the discount.
                this.setBaseIcmsEfetivo(valorTotalProduto);
            } else {
                this.setBaseIcmsEfetivo(baseCalculoIcms);
            }

            // Other expenses and freight are taken out only when the operation nature excludes
            // them, and always before the reduction is applied.
            if (naoConsideraOutrasDespesasBaseICMS) {
                this.diminuiBaseCalculoIcmsEfetivo(valorOutros);
            }

            if (naoConsideraFreteBaseICMS) {
                this.diminuiBaseCalculoIcmsEfetivo(valorFrete);
            }

            // The reduction is applied last, over the base already net of the excluded values,
            // rounded to 2 decimals.
            if (!Util.bigDecimalNullOrZero(this.getPercentualRedBaseIcmsEfetivo())) {
                this.setBaseIcmsEfetivo(Util.valorComDesconto(this.getBaseIcmsEfetivo(),
                        this.getPercentualRedBaseIcmsEfetivo(), 2));
            }
        }
    }

    private void calcularAliquotaIcmsEfetivo(NaturezaOperacao naturezaOperacao, String ufDestino,
            Long codigoIncentivoFiscal, Produto produto) {
        BigDecimal percentualIcmsRegraFiscal = BigDecimal.ZERO;
        BigDecimal percentualIcmsImportadoRegraFiscal = BigDecimal.ZERO;

        if (isAplicouRegraFiscalIcms()) {
            percentualIcmsRegraFiscal = this.getRegraFiscal().getAliquotaIcmsAplicacao();
        } else {
            // The incentive lookup runs even when the code is null or zero. A null result falls
            // back to the state CFOP setting.
            CfopTributacao cfopRegraTributo = getCache().getCfopIncentivoFiscal(codigoIncentivoFiscal,
                    naturezaOperacao.getId());

            if (cfopRegraTributo == null) {
                cfopRegraTributo = getCache().getCfopEstado(ufDestino, naturezaOperacao.getId());
            }

            if (cfopRegraTributo != null) {
                percentualIcmsRegraFiscal = cfopRegraTributo.getPercIcms();
                // The imported rate is read as well, so imported products can use it below.
                percentualIcmsImportadoRegraFiscal = cfopRegraTributo.getPercIcmsImportado();
            }
        }
        this.calcularAliquotaIcmsEfetivo(naturezaOperacao.isCalcularIcmsEfetivo(),
                percentualIcmsRegraFiscal, percentualIcmsImportadoRegraFiscal);
    }

    private void calcularAliquotaIcmsEfetivo(boolean calcularICMSEfetivo, BigDecimal percentualIcmsRegraFiscal,
            BigDecimal percentualIcmsImportadoRegraFiscal) {
        /* Calcula a aliquota efetiva do ICMS */
        this.setAliquotaIcmsEfetivo(BigDecimal.ZERO);
        if (calcularICMSEfetivo) {
            OrigemProduto origemProduto;
            /* Caso seja produto importado, usa a alíquota de ICMS de importado */
            if ((origemProduto = EnumUtils.getPorId(OrigemProduto.class, this.getOrigem())) != null
                    && origemProduto.isUsaAliquotaProdutoImportado()) {
                if (!Util.bigDecimalNullOrZero(percentualIcmsImportadoRegraFiscal))
                    percentualIcmsRegraFiscal = percentualIcmsImportadoRegraFiscal;
            }
            // The CFOP setting may hold no rate. Null becomes zero so the value calculation gets a
            // number.
            if (percentualIcmsRegraFiscal == null) {
                percentualIcmsRegraFiscal = BigDecimal.ZERO;
            }
            this.setAliquotaIcmsEfetivo(percentualIcmsRegraFiscal);
        }
    }

    private void calcularIcmsEfetivo(NaturezaOperacao naturezaOperacao) {
        this.calcularIcmsEfetivo(naturezaOperacao.isCalcularIcmsEfetivo());
    }

    /**
     * Uses the base and rate set earlier in the same pass, so both must be calculated first. The
     * result is rounded to 2 decimals.
     */
    private void calcularIcmsEfetivo(boolean calcularICMSEfetivo) {
        /* Inicia a variável que armazena o valor do ICMS efetivo */
        this.setValorIcmsEfetivo(BigDecimal.ZERO);

        if (calcularICMSEfetivo) {
            /*
             * Calcula o valor do ICMS efetivo através da base e aliquota calculadas
             * anteriormente
             */
            this.setValorIcmsEfetivo(
                    Util.valorDesconto(this.getBaseIcmsEfetivo(), this.getAliquotaIcmsEfetivo(), 2));
        }

        /* Verifica se deve zerar a base do imposto de renda */
        if (isRecalculoCompletoIcmsEfetivo() && Util.bigDecimalNullOrZero(this.getValorIcmsEfetivo())) {
            this.setAliquotaImpostoRenda(BigDecimal.ZERO);
            this.setBaseImpostoRenda(BigDecimal.ZERO);
        }
    }

    /**
     * With an applied PIS/COFINS fiscal rule, the rule CST stands for both product CSTs. The
     * operation nature CSTs and the previous CST stay null, so only the rule CST can be chosen.
     */
    private void calcularCstPis(TipoNotaFiscal tipoNotaFiscal, NaturezaOperacao naturezaOperacao, Produto produto,
            TributacaoAnteriorProduto tributoAnteriorProduto) {
        CstPisCofins cstPisEntradaProduto = null;
        CstPisCofins cstPisProduto = null;
        CstPisCofins cstPises = null;
        CstPisCofins cstPis = null;
        boolean naoConsidPISCOFINSProd = false;
        CstPisCofins cstPisAnterior = null;

        if (isAplicouRegraFiscalPisCofins()) {
            cstPisEntradaProduto = this.getRegraFiscal().getCstPisCofinsAplicacao();
            cstPisProduto = this.getRegraFiscal().getCstPisCofinsAplicacao();
        } else {
            cstPisEntradaProduto = produto.getCstPisEntrada();
            cstPisProduto = produto.getCstPis();
            cstPises = naturezaOperacao.getCstPisEntrada();
            cstPis = naturezaOperacao.getCstpis();
            naoConsidPISCOFINSProd = naturezaOperacao.isNaoConsideraPisCofinsProduto();
            // The previous CST is read only when there is prior taxation data and no fiscal rule
            // applies.
            if (tributoAnteriorProduto != null)
                cstPisAnterior = tributoAnteriorProduto.getCstPisCofins();
        }

        this.calcularCstPis(tipoNotaFiscal, cstPisEntradaProduto, cstPisProduto, cstPises, cstPis, cstPisAnterior, naoConsidPISCOFINSProd);
    }

    private void calcularCstPis(TipoNotaFiscal tipoNotaFiscal,
            CstPisCofins cstPisEntradaProduto,
            CstPisCofins cstPisProduto,
            CstPisCofins cstPisesNatOp,
            CstPisCofins cstPisNatOp,
            CstPisCofins cstPisAnterior,
            boolean naoConsidPISCOFINSProd) {

        // The CST is chosen by precedence. On exit it is the previous CST, then the product CST,
        // then the operation nature CST. On entry it is the product entry CST, then the operation
        // nature entry CST.
        this.setCstPis(null);

        if (!naoConsidPISCOFINSProd) {
            // The previous CST counts only for exit invoices. On entry this leaves null so the
            // product entry CST is tried next.
            this.setCstPis(TipoNotaFiscal.SAIDA.equals(tipoNotaFiscal) ? cstPisAnterior : null);
        }

        // When the operation nature says to ignore product PIS/COFINS, both product-level steps
        // are skipped and only the operation nature CST applies.
        if (!naoConsidPISCOFINSProd && this.getCstPis() == null) {
            this.setCstPis(
                    TipoNotaFiscal.SAIDA.equals(tipoNotaFiscal) ? cstPisProduto : cstPisEntradaProduto);
        }

        // The operation nature CST is the last fallback. If it is null too, the CST stays null.
        if (this.getCstPis() == null) {
            this.setCstPis(
                    TipoNotaFiscal.SAIDA.equals(tipoNotaFiscal) ? cstPisNatOp : cstPisesNatOp);
        }
    }
}
