/*
 * Copies or prorates the taxes of one line of an NF-e (a DetalheNFE) onto a NotaFiscalItem, and
 * sets the PIS and COFINS of items built from an earlier invoice. The entry dividirImpostosXML
 * runs IPI, ICMS, ICMS-ST and prior ICMS-ST in that order. Each tax has a reader overload that
 * pulls figures from the DetalheNFE and a writer overload that fills the item. With ratear false
 * the source figures are copied as they are. With ratear true, amounts are scaled by the item's
 * share of the source line's units. ajustarPisCofinsDevolucao walks item pairs, parses each
 * original's stored XML and picks PIS/COFINS CSTs and values, using CalculoImposto where the XML
 * and the stored item disagree.
 */
package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DetalheNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.ImpostoIpiNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.cofins.DetalheImpostoCofinsNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.Icms51NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.Icms61NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.IcmsDesoneradoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.IcmsFcpInterno;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.IcmsNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.IcmsSTAnteriorNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.IcmsStNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icms.IcmsTributadoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icmssn.IcmsSn900NFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.icmssn.IcmsSnNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.ipi.DetalheImpostoIpiNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos.pis.DetalheImpostoPisNFE;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.EnquadramentoIPI;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModalidadeDeterminacaoBcIcmsSt;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.ParametrosNotaFiscalInterface;
import br.telnerio.commons.domain.pojo.TabelaConversaoCst;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstIPI;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.ModoCalculoIPI;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoIcms;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoCalculoImposto;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoGeracaoAutomaticaNotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.notafiscal.CalculoImposto;
import br.telnerio.commons.sped.fiscal.IndicadorAtividade;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Holds no fields of its own, so every result is written into the NotaFiscalItem passed in and
 * calls do not share state.
 */
public class NotaFiscalItemDividirImpostosRN extends AbstractRegraNegocioSimplificada {

    /**
     * Units are quantity times embalagem on both sides. For example, a source line of 10 boxes of
     * 12 has 120 units, and an item of 2 boxes of 12 has 24 units, so each rated amount is the
     * source amount divided by 120 and multiplied by 24, which is a fifth of it.
     * descontarIcmsTotalItens only decides whether the exempted (desonerado) ICMS is read.
     * naturezaOperacao decides whether IPI and ICMS-ST are moved into outras despesas.
     */
    public void dividirImpostosXML(Filial filial, DetalheNFE detalhe, NotaFiscalItem itemSelecionado, boolean ratear,
                                   boolean simplesNacional, NotaFiscalItem itemXml, boolean descontarIcmsTotalItens, NaturezaOperacao naturezaOperacao) {
        // When ratear is true this total is a divisor, so a zero quantity or embalagem makes
        // BigDecimal.divide throw ArithmeticException.
        BigDecimal quantidadeComEmbalagem = itemXml.getQuantidade().multiply(itemXml.getEmbalagem());
        dividirIPI(filial, detalhe, ratear, itemSelecionado, quantidadeComEmbalagem, naturezaOperacao);
        // dividirICMS sets the item's ICMS CST. It must run before dividirICMSST, which may
        // replace that CST with the one configured on the natureza.
        dividirICMS(detalhe, ratear, itemSelecionado, simplesNacional, quantidadeComEmbalagem, descontarIcmsTotalItens);
        dividirICMSST(filial, detalhe, ratear, itemSelecionado, quantidadeComEmbalagem, naturezaOperacao);
        dividirICMSSTAnterior(detalhe, ratear, itemSelecionado, quantidadeComEmbalagem);
    }

    /**
     * If the line has no IPI group, everything stays zero and null. The writer then clears the CST
     * and leaves every IPI amount untouched, because the value is zero.
     */
    private void dividirIPI(Filial filial, DetalheNFE detalhe, boolean ratear, NotaFiscalItem itemSelecionado,
                            BigDecimal quantidadeComEmbalagem, NaturezaOperacao naturezaOperacao) {
        ImpostoIpiNFE ipiNFE = detalhe.getImposto().getIpi();
        BigDecimal aliquota = BigDecimal.ZERO;
        BigDecimal implicito = BigDecimal.ZERO;
        BigDecimal quantidadeUnidade = BigDecimal.ZERO;
        BigDecimal baseCalculo = BigDecimal.ZERO;
        BigDecimal valorIPI = BigDecimal.ZERO;
        CstIPI cstIPI = null;
        String codigoIpi = null;

        if (ipiNFE != null) {
            codigoIpi = ipiNFE.getCodigoEnquadramento();
            // Once the IPI group exists, its detail is used without a null check, so it must be
            // present.
            DetalheImpostoIpiNFE detalheIPI = ipiNFE.getDetalheImpostoIpiNFE();
            aliquota = detalheIPI.getPercentual();
            implicito = detalheIPI.getValorUnidade();
            quantidadeUnidade = detalheIPI.getQuantidadeUnidade();
            baseCalculo = detalheIPI.getValorBase();
            valorIPI = detalheIPI.getValor();
            cstIPI = detalheIPI.getCstIpi();
        }

        dividirIPI(filial, itemSelecionado, ratear, aliquota, implicito, quantidadeUnidade, baseCalculo,
                valorIPI, quantidadeComEmbalagem, cstIPI, codigoIpi, naturezaOperacao);
    }

