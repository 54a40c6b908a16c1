package br.telnerio.commons.sped.contribuicoes;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.CstPisCofins;
import br.telnerio.commons.domain.pojo.sped.TipoCredito;
import br.telnerio.commons.domain.regranegocio.AbstractRemota;
import br.telnerio.commons.sped.contribuicoes.bloco0.Registro0111;
import br.telnerio.commons.sped.contribuicoes.blocof.RegistroF010;
import br.telnerio.commons.sped.contribuicoes.blocof.RegistroF600;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM100;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM200;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM500;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM505;
import br.telnerio.commons.sped.contribuicoes.blocom.RegistroM600;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Iterator;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class GeradorSpedPisCofinsBlocoM extends AbstractRemota {

    private void geraM500M505Rateio(Map<String, RegistroM500> m500map, CstPisCofins cst, BigDecimal aliquotaCofins, BigDecimal aliquotaCofinsQuantidade, String tipoCredito, String baseCalculo, BigDecimal bcTotal, BigDecimal bcCumulativa, BigDecimal bcNaoCumulativa, BigDecimal vlTributosSobreNaoCumulativa, BigDecimal quantidadeTotal, BigDecimal quantidadeCumulativa, BigDecimal quantidadeNaoCumulativa, BigDecimal quantidadeSobreNaoCumulativa) {
        String chave = aliquotaCofins.setScale(4, RoundingMode.HALF_EVEN) + "-" + aliquotaCofinsQuantidade.setScale(4, RoundingMode.HALF_EVEN) + "-" + tipoCredito;
        RegistroM500 registroM500;
        RegistroM505 registroM505;

        registroM500 = m500map.get(chave);
        if (registroM500 == null) {
            registroM500 = new RegistroM500();
            registroM500.setCreditoOriundo(IndicadorCreditoOriundo.PROPRIA);
            registroM500.setCodigoTipoCredito(tipoCredito);
            registroM500.setAliquotaCofins(aliquotaCofins);
            registroM500.setAliquotaCofinsQuantidade(aliquotaCofinsQuantidade);
            m500map.put(chave, registroM500);
        }

        chave = new StringBuilder().insert(0, cst.getId()).append("-").append(baseCalculo).toString();
        registroM505 = (RegistroM505) registroM500.getRegistroM505().get(chave);
        if (registroM505 == null) {
            registroM505 = new RegistroM505();
            registroM505.setCst(cst);
            registroM505.setCodigoBaseCalculoCredito(baseCalculo);
            if (baseCalculo.equals(XorStringDecoderB.decryptWithFixedKey(""))) {
                registroM505.setDescricaoCredito(getDescricaoOutrosCreditos());
            }
            registroM500.getRegistroM505().put(chave, registroM505);
        }

        registroM505.somaValorBaseCalculoTotal(bcTotal);
        registroM505.somaValorBaseCalculoCumulativa(bcCumulativa);
        registroM505.somaValorBaseCalculoNC(bcNaoCumulativa);
        registroM505.somaValorBaseCalculo(vlTributosSobreNaoCumulativa);
        registroM505.somaQuantidadeBaseCalculoTotal(quantidadeTotal);
        registroM505.somaQuantidadeBaseCalculo(quantidadeSobreNaoCumulativa);

    }

    private void geraM500M505Normal(Map<String, RegistroM500> m500map, CstPisCofins cst, BigDecimal aliquotaCofins, BigDecimal aliquotaCofinsQuantidade, BigDecimal valorBaseCalculo, BigDecimal quantidadeBaseCalculo, String tipoCredito, String baseCalculo) {
        String chave = aliquotaCofins.setScale(4, RoundingMode.HALF_EVEN) + "-" + aliquotaCofinsQuantidade.setScale(4, RoundingMode.HALF_EVEN) + "-" + tipoCredito;
        RegistroM500 registroM500;
        RegistroM505 registroM505;

        registroM500 = m500map.get(chave);
        if (registroM500 == null) {
            registroM500 = new RegistroM500();
            registroM500.setCreditoOriundo(IndicadorCreditoOriundo.PROPRIA);
            registroM500.setCodigoTipoCredito(tipoCredito);
            registroM500.setAliquotaCofins(aliquotaCofins);
            registroM500.setAliquotaCofinsQuantidade(aliquotaCofinsQuantidade);
            m500map.put(chave, registroM500);
        }

        chave = new StringBuilder().insert(0, cst.getId()).append("-").append(baseCalculo).toString();
        registroM505 = (RegistroM505) registroM500.getRegistroM505().get(chave);
        if (registroM505 == null) {
            registroM505 = new RegistroM505();
            registroM505.setCst(cst);
            registroM505.setCodigoBaseCalculoCredito(baseCalculo);
            if (baseCalculo.equals(XorStringDecoderB.decryptWithFixedKey(""))) {
                registroM505.setDescricaoCredito(getDescricaoOutrosCreditos());
            }
            registroM500.getRegistroM505().put(chave, registroM505);
        }

        registroM505.somaValorBaseCalculoTotal(valorBaseCalculo);
        registroM505.somaQuantidadeBaseCalculoTotal(quantidadeBaseCalculo);
        registroM505.somaValorBaseCalculoNC(valorBaseCalculo);
        registroM505.somaValorBaseCalculo(valorBaseCalculo);

    }

    private void geraCreditoCofins(Map<String, RegistroM500> m500map, BigDecimal vlCredito, CstPisCofins cst, Long idTipoCredito, String baseCalculo, String tipoCredito, String origemCredito, BigDecimal aliquotaCofins, BigDecimal aliquotaCofinsQuantidade, BigDecimal valorBaseCalculo, BigDecimal quantidadeBaseCalculo) {
        if (vlCredito != null && vlCredito.compareTo(BigDecimal.ZERO) > 0 && cst != null) {
            aliquotaCofins = aliquotaCofins == null ? BigDecimal.ZERO : aliquotaCofins;
            aliquotaCofinsQuantidade = aliquotaCofinsQuantidade == null ? BigDecimal.ZERO : aliquotaCofinsQuantidade;
            valorBaseCalculo = valorBaseCalculo == null ? BigDecimal.ZERO : valorBaseCalculo;
            quantidadeBaseCalculo = quantidadeBaseCalculo == null ? BigDecimal.ZERO : quantidadeBaseCalculo;

            TipoCredito oTipoCredito = null;
            oTipoCredito = buscaTipoCredito(idTipoCredito, tipoCredito, origemCredito);
            if (oTipoCredito == null) {
                return;
            }
            if (Util.stringNullOrEmpty(baseCalculo)) {
                return;
            }
            if (cst.equals(CstPisCofins.OUTRAS_OPERACOES) || cst.equals(CstPisCofins.OUTRAS_OPERACOES_ENTRADA)) {
                return;
            }

            if (isCstMultiplaReceita(cst)) {
                if (isCreditoApropriadoRateio()) {
                    Registro0111 registro0111 = getModel().getRegistro0111();

                    // Rateio cumulativo e não cumulativo
                    BigDecimal bcCumulativa = BigDecimal.ZERO;
                    BigDecimal quantidadeCumulativa = BigDecimal.ZERO;
                    if (registro0111.getReceitaBrutaCumulativa().compareTo(BigDecimal.ZERO) > 0) {
                        bcCumulativa = valorBaseCalculo.multiply(registro0111.getPercentualReceitaBrutaCumulativa().divide(Util.CEM, 5, RoundingMode.HALF_EVEN));

                        quantidadeCumulativa = quantidadeBaseCalculo.multiply(registro0111.getPercentualReceitaBrutaCumulativa().divide(Util.CEM, 5, RoundingMode.HALF_EVEN));
                    }
                    BigDecimal bcNaoCumulativa = valorBaseCalculo.subtract(bcCumulativa);
                    BigDecimal quantidadeNaoCumulativa = quantidadeBaseCalculo.subtract(quantidadeCumulativa);
                    // Rateio não cumulativo: tributada, não tributada e exportação

                    BigDecimal bcNCTributada = valorBaseCalculo.multiply(registro0111.getPercentualReceitaBrutaNaoCumulativaTributadaMercadoInterno().divide(Util.CEM, 5, RoundingMode.HALF_EVEN));
                    BigDecimal bcNCNaoTributada = valorBaseCalculo.multiply(registro0111.getPercentualReceitaBrutaNaoCumulativaNaoTributadaMercadoInterno().divide(Util.CEM, 5, RoundingMode.HALF_EVEN));
                    BigDecimal bcNCExportacao = valorBaseCalculo.multiply(registro0111.getPercentualReceitaBrutaNaoCumulativaExportacao().divide(Util.CEM, 5, RoundingMode.HALF_EVEN));
                    BigDecimal quantidadeNCTributada = quantidadeBaseCalculo.multiply(registro0111.getPercentualReceitaBrutaNaoCumulativaTributadaMercadoInterno().divide(Util.CEM, 5, RoundingMode.HALF_EVEN));
                    BigDecimal quantidadeNCNaoTributada = quantidadeBaseCalculo.multiply(registro0111.getPercentualReceitaBrutaNaoCumulativaNaoTributadaMercadoInterno().divide(Util.CEM, 5, RoundingMode.HALF_EVEN));
                    BigDecimal quantidadeNCExportacao = quantidadeBaseCalculo.multiply(registro0111.getPercentualReceitaBrutaNaoCumulativaExportacao().divide(Util.CEM, 5, RoundingMode.HALF_EVEN));

                    if (cst.getId().endsWith("3") || cst.getId().endsWith(XorStringDecoderB.decryptWithFixedKey("")) || cst.getId().endsWith(XorStringDecoderB.decryptWithFixedKey(""))) {
                        geraM500M505Rateio(m500map, cst, aliquotaCofins, aliquotaCofinsQuantidade, XorStringDecoderB.decryptWithFixedKey(""), baseCalculo, valorBaseCalculo, bcCumulativa, bcNaoCumulativa, bcNCTributada, quantidadeBaseCalculo, quantidadeCumulativa, quantidadeNaoCumulativa, quantidadeNCTributada);
                    }
                    if (cst.getId().endsWith("3") || cst.getId().endsWith("5") || cst.getId().endsWith(XorStringDecoderB.decryptWithFixedKey(""))) {
                        geraM500M505Rateio(m500map, cst, aliquotaCofins, aliquotaCofinsQuantidade, XorStringDecoderB.decryptWithFixedKey(""), baseCalculo, valorBaseCalculo, bcCumulativa, bcNaoCumulativa, bcNCNaoTributada, quantidadeBaseCalculo, quantidadeCumulativa, quantidadeNaoCumulativa, quantidadeNCNaoTributada);
                    }
                    if (cst.getId().endsWith(XorStringDecoderB.decryptWithFixedKey("")) || cst.getId().endsWith("5") || cst.getId().endsWith(XorStringDecoderB.decryptWithFixedKey(""))) {
                        geraM500M505Rateio(m500map, cst, aliquotaCofins, aliquotaCofinsQuantidade, XorStringDecoderB.decryptWithFixedKey(""), baseCalculo, valorBaseCalculo, bcCumulativa, bcNaoCumulativa, bcNCExportacao, quantidadeBaseCalculo, quantidadeCumulativa, quantidadeNaoCumulativa, quantidadeNCExportacao);
                    }
                } else {
                    geraM500M505Normal(m500map, cst, aliquotaCofins, aliquotaCofinsQuantidade, valorBaseCalculo, quantidadeBaseCalculo, oTipoCredito.getCodigo(), baseCalculo);
                }
            } else {
                geraM500M505Normal(m500map, cst, aliquotaCofins, aliquotaCofinsQuantidade, valorBaseCalculo, quantidadeBaseCalculo, oTipoCredito.getCodigo(), baseCalculo);
            }

        }

    }

    private void gerarRetencoesF600(RegistroM200 registroM200, RegistroM600 registroM600) {
        Iterator<RegistroF010> f010Iterator = getModel().getRegistroF010().values().iterator();
        while (f010Iterator.hasNext()) {
            RegistroF010 oRegistro = f010Iterator.next();
            Iterator<RegistroF600> f600Iterator = oRegistro.getRegistroF600().values().iterator();
            while (f600Iterator.hasNext()) {
                RegistroF600 f600 = f600Iterator.next();
                if (IndicadorNaturezaReceita.NAO_CUMULATIVA.equals(f600.getIndicadorNaturezaReceita())) {
                    registroM600.somaValorRetidoNC(f600.getValorRetidoCofins());
                    registroM200.somaValorRetidoNC(f600.getValorRetidoPis());
                } else if (IndicadorNaturezaReceita.CUMULATIVA.equals(f600.getIndicadorNaturezaReceita())) {
                    registroM600.somaValorTotalRetidoFonteCumulativo(f600.getValorRetidoCofins());
                    registroM200.somaValorTotalRetidoFonteCumulativo(f600.getValorRetidoPis());
                }

            }
        }
    }

    private void geraCreditoPis(Map<String, RegistroM100> m100map, BigDecimal vlCredito, CstPisCofins cst, Long idTipoCredito, String baseCalculo, String tipoCredito, String origemCredito, BigDecimal aliquotaPis, BigDecimal aliquotaPisQuantidade, BigDecimal valorBaseCalculo, BigDecimal quantidadeBaseCalculo) {
        if (vlCredito != null && vlCredito.compareTo(BigDecimal.ZERO) > 0 && cst != null) {
            aliquotaPis = aliquotaPis == null ? BigDecimal.ZERO : aliquotaPis;
            aliquotaPisQuantidade = aliquotaPisQuantidade == null ? BigDecimal.ZERO : aliquotaPisQuantidade;
            valorBaseCalculo = valorBaseCalculo == null ? BigDecimal.ZERO : valorBaseCalculo;
            quantidadeBaseCalculo = quantidadeBaseCalculo == null ? BigDecimal.ZERO : quantidadeBaseCalculo;

            TipoCredito oTipoCredito = null;
            oTipoCredito = buscaTipoCredito(idTipoCredito, tipoCredito, origemCredito);
            if (oTipoCredito == null) {
                return;
            }
            if (Util.stringNullOrEmpty(baseCalculo)) {
                return;
            }
            if (cst.equals(CstPisCofins.OUTRAS_OPERACOES) || cst.equals(CstPisCofins.OUTRAS_OPERACOES_ENTRADA)) {
                return;
            }

            if (isCstMultiplaReceita(cst)) {
                if (isCreditoApropriadoRateio()) {
                    Registro0111 registro0111 = getModel().getRegistro0111();

                    // Rateio cumulativo e não cumulativo
                    BigDecimal bcCumulativa = BigDecimal.ZERO;
                    BigDecimal quantidadeCumulativa = BigDecimal.ZERO;
                    if (registro0111.getReceitaBrutaCumulativa().compareTo(BigDecimal.ZERO) > 0) {
                        bcCumulativa = valorBaseCalculo.multiply(registro0111.getPercentualReceitaBrutaCumulativa().divide(Util.CEM, 5, RoundingMode.HALF_EVEN));

                        quantidadeCumulativa = quantidadeBaseCalculo.multiply(registro0111.getPercentualReceitaBrutaCumulativa().divide(Util.CEM, 5, RoundingMode.HALF_EVEN));
                    }
                    BigDecimal bcNaoCumulativa = valorBaseCalculo.subtract(bcCumulativa);
                    BigDecimal quantidadeNaoCumulativa = quantidadeBaseCalculo.subtract(quantidadeCumulativa);
                    // Rateio não cumulativo: tributada, não tributada e exportação

                    BigDecimal bcNCTributada = valorBaseCalculo.multiply(registro0111.getPercentualReceitaBrutaNaoCumulativaTributadaMercadoInterno().divide(Util.CEM, 5, RoundingMode.HALF_EVEN));
                    BigDecimal bcNCNaoTributada = valorBaseCalculo.multiply(registro0111.getPercentualReceitaBrutaNaoCumulativaNaoTributadaMercadoInterno().divide(Util.CEM, 5, RoundingMode.HALF_EVEN));
                    BigDecimal bcNCExportacao = valorBaseCalculo.multiply(registro0111.getPercentualReceitaBrutaNaoCumulativaExportacao().divide(Util.CEM, 5, RoundingMode.HALF_EVEN));
                    BigDecimal quantidadeNCTributada = quantidadeBaseCalculo.multiply(registro0111.getPercentualReceitaBrutaNaoCumulativaTributadaMercadoInterno().divide(Util.CEM, 5, RoundingMode.HALF_EVEN));
                    BigDecimal quantidadeNCNaoTributada = quantidadeBaseCalculo.multiply(registro0111.getPercentualReceitaBrutaNaoCumulativaNaoTributadaMercadoInterno().divide(Util.CEM, 5, RoundingMode.HALF_EVEN));
                    BigDecimal quantidadeNCExportacao = quantidadeBaseCalculo.multiply(registro0111.getPercentualReceitaBrutaNaoCumulativaExportacao().divide(Util.CEM, 5, RoundingMode.HALF_EVEN));

                    if (cst.getId().endsWith("3") || cst.getId().endsWith(XorStringDecoderB.decryptWithFixedKey("")) || cst.getId().endsWith(XorStringDecoderB.decryptWithFixedKey(""))) {
                        geraM100M105Rateio(m100map, cst, aliquotaPis, aliquotaPisQuantidade, XorStringDecoderB.decryptWithFixedKey(""), baseCalculo, valorBaseCalculo, bcCumulativa, bcNaoCumulativa, bcNCTributada, quantidadeBaseCalculo, quantidadeCumulativa, quantidadeNaoCumulativa, quantidadeNCTributada);
                    }
                    if (cst.getId().endsWith("3") || cst.getId().endsWith("5") || cst.getId().endsWith(XorStringDecoderB.decryptWithFixedKey(""))) {
                        geraM100M105Rateio(m100map, cst, aliquotaPis, aliquotaPisQuantidade, XorStringDecoderB.decryptWithFixedKey(""), baseCalculo, valorBaseCalculo, bcCumulativa, bcNaoCumulativa, bcNCNaoTributada, quantidadeBaseCalculo, quantidadeCumulativa, quantidadeNaoCumulativa, quantidadeNCNaoTributada);
                    }
                    if (cst.getId().endsWith(XorStringDecoderB.decryptWithFixedKey("")) || cst.getId().endsWith("5") || cst.getId().endsWith(XorStringDecoderB.decryptWithFixedKey(""))) {
                        geraM100M105Rateio(m100map, cst, aliquotaPis, aliquotaPisQuantidade, XorStringDecoderB.decryptWithFixedKey(""), baseCalculo, valorBaseCalculo, bcCumulativa, bcNaoCumulativa, bcNCExportacao, quantidadeBaseCalculo, quantidadeCumulativa, quantidadeNaoCumulativa, quantidadeNCExportacao);
                    }
                } else {
                    geraM100M105Normal(m100map, cst, aliquotaPis, aliquotaPisQuantidade, valorBaseCalculo, quantidadeBaseCalculo, oTipoCredito.getCodigo(), baseCalculo);
                }
            } else {
                geraM100M105Normal(m100map, cst, aliquotaPis, aliquotaPisQuantidade, valorBaseCalculo, quantidadeBaseCalculo, oTipoCredito.getCodigo(), baseCalculo);
            }

        }

    }

}
