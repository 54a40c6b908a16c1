package br.telnerio.commons.sped.contribuicoes;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.sped.ContribuicaoSocialApurada;
import br.telnerio.commons.domain.regranegocio.AbstractRemota;
import br.telnerio.commons.sped.contribuicoes.bloco0.Registro0111;
import br.telnerio.commons.sped.contribuicoes.blocoa.RegistroA010;
import br.telnerio.commons.sped.contribuicoes.blocoa.RegistroA100;
import br.telnerio.commons.sped.contribuicoes.blocoa.RegistroA170;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC010;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC100Contribuicoes;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC170Contribuicoes;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC175;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC380;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC381;
import br.telnerio.commons.sped.contribuicoes.blococ.RegistroC385;
import br.telnerio.commons.sped.contribuicoes.blocod.RegistroD010;
import br.telnerio.commons.sped.contribuicoes.blocod.RegistroD200;
import br.telnerio.commons.sped.contribuicoes.blocod.RegistroD200Apuracao;
import br.telnerio.commons.sped.contribuicoes.blocod.RegistroD201;
import br.telnerio.commons.sped.contribuicoes.blocod.RegistroD205;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM100;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM110;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM200;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM400;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM500;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM510;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM600;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM800;
import br.telnerio.commons.sped.fiscal.SpedException;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class GeradorSpedPisCofinsBlocoM extends AbstractRemota {

    public static final BigDecimal ALIQUOTA_PIS_CUMULATIVO = new BigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
    public static final BigDecimal ALIQUOTA_COFINS_CUMULATIVO = new BigDecimal("");
	private ContribuicaoSocialApurada contribuicaoSocialApuradaRevendaComST;

    /**
     * Gera registros para o {@link RegistroA100}
     */
    private void geraApuracaoNotaFiscalServicoSaida(Map<CstPisCofins, RegistroM400> isentos, Map<CstPisCofins, RegistroM800> isentos2, RegistroM200 registroM200, RegistroM600 registroM600, Registro0111 registro0111) {
        Iterator<RegistroA010> iterator = getModel().getRegistroA010().values().iterator();

        while (iterator.hasNext()) {
            RegistroA010 a010 = iterator.next();

            Iterator<RegistroA100> iterator2 = a010.getRegistroA100().values().iterator();

            while (iterator2.hasNext()) {
                RegistroA100 registroA100 = iterator2.next();
                if (registroA100.isSaida()) {
                    Iterator<RegistroA170> iterator3 = registroA100.getItens().iterator();

                    while (iterator3.hasNext()) {
                        RegistroA170 registroA170 = iterator3.next();
                        calculaRateioReceitaBruta(registro0111, registroA170.getCstPis(), registroA170.getValorTotal(), registroA170.getCfop(),
                                registroA170.getValorPis().add(registroA170.getValorCofins()), registroA170.getAliquotaPis(), registroA170.getAliquotaCofins());

                        geraPisSaida(registroA170.getCstPis(), registroA170.getValorPis(), registroA170.getIdContribuicaoSocialApurada(), isentos,
                                registroA170.getIdReceitaSemContribuicao(), registroM200, registroA170.getAliquotaPis(), BigDecimal.ZERO,
                                registroA170.getValorBaseCalculoPis(), BigDecimal.ZERO, registroA170.getValorTotal());

                        geraCofinsSaida(registroA170.getCstCofins(), registroA170.getValorCofins(), registroA170.getIdContribuicaoSocialApurada(), isentos2,
                                registroA170.getIdReceitaSemContribuicao(), registroM600, registroA170.getAliquotaCofins(), BigDecimal.ZERO,
                                registroA170.getValorBaseCalculoCofins(), BigDecimal.ZERO, registroA170.getValorTotal());
                    }
                }
            }
        }
    }

    private void geraApuracaoCTeSaida(Map<CstPisCofins, RegistroM400> isentos, Map<CstPisCofins, RegistroM800> isentos2, RegistroM200 registroM200, RegistroM600 registroM600,
            Registro0111 registro0111) {
        Iterator<RegistroD010> iterator = getModel().getRegistroD010().values().iterator();
        while (iterator.hasNext()) {
            RegistroD010 registroD010 = iterator.next();

            Iterator<RegistroD200> registroD200Iterator = registroD010.getRegistroD200().iterator();
            while (registroD200Iterator.hasNext()) {
                RegistroD200 d200 = registroD200Iterator.next();

                Iterator<RegistroD201> iterator2 = d200.getRegistroD201().values().iterator();
                while (iterator2.hasNext()) {
                    RegistroD201 registroD201 = iterator2.next();
                    calculaRateioReceitaBruta(registro0111, registroD201.getCst(), registroD201.getValorItem(), d200.getCfop(), registroD201.getValorImposto(),
                            registroD201.getAliquota(), BigDecimal.ZERO);
                    Iterator<RegistroD200Apuracao> iterator3 = registroD201.getApuracoes().iterator();
                    while (iterator3.hasNext()) {
                        RegistroD200Apuracao apuracao = iterator3.next();
                        geraPisSaida(registroD201.getCst(), apuracao.getValorImposto(), apuracao.getIdContribuicaoSocialApurada(), isentos,
                                apuracao.getIdReceitaSemContribuicao(), registroM200, registroD201.getAliquota(), BigDecimal.ZERO, apuracao.getBaseCalculo(), BigDecimal.ZERO,
                                apuracao.getValorItem());
                    }

                }

                Iterator<RegistroD205> iterator2Cofins = d200.getRegistroD205().values().iterator();

                while (iterator2Cofins.hasNext()) {
                    RegistroD205 registroD205 = iterator2Cofins.next();
                    Iterator<RegistroD200Apuracao> iterator3 = registroD205.getApuracoes().iterator();
                    while (iterator3.hasNext()) {
                        RegistroD200Apuracao apuracao = iterator3.next();
                        geraCofinsSaida(registroD205.getCst(), apuracao.getValorImposto(), apuracao.getIdContribuicaoSocialApurada(), isentos2,
                                apuracao.getIdReceitaSemContribuicao(), registroM600, registroD205.getAliquota(), BigDecimal.ZERO, apuracao.getBaseCalculo(), BigDecimal.ZERO,
                                apuracao.getValorItem());
                    }

                }
            }
        }
    }

    /**
     * Gera registros para o {@link RegistroC380}
     */
    @SuppressWarnings("unused")
    private void geraApuracaoNotaFiscalVendaConsumidor(Map<CstPisCofins, RegistroM400> isentos, Map<CstPisCofins, RegistroM800> isentos2, RegistroM200 registroM200,
            RegistroM600 registroM600, Registro0111 registro0111) {
        Iterator<RegistroC010> iterator = getModel().getRegistroC010().values().iterator();

        while (iterator.hasNext()) {
            RegistroC010 registroC010 = iterator.next();

            Iterator<RegistroC380> iterator2 = registroC010.getRegistroC380().iterator();

            while (iterator2.hasNext()) {
                RegistroC380 registroC380 = iterator2.next();

                Iterator<RegistroC381> iterator3 = registroC380.getRegistroC381().values().iterator();

                while (iterator3.hasNext()) {
                    RegistroC381 registroC381 = iterator3.next();
                    
                    BigDecimal aliquotaPisCofins;
                    if (registroC381.getValorAliquota().compareTo(BigDecimal.ZERO) > 0) {
                        aliquotaPisCofins = registroC381.getValorAliquota();
                    } else {
                        aliquotaPisCofins = registroC381.getAliquotaQuantidade();
                    }
                    
                    // alíquota do primeiro C385 do mesmo item
                    BigDecimal aliquotaPisCofinsC385 = BigDecimal.ZERO;
                    Iterator<RegistroC385> iterator5 = registroC380.getRegistroC385().values().iterator();
                    while (iterator5.hasNext()) {
                        RegistroC385 registroC385 = iterator5.next();
                        if (registroC385.getCodigoItem().equals(registroC381.getCodigoItem())) {
                            if (registroC385.getValorAliquota().compareTo(BigDecimal.ZERO) > 0) {
                                aliquotaPisCofinsC385 = registroC385.getValorAliquota();
                            } else {
                                aliquotaPisCofinsC385 = registroC385.getAliquotaQuantidade();
                            }
                            break;
                        }
                    }

                    calculaRateioReceitaBruta(registro0111, registroC381.getCst(), registroC381.getValorItem(), "", registroC381.getValorPisCofins(), aliquotaPisCofins, aliquotaPisCofinsC385);

                    geraPisSaida(registroC381.getCst(), registroC381.getValorPisCofins(), registroC381.getIdContribuicaoSocialApurada(), isentos, registroC381.getIdReceitaSemContribuicao(),
                            registroM200, registroC381.getValorAliquota(), registroC381.getAliquotaQuantidade(), registroC381.getValorBase(), registroC381.getQuantidade(),
                            registroC381.getValorItem());
                }
                
                Iterator<RegistroC385> iterator4 = registroC380.getRegistroC385().values().iterator();
                while (iterator4.hasNext()) {
                    RegistroC385 registroC385 = iterator4.next();

                    geraCofinsSaida(registroC385.getCst(), registroC385.getValorPisCofins(), registroC385.getIdContribuicaoSocialApurada(), isentos2,
                            registroC385.getIdReceitaSemContribuicao(), registroM600, registroC385.getValorAliquota(), registroC385.getAliquotaQuantidade(),
                            registroC385.getValorBase(), registroC385.getQuantidade(), registroC385.getValorItem());
                }
            }
        }
    }

    @SuppressWarnings("unused")
    private void geraApuracaoNotaFiscalSaida(Map<CstPisCofins, RegistroM400> isentos, Map<CstPisCofins, RegistroM800> isentos2, RegistroM200 registroM200,
            RegistroM600 registroM600, Registro0111 registro0111) {
        Iterator<RegistroC010> iterator = getModel().getRegistroC010().values().iterator();
        while (iterator.hasNext()) {
            RegistroC010 registroC010 = iterator.next();

            Iterator<RegistroC100Contribuicoes> iterator2 = registroC010.getRegistroC100().iterator();
            while (iterator2.hasNext()) {
                RegistroC100Contribuicoes registroC100 = iterator2.next();

                if (registroC100.isSaida()) {

                    Iterator<RegistroC170Contribuicoes> iterator3 = registroC100.getRegistroC170().iterator();
                    while (iterator3.hasNext()) {
                        RegistroC170Contribuicoes registroC170 = iterator3.next();

                        BigDecimal aliquotaPis;
                        BigDecimal aliquotaCofins;
                        if (registroC170.getAliquotaCofinsPercentual().compareTo(BigDecimal.ZERO) > 0) {
                            aliquotaPis = registroC170.getAliquotaPISPercentual();
                            aliquotaCofins = registroC170.getAliquotaCofinsPercentual();
                        } else {
                            aliquotaPis = registroC170.getAliquotaPISReais();
                            aliquotaCofins = registroC170.getAliquotaCofinsReais();
                        }
                        
                        // revenda com ST sem alíquota informada: aplica as alíquotas do regime cumulativo
                        if(CstPisCofins.TRIBUTAVEL_SUBSTITUICAO_TRIBUTARIA.equals(registroC170.getCstPis())
                                && Util.bigDecimalNullOrZero(aliquotaPis)
                                && Util.bigDecimalNullOrZero(aliquotaCofins)) {
                        	aliquotaPis = ALIQUOTA_PIS_CUMULATIVO;
                        	aliquotaCofins = ALIQUOTA_COFINS_CUMULATIVO;
                        	registroC170.setAliquotaPISPercentual(aliquotaPis);
                            registroC170.setAliquotaCofinsPercentual(aliquotaCofins);
                        	if (contribuicaoSocialApuradaRevendaComST != null) {
                                registroC170.setIdContribuicaoSocialApurada(contribuicaoSocialApuradaRevendaComST.getId());
                                registroC170.setIdContribuicaoSocialApuradaCofins(contribuicaoSocialApuradaRevendaComST.getId());
                            } 
                        }
                        
                        calculaRateioReceitaBruta(registro0111, registroC170.getCstPis(), registroC170.getValorTotalItem(), registroC170.getCodigoCfop(),
                                registroC170.getValorPIS().add(registroC170.getValorCofins()), aliquotaPis, aliquotaCofins);

                        geraPisSaida(registroC170.getCstPis(), registroC170.getValorPIS(), registroC170.getIdContribuicaoSocialApurada(),
                                isentos, registroC170.getIdReceitaSemContribuicao(), registroM200, registroC170.getAliquotaPISPercentual(),
                                registroC170.getAliquotaPISReais(), registroC170.getValorBasePIS(), registroC170.getQuantidadeBasePIS(),
                                registroC170.getValorTotalItem());

                        Long idContribuicaoSocialApuradaCofins = registroC170.getIdContribuicaoSocialApuradaCofins();
                        if (Util.longNullOuZero(idContribuicaoSocialApuradaCofins)) {
                            idContribuicaoSocialApuradaCofins = registroC170.getIdContribuicaoSocialApurada();
                        }

                        geraCofinsSaida(registroC170.getCstCofins(), registroC170.getValorCofins(), idContribuicaoSocialApuradaCofins, isentos2,
                                registroC170.getIdReceitaSemContribuicao(), registroM600, registroC170.getAliquotaCofinsPercentual(),
                                registroC170.getAliquotaCofinsReais(), registroC170.getValorBaseCofins(), registroC170.getQuantidadeBaseCofins(),
                                registroC170.getValorTotalItem());
                    }

                    Iterator<RegistroC175> iterator5 = registroC100.getRegistroC175ParaBlocoM().values().iterator();

                    while (iterator5.hasNext()) {
                        RegistroC175 registroC190 = iterator5.next();

                        BigDecimal aliquotaPis;
                        BigDecimal aliquotaCofins;
                        if (registroC190.getAliquotaCofins().compareTo(BigDecimal.ZERO) > 0) {
                            aliquotaPis = registroC190.getAliquotaPisPasep();
                            aliquotaCofins = registroC190.getAliquotaCofins();
                        } else {
                            aliquotaPis = registroC190.getAliquotaPisPasepReais();
                            aliquotaCofins = registroC190.getAliquotaCofinsReais();
                        }

                        calculaRateioReceitaBruta(registro0111, registroC190.getCstPisPasep(), registroC190.getValorOperacao(), registroC190.getCfop(),
                                registroC190.getValorPisPasep().add(registroC190.getValorCofins()), aliquotaPis, aliquotaCofins);

                        geraPisSaida(registroC190.getCstPisPasep(), registroC190.getValorPisPasep(), registroC190.getIdContribuicaoSocialApurada(),
                                isentos, registroC190.getIdReceitaSemContribuicao(), registroM200, registroC190.getAliquotaPisPasep(),
                                registroC190.getAliquotaPisPasepReais(), registroC190.getValorBasePisPasep(), registroC190.getQuantidadeBasePisPasep() ,
                                registroC190.getValorOperacao());

                        geraCofinsSaida(registroC190.getCstCofins(), registroC190.getValorCofins(), registroC190.getIdContribuicaoSocialApurada(), isentos2,
                                registroC190.getIdReceitaSemContribuicao(), registroM600, registroC190.getAliquotaCofins(),
                                registroC190.getAliquotaCofinsReais(), registroC190.getValorBaseCofins(), registroC190.getQuantidadeBaseCofins(),
                                registroC190.getValorOperacao());
                    }

                }
            }
        }
    }

    private void ajustarNotaPisCofinsDevolucaoCompra(HashMap<String, RegistroM110> blocoM110PIS, HashMap<String, RegistroM510> blocoM510Cofins)  {
        for(RegistroFilial filial : getModel().getFiliaisRegistros()) {

            Iterator<RegistroC100Contribuicoes> iterator2 = filial.getRegistroC010().getRegistroC100().iterator();
            while (iterator2.hasNext()) {
                RegistroC100Contribuicoes registroC100 = iterator2.next();
                ajustarPisCofinsDevolucaoCompra(registroC100, blocoM110PIS, blocoM510Cofins);
            }
        }
    }

    private void lancarAjustesPisCofinsDevolucaoCompra(Map<String, RegistroM100> m100pisTipoCredito, Map<String, RegistroM500> m500cofinsTipoCredito, HashMap<String, RegistroM110> blocoM110System,
                                                       HashMap<String, RegistroM510> blocoM510System) {


        for (RegistroM110 item : blocoM110System.values()) {
            String tipoCredito = item.getCodigoTipoCredito();
            if(Util.stringNullOrEmpty(tipoCredito)) {
                getModel().getExcecoesArquivo().add(
                        new SpedException(XorStringDecoderB.decryptWithFixedKey(""), RegistroM110.class, XorStringDecoderB.decryptWithFixedKey("")));
                continue;
            }

            List<RegistroM100> m100listFiltrado = m100pisTipoCredito.values().stream()
                    .filter(m -> tipoCredito.equals(m.getCodigoTipoCredito()))
                    .collect(Collectors.toList());


            if(Util.listNullOrEmpty(m100listFiltrado)) {
                getModel().getExcecoesArquivo().add(
                        new SpedException(XorStringDecoderB.decryptWithFixedKey(""), RegistroM110.class, XorStringDecoderB.decryptWithFixedKey("")));
                continue;
            }

            RegistroM100 registAjuste = m100listFiltrado.get(0);
            registAjuste.getRegistrosM110().add(item);
            registAjuste.somaValorAjusteReducao(item.getValorAjuste());
        }


        // lançamento registro M500
        for (RegistroM510 item : blocoM510System.values()) {
            String tipoCredito = item.getCodigoTipoCredito();
            if(Util.stringNullOrEmpty(tipoCredito)) {
                getModel().getExcecoesArquivo().add(
                        new SpedException(XorStringDecoderB.decryptWithFixedKey(""), RegistroM110.class, XorStringDecoderB.decryptWithFixedKey("")));
                continue;
            }

            List<RegistroM500> m500listFiltrado = m500cofinsTipoCredito.values().stream()
                    .filter(m -> tipoCredito.equals(m.getCodigoTipoCredito()))
                    .collect(Collectors.toList());


            if(Util.listNullOrEmpty(m500listFiltrado)) {
                getModel().getExcecoesArquivo().add(
                        new SpedException(XorStringDecoderB.decryptWithFixedKey(""), RegistroM110.class, XorStringDecoderB.decryptWithFixedKey("")));
                continue;
            }

            RegistroM500 registAjuste = m500listFiltrado.get(0);
            registAjuste.getRegistrosM510().add(item);
            registAjuste.somaValorAjusteReducao(item.getValorAjuste());
        }

    }
}
