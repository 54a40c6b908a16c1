package br.telnerio.commons.sped.sintegra;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.sped.fiscal.TipoOperacao;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import unnamed.XorStringDecoderB;

public class Sintegra extends AbstractRegraNegocioSimplificada {

    private LocalDate dataInicial;
    private LocalDate dataFinal;
    private Filial filial;

    private int totalTipo50;
    private boolean enviarICMSEntradaEmOutras;

    private void registro50(ArquivoSintegra arquivo) {
        USelect select = new USelect(XorStringDecoderB.decode(""));
        select.add(new ColunaSQL("", "", XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));

        select.add(new Referencia(XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode("")));
        select.add(new Referencia(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""),
                XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, ""));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusNotaFiscal.NORMAL.getId(),
                            StatusNotaFiscal.CANCELADA.getId(), StatusNotaFiscal.NFE_AUTORIZADA.getId(),
                            StatusNotaFiscal.NFE_NEGADA.getId()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial.getId()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.NAO_CONTIDO_EM, "",
                XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, EnumSimNao.NAO.getId().intValue()));
        select.add(new Condicao(OperadorLogico.OU));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IS_NULL));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));
        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));
        select.add(new Condicao(OperadorLogico.OU));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, TipoKit.KIT_COMPONENTE.getId(),
                            TipoKit.SEM_KIT.getId()));

        select.add(new Ordem(XorStringDecoderB.decode("")));
        Sql sql1 = new Sql(select);
        sql1.executaQuery();

        HashMap<String, Sintegra50> mapa = new HashMap<String, Sintegra50>();
        while (sql1.next()) {
            LocalDate emissao = sql1.getDate(XorStringDecoderB.decode(""));
            if (!notaPeriodoValido(emissao)) {
                continue;
            }

            Long idNfi = sql1.getLong("");
            BigDecimal percentual = sql1.getBigDecimal(XorStringDecoderB.decode(""), 2);
            int situacao = sql1.getInt(XorStringDecoderB.decode(""));
            String cstCsosn;
            if (filial.isSimplesNacional()) {
                cstCsosn = sql1.getString(XorStringDecoderB.decode(""));
                if (Util.stringNullOrEmpty(cstCsosn)) {
                    cstCsosn = sql1.getString(XorStringDecoderB.decode(""));
                }
            } else {
                cstCsosn = sql1.getString(XorStringDecoderB.decode(""));
            }
            String cfop = sql1.getString(XorStringDecoderB.decode(""));
            String cfopAux = sql1.getString(XorStringDecoderB.decode(""));
            String tipoOperacao = sql1.getString(XorStringDecoderB.decode(""));
            TipoOperacao enumTipo = tipoOperacao.equals("") ? TipoOperacao.SAIDA : TipoOperacao.ENTRADA;
            cfop = getCfop(cfop, cfopAux, enumTipo);

            if (situacao == 1 || isCfopVendaECF(cfop)) {
                percentual = BigDecimal.ZERO;
            }

            String key = idNfi + "" + cfop + "" + percentual;
            Sintegra50 d = mapa.get(key);
            if (d == null) {
                d = new Sintegra50();
                mapa.put(key, d);
                String nota = sql1.getString(XorStringDecoderB.decode(""));
                if (nota != null && nota.length() > 6) {
                    nota = nota.substring(nota.length() - 6, nota.length());
                }
                d.numeroNotaFiscal = nota;
                d.emissao = sql1.getDate(XorStringDecoderB.decode(""));
                d.tipoEmissao = sql1.getString(XorStringDecoderB.decode(""));
                d.serie = sql1.getString(XorStringDecoderB.decode("")).equals("") ? ""
                                    : sql1.getString(XorStringDecoderB.decode(""));
                d.modelo = sql1.getString(XorStringDecoderB.decode(""));
                d.cnpjCpf = sql1.getString(XorStringDecoderB.decode(""));
                d.inscricaoEstadual = sql1.getString(XorStringDecoderB.decode(""));
                if (Util.stringNullOrEmpty(d.inscricaoEstadual)) {
                    d.inscricaoEstadual = "";
                }
                d.uf = sql1.getString(XorStringDecoderB.decode("")).toUpperCase();
                d.percentualIcms = percentual;
                d.cfop = cfop;
                d.status = getSituacaoNotaFiscal(situacao, emissao != null);
            }

            BigDecimal totalItem = sql1.getBigDecimal(XorStringDecoderB.decode(""));
            BigDecimal total = sql1.getBigDecimal(XorStringDecoderB.decode(""), 2);
            BigDecimal baseIcms = sql1.getBigDecimal(XorStringDecoderB.decode(""), 2);
            BigDecimal valorIcms = sql1.getBigDecimal(XorStringDecoderB.decode(""), 2);

            BigDecimal valorIsento = buscarValorIsentoNaoTributadoRegistro50(cstCsosn, total, sql1, totalItem, baseIcms, cfop);

            BigDecimal valorOutros = buscarValorOutrasRegistro50(total, valorIsento, valorIcms, sql1, baseIcms, totalItem, cstCsosn, cfop);
            if (enviarICMSEntradaEmOutras && sql1.getString(XorStringDecoderB.decode(""))
                    .equals(XorStringDecoderB.decode(""))) {
                valorOutros = valorOutros.add(valorIcms).add(sql1.getBigDecimal(XorStringDecoderB.decode("")));
                baseIcms = BigDecimal.ZERO;
                valorIcms = BigDecimal.ZERO;
            }

            d.somaValorIcms(valorIcms);
            d.somaBaseIcms(baseIcms);
            d.somaTotal(total);
            d.somaValorIsento(valorIsento);
            d.somaValorOutros(valorOutros);

            if (situacao == 1 || situacao == 5) {
                d.cnpjCpf = "";
                d.inscricaoEstadual = "";
                d.uf = "";
                d.total = BigDecimal.ZERO;
                d.baseIcms = BigDecimal.ZERO;
                d.valorIcms = BigDecimal.ZERO;
                d.isentoNaoTributado = BigDecimal.ZERO;
                d.outros = BigDecimal.ZERO;
            } else if (isCfopVendaECF(cfop)) {
                d.total = BigDecimal.ZERO;
                d.baseIcms = BigDecimal.ZERO;
                d.valorIcms = BigDecimal.ZERO;
                d.isentoNaoTributado = BigDecimal.ZERO;
                d.outros = BigDecimal.ZERO;
            }
        }
        sql1.close();

        List<Sintegra50> values = new ArrayList<Sintegra50>(mapa.values());
        Collections.sort(values, new Comparator<Sintegra50>() {
            Comparable<?>[] objs1 = new Comparable<?>[2];
            Comparable<?>[] objs2 = new Comparable<?>[2];

            @Override
            public int compare(Sintegra50 o1, Sintegra50 o2) {
                objs1[0] = o1.emissao;
                objs1[1] = o1.numeroNotaFiscal;
                objs2[0] = o2.emissao;
                objs2[1] = o2.numeroNotaFiscal;

                return Util.compararObjetos(objs1, objs2);
            }
        });
        for (Iterator<Sintegra50> iterator = values.iterator(); iterator.hasNext();) {
            Sintegra50 d = iterator.next();
            arquivo.append(formatar(XorStringDecoderB.decode(""), 2));
            if (d.uf.equalsIgnoreCase(XorStringDecoderB.decode(""))) {
                arquivo.append(formatar("", 14, true));
            } else {
                arquivo.append(formatar(d.cnpjCpf, 14, true));
            }

            arquivo.append(formatar(d.inscricaoEstadual, 14));
            arquivo.append(formatar(d.emissao));
            arquivo.append(formatar(d.uf.toUpperCase(), 2));
            arquivo.append(formatar(d.modelo, 2, true));
            arquivo.append(formatar(d.serie, 3));
            arquivo.append(formatar(Util.zeroEsquerda(d.numeroNotaFiscal, 6), 6));
            arquivo.append(formatar(d.cfop, 4, true));
            arquivo.append(formatar(d.tipoEmissao, 1));
            arquivo.append(formatar(d.total.setScale(2, RoundingMode.HALF_EVEN), 13));
            arquivo.append(formatar(d.baseIcms.setScale(2, RoundingMode.HALF_EVEN), 13));
            arquivo.append(formatar(d.valorIcms.setScale(2, RoundingMode.HALF_EVEN), 13));
            arquivo.append(formatar(d.isentoNaoTributado.setScale(2, RoundingMode.HALF_EVEN), 13));
            arquivo.append(formatar(d.outros.setScale(2, RoundingMode.HALF_EVEN), 13));
            arquivo.append(formatar(d.percentualIcms.setScale(2, RoundingMode.HALF_EVEN), 4));
            arquivo.append(formatar(d.status, 1));
            arquivo.append(Util.newLine());
            totalTipo50++;
        }
    }

}