    /**
     * Writer for IPI. The CST and enquadramento are set first, whatever the value. Mode, base,
     * rate and value are written only when the source IPI value is non-zero.
     */
    private void dividirIPI(Filial filial, NotaFiscalItem itemSelecionado, boolean ratear, BigDecimal aliquota,
                            BigDecimal implicito, BigDecimal quantidadeUnidade, BigDecimal baseCalculo, BigDecimal valorIPI,
                            BigDecimal quantidadeComEmbalagem, CstIPI cstIPI, String codigoIpi, NaturezaOperacao naturezaOperacao) {
        // A null or zero IPI value skips the whole block below, so any IPI base, rate or value
        // already on the item stays as it was.
        boolean existeValorImposto = !Util.bigDecimalNullOrZero(valorIPI);
        // Only a CST whose isSaida() is true is kept. Any other CST, or none, leaves the item's
        // IPI CST null.
        itemSelecionado.setSituacaoTributariaIPI(cstIPI != null && cstIPI.isSaida() ? cstIPI : null);
        // The enquadramento id is only touched when the source has a code. A code the lookup does
        // not find sets the id to null.
        if (!Util.stringNullOrEmpty(codigoIpi)) {
            EnquadramentoIPI enquadramentoIpi = EnquadramentoIPIRN.getInstance().buscarPorCodigo(codigoIpi);
            itemSelecionado.setIdEnquadramentoIPI(enquadramentoIpi != null ? enquadramentoIpi.getId() : null);
        }
        if (existeValorImposto) {
            // A non-zero rate means the IPI was charged as a percentage of a base. A zero rate
            // with a non-zero value means it was charged as a fixed amount per unit (implicito).
            ModoCalculoIPI modoCalculo = !Util.bigDecimalNullOrZero(aliquota) ? ModoCalculoIPI.ALIQUOTA : ModoCalculoIPI.UNIDADE;
            itemSelecionado.setModoCalculoIPI(modoCalculo);
            itemSelecionado.setTipoValorIPI(0);
            if (ModoCalculoIPI.UNIDADE.equals(modoCalculo)) {
                // In per-unit mode with proration, the base is the item's quantity without
                // embalagem, and the value is quantity times the unit amount. For example, 3 units
                // at 1.25 give 3.75.
                if (ratear) {
                    BigDecimal qtd = itemSelecionado.getQuantidade();
                    itemSelecionado.setBaseIpi(qtd);
                    itemSelecionado.setPercentualIpi(implicito);
                    BigDecimal ipi = qtd.multiply(implicito).setScale(2, RoundingMode.HALF_EVEN);
                    itemSelecionado.setIpi(ipi);
                } else {
                    // Copying keeps the source's unit count as the base and its value, so base
                    // times unit amount is not recomputed.
                    itemSelecionado.setBaseIpi(quantidadeUnidade);
                    itemSelecionado.setPercentualIpi(implicito);
                    itemSelecionado.setIpi(valorIPI);
                }
            } else {
                if (ratear) {
                    // Example: a source base of 500.00 over 120 units is 4.1666… per unit (20
                    // digits kept so rounding happens once). For 24 units that is 100.00 after
                    // HALF_EVEN to 2 places.
                    BigDecimal qtdItemComEmbalagem = itemSelecionado.getQuantidade().multiply(itemSelecionado.getEmbalagem());
                    BigDecimal basePorUnidade = baseCalculo.divide(quantidadeComEmbalagem, 20, RoundingMode.HALF_EVEN);
                    BigDecimal baseIpi = basePorUnidade.multiply(qtdItemComEmbalagem).setScale(2, RoundingMode.HALF_EVEN);
                    itemSelecionado.setBaseIpi(baseIpi);
                    itemSelecionado.setPercentualIpi(aliquota);
                    // The IPI is recomputed from the rated base and the rate through
                    // Util.valorDesconto, not prorated from the source value. The rated items' IPI
                    // therefore need not add up exactly to the source total.
                    BigDecimal ipi = Util.valorDesconto(baseIpi, aliquota, 2);
                    itemSelecionado.setIpi(ipi);
                } else {
                    itemSelecionado.setBaseIpi(baseCalculo);
                    itemSelecionado.setPercentualIpi(aliquota);
                    itemSelecionado.setIpi(valorIPI);
                }
            }
            // This runs after base and value are final because it reads them. The IPI is kept in
            // the origem-devolução fields and added to outras despesas, which must be non-null.
            // The IPI base, rate and value are then zeroed and the CST is replaced by the
            // natureza's, but only for a branch whose SPED activity is industrial.
            if (naturezaOperacao.isGravarIpiDevOutrasDesp() && IndicadorAtividade.INDUSTRIAL.equals(filial.getIndicadorAtividadeSpedFiscal())) {
                itemSelecionado.setBaseIpiOrigemDevolucao(itemSelecionado.getBaseIpi());
                itemSelecionado.setIpiOrigemDevolucao(itemSelecionado.getIpi());
                itemSelecionado.setOutrasDespesas(itemSelecionado.getOutrasDespesas().add(itemSelecionado.getIpi()));
                itemSelecionado.setBaseIpi(BigDecimal.ZERO);
                itemSelecionado.setPercentualIpi(BigDecimal.ZERO);
                itemSelecionado.setIpi(BigDecimal.ZERO);
                itemSelecionado.setSituacaoTributariaIPI(naturezaOperacao.getCstIpiDevOutrasDesp());
            }
        }
    }

    /**
     * Reader for own ICMS. A normal-regime group takes precedence, and the Simples Nacional group
     * is read only when there is none. Amounts not found in the group stay zero and codes stay
     * null.
     */
    private void dividirICMS(DetalheNFE detalhe, boolean ratear, NotaFiscalItem itemSelecionado, boolean simplesNacional,
                             BigDecimal quantidadeComEmbalagem, boolean descontarIcmsTotalItens) {
        IcmsNFE icmsNFE = detalhe.getImposto().getIcms().getiIcmsNFE();
        IcmsSnNFE icmsSnNFE = detalhe.getImposto().getIcms().getIcmsSnNFE();
        OrigemProduto origem = null;
        CstICMS cst = null;
        CstSNICMS cstSN = null;
        BigDecimal baseCalculo = BigDecimal.ZERO;
        BigDecimal aliquota = BigDecimal.ZERO;
        BigDecimal percentualReducao = BigDecimal.ZERO;
        BigDecimal valorIcms = BigDecimal.ZERO;
        BigDecimal icmsDiferido = BigDecimal.ZERO;
        BigDecimal valorDiferido = BigDecimal.ZERO;
        BigDecimal icmsDesonerado = BigDecimal.ZERO;
        MotivoDesoneracaoIcms motivoDesoneracao = null;
        BigDecimal fcpInternoValor = BigDecimal.ZERO;
        BigDecimal fcpInternoBase = BigDecimal.ZERO;
        BigDecimal fcpInternoAliquota = BigDecimal.ZERO;
        BigDecimal valorRetidoMono = BigDecimal.ZERO;
        BigDecimal aliquotaAdRem = BigDecimal.ZERO;
        BigDecimal quantidadeMonofasica = BigDecimal.ZERO;

        if (icmsNFE != null) {
            origem = icmsNFE.getOrigem();
            // CSTs are translated between regimes. A Simples Nacional item with a normal-regime
            // source first tries the same id as a CstSNICMS, then the conversion table. A
            // normal-regime item with a Simples source uses the table only. If no table row
            // matches, the CST stays null.
            if (!simplesNacional) {
                cst = icmsNFE.getSituacaoTributaria();
            } else {
                cstSN = EnumUtils.getPorId(CstSNICMS.class, icmsNFE.getSituacaoTributaria().getId());
                if (cstSN == null) {
                    TabelaConversaoCst tabelaConversaoCst = TabelaConversaoCstRN.getInstance().buscarTabelaConversaoCstPorCstDe(icmsNFE.getSituacaoTributaria().getId());
                    if (tabelaConversaoCst != null) {
                        cstSN = EnumUtils.getPorId(CstSNICMS.class, tabelaConversaoCst.getCstPara());
                    }
                }
            }
            // Only these two group types supply base, rate, reduction and value. Any other ICMS
            // group leaves them zero. Icms51 also brings the deferral percentage and the deferred
            // amount.
            if (icmsNFE instanceof IcmsTributadoNFE) {
                IcmsTributadoNFE icmsTributadoNFE = (IcmsTributadoNFE) icmsNFE;
                baseCalculo = Util.getOrElse(icmsTributadoNFE.getValorBase(), BigDecimal.ZERO);
                // Rate and reduction go through Util.getOrElse with a zero default and then
                // through Util.verificaSePercentualMaiorQue1000 before use.
                aliquota = Util.verificaSePercentualMaiorQue1000(Util.getOrElse(icmsTributadoNFE.getAliquota(), BigDecimal.ZERO));
                percentualReducao = Util.verificaSePercentualMaiorQue1000(Util.getOrElse(icmsTributadoNFE.getPercentualReducaoBase(), BigDecimal.ZERO));
                valorIcms = Util.getOrElse(icmsTributadoNFE.getValor(), BigDecimal.ZERO);
            } else if (icmsNFE instanceof Icms51NFE) {
                Icms51NFE icms51 = (Icms51NFE) icmsNFE;
                baseCalculo = icms51.getValorBase();
                aliquota = icms51.getAliquota();
                percentualReducao = icms51.getPercentualReducaoBase();
                valorIcms = icms51.getValor();
                icmsDiferido = icms51.getPercentualDiferimento();
                valorDiferido = icms51.getValorDiferido();
            }
            // The exempted amount and its reason are read only when the caller asks for it.
            // Otherwise both stay zero and null, and the item's motive is cleared below.
            if (descontarIcmsTotalItens && icmsNFE instanceof IcmsDesoneradoNFE) {
                IcmsDesoneradoNFE icmsDesoneradoNFE = (IcmsDesoneradoNFE) icmsNFE;
                icmsDesonerado = Util.getOrElse(icmsDesoneradoNFE.getValorIcmsDesonerado(), BigDecimal.ZERO);
                motivoDesoneracao = icmsDesoneradoNFE.getMotivoDesoneracao();
                // A SUFRAMA reason is recorded on the item as OUTROS.
                if (MotivoDesoneracaoIcms.SUFRAMA.equals(motivoDesoneracao)) {
                    motivoDesoneracao = MotivoDesoneracaoIcms.OUTROS;
                }
            }
            // FCP interno and the single-phase retained ICMS of group 61 are separate type checks
            // from the if/else above. One group can therefore fill base and rate and also these
            // figures.
            if (icmsNFE instanceof IcmsFcpInterno) {
                fcpInternoValor = ((IcmsFcpInterno) icmsNFE).getValorFCPInterno();
                fcpInternoBase = ((IcmsFcpInterno) icmsNFE).getBaseFCPInterno();
                fcpInternoAliquota = ((IcmsFcpInterno) icmsNFE).getAliquotaFCPInterno();
            }
            if (icmsNFE instanceof Icms61NFE) {
                valorRetidoMono = ((Icms61NFE) icmsNFE).getValorRetido();
                aliquotaAdRem = ((Icms61NFE) icmsNFE).getAliquotaRetida();
                quantidadeMonofasica = ((Icms61NFE) icmsNFE).getQuantidadeRetida();
            }
        } else if (icmsSnNFE != null) {
            origem = icmsSnNFE.getOrigem();
            if (simplesNacional) {
                cstSN = icmsSnNFE.getSituacaoTributariaSN();
            } else {
                TabelaConversaoCst tabelaConversaoCst = TabelaConversaoCstRN.getInstance().buscarTabelaConversaoCstPorCstDe(icmsSnNFE.getSituacaoTributariaSN().getId());
                if (tabelaConversaoCst != null) {
                    cst = EnumUtils.getPorId(CstICMS.class, tabelaConversaoCst.getCstPara());
                }
            }

            // Of the Simples groups, only IcmsSn900NFE carries base, rate, reduction and value.
            // Any other Simples group leaves them zero.
            if (icmsSnNFE instanceof IcmsSn900NFE) {
                IcmsSn900NFE icmsSn900 = (IcmsSn900NFE) icmsSnNFE;
                baseCalculo = icmsSn900.getValorBase();
                aliquota = Util.verificaSePercentualMaiorQue1000(icmsSn900.getAliquota());
                percentualReducao = Util.verificaSePercentualMaiorQue1000(icmsSn900.getPercentualReducaoBase());
                valorIcms = icmsSn900.getValor();
            }
        }

        dividirICMS(itemSelecionado, quantidadeComEmbalagem, ratear,
                cst, cstSN, origem, aliquota, percentualReducao, baseCalculo, valorIcms,
                icmsDiferido, valorDiferido, icmsDesonerado, motivoDesoneracao,
                fcpInternoAliquota, fcpInternoBase, fcpInternoValor, valorRetidoMono,
                aliquotaAdRem, quantidadeMonofasica, simplesNacional);
    }

