package br.telnerio.commons.domain.regranegocio.notafiscal;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.CfopTributacao;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.NaturezaOperacaoIncentivoImposto;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoIcms;
import br.telnerio.commons.domain.pojo.enuns.OrigemProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.enuns.TipoImpostoIncentivado;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.nfe.ModalidadeBaseDifal;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.NaturezaOperacaoIncentivoImpostoCommonRN;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import java.math.BigDecimal;
import java.math.RoundingMode;

import unnamed.XorStringDecoderB;

@SuppressFBWarnings(
        value = "SF_SWITCH_NO_DEFAULT",
        justification = "Os switches para cálculo de impostos não possuem break, pois devem executar a partir do tipo enviado até o último."
)
public class CalculoImposto extends AbstractRegraNegocioSimplificada {

    private void calcularDifal(TipoNotaFiscal tipoNotaFiscal, boolean difal,
                               BigDecimal percentualDifalDestino,
                               boolean fundoPobreza, BigDecimal percentualFundoPobreza,
                               boolean partilhaDifal, boolean difalAuto,
                               ModalidadeBaseDifal modalidadeBaseDifal, BigDecimal percentualPartilhaDifal,
                               boolean toPrecoPauta, BigDecimal percentualDesContratoCompra,
                               BigDecimal totalValorTotalMaisIpiDesp) {
        boolean temP;
        if (partilhaDifal) {
            temP = true;
        } else {
            temP = false;
        }

        setPercentualIcmsDestino(BigDecimal.ZERO);
        setPercentualIcmsInterestadual(BigDecimal.ZERO);
        setPercentualPartilhaIcmsEstados(BigDecimal.ZERO);
        setValorIcmsDestino(BigDecimal.ZERO);
        setValorIcmsRemetente(BigDecimal.ZERO);
        setValorIcmsFundoPobreza(BigDecimal.ZERO);
        setPercentualIcmsFundoPobreza(BigDecimal.ZERO);
        setBaseCalculoIcmsDifal(BigDecimal.ZERO);

        if (difal && temP) {
            BigDecimal percentualPartilha = Util.CEM;

            int anoAtual = DataHoraFactory.getData().getYear();
            BigDecimal percentualDifalTransformado;
            if (Util.bigDecimalNullOrZero(percentualPartilhaDifal)) {
                percentualDifalTransformado = percentualDifalDestino;
                // Sem partilha informada, usa o percentual de partilha do ano corrente
                if ((anoAtual == 2015) || (anoAtual == 2016)) {
                    percentualPartilha = new BigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
                } else if (anoAtual == 2017) {
                    percentualPartilha = new BigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
                } else if (anoAtual == 2018) {
                    percentualPartilha = new BigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
                }
            } else {
                percentualPartilha = percentualPartilhaDifal;
                percentualDifalTransformado = percentualDifalDestino;
            }
            if (!Util.bigDecimalNullOrZero(percentualDifalTransformado) && !Util.bigDecimalNullOrZero(getValorIcmsCalculado(toPrecoPauta))) {
                BigDecimal baseDifal = BigDecimal.ZERO;
                BigDecimal valorDifal = BigDecimal.ZERO;

                if (ModalidadeBaseDifal.TOTAL_ITEM_DUPLA.equals(modalidadeBaseDifal)) {
                    BigDecimal valorIcmsInterestadual = Util.valorDesconto(totalValorTotalMaisIpiDesp,
                            getAliquotaIcmsCalculado(toPrecoPauta), 2);
                    baseDifal = totalValorTotalMaisIpiDesp.subtract(valorIcmsInterestadual);
                    baseDifal = baseDifal
                            .divide(Util.CEM.subtract(percentualDifalDestino).divide(Util.CEM, 10, RoundingMode.HALF_EVEN)
                                            .setScale(10, RoundingMode.HALF_EVEN),
                                    10, RoundingMode.HALF_EVEN)
                            .setScale(2, RoundingMode.HALF_EVEN);

                    valorDifal = Util.valorDesconto(baseDifal, percentualDifalDestino, 2);
                    valorDifal = valorDifal.subtract(valorIcmsInterestadual);
                } else if (ModalidadeBaseDifal.TOTAL_ITEM_SIMPLES.equals(modalidadeBaseDifal)) {
                    BigDecimal simples = percentualDifalDestino.subtract(getAliquotaIcmsCalculado(toPrecoPauta));
                    if (simples.compareTo(BigDecimal.ZERO) > 0) {
                        baseDifal = totalValorTotalMaisIpiDesp;
                        valorDifal = Util.valorDesconto(totalValorTotalMaisIpiDesp, simples, 2);
                    }
                } else {
                    baseDifal = getBaseCalculoIcmsCalculado(toPrecoPauta);
                    if (ModalidadeBaseDifal.DUPLA.equals(modalidadeBaseDifal)) {
                        baseDifal = baseDifal.subtract(getValorIcmsCalculado(toPrecoPauta));
                        baseDifal = baseDifal
                                .divide(Util.CEM.subtract(percentualDifalDestino)
                                                .divide(Util.CEM, 10, RoundingMode.HALF_EVEN).setScale(10, RoundingMode.HALF_EVEN),
                                        10, RoundingMode.HALF_EVEN)
                                .setScale(2, RoundingMode.HALF_EVEN);
                    }
                    if (!Util.bigDecimalNullOrZero(percentualDesContratoCompra)) {
                        baseDifal = Util.valorComDesconto(baseDifal, percentualDesContratoCompra , 2);
                    }
                    valorDifal = Util.valorDesconto(baseDifal, percentualDifalDestino, 2);
                    valorDifal = valorDifal.subtract(getValorIcmsCalculado(toPrecoPauta));
                }
                setBaseCalculoIcmsDifal(baseDifal);
                setPercentualIcmsDestino(percentualDifalDestino);
                setPercentualPartilhaIcmsEstados(percentualPartilha);
                setPercentualIcmsInterestadual(getAliquotaIcmsCalculado(toPrecoPauta));
                if (fundoPobreza && !Util.bigDecimalNullOrZero(percentualFundoPobreza)) {
                    setValorIcmsFundoPobreza(Util.valorDesconto(baseDifal, percentualFundoPobreza, 2));
                    setPercentualIcmsFundoPobreza(percentualFundoPobreza);
                }

                // Reparte o DIFAL entre destino e remetente conforme o percentual de partilha.
                if (valorDifal.compareTo(BigDecimal.ZERO) >= 0) {
                    BigDecimal valorIcmsDestino = valorDifal;
                    BigDecimal valorIcmsRemetente = BigDecimal.ZERO;
                    if (percentualPartilha.compareTo(Util.CEM) != 0) {
                        valorIcmsDestino = Util.valorDesconto(valorDifal, percentualPartilha, 2);
                        valorIcmsRemetente = (valorDifal.subtract(valorIcmsDestino));
                    }

                    if (tipoNotaFiscal.equals(TipoNotaFiscal.SAIDA)) {
                        setValorIcmsDestino(valorIcmsDestino);
                        setValorIcmsRemetente(valorIcmsRemetente);
                    } else {
                        setValorIcmsDestino(valorIcmsRemetente);
                        setValorIcmsRemetente(valorIcmsDestino);
                    }
                }
            } else if (difalAuto) {
                setPercentualPartilhaIcmsEstados(percentualPartilha);
                setPercentualIcmsDestino(percentualDifalDestino);
                setPercentualIcmsInterestadual(getAliquotaIcmsCalculado(toPrecoPauta));
            }
        }
    }

