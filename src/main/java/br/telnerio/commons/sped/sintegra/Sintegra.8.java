package br.telnerio.commons.sped.sintegra;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Formula;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import java.time.LocalDate;

import unnamed.XorStringDecoderB;

public class Sintegra extends AbstractRegraNegocioSimplificada {

    private Filial filial;
    private int totalTipo60 = 0;

    private void registro60m(ArquivoSintegra arquivo, LocalDate dataFim, String ufPadrao, Integer modeloFilter) {
        USelect selectM = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        selectM.add(new ColunaSQL(""));
        selectM.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectM.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectM.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectM.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectM.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectM.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectM.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectM.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectM.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectM.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectM.add(new ColunaSQL(new Formula(XorStringDecoderB.decryptWithFixedKey(""))
            .mais(XorStringDecoderB.decryptWithFixedKey(""))
            .mais(XorStringDecoderB.decryptWithFixedKey(""))
            .mais(XorStringDecoderB.decryptWithFixedKey(""))
            .mais(XorStringDecoderB.decryptWithFixedKey(""))
            .mais(XorStringDecoderB.decryptWithFixedKey(""))
            .mais(XorStringDecoderB.decryptWithFixedKey(""))
            .mais(XorStringDecoderB.decryptWithFixedKey(""))
            .mais(XorStringDecoderB.decryptWithFixedKey("")),
            XorStringDecoderB.decryptWithFixedKey("")));
        selectM.add(new ColunaSQL(new Formula(XorStringDecoderB.decryptWithFixedKey(""))
            .menos(XorStringDecoderB.decryptWithFixedKey(""))
            .menos(XorStringDecoderB.decryptWithFixedKey(""))
            .menos(XorStringDecoderB.decryptWithFixedKey(""))
            .menos(XorStringDecoderB.decryptWithFixedKey("")),
            XorStringDecoderB.decryptWithFixedKey("")));

        selectM.add(new Referencia(""));
        selectM.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        selectM.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        selectM.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        selectM.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        selectM.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        selectM.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        selectM.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        selectM.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        selectM.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        selectM.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        selectM.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        selectM.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        selectM.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));

        selectM.add(new Condicao("", Operador.IGUAL, dataFim));
        selectM.add(new Condicao("", Operador.IGUAL, filial.getCodigo()));
        selectM.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, ufPadrao));

        if (!Util.intNullOuZero(modeloFilter)) {
            selectM.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, modeloFilter.intValue()));
        }

        selectM.add(new Ordem(""));
        Sql sqlM = new Sql(selectM);
        sqlM.executaQuery();
        if (sqlM.next()) {
            Long contador;
            if (Util.longNullOuZero(contador = sqlM.getLong(XorStringDecoderB.decryptWithFixedKey("")))) {
                contador = 1L;
            }
            arquivo.append(XorStringDecoderB.decryptWithFixedKey(""));
            arquivo.append(XorStringDecoderB.decryptWithFixedKey(""));
            arquivo.append(formatar(sqlM.getDate("")));
            arquivo.append(formatar(sqlM.getString(XorStringDecoderB.decryptWithFixedKey("")), 20));
            modeloFilter = sqlM.getInt(XorStringDecoderB.decryptWithFixedKey(""));
            if (modeloFilter.intValue() <= 999) {
                arquivo.append(formatar(modeloFilter.intValue(), 3, true));
            } else {
                // values with more than three digits keep only their first three
                String modeloDocumento = modeloFilter.toString().substring(0, 3);
                arquivo.append(formatar(modeloDocumento, 3, true));
            }
            arquivo.append(formatar(XorStringDecoderB.decryptWithFixedKey(""), 2));
            arquivo.append(formatar(contador, 6));
            arquivo.append(formatar(sqlM.getLong(XorStringDecoderB.decryptWithFixedKey("")), 6));
            arquivo.append(formatar(sqlM.getLong(XorStringDecoderB.decryptWithFixedKey("")), 6));
            arquivo.append(formatar(sqlM.getInt(XorStringDecoderB.decryptWithFixedKey("")), 3, true));
            arquivo.append(formatar(sqlM.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""), 2), 16));
            arquivo.append(formatar(sqlM.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""), 2), 16));
            arquivo.append(formatar("", 37));
            if (isUtilizaValidadorSEF()) {
                arquivo.append(formatar(sqlM.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""), 2), 13));
                arquivo.append(formatar(sqlM.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""), 2), 13));
                arquivo.append(formatar(sqlM.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""), 2), 13));
                arquivo.append(formatar("", 5));
            }
            arquivo.append(Util.newLine());
            totalTipo60++;
        }
        sqlM.close();
    }

    private void registro60a(ArquivoSintegra arquivo, LocalDate dataFim, String ufPadrao, Integer modeloFilter) {
        USelect selectA = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(""));
        selectA.add(new ColunaSQL(""));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        selectA.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));

        selectA.add(new Condicao("", Operador.IGUAL, dataFim));
        selectA.add(new Condicao("", Operador.IGUAL, filial.getCodigo()));
        selectA.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, ufPadrao));

        if (!Util.intNullOuZero(modeloFilter)) {
            selectA.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, modeloFilter.intValue()));
        }

        selectA.add(new Ordem(""));
        selectA.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));

        String series = "";
        String sin_analitico = "";

        Sql sqlA = new Sql(selectA);
        sqlA.executaQuery();
        while (sqlA.next()) {

            String dadosSub = XorStringDecoderB.decryptWithFixedKey("");

            dadosSub += "";
            dadosSub += formatar(sqlA.getDate(""));
            dadosSub += formatar(sqlA.getString(XorStringDecoderB.decryptWithFixedKey("")), 20);

            sin_analitico = formatar("", 79);
            sin_analitico += Util.newLine();

            arquivo.append(dadosEcf_monta_aliq(dadosSub, sqlA, sin_analitico, 12));
            arquivo.append(dadosEcf_monta_totalizadores(dadosSub, sqlA, sin_analitico, 12));
        }

        sqlA.close();
    }
}