    /**
     * Writer for own ICMS. CSTs, origin and every rate are copied whether or not ratear is set.
     * Only amounts are prorated. A missing origin is written as 0.
     */
    private void dividirICMS(NotaFiscalItem itemSelecionado, BigDecimal quantidadeComEmbalagem, boolean ratear,
                             CstICMS cst, CstSNICMS cstSN, OrigemProduto origem, BigDecimal aliquota, BigDecimal percentualReducao,
                             BigDecimal baseCalculo, BigDecimal valorIcms, BigDecimal icmsDiferido, BigDecimal valorDiferido, BigDecimal icmsDesonerado,
                             MotivoDesoneracaoIcms motivoDesoneracao, BigDecimal fcpInternoAliquota, BigDecimal fcpInternoBase,
                             BigDecimal fcpInternoValor, BigDecimal valorRetidoMono, BigDecimal aliquotaAdRem,
                             BigDecimal quantidadeMonofasica, boolean simplesNacional) {
        itemSelecionado.setSituacaotributaria(cst != null ? cst.getId() : null);
        itemSelecionado.setSituacaotributariaSN(cstSN != null ? cstSN.getId() : null);
        itemSelecionado.setOrigem(origem != null ? origem.getId().intValue() : 0);
        itemSelecionado.setPercentualIcms(aliquota);
        itemSelecionado.setPercentualReducaoIcms(percentualReducao);
        itemSelecionado.setPercentualIcmsDiferido(icmsDiferido);
        itemSelecionado.setMotivoDesoneracaoIcms(motivoDesoneracao);
        itemSelecionado.setPercIcmsFundoPobrezaInterno(fcpInternoAliquota);
        itemSelecionado.setAliquotaIcmsMonoRetAnterior(aliquotaAdRem);
        // With proration, each amount is scaled by the item's units over the source units only
        // when it is non-zero. A zero source amount leaves the matching item field as it was,
        // unlike the copy branch, which overwrites everything.
        if (ratear) {
            // When the base is zero, neither the deferred amount nor the ICMS value is rated, even
            // if they are non-zero in the source.
            if (!Util.bigDecimalNullOrZero(baseCalculo)) {
                // Example: a base of 300.00 over 120 source units, for an item of 24 units, gives
                // 2.5 per unit times 24, which is 60.00.
                BigDecimal baseIcms = baseCalculo.divide(quantidadeComEmbalagem, 20, RoundingMode.HALF_EVEN)
                        .multiply(itemSelecionado.getQuantidade().multiply(itemSelecionado.getEmbalagem()))
                        .setScale(2, RoundingMode.HALF_EVEN);
                itemSelecionado.setBaseIcms(baseIcms);
                if (!Util.bigDecimalNullOrZero(valorDiferido)) {
                    BigDecimal baseDiferido = valorDiferido.divide(quantidadeComEmbalagem, 20, RoundingMode.HALF_EVEN)
                            .multiply(itemSelecionado.getQuantidade().multiply(itemSelecionado.getEmbalagem()))
                            .setScale(2, RoundingMode.HALF_EVEN);
                    itemSelecionado.setIcmsDiferido(baseDiferido);
                }
                if (!Util.bigDecimalNullOrZero(valorIcms)) {
                    // The ICMS is recomputed from the rated base and the rate through
                    // Util.valorDesconto. It then subtracts the item's current deferred ICMS,
                    // which the block above has just rated when the source had a deferred amount.
                    // getIcmsDiferido must not be null here.
                    BigDecimal icms = Util.valorDesconto(baseIcms, aliquota, 2)
                            .subtract(itemSelecionado.getIcmsDiferido());
                    itemSelecionado.setIcms(icms);
                }
            }
            // The exempted ICMS is rated into the item's incentive field (valorIcmsIncentivado).
            if (!Util.bigDecimalNullOrZero(icmsDesonerado)) {
                BigDecimal valorDesonerado = icmsDesonerado.divide(quantidadeComEmbalagem, 20, RoundingMode.HALF_EVEN)
                        .multiply(itemSelecionado.getQuantidade().multiply(itemSelecionado.getEmbalagem()))
                        .setScale(2, RoundingMode.HALF_EVEN);
                itemSelecionado.setValorIcmsIncentivado(valorDesonerado);
            }
            if (!Util.bigDecimalNullOrZero(fcpInternoBase)) {
                BigDecimal fcpInternoBaseRateado = fcpInternoBase.divide(quantidadeComEmbalagem, 20, RoundingMode.HALF_EVEN)
                        .multiply(itemSelecionado.getQuantidade().multiply(itemSelecionado.getEmbalagem()))
                        .setScale(2, RoundingMode.HALF_EVEN);
                itemSelecionado.setBaseFundoPobrezaInterno(fcpInternoBaseRateado);
            }
            if (!Util.bigDecimalNullOrZero(fcpInternoValor)) {
                BigDecimal fcpInternoValorRateado = fcpInternoValor.divide(quantidadeComEmbalagem, 20, RoundingMode.HALF_EVEN)
                        .multiply(itemSelecionado.getQuantidade().multiply(itemSelecionado.getEmbalagem()))
                        .setScale(2, RoundingMode.HALF_EVEN);
                itemSelecionado.setIcmsFundoPobrezaInterno(fcpInternoValorRateado);
            }

            // The retained single-phase quantity is prorated like a money amount and rounded to 2
            // places, then stored as the item's base for the prior single-phase ICMS.
            if (!Util.bigDecimalNullOrZero(quantidadeMonofasica)) {
                BigDecimal quantidadeRetMonoRateada = quantidadeMonofasica.divide(quantidadeComEmbalagem, 20, RoundingMode.HALF_EVEN)
                        .multiply(itemSelecionado.getQuantidade().multiply(itemSelecionado.getEmbalagem()))
                        .setScale(2, RoundingMode.HALF_EVEN);
                itemSelecionado.setBaseIcmsMonoRetAnterior(quantidadeRetMonoRateada);
            }
            if (!Util.bigDecimalNullOrZero(valorRetidoMono)) {
                BigDecimal valorRetMonoRateado = valorRetidoMono.divide(quantidadeComEmbalagem, 20, RoundingMode.HALF_EVEN)
                        .multiply(itemSelecionado.getQuantidade().multiply(itemSelecionado.getEmbalagem()))
                        .setScale(2, RoundingMode.HALF_EVEN);
                itemSelecionado.setValorIcmsMonoRetAnterior(valorRetMonoRateado);
            }
        } else {
            // The copy branch writes every source figure, zeros included, so earlier values on the
            // item are overwritten.
            itemSelecionado.setBaseIcms(baseCalculo);
            itemSelecionado.setIcms(valorIcms);
            itemSelecionado.setIcmsDiferido(valorDiferido);
            itemSelecionado.setValorIcmsIncentivado(icmsDesonerado);
            itemSelecionado.setBaseFundoPobrezaInterno(fcpInternoBase);
            itemSelecionado.setIcmsFundoPobrezaInterno(fcpInternoValor);
            itemSelecionado.setValorIcmsMonoRetAnterior(valorRetidoMono);
            itemSelecionado.setBaseIcmsMonoRetAnterior(quantidadeMonofasica);
        }
        // no Simples Nacional o FCP interno é somado à alíquota e ao valor do ICMS
        if (simplesNacional && !Util.bigDecimalNullOrZero(fcpInternoAliquota)) {
            // This runs after either branch, so it uses the item's already rated or copied FCP.
            // The FCP fields are then zeroed so the amount is not counted both inside ICMS and as
            // separate FCP. getIcms must be non-null when the FCP value is non-zero.
            itemSelecionado.setPercentualIcms(itemSelecionado.getPercentualIcms().add(fcpInternoAliquota));
            if (!Util.bigDecimalNullOrZero(itemSelecionado.getIcmsFundoPobrezaInterno())) {
                itemSelecionado.setIcms(itemSelecionado.getIcms().add(itemSelecionado.getIcmsFundoPobrezaInterno()));
            }
            itemSelecionado.setBaseFundoPobrezaInterno(BigDecimal.ZERO);
            itemSelecionado.setIcmsFundoPobrezaInterno(BigDecimal.ZERO);
            itemSelecionado.setPercIcmsFundoPobrezaInterno(BigDecimal.ZERO);
        }

    }

