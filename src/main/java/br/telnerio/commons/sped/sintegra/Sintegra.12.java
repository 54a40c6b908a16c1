package br.telnerio.commons.sped.sintegra;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.CstSNICMS;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class Sintegra extends AbstractRegraNegocioSimplificada {

    private void processarNfceVendaManual(final Sql linha,
                                          final boolean gerar,
                                          final Map<String, Sintegra61> sintegraMap61,
                                          final String numero,
                                          final String serie,
                                          final StatusNfce statusNfce,
                                          final boolean isManual) {
        if (isManual) {
            if (!gerar) {
                return;
            }
            if (!StatusNfce.AUTORIZADA.equals(statusNfce)
                    && !StatusNfce.AUTORIZADA_COM_PENDENCIA.equals(statusNfce)
                    && !StatusNfce.NEGADA.equals(statusNfce)) {
                final StringBuilder mensagem = new StringBuilder();
                mensagem.append(XorStringDecoderB.decode(""));
                mensagem.append(numero);
                mensagem.append(XorStringDecoderB.decode(""));
                mensagem.append(statusNfce.getDescricao());
                mensagem.append(XorStringDecoderB.decode(""));
                this.getExcecoes().add(new SintegraException(XorStringDecoderB.decode(""),
                        "",
                        "", mensagem.toString()));
            }

            final LocalDate date = linha.getDate("");
            final String key = new StringBuilder().append(ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.getId()).append("").append(date).append("").append(serie).toString();
            Sintegra61 registro61 = sintegraMap61.get(key);
            if (registro61 == null) {
                registro61 = new Sintegra61();
                registro61.setModelo(ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.getId());
                registro61.setDataEmissao(date);
                registro61.setSerie(serie);
                registro61.setSubSerie("");
                sintegraMap61.put(key, registro61);
            }
            registro61.setNumero(numero);

            BigDecimal icmsBase = BigDecimal.ZERO;
            BigDecimal icmsValor = BigDecimal.ZERO;

            final BigDecimal total = linha.getBigDecimal(XorStringDecoderB.decode(""));
            // Guarda a situação tributária do ICMS
            final CstICMS icmsCst = EnumUtils.getPorId(CstICMS.class, linha.getString(XorStringDecoderB.decode("")));
            final CstSNICMS icmsCstSn = EnumUtils.getPorId(CstSNICMS.class, linha.getString(XorStringDecoderB.decode("")));

            if (CstICMS.TRIBUTADO_INTEGRALMENTE.equals(icmsCst)) {
                icmsBase = linha.getBigDecimal(XorStringDecoderB.decode(""));
                icmsValor = linha.getBigDecimal(XorStringDecoderB.decode(""));
            } else if (CstICMS.ISENTA.equals(icmsCst) || CstICMS.NAO_TRIBUTADO.equals(icmsCst)
                    || CstSNICMS.ISENTO_ICMS_SIMPLES_FAIXA_RECEITA_BRUTA.equals(icmsCstSn)
                    || CstSNICMS.NAO_TRIBUTADO_SIMPLES.equals(icmsCstSn)) {
                registro61.somaTotalNaoTributado(total);
            } else {
                registro61.somaTotalOutras(total);
            }
            registro61.somaValorTotal(total);
            registro61.somaBaseIcms(icmsBase);
            registro61.somaValorIcms(icmsValor);
        } else {
            final LocalDate date = linha.getDate("");
            final String numeroNota = linha.getString(XorStringDecoderB.decode(""));
            final String serieNota = linha.getString(XorStringDecoderB.decode(""));
            final String key = new StringBuilder().append(XorStringDecoderB.decode("")).append(date).append("").append(serieNota).toString();
            final Integer serie61 = linha.getInt(XorStringDecoderB.decode(""));
            final BigDecimal total = linha.getBigDecimal(XorStringDecoderB.decode(""));
            final String cstIcms = linha.getString(XorStringDecoderB.decode(""));

            Sintegra61 registro61 = sintegraMap61.get(key);
            if (registro61 == null) {
                registro61 = new Sintegra61();
                registro61.setDataEmissao(date);
                registro61.setSerie(serieNota);
                registro61.setSubSerie(linha.getString(XorStringDecoderB.decode("")));
                sintegraMap61.put(key, registro61);
            }
            registro61.setNumero(numeroNota);
            if (Util.intNullOuZero(serie61)) {
                BigDecimal icmsBase = BigDecimal.ZERO;
                BigDecimal icmsValor = BigDecimal.ZERO;

                String tipo = "";
                if (!cstIcms.isEmpty()) {
                    tipo = cstIcms.substring(0, 1);
                }
                if (tipo.equals(XorStringDecoderB.decode(""))) {
                    // Alíquota nas posições 1 a 4, em centésimos de ponto percentual
                    icmsBase = total;
                    icmsValor = icmsBase.multiply(new BigDecimal(cstIcms.substring(1, 5)).divide(Util.CEM).divide(Util.CEM)).setScale(2, RoundingMode.HALF_EVEN);
                } else if (!tipo.equals(XorStringDecoderB.decode("")) && !tipo.equals("")) {
                    registro61.somaTotalOutras(total);
                } else {
                    registro61.somaTotalNaoTributado(total);
                }
                registro61.somaValorTotal(total);
                registro61.somaBaseIcms(icmsBase);
                registro61.somaValorIcms(icmsValor);
            }
        }
    }

}
