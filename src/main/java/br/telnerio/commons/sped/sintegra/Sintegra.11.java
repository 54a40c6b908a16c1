package br.telnerio.commons.sped.sintegra;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class Sintegra extends AbstractRegraNegocioSimplificada {

    private LocalDate dataInicial;
    private LocalDate dataFinal;
    private Filial filial;

    private int totalTipo61;

    private boolean enviarVendaManualJaRegistradaEmECF;

    private void registro61(final ArquivoSintegra arquivo, boolean isEspIs) {

        Sql consulta;

        USelect selectNotas = new USelect(XorStringDecoderB.decode(""));

        selectNotas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectNotas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectNotas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectNotas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectNotas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectNotas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectNotas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectNotas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectNotas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        selectNotas.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectNotas.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        selectNotas.add(new Condicao(Separador.ABRE_PARENTESIS));
        selectNotas.add(new Condicao(Separador.ABRE_PARENTESIS));
        selectNotas.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        selectNotas.add(new Condicao(OperadorLogico.E));
        selectNotas.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        selectNotas.add(new Condicao(Separador.FECHA_PARENTESIS));
        selectNotas.add(new Condicao(OperadorLogico.OU));
        selectNotas.add(new Condicao(Separador.ABRE_PARENTESIS));
        selectNotas.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        selectNotas.add(new Condicao(OperadorLogico.E));
        selectNotas.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        selectNotas.add(new Condicao(Separador.FECHA_PARENTESIS));
        selectNotas.add(new Condicao(Separador.FECHA_PARENTESIS));

        selectNotas.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectNotas.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        selectNotas.add(new Referencia(XorStringDecoderB.decode("")));

        selectNotas.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoNotaFiscal.SAIDA.getId()));
        selectNotas.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ""));
        selectNotas.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusNotaFiscal.getListaFaturadas()));
        selectNotas.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoKit.SEM_KIT.getId(), TipoKit.KIT_COMPONENTE.getId()));

        selectNotas.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial.getId()));

        Map notaSped = new HashMap();
        (consulta = new Sql(selectNotas)).executaQuery();

        while (consulta.next()) {

            if (!notaPeriodoValido(consulta.getDate(XorStringDecoderB.decode("")))) {
                continue;
            }

            LocalDate dataEmissao = consulta.getDate(XorStringDecoderB.decode(""));
            BigDecimal valorTotal = consulta.getBigDecimal(XorStringDecoderB.decode(""));
            BigDecimal isento = consulta.getBigDecimal(XorStringDecoderB.decode(""));
            BigDecimal baseIcms = consulta.getBigDecimal(XorStringDecoderB.decode(""));
            String cfop = consulta.getString(XorStringDecoderB.decode(""));

            // Only the last six digits of the number are kept
            String numero;
            if ((numero = consulta.getString(XorStringDecoderB.decode(""))) != null && numero.length() > 6)
                numero = numero.substring(numero.length() - 6, numero.length());

            Sintegra61 reg61;
            if ((reg61 = (Sintegra61) notaSped.get(numero)) == null) {
                reg61 = new Sintegra61();
                reg61.setDataEmissao(dataEmissao);

                reg61.setSerie(consulta.getString(XorStringDecoderB.decode("")));
                reg61.setNumero(numero);
                notaSped.put(numero, reg61);
            }


            reg61.somaValorTotal(valorTotal);
            reg61.somaBaseIcms(baseIcms);
            reg61.somaValorIcms(consulta.getBigDecimal(XorStringDecoderB.decode("")));
            reg61.setValoresNaoTributadosUnico(valorTotal, isento, baseIcms, cfop);
        }

        consulta.close();
        USelect select;
        (select = new USelect(XorStringDecoderB.decode(""))).add(new ColunaSQL("", "", XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia("", "", XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));

        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL,
                br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao.VENDA_MANUAL.getId().intValue()));

        if (!enviarVendaManualJaRegistradaEmECF) {
            select.add(new Condicao(OperadorLogico.E));
            select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 0));
        }

        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));
        select.add(new Condicao(OperadorLogico.OU));

        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ModeloNotaFiscal.NOTA_FISCAL_CONSUMIDOR_ELETRONICA.getId()));
        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusNfce.AUTORIZADA.getId(), StatusNfce.AUTORIZADA_COM_PENDENCIA.getId()
                , StatusNfce.EMITIDA_EM_CONTIGENCIA.getId(), StatusNfce.CONTIGENCIA_REJEITADA.getId(), StatusNfce.REJEITADA.getId(), StatusNfce.PROBLEMAS_NA_AUTORIZACAO.getId()));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));


        select.add(new Condicao("", Operador.IGUAL, filial.getCodigo()));
        select.add(new Condicao("", Operador.MAIOR_IGUAL_QUE, dataInicial));
        select.add(new Condicao("", Operador.MENOR_IGUAL_QUE, dataFinal));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoKit.SEM_KIT.getId(), TipoKit.KIT_COMPONENTE.getId()));

        Sql consultaNfce;
        (consultaNfce = new Sql(select)).executaQuery();

        while (consultaNfce.next()) {
            String serie = consultaNfce.getString(XorStringDecoderB.decode(""));
            String numero = consultaNfce.getString(XorStringDecoderB.decode(""));
            StatusNfce statusNfce = EnumUtils.getPorId(StatusNfce.class, consultaNfce.getInt(XorStringDecoderB.decode("")));
            boolean marocado = consultaNfce.getInt(XorStringDecoderB.decode("")) == 1;

            processarNfceVendaManual(consultaNfce, isEspIs, notaSped, serie, numero, statusNfce, marocado);
            if(marocado) {
                serie = consultaNfce.getString(XorStringDecoderB.decode(""));
                numero = consultaNfce.getString(XorStringDecoderB.decode(""));
                statusNfce = EnumUtils.getPorId(StatusNfce.class, consultaNfce.getInt(XorStringDecoderB.decode("")));

                boolean isInutilizadaOuCancelada = StatusNfce.NUMERACAO_INUTILIZADA.equals(statusNfce) || StatusNfce.CANCELADA.equals(statusNfce);
                if(!Util.stringNullOrEmpty(serie) && !Util.stringNullOrEmpty(numero) && !isInutilizadaOuCancelada) {
                    processarNfceVendaManual(consultaNfce, isEspIs, notaSped, serie, numero, statusNfce, marocado);
                }
            }
        }

        consultaNfce.close();

        Iterator iterator = notaSped.values().iterator();
        while (iterator.hasNext()) {

            Sintegra61 reg61 = (Sintegra61) iterator.next();
            arquivo.append(formatar(reg61.getTipo(), 2));
            arquivo.append(formatar("", 14));
            arquivo.append(formatar("", 14));
            arquivo.append(formatar(reg61.getDataEmissao()));
            arquivo.append(formatar(reg61.getModelo(), 2));
            arquivo.append(formatar(reg61.getSerie(), 3));
            arquivo.append(formatar(reg61.getSubSerie(), 2));
            arquivo.append(formatar(reg61.getNumeroInicial(), 6));
            arquivo.append(formatar(reg61.getNumeroFinal(), 6));

            arquivo.append(formatar(reg61.getValorTotal().setScale(2, RoundingMode.HALF_EVEN), 13));
            arquivo.append(formatar(reg61.getBaseIcms().setScale(2, RoundingMode.HALF_EVEN), 13));
            arquivo.append(formatar(reg61.getValorIcms().setScale(2, RoundingMode.HALF_EVEN), 12));

            arquivo.append(formatar(reg61.getValorNaoTributado().setScale(2, RoundingMode.HALF_EVEN), 13));
            arquivo.append(formatar(reg61.getValorOutras().setScale(2, RoundingMode.HALF_EVEN), 13));
            arquivo.append(formatar(reg61.getAliquotaIcms().setScale(2, RoundingMode.HALF_EVEN), 4));

            arquivo.append(formatar("",1));

            arquivo.append(Util.newLine());
            totalTipo61++;
        }

    }
}