    /**
     * Reader for ICMS-ST. A normal-regime group counts only if it implements IcmsStNFE and reports
     * that its ST makes up the NF-e total. If a normal-regime group exists but fails that test,
     * the Simples group is not consulted and all ST figures stay zero.
     */
    private void dividirICMSST(Filial filial, DetalheNFE detalhe, boolean ratear, NotaFiscalItem itemSelecionado,
                               BigDecimal quantidadeComEmbalagem, NaturezaOperacao naturezaOperacao) {
        IcmsNFE icmsNFE = detalhe.getImposto().getIcms().getiIcmsNFE();
        IcmsSnNFE icmsSnNFE = detalhe.getImposto().getIcms().getIcmsSnNFE();
        BigDecimal margemValorAdicionado = BigDecimal.ZERO;
        BigDecimal percentualReducaoST = BigDecimal.ZERO;
        BigDecimal baseCalculoST = BigDecimal.ZERO;
        BigDecimal valorIcmsST = BigDecimal.ZERO;
        BigDecimal percentualFcpSt = BigDecimal.ZERO;
        BigDecimal baseFcpSt = BigDecimal.ZERO;
        BigDecimal valorFcpSt = BigDecimal.ZERO;
        BigDecimal aliquotaST = BigDecimal.ZERO;
        ModalidadeDeterminacaoBcIcmsSt modalidadeBaseSt = null;

        if (icmsNFE != null) {
            if (icmsNFE instanceof IcmsStNFE && ((IcmsStNFE) icmsNFE).isIcmsStCompoeTotalNFe()) {
                if (((IcmsStNFE) icmsNFE).getModalidadeBaseST() != null) {
                    modalidadeBaseSt = ((IcmsStNFE) icmsNFE).getModalidadeBaseST();
                }
                // In the normal-regime path, margin, rates, base and value default to zero through
                // Util.getOrElse. The three FCP-ST figures are taken as read, as are all figures
                // in the Simples path below.
                margemValorAdicionado = Util.getOrElse(((IcmsStNFE) icmsNFE).getPercentualMargemValorAdicionado(), BigDecimal.ZERO);
                aliquotaST = Util.verificaSePercentualMaiorQue1000(Util.getOrElse(((IcmsStNFE) icmsNFE).getAliquotaST(), BigDecimal.ZERO));
                percentualReducaoST = Util.verificaSePercentualMaiorQue1000(Util.getOrElse(((IcmsStNFE) icmsNFE).getPercentualReducaoBaseST(), BigDecimal.ZERO));
                baseCalculoST = Util.getOrElse(((IcmsStNFE) icmsNFE).getValorBaseST(), BigDecimal.ZERO);
                valorIcmsST = Util.getOrElse(((IcmsStNFE) icmsNFE).getValorST(), BigDecimal.ZERO);
                percentualFcpSt = ((IcmsStNFE) icmsNFE).getPercentualFcpSt();
                baseFcpSt = ((IcmsStNFE) icmsNFE).getBaseFcpSt();
                valorFcpSt = ((IcmsStNFE) icmsNFE).getValorFcpSt();
            }
        } else if (icmsSnNFE != null && icmsSnNFE instanceof IcmsStNFE) {
            if (((IcmsStNFE) icmsSnNFE).getModalidadeBaseST() != null) {
                modalidadeBaseSt = ((IcmsStNFE) icmsSnNFE).getModalidadeBaseST();
            }
            margemValorAdicionado = ((IcmsStNFE) icmsSnNFE).getPercentualMargemValorAdicionado();
            aliquotaST = Util.verificaSePercentualMaiorQue1000(((IcmsStNFE) icmsSnNFE).getAliquotaST());
            percentualReducaoST = Util.verificaSePercentualMaiorQue1000(((IcmsStNFE) icmsSnNFE).getPercentualReducaoBaseST());
            baseCalculoST = ((IcmsStNFE) icmsSnNFE).getValorBaseST();
            valorIcmsST = ((IcmsStNFE) icmsSnNFE).getValorST();
            percentualFcpSt = ((IcmsStNFE) icmsSnNFE).getPercentualFcpSt();
            baseFcpSt = ((IcmsStNFE) icmsSnNFE).getBaseFcpSt();
            valorFcpSt = ((IcmsStNFE) icmsSnNFE).getValorFcpSt();
        }

        dividirICMSST(filial, itemSelecionado, quantidadeComEmbalagem, ratear, valorIcmsST,
                modalidadeBaseSt, aliquotaST, percentualReducaoST, percentualFcpSt,
                baseCalculoST, baseFcpSt, valorFcpSt, margemValorAdicionado, naturezaOperacao);
    }