    private void calcularIcmsDesoneradoSemDesconto(Produto produto, NaturezaOperacao naturezaOperacao, BigDecimal totalValorTotalMaisIpiDesp,
                                                   Long filialId, String uf, TipoEnquadramentoFilial tipoEnquadramentoFilial) {
        MotivoDesoneracaoIcms motivoDesoneracaoCfop = null;
        BigDecimal aliquotaIcms;
        BigDecimal percIcmsFundoPobrezaInternoNf = BigDecimal.ZERO;
        NaturezaOperacao natOperacao;
        if (isAplicouRegraFiscalIcms()) {
            motivoDesoneracaoCfop = getRegraFiscal().getMotivoDesoneracaoICMSAplicacao();
            aliquotaIcms = getRegraFiscal().getAliquotaIcmsAplicacao();
            percIcmsFundoPobrezaInternoNf = getRegraFiscal().getAliquotaFcpAplicacao();
            natOperacao = naturezaOperacao;
        } else {
            // Busca primeiro o incentivo fiscal do CFOP na filial; sem ele, o do estado.
            CfopTributacao cfopTributacao = getCache().getCfopIncentivoFiscal(filialId, naturezaOperacao.getId());
            if (cfopTributacao == null) {
                cfopTributacao = getCache().getCfopEstado(uf, naturezaOperacao.getId());
            }
            if (cfopTributacao != null) {
                motivoDesoneracaoCfop = cfopTributacao.getMotivoDesoneracao();
                aliquotaIcms = cfopTributacao.getPercIcms();
                if (produto.isPossuiAliquotaCombatePobreza()) {
                    percIcmsFundoPobrezaInternoNf = cfopTributacao.getPercIcmsFundoPobrezaDestino();
                }
                natOperacao = naturezaOperacao;
            } else {
                aliquotaIcms = produto.getAliquotaIcmsNf();
                if (produto.isPossuiAliquotaCombatePobreza()) {
                    percIcmsFundoPobrezaInternoNf = produto.getAliquotaFcpNf();
                }
                natOperacao = naturezaOperacao;
            }
        }

        calcularIcmsDesoneradoSemDesconto(produto.getMotivoDesoneracaoNf(), motivoDesoneracaoCfop, aliquotaIcms, percIcmsFundoPobrezaInternoNf, totalValorTotalMaisIpiDesp, natOperacao.isAbatericmsst30(), tipoEnquadramentoFilial, natOperacao.isIcmsDesoneradoSemDescPorFora());
    }

