package br.telnerio.commons.sped.contribuicoes;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.fiscal.TipoRegistroSped;
import br.telnerio.commons.domain.pojo.sped.ContribuicaoSocialApurada;
import br.telnerio.commons.domain.pojo.sped.ReceitaSemContribuicao;
import br.telnerio.commons.domain.pojo.sped.TipoCredito;
import br.telnerio.commons.domain.regranegocio.AbstractRemota;
import br.telnerio.commons.sped.contribuicoes.bloco0.Registro0111;
import br.telnerio.commons.sped.contribuicoes.blocof.RegistroF700;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM100;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM200;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM210;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM400;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM410;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM600;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM610;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM800;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM810;
import br.telnerio.commons.sped.fiscal.SpedException;
import br.telnerio.commons.sped.regranegocio.LancamentoSpedRN;
import br.telnerio.commons.sped.regranegocio.ReceitaSemContribuicaoRN;
import br.telnerio.commons.sped.regranegocio.TipoCreditoRN;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class GeradorSpedPisCofinsBlocoM extends AbstractRemota {

    public static final BigDecimal ALIQUOTA_PIS_CUMULATIVO = new BigDecimal(XorStringDecoderB.decryptWithFixedKey(""));
    public static final BigDecimal ALIQUOTA_COFINS_CUMULATIVO = new BigDecimal("");

    private final Map<Long, TipoCredito> cacheTipoCredito = new HashMap<>();
    private List<Long> cacheIdReceitaSemContribuicaoInvalida = new ArrayList<>();

    public void geraPisSaida(CstPisCofins cst, BigDecimal valorContribuicao, Long idContribuicaoSocialApurada, Map<CstPisCofins, RegistroM400> registrosM400, Long idReceitaSemContribuicao, RegistroM200 registroM200, BigDecimal aliquota, BigDecimal aliquotaQuantidade, BigDecimal valorBaseCalculo, BigDecimal quantidadeBaseCalculo, BigDecimal valorReceitaBruta) {
        if (cst != null) {
            if ((aliquota != null && aliquota.compareTo(BigDecimal.ZERO) > 0) || (aliquotaQuantidade != null && aliquotaQuantidade.compareTo(BigDecimal.ZERO) > 0)) {

                if (cst.equals(CstPisCofins.TRIBUTAVEL_ALIQUOTA_NORMAL)
                        || cst.equals(CstPisCofins.TRIBUTAVEL_ALIQUOTA_DIFERENCIADA)
                        || cst.equals(CstPisCofins.TRIBUTAVEL_ALIQUOTA_POR_UNIDADE)
                        || cst.equals(CstPisCofins.TRIBUTAVEL_SUBSTITUICAO_TRIBUTARIA)) {
                    geraPisTributadoSaida(idContribuicaoSocialApurada, registroM200, aliquota, aliquotaQuantidade, valorBaseCalculo, quantidadeBaseCalculo, valorContribuicao, valorReceitaBruta);
                }

            } else {
                geraPisIsentoSaida(cst, registrosM400, idReceitaSemContribuicao, valorBaseCalculo, quantidadeBaseCalculo, (aliquota != null && aliquota.compareTo(BigDecimal.ZERO) > 0 ? aliquota : aliquotaQuantidade), (aliquota != null && aliquota.compareTo(BigDecimal.ZERO) > 0 ? valorReceitaBruta : valorReceitaBruta));
            }
        }
    }

    //M200
    private void geraPisTributadoSaida(Long idContribuicaoSocialApurada, RegistroM200 registroM200, BigDecimal aliquota, BigDecimal aliquotaQuantidade, BigDecimal valorBaseCalculoContribuicao, BigDecimal quantidadeBaseCalculo, BigDecimal valorContribuicao, BigDecimal valorReceitaBruta) {
        ContribuicaoSocialApurada apurada;
        if ((apurada = buscaContribuicaoSocialApurada(idContribuicaoSocialApurada)) != null) {
            if (aliquotaQuantidade == null) {
                aliquotaQuantidade = BigDecimal.ZERO;
            }

            if (aliquota == null) {
                aliquota = BigDecimal.ZERO;
            }

            //Essa chave garante que no mesmo registro M200 so terá um contribuicaoSocilApurada criado para aliquota e aliquota por quantidade, se encontrar mais de um entra na mesma.
            String chave = new StringBuilder().append(apurada.getCodigo()).append("")
                    .append(aliquota.setScale(4, RoundingMode.HALF_EVEN)).append("")
                    .append(aliquotaQuantidade.setScale(4, RoundingMode.HALF_EVEN)).toString();

            RegistroM210 registroM210;
            if ((registroM210 = registroM200.getRegistroM210().get(chave)) == null) {
                registroM210 = new RegistroM210();
                registroM210.setCodigoContribuicaoSocialApurada(apurada.getCodigo());
                registroM210.setIdContribuicaoSocialApurada(idContribuicaoSocialApurada);
                registroM210.setAliquota(aliquota);
                registroM210.setAliquotaQuantidade(aliquotaQuantidade);
                registroM210.setDataFinalGeracao(getModel().getDataFinal());
                registroM200.getRegistroM210().put(chave, registroM210);
            }

            registroM210.somaValorReceitaBruta(valorReceitaBruta);
            registroM210.somaQuantidadeBaseCalculo(quantidadeBaseCalculo);
            registroM210.somaValorBaseCalculoContribuicao(valorBaseCalculoContribuicao);
            registroM210.somaValorContribuicaoSocialApurada(valorContribuicao);
        }
    }

    //M400
    private void geraPisIsentoSaida(CstPisCofins cst, Map<CstPisCofins, RegistroM400> registrosM400, Long idReceitaSemContribuicao, BigDecimal valorBaseCalculo, BigDecimal quantidadeBaseCalculo, BigDecimal aliquotaOuQuantidade, BigDecimal valorReceitaBruta) {
        ReceitaSemContribuicao receitaSemContribuicao;
        if (((receitaSemContribuicao = buscaReceitaSemContribuicao(idReceitaSemContribuicao)) != null)
                        && (cst != null) && ReceitaSemContribuicaoRN.getInstance().isObrigatorio(cst, aliquotaOuQuantidade)) {

            RegistroM400 registroM400;
            if ((registroM400 = registrosM400.get(cst)) == null) {
                registroM400 = new RegistroM400();
                registroM400.setCst(cst);
                if (getModel().isInformarContaContabil()) {
                    registroM400.setCodigoConta(getGerador().processarContaContabil(getModel().getEmpresa().getParametroSpedPisCofins().getIdContaContabilM400()));
                }
                registrosM400.put(cst, registroM400);
            }

            String codigo = receitaSemContribuicao.getCodigo();
            if (cst.equals(CstPisCofins.TRIBUTAVEL_MONOFASICO) && codigo.length() > 3) {
                codigo = codigo.substring(0, 3);
            }

            RegistroM410 registroM410;
            if ((registroM410 = registroM400.getRegistroM410().get(codigo)) == null) {
                registroM410 = new RegistroM410();
                registroM410.setNaurezaReceita(codigo);
                if (getModel().isInformarContaContabil()) {
                    registroM410.setCodigoConta(getGerador().processarContaContabil(getModel().getEmpresa().getParametroSpedPisCofins().getIdContaContabilM400()));
                }
                registroM400.getRegistroM410().put(codigo, registroM410);
            }
            registroM410.somaValorReceita(valorReceitaBruta);
        }
        if (!Util.longNullOuZero(idReceitaSemContribuicao) && receitaSemContribuicao == null) {
            if (!cacheIdReceitaSemContribuicaoInvalida.contains(idReceitaSemContribuicao)) {
                cacheIdReceitaSemContribuicaoInvalida.add(idReceitaSemContribuicao);
                getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decryptWithFixedKey(""), RegistroM400.class, new StringBuilder().append(XorStringDecoderB.decryptWithFixedKey("")).append(idReceitaSemContribuicao).append(XorStringDecoderB.decryptWithFixedKey("")).toString()));
            }
        }
    }

    public void geraCofinsSaida(CstPisCofins cst, BigDecimal valorContribuicao, Long idContribuicaoSocialApurada, Map<CstPisCofins, RegistroM800> registrosM800, Long idReceitaSemContribuicao, RegistroM600 registroM600, BigDecimal aliquota, BigDecimal aliquotaQuantidade, BigDecimal valorBaseCalculo, BigDecimal quantidadeBaseCalculo, BigDecimal valorReceitaBruta) {
        if (cst != null) {
            if ((aliquota != null && aliquota.compareTo(BigDecimal.ZERO) > 0) || (aliquotaQuantidade != null && aliquotaQuantidade.compareTo(BigDecimal.ZERO) > 0)) {
                if (cst.equals(CstPisCofins.TRIBUTAVEL_ALIQUOTA_NORMAL)
                        || cst.equals(CstPisCofins.TRIBUTAVEL_ALIQUOTA_DIFERENCIADA)
                        || cst.equals(CstPisCofins.TRIBUTAVEL_ALIQUOTA_POR_UNIDADE)
                        || cst.equals(CstPisCofins.TRIBUTAVEL_SUBSTITUICAO_TRIBUTARIA)) {
                    geraCofinsTributadoSaida(idContribuicaoSocialApurada, registroM600, aliquota, aliquotaQuantidade, valorBaseCalculo, quantidadeBaseCalculo, valorContribuicao, valorReceitaBruta);
                }
            } else {

                geraCofinsIsentoSaida(cst, registrosM800, idReceitaSemContribuicao, valorBaseCalculo, quantidadeBaseCalculo, (aliquota != null && aliquota.compareTo(BigDecimal.ZERO) > 0 ? aliquota : aliquotaQuantidade), (aliquota != null && aliquota.compareTo(BigDecimal.ZERO) > 0 ? valorReceitaBruta : valorReceitaBruta));
            }
        }
    }

    //M600
    private void geraCofinsTributadoSaida(Long idContribuicaoSocialApurada, RegistroM600 registroM600, BigDecimal aliquota, BigDecimal aliquotaQuantidade, BigDecimal valorBaseCalculoContribuicao, BigDecimal quantidadeBaseCalculo, BigDecimal valorContribuicao, BigDecimal valorReceitaBruta) {
        ContribuicaoSocialApurada apurada;
        if ((apurada = buscaContribuicaoSocialApurada(idContribuicaoSocialApurada)) != null) {

            if (aliquotaQuantidade == null) {
                aliquotaQuantidade = BigDecimal.ZERO;
            }

            if (aliquota == null) {
                aliquota = BigDecimal.ZERO;
            }

            //Essa chave garante que no mesmo registro M600 so terá um contribuicaoSocilApurada criado por aliquota e aliquota por quantidade, se encontrar mais de um entra na mesma.
            String chave = new StringBuilder().append(apurada.getCodigo()).append("")
                    .append(aliquota.setScale(4, RoundingMode.HALF_EVEN)).append("")
                    .append(aliquotaQuantidade.setScale(4, RoundingMode.HALF_EVEN)).toString();

            RegistroM610 registroM610;
            if ((registroM610 = registroM600.getRegistroM610().get(chave)) == null) {
                registroM610 = new RegistroM610();
                registroM610.setCodigoContribuicaoSocialApurada(apurada.getCodigo());
                registroM610.setIdContribuicaoSocialApurada(idContribuicaoSocialApurada);
                registroM610.setAliquota(aliquota);
                registroM610.setAliquotaQuantidade(aliquotaQuantidade);
                registroM610.setDataFinalGeracao(getModel().getDataFinal());
                registroM600.getRegistroM610().put(chave, registroM610);
            }

            registroM610.somaValorReceitaBruta(valorReceitaBruta);
            registroM610.somaQuantidadeBaseCalculo(quantidadeBaseCalculo);
            registroM610.somaValorBaseCalculoContribuicao(valorBaseCalculoContribuicao);
            registroM610.somaValorContribuicaoSocialApurada(valorContribuicao);
        }
    }

    //M800
    private void geraCofinsIsentoSaida(CstPisCofins cst, Map<CstPisCofins, RegistroM800> registrosM800, Long idReceitaSemContribuicao, BigDecimal valorBaseCalculo, BigDecimal quantidadeBaseCalculo, BigDecimal aliquotaOuQuantidade, BigDecimal valorReceitaBruta) {
        ReceitaSemContribuicao receitaSemContribuicao;
        if (((receitaSemContribuicao = buscaReceitaSemContribuicao(idReceitaSemContribuicao)) != null) && (cst != null) && ReceitaSemContribuicaoRN.getInstance().isObrigatorio(cst, aliquotaOuQuantidade)) {
            RegistroM800 registroM800;
            if ((registroM800 = registrosM800.get(cst)) == null) {
                registroM800 = new RegistroM800();
                if (getModel().isInformarContaContabil()) {
                    registroM800.setCodigoConta(getGerador().processarContaContabil(getModel().getEmpresa().getParametroSpedPisCofins().getIdContaContabilM800()));
                }
                registroM800.setCst(cst);
                registrosM800.put(cst, registroM800);
            }

            String codigo = receitaSemContribuicao.getCodigo();
            if (cst.equals(CstPisCofins.TRIBUTAVEL_MONOFASICO) && codigo.length() > 3) {
                codigo = codigo.substring(0, 3);
            }
            RegistroM810 registroM810;
            if ((registroM810 = registroM800.getRegistroM810().get(codigo)) == null) {
                registroM810 = new RegistroM810();
                if (getModel().isInformarContaContabil()) {
                    registroM810.setCodigoConta(getGerador().processarContaContabil(getModel().getEmpresa().getParametroSpedPisCofins().getIdContaContabilM800()));
                }
                registroM810.setNaurezaReceita(codigo);
                registroM800.getRegistroM810().put(codigo, registroM810);
            }
            registroM810.somaValorReceita(valorReceitaBruta);
        }
    }

    private void calculaRateioReceitaBruta(Registro0111 registro0111, CstPisCofins cst, BigDecimal valorReceitaBruta, String codigoNatureza, BigDecimal valorTributavel, BigDecimal aliquotaPis, BigDecimal aliquotaCofins) {
        if (aliquotaPis == null) {
            aliquotaPis = BigDecimal.ZERO;
        }
        if (aliquotaCofins == null) {
            aliquotaCofins = BigDecimal.ZERO;
        }

        if ((cst != null) && !cst.getId().equals(XorStringDecoderB.decryptWithFixedKey("")) && !cst.getId().equals(XorStringDecoderB.decryptWithFixedKey(""))) {
            if (codigoNatureza.startsWith(XorStringDecoderB.decryptWithFixedKey(""))) {
                registro0111.somaReceitaBrutaNaoCumulativaExportacao(valorReceitaBruta);
                return;
            }

            if (valorTributavel.compareTo(BigDecimal.ZERO) > 0) {
                if ((aliquotaCofins.compareTo(ALIQUOTA_COFINS_CUMULATIVO) == 0) || (aliquotaPis.compareTo(ALIQUOTA_PIS_CUMULATIVO) == 0)) {
                    registro0111.somaReceitaBrutaCumulativa(valorReceitaBruta);
                } else {
                    registro0111.somaReceitaBrutaNaoCumulativaTributadaMercadoInterno(valorReceitaBruta);
                }
            } else {
                registro0111.somaReceitaBrutaNaoCumulativaNaoTributadaMercadoInterno(valorReceitaBruta);
            }
        }
    }

    private void processarF700() {
        getModel().getFiliaisRegistros().forEach(filialRegistro -> {
            LancamentoSpedRN.getInstance().buscarLancamentoParaSped(TipoRegistroSped.F700, getModel().getDataInicial(), filialRegistro.getFilial().getId()).forEach(lancamento -> {
                RegistroF700 registroF700 = new RegistroF700(EnumUtils.getPorId(IndicadorOrigemDeducao.class, lancamento.getTexto2()),
                                EnumUtils.getPorId(IndicadorNaturezaDeducao.class, Integer.valueOf(lancamento.getTexto3())),
                                lancamento.getValor1(),
                                lancamento.getValor2(),
                                lancamento.getValor3(),
                                lancamento.getTexto4(),
                                lancamento.getTexto1());

                filialRegistro.getRegistroF010().getRegistroF700().add(registroF700);

                if (registroF700.isCumulativa()) {
                    getModel().getRegistroM200().somaValorOutrasDeducoesCumulativo(registroF700.getValorDeduzirPis());
                    getModel().getRegistroM600().somaValorOutrasDeducoesCumulativo(registroF700.getValorDeduzirCofins());
                } else {
                    getModel().getRegistroM200().somaValorOutrasDeducoesNC(registroF700.getValorDeduzirPis());
                    getModel().getRegistroM600().somaValorOutrasDeducoesNC(registroF700.getValorDeduzirCofins());
                }
            });
        });
    }

    private TipoCredito buscaTipoCredito(Long idTipoCredito, String complemento, String prefixo) {
        TipoCredito credito = null;
        if (!Util.longNullOuZero(idTipoCredito)) {
            if ((credito = cacheTipoCredito.get(idTipoCredito)) == null) {
                if ((credito = TipoCreditoRN.getInstance().buscarPorId(idTipoCredito)) != null) {
                    cacheTipoCredito.put(idTipoCredito, credito);
                }
            }
        }

        if (credito == null) {
            getModel().getExcecoesArquivo().add(new SpedException(XorStringDecoderB.decryptWithFixedKey(""), RegistroM100.class, new StringBuilder().append(XorStringDecoderB.decryptWithFixedKey("")).append(prefixo).append(XorStringDecoderB.decryptWithFixedKey("")).append(complemento).toString()));
        }
        return credito;
    }
}