    /**
     * Writer for ICMS-ST. Nothing is written unless the ST value is non-zero, so items whose
     * source has no ST keep whatever ST fields they had.
     */
    private void dividirICMSST(Filial filial, NotaFiscalItem itemSelecionado, BigDecimal quantidadeComEmbalagem,
                               boolean ratear, BigDecimal valorIcmsST, ModalidadeDeterminacaoBcIcmsSt modalidadeBaseSt,
                               BigDecimal aliquotaST, BigDecimal percentualReducaoST, BigDecimal percentualFcpSt,
                               BigDecimal baseCalculoST, BigDecimal baseFcpSt, BigDecimal valorFcpSt, BigDecimal margemValorAdicionado,
                               NaturezaOperacao naturezaOperacao) {
        if (!Util.bigDecimalNullOrZero(valorIcmsST)) {
            // With no modality in the source, margem de valor agregado is assumed. This choice
            // also decides how the margin is rated below.
            if (modalidadeBaseSt == null) {
                modalidadeBaseSt = ModalidadeDeterminacaoBcIcmsSt.MARGEM_VALOR_AGREGADO;
            }
            itemSelecionado.setModalidadeIcmsSt(modalidadeBaseSt);
            itemSelecionado.setPercentualIcmsSubstituicao(aliquotaST);
            itemSelecionado.setPercReducaoIcmsSubstituicao(percentualReducaoST);
            itemSelecionado.setPercentualIcmsFundoPobrezaST(percentualFcpSt);
            if (ratear) {
                BigDecimal qtdItemComEmbalagem = itemSelecionado.getQuantidade().multiply(itemSelecionado.getEmbalagem());
                // Under MVA the margin is a percentage and is copied as is. Under pauta it is
                // treated as an amount and prorated. Under any other modality the item's margin is
                // left unchanged when rating.
                if (ModalidadeDeterminacaoBcIcmsSt.MARGEM_VALOR_AGREGADO.equals(modalidadeBaseSt)) {
                    itemSelecionado.setMargemValorAdicionado(margemValorAdicionado);
                } else if (ModalidadeDeterminacaoBcIcmsSt.PAUTA_VALOR.equals(modalidadeBaseSt)) {
                    BigDecimal mvaPorUnidade = margemValorAdicionado.divide(quantidadeComEmbalagem, 20, RoundingMode.HALF_EVEN);
                    BigDecimal mvaRateado = mvaPorUnidade.multiply(qtdItemComEmbalagem).setScale(2, RoundingMode.HALF_EVEN);
                    itemSelecionado.setMargemValorAdicionado(mvaRateado);

                }
                // Example: an ST base of 600.00 and an ST value of 72.00 over 120 units, for an
                // item of 24 units, rate to 120.00 and 14.40. Like the IPI and ICMS values, the ST
                // value is prorated here, not recomputed from the rate.
                BigDecimal bcIcmsStPorUnidade = baseCalculoST.divide(quantidadeComEmbalagem, 20, RoundingMode.HALF_EVEN);
                BigDecimal bcIcmsStRateado = bcIcmsStPorUnidade.multiply(qtdItemComEmbalagem).setScale(2, RoundingMode.HALF_EVEN);
                itemSelecionado.setBaseIcmsSubstituicao(bcIcmsStRateado);
                BigDecimal icmsStPorUnidade = valorIcmsST.divide(quantidadeComEmbalagem, 20, RoundingMode.HALF_EVEN);
                BigDecimal icmsSTRateado = icmsStPorUnidade.multiply(qtdItemComEmbalagem).setScale(2, RoundingMode.HALF_EVEN);
                itemSelecionado.setIcmsSubstituicao(icmsSTRateado);
                // The FCP-ST base and value are rated only when the FCP value is non-zero, and the
                // base must then be non-null.
                if (!Util.bigDecimalNullOrZero(valorFcpSt)) {
                    BigDecimal bcfcpStPorUnidade = baseFcpSt.divide(quantidadeComEmbalagem, 20, RoundingMode.HALF_EVEN);
                    BigDecimal bcfcpStRateado = bcfcpStPorUnidade.multiply(qtdItemComEmbalagem).setScale(2, RoundingMode.HALF_EVEN);
                    itemSelecionado.setBaseFundoPobrezaST(bcfcpStRateado);
                    BigDecimal fcpStPorUnidade = valorFcpSt.divide(quantidadeComEmbalagem, 20, RoundingMode.HALF_EVEN);
                    BigDecimal fcpStRateado = fcpStPorUnidade.multiply(qtdItemComEmbalagem).setScale(2, RoundingMode.HALF_EVEN);
                    itemSelecionado.setIcmsFundoPobrezaST(fcpStRateado);
                }
            } else {
                itemSelecionado.setMargemValorAdicionado(margemValorAdicionado);
                itemSelecionado.setBaseIcmsSubstituicao(baseCalculoST);
                itemSelecionado.setIcmsSubstituicao(valorIcmsST);
                itemSelecionado.setBaseFundoPobrezaST(baseFcpSt);
                itemSelecionado.setIcmsFundoPobrezaST(valorFcpSt);
            }
            // When the natureza says so, the rated or copied ST is kept in the origem-devolução
            // fields and added to outras despesas, and every ST field is then zeroed. Unlike IPI,
            // the branch's activity is not checked.
            if (naturezaOperacao.isGravarIcmsStDevOutrasDesp()) {
                itemSelecionado.setIcmsStOrigemDevolucao(itemSelecionado.getIcmsSubstituicao());
                itemSelecionado.setBaseIcmsStOrigemDevolucao(itemSelecionado.getBaseIcmsSubstituicao());
                itemSelecionado.setOutrasDespesas(itemSelecionado.getOutrasDespesas().add(itemSelecionado.getIcmsSubstituicao()));
                itemSelecionado.setPercentualIcmsSubstituicao(BigDecimal.ZERO);
                itemSelecionado.setPercReducaoIcmsSubstituicao(BigDecimal.ZERO);
                itemSelecionado.setPercentualIcmsFundoPobrezaST(BigDecimal.ZERO);
                itemSelecionado.setMargemValorAdicionado(BigDecimal.ZERO);
                itemSelecionado.setBaseIcmsSubstituicao(BigDecimal.ZERO);
                itemSelecionado.setIcmsSubstituicao(BigDecimal.ZERO);
                itemSelecionado.setBaseFundoPobrezaST(BigDecimal.ZERO);
                itemSelecionado.setIcmsFundoPobrezaST(BigDecimal.ZERO);
                // For a branch outside Simples Nacional with a CST configured on the natureza,
                // this overwrites the ICMS CST that dividirICMS set earlier.
                if (!filial.isSimplesNacional() && naturezaOperacao.getCstIcmsDevOutrasDesp() != null) {
                    itemSelecionado.setSituacaotributaria(naturezaOperacao.getCstIcmsDevOutrasDesp().getId());
                }
            }
        }
    }