    private void calcularIcmsDesoneradoSemDesconto(MotivoDesoneracaoIcms motivoDesoneracaoIcmsNf,
                                                   MotivoDesoneracaoIcms motivoDesoneracaoIcmsCfopOuNatureza,
                                                   BigDecimal percIcms, BigDecimal fcpInterno,
                                                   BigDecimal totalValorTotalMaisIpiDesp,
                                                   boolean abatericmsst30, TipoEnquadramentoFilial tipoEnquadramentoFilial, boolean icmsDesoneradoSemDescPorFora) {
        setAliquotaIcmsDesoneradoSemDesc(BigDecimal.ZERO);
        setValorIcmsDesoneradoSemDesconto(BigDecimal.ZERO);
        setBaseIcmsDesoneradoSemDesconto(BigDecimal.ZERO);
        setMotivoDesoneracaoIcmsSemDesc(null);
        // Calcula a desoneração sem desconto quando o CST a exige. Com redução da base, a base
        // desonerada é a diferença entre a base sem redução e a base de cálculo.
        if (getCstIcms() != null && getCstIcms().isCalculaIcmsDesoneradoSemDesconto()) {
            BigDecimal baseSemDesc = BigDecimal.ZERO;
            BigDecimal aliquotaSemDesc = BigDecimal.ZERO;
            BigDecimal valorSemDesc = BigDecimal.ZERO;
            boolean calculouIcmsDesonerado = false;
            boolean possuiRedBaseCalc = getCstIcms().isPossuiReducaoBaseIcms();
            if (!possuiRedBaseCalc || (possuiRedBaseCalc && !Util.bigDecimalNullOrZero(getPercentualReducaoBaseCalculoIcmsCalculado(abatericmsst30)))) {
                // Alíquota do ICMS próprio somada à do FCP interno
                aliquotaSemDesc = getAliquotaIcmsCalculado(abatericmsst30).add(getPercIcmsFundoPobrezaInternoCalculado(tipoEnquadramentoFilial));
                if (Util.bigDecimalNullOrZero(aliquotaSemDesc)) {
                    aliquotaSemDesc = percIcms;
                    if (!Util.bigDecimalNullOrZero(fcpInterno)) {
                        aliquotaSemDesc = aliquotaSemDesc.add(fcpInterno);
                    }
                }
                if (!Util.bigDecimalNullOrZero(aliquotaSemDesc)) {
                    baseSemDesc = totalValorTotalMaisIpiDesp;
                    if (possuiRedBaseCalc && getPercentualReducaoBaseCalculoIcmsCalculado(abatericmsst30).compareTo(Util.CEM) < 0) {
                        baseSemDesc = getBaseCalculoIcmsCalculado(abatericmsst30).multiply(Util.CEM).divide(Util.CEM.subtract(getPercentualReducaoBaseCalculoIcmsCalculado(abatericmsst30)), 10, RoundingMode.HALF_EVEN);
                        baseSemDesc = baseSemDesc.subtract(getBaseCalculoIcmsCalculado(abatericmsst30)).setScale(2, RoundingMode.HALF_EVEN);
                    }
                    if (!Util.bigDecimalNullOrZero(baseSemDesc)) {
                        BigDecimal fatorAliquota = aliquotaSemDesc.divide(Util.CEM, 10, RoundingMode.HALF_EVEN);
                        if(!icmsDesoneradoSemDescPorFora) {
                            baseSemDesc = baseSemDesc.divide(BigDecimal.ONE.subtract(fatorAliquota), 10, RoundingMode.HALF_EVEN).setScale(2, RoundingMode.HALF_EVEN);
                        }
                        valorSemDesc = baseSemDesc.multiply(fatorAliquota).setScale(2, RoundingMode.HALF_EVEN);
                        setAliquotaIcmsDesoneradoSemDesc(aliquotaSemDesc);
                        setValorIcmsDesoneradoSemDesconto(valorSemDesc);
                        setBaseIcmsDesoneradoSemDesconto(baseSemDesc);
                        calculouIcmsDesonerado = true;
                    }
                }
            }
            if (calculouIcmsDesonerado) {
                if (motivoDesoneracaoIcmsCfopOuNatureza != null) {
                    setMotivoDesoneracaoIcmsSemDesc(motivoDesoneracaoIcmsCfopOuNatureza);
                } else {
                    setMotivoDesoneracaoIcmsSemDesc(motivoDesoneracaoIcmsNf);
                }
            }
        }
    }

