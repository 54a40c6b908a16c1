package br.telnerio.commons.domain.regranegocio.notafiscal;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.NaturezaOperacao;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.CalculoIbpt;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoProdutoEspecifico;
import br.telnerio.commons.domain.pojo.notafiscal.AnotacaoItemTributavel;
import br.telnerio.commons.domain.pojo.sped.TributacaoAnteriorProduto;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.domain.regranegocio.IbptCommonRN;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;

import unnamed.XorStringDecoderB;

@SuppressFBWarnings(value = "SF_SWITCH_NO_DEFAULT", justification = "Os switches para cálculo de impostos não possuem break, pois devem executar a partir do tipo enviado até o último.")public class CalculoImposto extends AbstractRegraNegocioSimplificada {

    @AnotacaoItemTributavel(zerarAtributoNumericoParaRateio = true)
    private BigDecimal aliquotaPis;
    @AnotacaoItemTributavel(nomeAtributo = "cstPis", converterEnum = true)
    private CstPisCofins cstPis;
    @AnotacaoItemTributavel(zerarAtributoNumericoParaRateio = true)
    private BigDecimal aliquotaCofins;
    @AnotacaoItemTributavel(nomeAtributo = "cstCofins", converterEnum = true)
    private CstPisCofins cstCofins;

    private void calcularValorCofins(TipoNotaFiscal tipoNotaFiscal, TipoProdutoEspecifico tipoProdutoEspecifico, BigDecimal valorBaseCalculo, BigDecimal valorIpi, BigDecimal valorIcms, boolean incluiIpi, boolean incluiIcms, boolean incluiSt,
            boolean incluiDesconto, boolean incluiDescontoItem, BigDecimal freteRateadoNoItem, BigDecimal seguroRateadoNoItem, BigDecimal despesasRateadasNoItem, boolean incluiDesepesasValorLiquido, BigDecimal valorSt,
            boolean isClienteDeSimplesNacionalSemPisCofins, boolean isRegraCofinsMonofasica, boolean isRegraCofinsSubstituicaoTributaria, boolean isRegraCofinsAliquotaZero, boolean isImportacao,
            BigDecimal abatimentoICMS, boolean incluiAbatimentoICMSValorLiquido, BigDecimal valorImposto, BigDecimal valorImpostoAdicional, boolean isRegraZonaFrancaManausNaoIncidePisCofins,
            CstPisCofins cstPisApuradaEntrada, CstPisCofins cstPisApuradaSugestao, boolean isRegraCofinsNaoCumulativa, BigDecimal valorCofinsRetidoSugestao, boolean isZonaAutorizadaCalculoPisCofins,
            boolean isRegraPisCofinsRetidoPorSubstituicaoTributaria, BigDecimal valorDiferidoImpostoValorItem, boolean isImpostoMonofasicoSugestao ) {

        setValorCofins(BigDecimal.ZERO);

        boolean isRegraCofinsNaoTributada = getCstCofins() != null && getCstCofins().getTributado() == null;
        boolean isRegraCofinsTributada = (getCstCofins() != null && getCstCofins().getTributado() != null) && getCstCofins().getTributado();

        isImportacao = isImportacao && TipoNotaFiscal.ENTRADA.equals(tipoNotaFiscal);

        if (isRegraCofinsTributada || isRegraCofinsNaoTributada) {
            if ((getBaseCalculoCofins().compareTo(BigDecimal.ZERO) == 0) && !Util.bigDecimalNullOrZero(getAliquotaCofins()) && !isImportacao) // Caso
                                                                                                                                             // ainda
                                                                                                                                             // não
                                                                                                                                             // calculou
                                                                                                                                             // a
                                                                                                                                             // base,
                                                                                                                                             // calcula
                                                                                                                                             // então
                                                                                                                                             // calculará
                                                                                                                                             // somente
                                                                                                                                             // uma
                                                                                                                                             // vez.
                calcularBaseCofins(tipoNotaFiscal, tipoProdutoEspecifico, valorBaseCalculo, valorIpi, valorIcms, incluiIpi, incluiIcms, incluiSt, incluiDesconto, incluiDescontoItem, freteRateadoNoItem, seguroRateadoNoItem,
                        despesasRateadasNoItem, incluiDesepesasValorLiquido, valorSt, isClienteDeSimplesNacionalSemPisCofins, isRegraCofinsMonofasica, isRegraCofinsSubstituicaoTributaria, isRegraCofinsAliquotaZero,
                        abatimentoICMS, incluiAbatimentoICMSValorLiquido, valorImposto, valorImpostoAdicional, isRegraZonaFrancaManausNaoIncidePisCofins, cstPisApuradaEntrada, cstPisApuradaSugestao,
                        isRegraCofinsNaoCumulativa, valorCofinsRetidoSugestao, isZonaAutorizadaCalculoPisCofins, isRegraPisCofinsRetidoPorSubstituicaoTributaria, valorDiferidoImpostoValorItem, isImpostoMonofasicoSugestao);

            if (getCstCofins().equals(CstPisCofins.TRIBUTAVEL_ALIQUOTA_POR_UNIDADE)) {
                setValorCofins(getBaseCalculoCofins().multiply(getAliquotaCofins()).setScale(2, RoundingMode.HALF_EVEN));
            } else {
                setValorCofins(Util.valorDesconto(getBaseCalculoCofins(), getAliquotaCofins(), 2));

                if (getBaseCalculoCofins().compareTo(BigDecimal.ZERO) > 0 && getAliquotaCofins().compareTo(BigDecimal.ZERO) > 0 && getValorCofins().compareTo(BigDecimal.ZERO) == 0 && Util.valorDesconto(getBaseCalculoCofins(), getAliquotaCofins(), 6).compareTo(new BigDecimal(XorStringDecoderB.decryptWithFixedKey(""))) < 0) {
                    setValorCofins(new BigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
                }

            }
        } // else zerado

        boolean aliquotaCofinsZerada = Util.bigDecimalNullOrZero(getAliquotaCofins()) && !isImportacao;
        boolean valorCofinsZerado = getValorCofins().compareTo(BigDecimal.ZERO) == 0;

        if (valorCofinsZerado && (isRecalculoCompletoPisCofins() || aliquotaCofinsZerada)) {
            setBaseCalculoCofins(BigDecimal.ZERO);
        }
    }

    private void calcularTabelasSpedPisCofins(TipoNotaFiscal tipoNotaFiscal,NaturezaOperacao natureza,Produto produto,TributacaoAnteriorProduto tributacaoAnteriorProduto,
            Filial filial) throws UnicoMensagemUsuarioException{

        CstPisCofins anteriorCstCofins = null;
        CstPisCofins naturezaCstCofinsEntrada = null;
        CstPisCofins naturezaCstCofins = null;
        CstPisCofins produtoCstCofins = null;
        CstPisCofins cstCofinsAplicacao = null;
        boolean naoConsideraPisCofinsProduto = false;
        Long produtoIdContribSocialApurada = null;
        Long produtoIdContribSocialApuradaCofins = null;
        Long produtoTipoCredito = null;
        Long naturezaIdContribSocialApurada = null;
        Long naturezaIdContribSocialApuradaCofins = null;
        Long produtoIdReceitaSemContribuicao = null;
        Long naturezaIdReceitaSemContribuicao = null;
        Long anteriorIdContribSocialApurada = null;
        Long anteriorIdReceitaSemContribuicao = null;
        Long naturezaTipoCredito = null;

        if (isAplicouRegraFiscalPisCofins()) {
            cstCofinsAplicacao = getRegraFiscal().getCstPisCofinsAplicacao();
            produtoCstCofins = getRegraFiscal().getCstPisCofinsAplicacao();
            produtoIdReceitaSemContribuicao = getRegraFiscal().getIdReceitaSemContrAplicacao();
            produtoTipoCredito  = getRegraFiscal().getIdTipoCreditoAplicacao();
        } else {
            // Produto
            cstCofinsAplicacao = produto.getCstPisEntrada();
            produtoCstCofins = produto.getCstPis();
            // Natureza
            naturezaCstCofinsEntrada = natureza.getCstPisEntrada();
            naturezaCstCofins = natureza.getCstpis();
            naoConsideraPisCofinsProduto = natureza.isNaoConsideraPisCofinsProduto();
            naturezaIdContribSocialApurada = natureza.getIdContribuicaoSocialApurada();
            naturezaIdContribSocialApuradaCofins = natureza.getIdContribuicaoSocialApurCofins();
            naturezaIdReceitaSemContribuicao = natureza.getIdReceitaSemContribuicao();
            naturezaTipoCredito  = natureza.getIdTipoCredito();
            // Produto
            produtoIdContribSocialApurada = produto.getIdContribuicaoSocialApurada();
            produtoIdContribSocialApuradaCofins = produto.getIdContribuicaoSocialApurCofins();
            produtoIdReceitaSemContribuicao = produto.getIdReceitaSemContribuicao();
            produtoTipoCredito  = produto.getIdTipoCredito();

            if (tributacaoAnteriorProduto != null) {
                anteriorCstCofins = tributacaoAnteriorProduto.getCstPisCofins();
                anteriorIdContribSocialApurada = tributacaoAnteriorProduto.getIdContribuicaoSocialApurada();
                anteriorIdReceitaSemContribuicao = tributacaoAnteriorProduto.getIdReceitaSemContribuicao();
            }
        }

        calcularTabelasSpedPisCofins(tipoNotaFiscal,naoConsideraPisCofinsProduto, anteriorCstCofins, produtoCstCofins, 
                cstCofinsAplicacao, naturezaCstCofins, naturezaCstCofinsEntrada, anteriorIdContribSocialApurada, 
                anteriorIdReceitaSemContribuicao, produtoIdContribSocialApurada, produtoIdContribSocialApuradaCofins, 
                produtoIdReceitaSemContribuicao,produtoTipoCredito, naturezaIdContribSocialApurada, 
                naturezaIdContribSocialApuradaCofins, naturezaIdReceitaSemContribuicao,naturezaTipoCredito,filial);

    }

    private void calcularTabelasSpedPisCofins(TipoNotaFiscal tipoNotaFiscal, boolean naoConsideraPisCofins, CstPisCofins anteriorCstCofins,
                                               CstPisCofins produtoCstCofins, CstPisCofins cstCofinsAplicacao, CstPisCofins naturezaCstCofins,
                                               CstPisCofins naturezaCstCofinsEntrada, Long anteriorIdContribSocialApurada,
                                               Long anteriorIdReceitaSemContribuicao, Long produtoIdContribSocialApurada,
                                               Long produtoIdContribSocialApuradaCofins, Long produtoIdReceitaSemContribuicao,
                                               Long produtoTipoCredito, Long naturezaIdContribSocialApurada, Long naturezaIdContribSocialApuradaCofins,
                                               Long naturezaIdReceitaSemContribuicao, Long naturezaTipoCredito,Filial filial) throws UnicoMensagemUsuarioException {

        setIdTipoCredito(null);
        setIdReceitaSemContribuicao(null);
        setIdContribuicaoSocialApuradaPis(null);
        setIdContribuicaoSocialApuradaCofins(null);

        if (UnicoSistema.isGnioOrPlus() && PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 166) &&
                getCstCofins() != null && getCstPis() != null) {

            boolean usarCstPisCofinsAnterior = !naoConsideraPisCofins && TipoNotaFiscal.SAIDA.equals(tipoNotaFiscal) && (anteriorCstCofins != null),
                    usarCstPisCofinsEspecifico = !naoConsideraPisCofins && ((TipoNotaFiscal.SAIDA.equals(tipoNotaFiscal)) ? (produtoCstCofins != null) : (cstCofinsAplicacao !=null)),
                    usarCstPisCofinsNatureza = (TipoNotaFiscal.SAIDA.equals(tipoNotaFiscal)) ? (naturezaCstCofins != null) : (naturezaCstCofinsEntrada !=null),
                    isAliqueotaZeroLayoutAntigo = !Util.bigDecimalNullOrZero(getValorPis()) && !Util.bigDecimalNullOrZero(getValorPis());

            Long idContribuicaoSocialApurada = null, idContribuicaoSocialApurCofins = null,
                    idReceitaSemContribuicao = null, idTipoCredito = null;

            if (usarCstPisCofinsAnterior) {
                idContribuicaoSocialApurada = anteriorIdContribSocialApurada;
                idContribuicaoSocialApurCofins = anteriorIdContribSocialApurada;
                idReceitaSemContribuicao = anteriorIdReceitaSemContribuicao;
            } else if (usarCstPisCofinsEspecifico) {
                idContribuicaoSocialApurada = produtoIdContribSocialApurada;
                idContribuicaoSocialApurCofins = produtoIdContribSocialApuradaCofins;
                idReceitaSemContribuicao = produtoIdReceitaSemContribuicao;
                idTipoCredito = produtoTipoCredito;
            } else if (usarCstPisCofinsNatureza) {
                idContribuicaoSocialApurada = naturezaIdContribSocialApurada;
                idContribuicaoSocialApurCofins = naturezaIdContribSocialApuradaCofins;
                idReceitaSemContribuicao = naturezaIdReceitaSemContribuicao;
                idTipoCredito = naturezaTipoCredito;
            }
            
            if (isAliqueotaZeroLayoutAntigo) {
                if (TipoNotaFiscal.SAIDA.equals(tipoNotaFiscal)) {

                    setIdContribuicaoSocialApuradaPis(idContribuicaoSocialApurada);

                    if (Util.longNullOuZero(getIdContribuicaoSocialApuradaPis())) {
                        setIdContribuicaoSocialApuradaPis(buscarSugestaoContribuicaoSocialApuradaPis(getCstPis(),
                                !getCstPis().equals(CstPisCofins.TRIBUTAVEL_ALIQUOTA_POR_UNIDADE) ? getAliquotaPis() : BigDecimal.ZERO,
                                        getCstPis().equals(CstPisCofins.TRIBUTAVEL_ALIQUOTA_POR_UNIDADE) ? getAliquotaPis() : BigDecimal.ZERO,
                                                filial));
                    }

                    if (UnicoSistema.isGnioOrPlus() && PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 253)) {
                        setIdContribuicaoSocialApuradaCofins(idContribuicaoSocialApurCofins);
                        if (Util.longNullOuZero(getIdContribuicaoSocialApuradaCofins())) {
                            setIdContribuicaoSocialApuradaCofins(buscarSugestaoContribuicaoSocialApuradaCofins(getCstCofins(),
                                    !getCstCofins().equals(CstPisCofins.TRIBUTAVEL_ALIQUOTA_POR_UNIDADE) ? getAliquotaCofins() : BigDecimal.ZERO,
                                            getCstCofins().equals(CstPisCofins.TRIBUTAVEL_ALIQUOTA_POR_UNIDADE) ? getAliquotaCofins() : BigDecimal.ZERO,
                                                filial));
                        }
                    }
                } else {
                    setIdTipoCredito(idTipoCredito);
                    if (Util.longNullOuZero(getIdTipoCredito())) {
                        setIdTipoCredito(buscarSugestaoTipoCredito(getCstPis(), getAliquotaPis(), getAliquotaCofins()));
                    }
                }
            } else if (TipoNotaFiscal.SAIDA.equals(tipoNotaFiscal)) {
                setIdReceitaSemContribuicao(idReceitaSemContribuicao);
            }
        }
    }

    private void calcularImpostoAproximado(Produto produto, TipoNotaFiscal tipoNotaFiscal, BigDecimal valorTotal, BigDecimal valorDesconto,NaturezaOperacao natureza,Filial filial) {

        HashMap<CalculoIbpt, Object> map = IbptCommonRN.getInstance().buscarDadosParaCalculoImpostoAproximado(filial.getIdEstado(), produto);
        calcularImpostoAproximado((BigDecimal) map.get(CalculoIbpt.ALIQUOTA_MUNICIPAL), (BigDecimal) map.get(CalculoIbpt.ALIQUOTA_ESTADUAL), (BigDecimal) map.get(CalculoIbpt.ALIQUOTA_FEDERAL), tipoNotaFiscal, valorTotal, valorDesconto,
                (String) map.get(CalculoIbpt.FONTE), (String) map.get(CalculoIbpt.CHAVE), natureza.isCalcularImpostoAproximado());

    }

    private void calcularImpostoAproximado(BigDecimal aliquotaMunicipal, BigDecimal aliquotaEstadual, BigDecimal aliquotaFederal, TipoNotaFiscal tipoNotaFiscal, BigDecimal valorTotal, BigDecimal valorDesconto,
                                                 String fonte, String chave, boolean naturezaCalcularImposto) {

        setBaseCalculoImpostoAproximado(BigDecimal.ZERO);
        setAliquotaImpostoAproximadoMunicipal(BigDecimal.ZERO);
        setAliquotaImpostoAproximadoEstadual(BigDecimal.ZERO);
        setAliquotaImpostoAproximadoFederal(BigDecimal.ZERO);
        setValorImpostoAproximadoMunicipal(BigDecimal.ZERO);
        setValorImpostoAproximadoEstadual(BigDecimal.ZERO);
        setValorImpostoAproximadoFederal(BigDecimal.ZERO);
        setValorImpostoAproximado(BigDecimal.ZERO);
        setAliquotaImpostoAproximado(BigDecimal.ZERO);
        setFonteIbpt("");
        setChaveIbpt("");
        
        if (TipoNotaFiscal.SAIDA.equals(tipoNotaFiscal) && naturezaCalcularImposto) {
            BigDecimal valorImpostoAproximadoMunicipal = BigDecimal.ZERO;
            BigDecimal valorImpostoAproximadoEstadual = BigDecimal.ZERO;
            BigDecimal valorImpostoAproximadoFederal = BigDecimal.ZERO;
            BigDecimal baseCalculoImpostoAproximado = BigDecimal.ZERO;

            boolean temAliquotaImpostoAproximadoMunicipal = !Util.bigDecimalNullOrZero(aliquotaMunicipal),
                    temAliquotaImpostoAproximadoEstadual = !Util.bigDecimalNullOrZero(aliquotaEstadual),
                    temAliquotaImpostoAproximadoFederal = !Util.bigDecimalNullOrZero(aliquotaFederal);

            if (temAliquotaImpostoAproximadoMunicipal || temAliquotaImpostoAproximadoEstadual || temAliquotaImpostoAproximadoFederal) {
                baseCalculoImpostoAproximado = valorTotal.subtract(valorDesconto);
            }

            if (temAliquotaImpostoAproximadoMunicipal) {
                valorImpostoAproximadoMunicipal = Util.valorDesconto(baseCalculoImpostoAproximado, aliquotaMunicipal, 2);
            }

            if (temAliquotaImpostoAproximadoEstadual) {
                valorImpostoAproximadoEstadual = Util.valorDesconto(baseCalculoImpostoAproximado, aliquotaEstadual, 2);
            }

            if (temAliquotaImpostoAproximadoFederal) {
                valorImpostoAproximadoFederal = Util.valorDesconto(baseCalculoImpostoAproximado, aliquotaFederal, 2);
            }

            setBaseCalculoImpostoAproximado(baseCalculoImpostoAproximado);
            setAliquotaImpostoAproximadoMunicipal(aliquotaMunicipal);
            setAliquotaImpostoAproximadoEstadual(aliquotaEstadual);
            setAliquotaImpostoAproximadoFederal(aliquotaFederal);
            setValorImpostoAproximadoMunicipal(valorImpostoAproximadoMunicipal);
            setValorImpostoAproximadoEstadual(valorImpostoAproximadoEstadual);
            setValorImpostoAproximadoFederal(valorImpostoAproximadoFederal);
            setValorImpostoAproximado(valorImpostoAproximadoMunicipal.add(valorImpostoAproximadoEstadual).add(valorImpostoAproximadoFederal));
            setAliquotaImpostoAproximado(Util.percentual(getValorImpostoAproximado(), baseCalculoImpostoAproximado));
            setFonteIbpt(fonte);
            setChaveIbpt(chave);
        }
    }
    
}