    /**
     * The normal-regime group is used, falling back to the Simples group. Prior ST is filled only
     * when that group implements IcmsSTAnteriorNFE. Otherwise the item's prior-ST fields are not
     * touched.
     */
    private void dividirICMSSTAnterior(DetalheNFE detalhe, boolean ratear, NotaFiscalItem itemSelecionado,
                                       BigDecimal quantidadeComEmbalagem) {
        Object icmsObj = detalhe.getImposto().getIcms().getiIcmsNFE();
        if (icmsObj == null) {
            icmsObj = detalhe.getImposto().getIcms().getIcmsSnNFE();
        }
        if (icmsObj instanceof IcmsSTAnteriorNFE) {
            IcmsSTAnteriorNFE icmsSTAnteriorNFE = (IcmsSTAnteriorNFE) icmsObj;
            dividirICMSSTAnterior(itemSelecionado, ratear, icmsSTAnteriorNFE.getValorBaseStRetido(), icmsSTAnteriorNFE.getValorStRetido(),
                    icmsSTAnteriorNFE.getBaseFcpStAnterior(), icmsSTAnteriorNFE.getValorFcpStAnterior(),
                    icmsSTAnteriorNFE.getAliquotaST(), icmsSTAnteriorNFE.getAliquotaFcpStAnterior(),
                    quantidadeComEmbalagem, icmsSTAnteriorNFE.getValorIcmsSubstituto());
        }
    }

    /**
     * Both prior rates are copied in every case. With proration, each of the five amounts is
     * scaled only when non-zero. Without it, all five are copied, nulls included.
     */
    private void dividirICMSSTAnterior(NotaFiscalItem itemSelecionado, boolean ratear, BigDecimal valorBaseIcmsStAnterior,
                                       BigDecimal valorIcmsStAnterior, BigDecimal baseFcpStAnterior,
                                       BigDecimal valorFcpStAnterior, BigDecimal aliquotaIcmsStAnterior,
                                       BigDecimal aliquotaFcpStAnterior, BigDecimal quantidadeComEmbalagemTotal,
                                       BigDecimal valorIcmsSubstituto) {
        itemSelecionado.setAliquotaICMSSTAnterior(aliquotaIcmsStAnterior);
        itemSelecionado.setAliquotaFcpSTAnterior(aliquotaFcpStAnterior);
        if (ratear) {
            // The item's units are quantity times embalagem. They are divided by the source line's
            // total units, which must be non-zero.
            BigDecimal quantidadeComEmbalagemItem = itemSelecionado.getQuantidade().multiply(itemSelecionado.getEmbalagem());
            if (!Util.bigDecimalNullOrZero(valorBaseIcmsStAnterior)) {
                BigDecimal baseUnitaria = valorBaseIcmsStAnterior.divide(quantidadeComEmbalagemTotal, 20, RoundingMode.HALF_EVEN);
                BigDecimal baseRateada = baseUnitaria.multiply(quantidadeComEmbalagemItem).setScale(2, RoundingMode.HALF_EVEN);
                itemSelecionado.setBaseICMSSTAnterior(baseRateada);
            }
            if (!Util.bigDecimalNullOrZero(valorIcmsStAnterior)) {
                BigDecimal valorUnitario = valorIcmsStAnterior.divide(quantidadeComEmbalagemTotal, 20, RoundingMode.HALF_EVEN);
                BigDecimal valorRateado = valorUnitario.multiply(quantidadeComEmbalagemItem).setScale(2, RoundingMode.HALF_EVEN);
                itemSelecionado.setValorICMSSTAnterior(valorRateado);
            }
            if (!Util.bigDecimalNullOrZero(baseFcpStAnterior)) {
                BigDecimal baseFcpUnitaria = baseFcpStAnterior.divide(quantidadeComEmbalagemTotal, 20, RoundingMode.HALF_EVEN);
                BigDecimal baseFcpRateada = baseFcpUnitaria.multiply(quantidadeComEmbalagemItem).setScale(2, RoundingMode.HALF_EVEN);
                itemSelecionado.setBaseFcpSTAnterior(baseFcpRateada);
            }
            if (!Util.bigDecimalNullOrZero(valorFcpStAnterior)) {
                BigDecimal valorFcpUnitario = valorFcpStAnterior.divide(quantidadeComEmbalagemTotal, 20, RoundingMode.HALF_EVEN);
                BigDecimal valorFcpRateado = valorFcpUnitario.multiply(quantidadeComEmbalagemItem).setScale(2, RoundingMode.HALF_EVEN);
                itemSelecionado.setValorFcpSTAnterior(valorFcpRateado);
            }
            if (!Util.bigDecimalNullOrZero(valorIcmsSubstituto)) {
                BigDecimal icmsSubstitutoUnitario = valorIcmsSubstituto.divide(quantidadeComEmbalagemTotal, 20, RoundingMode.HALF_EVEN);
                BigDecimal icmsSubstitutoRateado = icmsSubstitutoUnitario.multiply(quantidadeComEmbalagemItem).setScale(2, RoundingMode.HALF_EVEN);
                itemSelecionado.setValorIcmsSubstituto(icmsSubstitutoRateado);
            }
        } else {
            itemSelecionado.setBaseICMSSTAnterior(valorBaseIcmsStAnterior);
            itemSelecionado.setValorICMSSTAnterior(valorIcmsStAnterior);
            itemSelecionado.setBaseFcpSTAnterior(baseFcpStAnterior);
            itemSelecionado.setValorFcpSTAnterior(valorFcpStAnterior);
            itemSelecionado.setValorIcmsSubstituto(valorIcmsSubstituto);
        }
    }

    /**
     * Applies PIS from the original item's figures to the target item. The rate is always copied.
     * When rating per-unit CSTs, the base is the item quantity without embalagem and the value is
     * quantity times rate. For example, 4 units at 0.50 give 2.00. Other CSTs prorate the base,
     * which must be non-null, and recompute PIS through Util.valorDesconto. Without rating, base
     * and value are copied.
     */
    private void dividirPis(boolean ratear, NotaFiscalItem itemSelecionado, BigDecimal quantidadeComEmbalagem,
                            CstPisCofins cst, BigDecimal valor, BigDecimal base, BigDecimal aliquota) {
        itemSelecionado.setAliquotaPis(aliquota);
        if (ratear) {
            if (CstPisCofins.TRIBUTAVEL_ALIQUOTA_POR_UNIDADE.equals(cst)) {
                BigDecimal qtd = itemSelecionado.getQuantidade();
                itemSelecionado.setBasePis(qtd);
                itemSelecionado.setPis(qtd.multiply(aliquota).setScale(2, RoundingMode.HALF_EVEN));
            } else {
                // Example: a PIS base of 250.00 over 50 source units is 5 per unit. For 10 units
                // it rates to 50.00 before the rate is applied.
                BigDecimal basePorUnidade = base.divide(quantidadeComEmbalagem, 20, RoundingMode.HALF_EVEN);
                BigDecimal basePisRateado = basePorUnidade.multiply(itemSelecionado.getQuantidade().multiply(itemSelecionado.getEmbalagem()))
                        .setScale(2, RoundingMode.HALF_EVEN);
                itemSelecionado.setBasePis(basePisRateado);
                BigDecimal pisRateado = Util.valorDesconto(basePisRateado, aliquota, 2);
                itemSelecionado.setPis(pisRateado);
            }
        } else {
            itemSelecionado.setBasePis(base);
            itemSelecionado.setPis(valor);
        }
    }