    private void calcularCreditoPresumidoNfe(BigDecimal totalValorTotalMaisIpiDesp,
                                             NaturezaOperacao naturezaOperacao, String uf, Long filialId, Produto produto) {
        BigDecimal aliquotaCreditoPresumido;
        OrigemProduto origemProduto = EnumUtils.getPorId(OrigemProduto.class, getOrigem());

        BigDecimal aliquotaCreditoNfPresumidoImportacao = BigDecimal.ZERO;
        // Busca primeiro o incentivo fiscal do CFOP na filial; sem ele, o do estado.
        CfopTributacao cfopTributacao = getCache().getCfopIncentivoFiscal(filialId, naturezaOperacao.getId());
        if (cfopTributacao == null) {
            cfopTributacao = getCache().getCfopEstado(uf, naturezaOperacao.getId());
        }
        if (cfopTributacao != null) {
            aliquotaCreditoPresumido = cfopTributacao.getAliquotaIcmsNfPresu();
            aliquotaCreditoNfPresumidoImportacao = cfopTributacao.getAliquotaIcmsNfPresuImportacao();
        } else {
            aliquotaCreditoPresumido = produto.getAliquotaIcmsNfPresu();
        }
        calcularCreditoPresumidoNfe(totalValorTotalMaisIpiDesp, aliquotaCreditoPresumido, aliquotaCreditoNfPresumidoImportacao, origemProduto);
    }

    private void calcularCreditoPresumidoNfe(BigDecimal totalValorTotalMaisIpiDesp,
                                             BigDecimal aliquotaCreditoPresumido, BigDecimal aliquotaCreditoNfPresumidoImportacao, OrigemProduto origemProduto) {
        setBaseIcmsPresumidoNfe(BigDecimal.ZERO);
        setAliquotaIcmsPresumidoNfe(BigDecimal.ZERO);
        setValorIcmsPresumidoNfe(BigDecimal.ZERO);
        if (origemProduto != null && origemProduto.isUsaAliquotaProdutoImportado() && !Util.bigDecimalNullOrZero(aliquotaCreditoNfPresumidoImportacao)) {
            aliquotaCreditoPresumido = aliquotaCreditoNfPresumidoImportacao;
        }
        if (!(Util.bigDecimalNullOrZero(totalValorTotalMaisIpiDesp) || Util.bigDecimalNullOrZero(aliquotaCreditoPresumido))) {
            setBaseIcmsPresumidoNfe(totalValorTotalMaisIpiDesp);
            setAliquotaIcmsPresumidoNfe(aliquotaCreditoPresumido);
            setValorIcmsPresumidoNfe(Util.valorDesconto(totalValorTotalMaisIpiDesp, aliquotaCreditoPresumido, 2));
        }
    }

    private void calcularIncentivosFiscaisIcms(NaturezaOperacao naturezaOperacao, Long filialId, String uf) {
        boolean possuiIncentivosFicais = naturezaOperacao.isPossuiIncentivosFiscais();
        boolean abatericmsst30 = naturezaOperacao.isAbatericmsst30();
        boolean cfop = false;
        String cst = "";
        MotivoDesoneracaoIcms motivoDesoneracao = null;

        if (possuiIncentivosFicais) {
            NaturezaOperacaoIncentivoImposto incentivo = NaturezaOperacaoIncentivoImpostoCommonRN
                    .getInstance().buscarIncentivo(naturezaOperacao.getId(),
                            filialId, TipoImpostoIncentivado.ICMS, uf);
            if (incentivo != null) {
                cst = incentivo.getCst();
                cfop = true;
                motivoDesoneracao = incentivo.getMotivoDesoneracaoIcms();
            }
        }

        calcularIncentivosFiscaisIcms(cfop, cst, motivoDesoneracao, abatericmsst30);
    }

}
