/*
 * Queries Reducao Z records in four ways: by branch with optional date, CRZ and serial bounds; the
 * distinct serial numbers of a branch; rows whose column equals 1; and the last record of a
 * serial. Most methods hand Condicao and Ordem objects to the inherited buscarLista. The
 * serial-number list instead runs its own USelect through Sql and reads the rows itself.
 */
package br.telnerio.commons.modulo.pdv.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ReducaoZCommonDAO;
import br.telnerio.commons.domain.pojo.pafecf.ReducaoZ;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ReducaoZDAO extends ReducaoZCommonDAO {

    /**
     * Only the branch condition is always added. Each other bound is added only when supplied, so
     * null dates, CRZ values of 0 or below, and a null or empty serial leave that side open.
     * Example: crzInicial 0 and crzFinal 15 add only the upper CRZ bound.
     */
    public List<ReducaoZ> buscarListaPeriodoCrz(String filial, LocalDate dataInicial, LocalDate dataFinal, int crzInicial, int crzFinal, String numeroSerie) {
        List<Condicao> condicoes = new ArrayList<>();
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial));
        if (dataInicial != null) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicial));
        }
        if (dataFinal != null) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        }
        if (crzInicial > 0) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, crzInicial));
        }
        if (crzFinal > 0) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, crzFinal));
        }
        if (!Util.stringNullOrEmpty(numeroSerie)) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, numeroSerie));
        }
        // toArray(new Condicao[0]) turns however many conditions were collected into the array
        // form that buscarLista takes.
        return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[0]));
    }

    public List<String> buscarListaNumerosSerie(String filial) {
        USelect select = new USelect(getTabela());
        // Distinct, so a serial that appears in many rows is listed once.
        select.setDistinct(true);
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, filial));
        select.add(new Ordem(XorStringDecoderB.decode("")));
        List<String> series = new ArrayList<>();
        Sql sql = new Sql(select);
        sql.executaQuery();
        // Each row contributes its single selected column, and the list keeps the order set by the
        // Ordem above.
        while (sql.next()) {
            series.add(sql.getString(XorStringDecoderB.decode("")));
        }
        sql.close();
        return series;
    }

    public List<ReducaoZ> buscarListaNaoReplicada() {
        return buscarLista(new Ordem(""), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
    }

    public ReducaoZ buscarUltimaReducao(String numeroSerie) {
        List<ReducaoZ> lista = buscarLista(new Ordem(XorStringDecoderB.decode("")), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, numeroSerie));
        // The last element of the ordered list is taken, so the result depends on the Ordem
        // direction; no matching rows gives null.
        return Util.listNullOrEmpty(lista) ? null : lista.get(lista.size() - 1);
    }
}