    /**
     * Same rules as dividirPis, applied to the COFINS rate, base and value. The per-unit CST uses
     * the item quantity without embalagem, and other CSTs prorate the base by units and recompute
     * COFINS from it.
     */
    private void dividirCofins(boolean ratear, NotaFiscalItem itemSelecionado, BigDecimal quantidadeComEmbalagem,
                               CstPisCofins cst, BigDecimal valor, BigDecimal base, BigDecimal aliquota) {
        itemSelecionado.setAliquotaCofins(aliquota);
        if (ratear) {
            if (CstPisCofins.TRIBUTAVEL_ALIQUOTA_POR_UNIDADE.equals(cst)) {
                BigDecimal qtd = itemSelecionado.getQuantidade();
                itemSelecionado.setBaseCofins(qtd);
                itemSelecionado.setCofins(qtd.multiply(aliquota).setScale(2, RoundingMode.HALF_EVEN));
            } else {
                BigDecimal basePorUnidade = base.divide(quantidadeComEmbalagem, 20, RoundingMode.HALF_EVEN);
                BigDecimal baseCofinsRateada = basePorUnidade.multiply(itemSelecionado.getQuantidade().multiply(itemSelecionado.getEmbalagem()))
                        .setScale(2, RoundingMode.HALF_EVEN);
                itemSelecionado.setBaseCofins(baseCofinsRateada);
                BigDecimal cofinsRateado = Util.valorDesconto(baseCofinsRateada, aliquota, 2);
                itemSelecionado.setCofins(cofinsRateado);
            }
        } else {
            itemSelecionado.setBaseCofins(base);
            itemSelecionado.setCofins(valor);
        }
    }

    /**
     * Each map entry pairs an item being built (key) with the original item it comes from (value).
     * The items are adjusted in place one by one. A UnicoMensagemUsuarioException from the tax
     * calculation stops the loop, leaving the earlier items already changed.
     */
    public void ajustarPisCofinsDevolucao(HashMap<NotaFiscalItem, NotaFiscalItem> mapNotaItens,
                                          NotaFiscal notaFiscal, Entidade entidade, ParametrosNotaFiscalInterface parametrosNf, Filial filial,
                                          TipoGeracaoAutomaticaNotaFiscal tipoGeracao) throws UnicoMensagemUsuarioException {
        for (Iterator<Map.Entry<NotaFiscalItem, NotaFiscalItem>> iterator = mapNotaItens.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<NotaFiscalItem, NotaFiscalItem> next = iterator.next();
            NotaFiscalItem nfItemReversa = next.getKey();
            NotaFiscalItem nfItemOriginal = next.getValue();
            // The original item's stored NF-e detail bytes are turned into a string and parsed
            // back into a DetalheNFE with XStream, so they must hold valid detail XML.
            DetalheNFE detalheNFE = (DetalheNFE) XStreamUtil.toObject(Util.byteArrayToString(nfItemOriginal.getDetalheNfe()), new Class[]{DetalheNFE.class});
            BigDecimal quantidadeComEmbalagem = nfItemOriginal.getQuantidade().multiply(nfItemOriginal.getEmbalagem());
            // rateia quando a quantidade do item reverso difere da do item original
            boolean ratear = nfItemReversa.getQuantidade().multiply(nfItemReversa.getEmbalagem()).compareTo(quantidadeComEmbalagem) != 0;
            ajustarPisCofins(detalheNFE, ratear, nfItemReversa, quantidadeComEmbalagem, nfItemOriginal,
                    notaFiscal, entidade, parametrosNf, filial, tipoGeracao);
        }
    }

