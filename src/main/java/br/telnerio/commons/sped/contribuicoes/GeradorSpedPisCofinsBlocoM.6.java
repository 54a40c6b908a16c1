package br.telnerio.commons.sped.contribuicoes;

import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.sped.ContribuicaoSocialApurada;
import br.telnerio.commons.domain.pojo.sped.TipoCredito;
import br.telnerio.commons.domain.regranegocio.AbstractRemota;
import br.telnerio.commons.sped.contribuicoes.bloco0.Registro0111;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC010;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC180;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC181;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC185;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC400Contribuicoes;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC405Contribuicoes;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC481;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC485;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC860;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC870;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC880;
import br.telnerio.commons.sped.contribuicoes.blocof.RegistroF010;
import br.telnerio.commons.sped.contribuicoes.blocof.RegistroF100;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM100;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM105;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM200;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM400;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM500;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM600;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM800;
import br.telnerio.commons.sped.regranegocio.ContribuicaoSocialApuradaRN;
import br.telnerio.commons.sped.regranegocio.TipoCreditoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class GeradorSpedPisCofinsBlocoM
        extends AbstractRemota {

    private void gerarF100Saida(final Map<CstPisCofins, RegistroM400> mapM400, final Map<CstPisCofins, RegistroM800> mapM800, final RegistroM200 registroM200, final RegistroM600 registroM600, final Registro0111 registro0111) {

        BigDecimal aliquotaReferencia;
        ContribuicaoSocialApurada contribuicaoSocialApurada;
        Long idContribuicaoSocialPis;
        for (RegistroF010 registroF010 : getModel().getRegistroF010().values()) {
            for (RegistroF100 registroF100 : registroF010.getRegistroF100().values()) {
                if (registroF100.getOperacaoGeradoraContribuicao().isReceita()) {
                    calculaRateioReceitaBruta(registro0111, registroF100.getCstPis(), registroF100.getValorOperacao(), "", registroF100.getValorPis(), registroF100.getValorPis(), BigDecimal.ZERO);

                    //Para CST de alíquota por unidade a contribuição é buscada com alíquota zero
                    aliquotaReferencia = CstPisCofins.TRIBUTAVEL_ALIQUOTA_POR_UNIDADE.equals(registroF100.getCstPis()) ? BigDecimal.ZERO : registroF100.getAliquotaPis();
                    contribuicaoSocialApurada = getModel().getMapContribuicoesSociais().get(ContribuicaoSocialApuradaRN.getInstance().buscaCodigoContribuicaoSocialPis(getModel().getEmpresa().getParametroSpedPisCofins().getIncidenciaTributaria(), registroF100.getCstPis(), aliquotaReferencia));
                    idContribuicaoSocialPis = contribuicaoSocialApurada != null ? contribuicaoSocialApurada.getId() : null;

                    Long idReceitaSemContribuicao = registroF100.getIdReceitaSemContribuicao();

                    geraPisSaida(registroF100.getCstPis(), registroF100.getValorPis(), idContribuicaoSocialPis, mapM400, idReceitaSemContribuicao,
                            registroM200, registroF100.getAliquotaPis(), BigDecimal.ZERO, registroF100.getValorBasePis(),
                            BigDecimal.ZERO, registroF100.getValorOperacao());

                    geraCofinsSaida(registroF100.getCstCofins(), registroF100.getValorCofins(), idContribuicaoSocialPis, mapM800, idReceitaSemContribuicao,
                            registroM600, registroF100.getAliquotaCofins(), BigDecimal.ZERO, registroF100.getValorBaseCofins(),
                            BigDecimal.ZERO, registroF100.getValorOperacao());
                }
            }
        }
    }

    private void gerarF100Entrada(final Map<String, RegistroM100> mapM100, final Map<String, RegistroM500> mapM500) {

        for (RegistroF010 registroF010 : getModel().getRegistroF010().values()) {
            for (RegistroF100 registroF100 : registroF010.getRegistroF100().values()) {
                if (!registroF100.getOperacaoGeradoraContribuicao().isReceita()) {
                    TipoCredito tipoCredito = TipoCreditoRN.getInstance().buscaSugestaoTipoCredito(registroF100.getCstPis(), registroF100.getAliquotaPis(), registroF100.getAliquotaCofins());
                    Long idTipoCredito = tipoCredito != null ? tipoCredito.getId() : null;

                    geraCreditoPis(mapM100, registroF100.getValorPis(), registroF100.getCstPis(), idTipoCredito, registroF100.getBaseCalculoCredito(),
                            XorStringDecoderB.decode(""), "", registroF100.getAliquotaPis(), BigDecimal.ZERO,
                            registroF100.getValorBasePis(), BigDecimal.ZERO);

                    geraCreditoCofins(mapM500, registroF100.getValorCofins(), registroF100.getCstCofins(), idTipoCredito, registroF100.getBaseCalculoCredito(),
                            XorStringDecoderB.decode(""), "", registroF100.getAliquotaCofins(), BigDecimal.ZERO,
                            registroF100.getValorBaseCofins(), BigDecimal.ZERO);
                }
            }
        }
    }

    private void geraM100M105Rateio(final Map<String, RegistroM100> mapM100, final CstPisCofins cst, final BigDecimal aliquotaPis,
            final BigDecimal aliquotaPisQuantidade, final String codigoTipoCredito, final String codigoBaseCalculoCredito,
            final BigDecimal valorBaseCalculoTotal, final BigDecimal valorBaseCalculoCumulativa, final BigDecimal valorBaseCalculoNC,
            final BigDecimal valorBaseCalculo, final BigDecimal quantidadeBaseCalculoTotal, final BigDecimal quantidadeBaseCalculoCumulativa,
            final BigDecimal quantidadeBaseCalculoNC, final BigDecimal quantidadeBaseCalculo) {

        String chave = aliquotaPis.setScale(4, RoundingMode.HALF_EVEN) + "" + aliquotaPisQuantidade.setScale(4, RoundingMode.HALF_EVEN) + "" + codigoTipoCredito;
        RegistroM100 registroM100;

        if ((registroM100 = mapM100.get(chave)) == null) {
            registroM100 = new RegistroM100();
            registroM100.setCreditoOriundo(IndicadorCreditoOriundo.PROPRIA);
            registroM100.setCodigoTipoCredito(codigoTipoCredito);
            registroM100.setAliquotaPis(aliquotaPis);
            registroM100.setAliquotaPisQuantidade(aliquotaPisQuantidade);
            mapM100.put(chave, registroM100);
        }

        String chaveM105 = new StringBuilder().insert(0, cst.getId()).append("").append(codigoBaseCalculoCredito).toString();
        RegistroM105 registroM105;

        if ((registroM105 = (RegistroM105) registroM100.getRegistroM105().get(chaveM105)) == null) {
            registroM105 = new RegistroM105();
            registroM105.setCst(cst);
            registroM105.setCodigoBaseCalculoCredito(codigoBaseCalculoCredito);

            if (codigoBaseCalculoCredito.equals(XorStringDecoderB.decode(""))) {
                registroM105.setDescricaoCredito(getDescricaoOutrosCreditos());
            }
            registroM100.getRegistroM105().put(chaveM105, registroM105);
        }

        registroM105.somaValorBaseCalculoTotal(valorBaseCalculoTotal);
        registroM105.somaValorBaseCalculoCumulativa(valorBaseCalculoCumulativa);
        registroM105.somaValorBaseCalculoNC(valorBaseCalculoNC);
        registroM105.somaValorBaseCalculo(valorBaseCalculo);
        registroM105.somaQuantidadeBaseCalculoTotal(quantidadeBaseCalculoTotal);
        registroM105.somaQuantidadeBaseCalculo(quantidadeBaseCalculo);

    }

    private void geraM100M105Normal(final Map<String, RegistroM100> mapM100, final CstPisCofins cst, final BigDecimal aliquotaPis,
            final BigDecimal aliquotaPisQuantidade, final BigDecimal valorBaseCalculoTotal,
            final BigDecimal quantidadeBaseCalculoTotal,
            final String codigoTipoCredito, final String codigoBaseCalculoCredito) {

        RegistroM100 registroM100;
        RegistroM105 registroM105;

        String chave = aliquotaPis.setScale(4, RoundingMode.HALF_EVEN) + "" + aliquotaPisQuantidade.setScale(4, RoundingMode.HALF_EVEN) + "" + codigoTipoCredito;

        if ((registroM100 = mapM100.get(chave)) == null) {
            registroM100 = new RegistroM100();
            registroM100.setCreditoOriundo(IndicadorCreditoOriundo.PROPRIA);
            registroM100.setCodigoTipoCredito(codigoTipoCredito);
            registroM100.setAliquotaPis(aliquotaPis);
            registroM100.setAliquotaPisQuantidade(aliquotaPisQuantidade);
            mapM100.put(chave, registroM100);
        }

        String chaveM105 = new StringBuilder().insert(0, cst.getId()).append("").append(codigoBaseCalculoCredito).toString();
        if ((registroM105 = (RegistroM105) registroM100.getRegistroM105().get(chaveM105)) == null) {
            registroM105 = new RegistroM105();
            registroM105.setCst(cst);
            registroM105.setCodigoBaseCalculoCredito(codigoBaseCalculoCredito);

            if (codigoBaseCalculoCredito.equals(XorStringDecoderB.decode(""))) {
                registroM105.setDescricaoCredito(getDescricaoOutrosCreditos());
            }
            registroM100.getRegistroM105().put(chaveM105, registroM105);
        }

        registroM105.somaValorBaseCalculoTotal(valorBaseCalculoTotal);
        registroM105.somaQuantidadeBaseCalculoTotal(quantidadeBaseCalculoTotal);
        registroM105.somaValorBaseCalculoNC(valorBaseCalculoTotal);
        registroM105.somaValorBaseCalculo(valorBaseCalculoTotal);

    }

    /**
     * Registro C860 (SAT).
     *
     * @param mapM400 map com registro M400
     * @param mapM800 map com registro M800
     * @param registroM200 M200
     * @param registroM600 M600
     * @param registro0111 R0111
     */
    public void geraApuracaoSat(final Map<CstPisCofins, RegistroM400> mapM400, final Map<CstPisCofins, RegistroM800> mapM800, final RegistroM200 registroM200, final RegistroM600 registroM600, final Registro0111 registro0111) {

        for (RegistroC010 registroC010 : getModel().getRegistroC010().values()) {
            for (RegistroC860 registroC860 : registroC010.getRegistroC860().values()) {

                for (RegistroC870 registroC870 : registroC860.getC870().values()) {

                    BigDecimal aliquotaCofins = registroC870.getAliquotaCofins();
                    calculaRateioReceitaBruta(registro0111, registroC870.getCst(), registroC870.getValorTotal(), "", registroC870.getValorPis(), registroC870.getAliquotaPis(), aliquotaCofins);

                    geraPisSaida(registroC870.getCst(), registroC870.getValorPis(), registroC870.getIdContribuicaoSocialApurada(), mapM400, registroC870.getIdReceitaSemContribuicao(),
                            registroM200, registroC870.getAliquotaPis(), BigDecimal.ZERO, registroC870.getValorBasePis(), BigDecimal.ZERO, registroC870.getValorTotal());

                    geraCofinsSaida(registroC870.getCst(), registroC870.getValorCofins(), registroC870.getIdContribuicaoSocialApurada(), mapM800, registroC870.getIdReceitaSemContribuicao(),
                            registroM600, registroC870.getAliquotaCofins(), BigDecimal.ZERO, registroC870.getValorBaseCofins(), BigDecimal.ZERO, registroC870.getValorTotal());

                }

                for (RegistroC880 registroC880 : registroC860.getC880().values()) {

                    BigDecimal aliquotaCofins = registroC880.getAliquotaCofins();
                    calculaRateioReceitaBruta(registro0111, registroC880.getCst(), registroC880.getValorTotal(), "", registroC880.getValorPis(), registroC880.getAliquotaPis(), aliquotaCofins);

                    geraPisSaida(registroC880.getCst(), registroC880.getValorPis(), registroC880.getIdContribuicaoSocialApurada(), mapM400, registroC880.getIdReceitaSemContribuicao(),
                            registroM200, registroC880.getAliquotaPis(), registroC880.getAliquotaPisQuantidade(), registroC880.getValorBaseCalculo(), registroC880.getQuantidadeBaseCalculo(), registroC880.getValorTotal());

                    geraCofinsSaida(registroC880.getCst(), registroC880.getValorCofins(), registroC880.getIdContribuicaoSocialApurada(), mapM800, registroC880.getIdReceitaSemContribuicao(),
                            registroM600, registroC880.getAliquotaCofins(), registroC880.getAliquotaCofinsQuantidade(), registroC880.getValorBaseCalculo(), registroC880.getQuantidadeBaseCalculo(), registroC880.getValorTotal());

                }

            }
        }

    }

    /**
     * Registro C400 (Cupom Fiscal Individual).
     *
     * @param mapM400 map com registro M400
     * @param mapM800 map com registro M800
     * @param registroM200 M200
     * @param registroM600 M600
     * @param registro0111 R0111
     */
    public void geraApuracaoCupomFiscalIndividual(final Map<CstPisCofins, RegistroM400> mapM400, final Map<CstPisCofins, RegistroM800> mapM800, final RegistroM200 registroM200, final RegistroM600 registroM600, final Registro0111 registro0111) {

        for (RegistroC010 registroC010 : getModel().getRegistroC010().values()) {

            for (RegistroC400Contribuicoes registroC400 : registroC010.getRegistroC400().values()) {

                for (RegistroC405Contribuicoes registroC405 : registroC400.getRegistroC405().values()) {

                    for (RegistroC481 registroC481 : registroC405.getRegistroC481().values()) {

                        BigDecimal aliquotaCofins = BigDecimal.ZERO;

                        for (RegistroC485 registroC485 : registroC405.getRegistroC485().values()) {
                            if (registroC485.getCodigoItem().equals(registroC481.getCodigoItem())) {
                                aliquotaCofins = registroC485.getAliquota();
                                break;
                            }
                        }

                        calculaRateioReceitaBruta(registro0111, registroC481.getCst(), registroC481.getValorItem(), "", registroC481.getValorImposto(), registroC481.getAliquota(), aliquotaCofins);

                        geraPisSaida(registroC481.getCst(), registroC481.getValorImposto(), registroC481.getIdContribuicaoSocialApurada(), mapM400, registroC481.getIdReceitaSemContribuicao(),
                                registroM200, registroC481.getAliquota(), registroC481.getAliquotaQuantidade(), registroC481.getValorBaseCalculo(), registroC481.getQuantidadeBaseCalculo(), registroC481.getValorItem());

                    }

                    for (RegistroC485 registroC485 : registroC405.getRegistroC485().values()) {

                        geraCofinsSaida(registroC485.getCst(), registroC485.getValorImposto(), registroC485.getIdContribuicaoSocialApurada(), mapM800, registroC485.getIdReceitaSemContribuicao(),
                                registroM600, registroC485.getAliquota(), registroC485.getAliquotaQuantidade(), registroC485.getValorBaseCalculo(), registroC485.getQuantidadeBaseCalculo(), registroC485.getValorItem());

                    }

                }

            }
        }

    }

    /**
     * Registro C180 NFCe.
     *
     * @param mapM400 map com registro M400
     * @param mapM800 map com registro M800
     * @param registroM200 M200
     * @param registroM600 M600
     * @param registro0111 R0111
     */
    public void geraApuracaoNFCe(final Map<CstPisCofins, RegistroM400> mapM400, final Map<CstPisCofins, RegistroM800> mapM800, final RegistroM200 registroM200, final RegistroM600 registroM600, final Registro0111 registro0111) {

        for (RegistroC010 registroC010 : getModel().getRegistroC010().values()) {

            for (RegistroC180 registroC180 : registroC010.getRegistroC180().values()) {

                for (RegistroC181 registroC181 : registroC180.getRegistroC181().values()) {

                    BigDecimal aliquotaCofins = BigDecimal.ZERO;

                    for (RegistroC185 registroC185 : registroC180.getRegistroC185().values()) {

                        if (registroC185.getCodigoItem().equals(registroC181.getCodigoItem())) {
                            aliquotaCofins = registroC185.getValorAliquota();
                            break;
                        }

                    }

                    calculaRateioReceitaBruta(registro0111, registroC181.getCst(), registroC181.getValorItem(), registroC181.getCfop(), registroC181.getValorImposto(), registroC181.getValorAliquota(), aliquotaCofins);

                    geraPisSaida(registroC181.getCst(), registroC181.getValorImposto(), registroC181.getIdContribuicaoSocialApurada(), mapM400, registroC181.getIdReceitaSemContribuicao(),
                            registroM200, registroC181.getValorAliquota(), registroC181.getAliquotaQuantidade(), registroC181.getValorBase(), registroC181.getQuantidade(), registroC181.getValorItem());

                }

                for (RegistroC185 registroC185 : registroC180.getRegistroC185().values()) {

                    geraCofinsSaida(registroC185.getCst(), registroC185.getValorImposto(), registroC185.getIdContribuicaoSocialApurada(), mapM800, registroC185.getIdReceitaSemContribuicao(),
                            registroM600, registroC185.getValorAliquota(), registroC185.getAliquotaQuantidade(), registroC185.getValorBase(), registroC185.getQuantidade(), registroC185.getValorItem());

                }

            }
        }

    }
}