    /**
     * PIS and COFINS are each resolved by comparing the value in the XML detail with the value
     * stored on the original item. That gives four cases: both zero, both non-zero, only the item
     * non-zero, or only the XML non-zero. Rated amounts always come from the original item's
     * stored base, rate and value. The XML supplies only its values for the comparison and its
     * CSTs.
     */
    private void ajustarPisCofins(DetalheNFE detalheNFE, boolean ratear, NotaFiscalItem nfItemReversa,
                                  BigDecimal quantidadeComEmbalagem, NotaFiscalItem nfItemOriginal, NotaFiscal notaFiscal,
                                  Entidade entidade, ParametrosNotaFiscalInterface parametrosNf, Filial filial,
                                  TipoGeracaoAutomaticaNotaFiscal tipoGeracao) throws UnicoMensagemUsuarioException {
        BigDecimal valorPis = nfItemOriginal.getPis();
        BigDecimal basePis = nfItemOriginal.getBasePis();
        BigDecimal aliquotaPis = nfItemOriginal.getAliquotaPis();

        BigDecimal valorCofins = nfItemOriginal.getCofins();
        BigDecimal baseCofins = nfItemOriginal.getBaseCofins();
        BigDecimal aliquotaCofins = nfItemOriginal.getAliquotaCofins();

        DetalheImpostoPisNFE detalheImpostoPisNFE = detalheNFE.getImposto().getPis().getImpostoPisNFE();
        DetalheImpostoCofinsNFE cofinsNFE = detalheNFE.getImposto().getCofins().getImpostocoCofinsNFE();

        BigDecimal valorPisNFE = detalheImpostoPisNFE.getValor();
        BigDecimal valorPisNFItem = nfItemOriginal.getPis();
        BigDecimal valorCofinsNFE = cofinsNFE.getValor();
        BigDecimal valorCofinsNFItem = nfItemOriginal.getCofins();
        // Both zero: PIS is zeroed, and the CST_PIS calculation on a copy proposes a CST. If it
        // proposes none, or a taxed one, the XML's CST is kept, because a taxed CST with zero PIS
        // would not match. A CST with getTributado false or null is used instead. The
        // receita-sem-contribuição id is always taken from the copy.
        if (Util.bigDecimalNullOrZero(valorPisNFE) && Util.bigDecimalNullOrZero(valorPisNFItem)) {
            zerarPis(nfItemReversa);
            // The calculation runs on a clone so it can change only the fields that are copied
            // back explicitly, and not the target item's other values.
            NotaFiscalItem nfItemAux = (NotaFiscalItem) nfItemReversa.clonar();
            CalculoImposto calculoImposto = new CalculoImposto();
            calculoImposto.calcularImpostos(nfItemAux, entidade, TipoCalculoImposto.CST_PIS, notaFiscal.getTipoDocumento(), notaFiscal.getEmissao(), notaFiscal.getEstado(), TipoEmissaoNotaFiscal.PROPRIA, parametrosNf, filial, tipoGeracao.getOrigem());
            CstPisCofins cstPis = EnumUtils.getPorId(CstPisCofins.class, nfItemAux.getCstPis());
            if (cstPis == null || (cstPis.getTributado() != null && cstPis.getTributado())) {
                nfItemReversa.setCstPis(detalheImpostoPisNFE.getCstPis().getId());
            } else {
                nfItemReversa.setCstPis(cstPis.getId());
            }
            nfItemReversa.setIdReceitaSemContribuicao(nfItemAux.getIdReceitaSemContribuicao());
        } else if (!Util.bigDecimalNullOrZero(valorPisNFE) && !Util.bigDecimalNullOrZero(valorPisNFItem)) {
            // Both non-zero: the XML's CST is used and the stored PIS is copied or prorated
            // through dividirPis.
            nfItemReversa.setCstPis(detalheImpostoPisNFE.getCstPis().getId());
            dividirPis(ratear, nfItemReversa, quantidadeComEmbalagem, detalheImpostoPisNFE.getCstPis(), valorPis, basePis, aliquotaPis);
        } else if (Util.bigDecimalNullOrZero(valorPisNFE) && !Util.bigDecimalNullOrZero(valorPisNFItem)) {
            // Only the stored item has PIS: the CST comes from the calculation on a copy, and the
            // stored PIS is then applied under that CST. A CST id unknown to CstPisCofins reaches
            // dividirPis as null and is treated as not per-unit.
            NotaFiscalItem nfItemAux = (NotaFiscalItem) nfItemReversa.clonar();
            CalculoImposto calculoImposto = new CalculoImposto();
            calculoImposto.calcularImpostos(nfItemAux, entidade, TipoCalculoImposto.CST_PIS, notaFiscal.getTipoDocumento(), notaFiscal.getEmissao(), notaFiscal.getEstado(), TipoEmissaoNotaFiscal.PROPRIA, parametrosNf, filial, tipoGeracao.getOrigem());
            nfItemReversa.setCstPis(nfItemAux.getCstPis());
            dividirPis(ratear, nfItemReversa, quantidadeComEmbalagem, EnumUtils.getPorId(CstPisCofins.class, nfItemAux.getCstPis()), valorPis, basePis, aliquotaPis);
        } else if (!Util.bigDecimalNullOrZero(valorPisNFE) && Util.bigDecimalNullOrZero(valorPisNFItem)) {
            // Only the XML has PIS: the CST comes from the calculation on a copy, PIS is zeroed
            // and the receita-sem-contribuição id is taken from the copy.
            NotaFiscalItem nfItemAux = (NotaFiscalItem) nfItemReversa.clonar();
            CalculoImposto calculoImposto = new CalculoImposto();
            calculoImposto.calcularImpostos(nfItemAux, entidade, TipoCalculoImposto.CST_PIS, notaFiscal.getTipoDocumento(), notaFiscal.getEmissao(), notaFiscal.getEstado(), TipoEmissaoNotaFiscal.PROPRIA, parametrosNf, filial, tipoGeracao.getOrigem());
            nfItemReversa.setCstPis(nfItemAux.getCstPis());
            zerarPis(nfItemReversa);
            nfItemReversa.setIdReceitaSemContribuicao(nfItemAux.getIdReceitaSemContribuicao());
        }
        if (Util.bigDecimalNullOrZero(valorCofinsNFE) && Util.bigDecimalNullOrZero(valorCofinsNFItem)) {
            // Both zero: unlike PIS, the XML's COFINS CST is kept unconditionally. The
            // TABELAS_SPED_PIS_COFINS calculation on a copy only supplies the
            // receita-sem-contribuição id.
            nfItemReversa.setCstCofins(cofinsNFE.getCstCofins().getId());
            zerarCofins(nfItemReversa);
            NotaFiscalItem nfItemAux = (NotaFiscalItem) nfItemReversa.clonar();
            CalculoImposto calculoImposto = new CalculoImposto();
            calculoImposto.calcularImpostos(nfItemAux, entidade, TipoCalculoImposto.TABELAS_SPED_PIS_COFINS, notaFiscal.getTipoDocumento(), notaFiscal.getEmissao(), notaFiscal.getEstado(), TipoEmissaoNotaFiscal.PROPRIA, parametrosNf, filial, tipoGeracao.getOrigem());
            nfItemReversa.setIdReceitaSemContribuicao(nfItemAux.getIdReceitaSemContribuicao());
        } else if (!Util.bigDecimalNullOrZero(valorCofinsNFE) && !Util.bigDecimalNullOrZero(valorCofinsNFItem)) {
            // Both non-zero: the XML's COFINS CST is used and the stored COFINS is copied or
            // prorated through dividirCofins.
            nfItemReversa.setCstCofins(cofinsNFE.getCstCofins().getId());
            dividirCofins(ratear, nfItemReversa, quantidadeComEmbalagem, cofinsNFE.getCstCofins(), valorCofins, baseCofins, aliquotaCofins);
        } else if (Util.bigDecimalNullOrZero(valorCofinsNFE) && !Util.bigDecimalNullOrZero(valorCofinsNFItem)) {
            // Only the stored item has COFINS: the CST_PIS calculation runs on a copy, its COFINS
            // CST is taken, and the stored COFINS is applied under it.
            NotaFiscalItem nfItemAux = (NotaFiscalItem) nfItemReversa.clonar();
            CalculoImposto calculoImposto = new CalculoImposto();
            calculoImposto.calcularImpostos(nfItemAux, entidade, TipoCalculoImposto.CST_PIS, notaFiscal.getTipoDocumento(), notaFiscal.getEmissao(), notaFiscal.getEstado(), TipoEmissaoNotaFiscal.PROPRIA, parametrosNf, filial, tipoGeracao.getOrigem());
            nfItemReversa.setCstCofins(nfItemAux.getCstCofins());
            dividirCofins(ratear, nfItemReversa, quantidadeComEmbalagem, EnumUtils.getPorId(CstPisCofins.class, nfItemAux.getCstCofins()), valorCofins, baseCofins, aliquotaCofins);
        } else if (!Util.bigDecimalNullOrZero(valorCofinsNFE) && Util.bigDecimalNullOrZero(valorCofinsNFItem)) {
            // Only the XML has COFINS: the copy's COFINS CST is taken after the CST_PIS
            // calculation, COFINS is zeroed and the receita-sem-contribuição id is copied.
            NotaFiscalItem nfItemAux = (NotaFiscalItem) nfItemReversa.clonar();
            CalculoImposto calculoImposto = new CalculoImposto();
            calculoImposto.calcularImpostos(nfItemAux, entidade, TipoCalculoImposto.CST_PIS, notaFiscal.getTipoDocumento(), notaFiscal.getEmissao(), notaFiscal.getEstado(), TipoEmissaoNotaFiscal.PROPRIA, parametrosNf, filial, tipoGeracao.getOrigem());
            nfItemReversa.setCstCofins(nfItemAux.getCstCofins());
            zerarCofins(nfItemReversa);
            nfItemReversa.setIdReceitaSemContribuicao(nfItemAux.getIdReceitaSemContribuicao());
        }

        CalculoImposto calculoImposto = new CalculoImposto();
        // This runs on the real target item after both taxes are set, so the item totals are
        // computed from the PIS and COFINS chosen above.
        calculoImposto.calcularImpostos(nfItemReversa, entidade, TipoCalculoImposto.TOTAL_ITEM, notaFiscal.getTipoDocumento(), notaFiscal.getEmissao(), notaFiscal.getEstado(), TipoEmissaoNotaFiscal.PROPRIA, parametrosNf, filial, tipoGeracao.getOrigem());
    }

    /**
     * Sets PIS rate, base and value to zero. The CST and receita id are left for the caller to
     * set.
     */
    private void zerarPis(NotaFiscalItem nfItem) {
        nfItem.setAliquotaPis(BigDecimal.ZERO);
        nfItem.setBasePis(BigDecimal.ZERO);
        nfItem.setPis(BigDecimal.ZERO);
    }

    /**
     * Sets COFINS rate, base and value to zero. The CST and receita id are left for the caller to
     * set.
     */
    private void zerarCofins(NotaFiscalItem nfItem) {
        nfItem.setAliquotaCofins(BigDecimal.ZERO);
        nfItem.setBaseCofins(BigDecimal.ZERO);
        nfItem.setCofins(BigDecimal.ZERO);
    }

}
