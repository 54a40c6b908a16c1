package br.telnerio.commons.modulo.financeiro.dao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Agrupamento;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.FinanceiroDadoCommonDAO;
import br.telnerio.commons.domain.pojo.FinanceiroDadoWidget;
import br.telnerio.commons.domain.pojo.financeiro.TipoFinanceiro;
import java.math.RoundingMode;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;

import static unnamed.XorStringDecoderB.xorStringDecoder;

public class FinanceiroDadoDAO extends FinanceiroDadoCommonDAO {

    public List<FinanceiroDadoWidget> buscarDadosFinanceiroProximoWidgetWeb(List<Long> idsErp, TipoFinanceiro tipo, LocalDate dataInicial, LocalDate dataFinal) {
        List<FinanceiroDadoWidget>  list= new ArrayList<>();
        USelect selectWidgetWeb = this.getSelectWidgetWeb(idsErp, Operador.MAIOR_IGUAL_QUE, dataInicial, tipo);
        selectWidgetWeb.add(new Condicao(xorStringDecoder(""), Operador.MENOR_IGUAL_QUE, dataFinal));
        selectWidgetWeb.add(new Agrupamento(xorStringDecoder("")));
        selectWidgetWeb.add(new ColunaSQL(xorStringDecoder("")));
        Sql sql = new Sql(selectWidgetWeb);
        sql.executaQuery();
        while (sql.next()) {
            FinanceiroDadoWidget widget = new FinanceiroDadoWidget();
            widget.setData(sql.getDate(xorStringDecoder("")));
            widget.setDescricao(Util.formataDataHora(sql.getDate(xorStringDecoder("")), xorStringDecoder("")));
            widget.setTotal(sql.getBigDecimal(xorStringDecoder("")).setScale(2, RoundingMode.HALF_EVEN));
            widget.setQtd(sql.getInt(xorStringDecoder("")));
            widget.setCss(xorStringDecoder(""));
            widget.setDataInicial(DataHoraFactory.getData());
            widget.setDataFinal(dataFinal);
            list.add(widget);
        }
        sql.close();
        return list;
    }

    private USelect getSelectWidgetWeb(List<Long> idsErp, Operador operador, LocalDate data, TipoFinanceiro tipoFinanceiro) {
        USelect select = new USelect(getTabela()).add(new ColunaSQL(Funcao.SUM, xorStringDecoder(""), xorStringDecoder("")))
                .add(new ColunaSQL(Funcao.COUNT, "", xorStringDecoder("")))
                .add(new Referencia(xorStringDecoder(""), xorStringDecoder("")))
                .add(new Referencia(xorStringDecoder(""), xorStringDecoder("")))
                .add(new Referencia(xorStringDecoder(""), xorStringDecoder("")))
                .add(new Referencia(xorStringDecoder(""), xorStringDecoder("")))
                .add(new Condicao(xorStringDecoder(""), operador, data))
                .add(new Condicao(xorStringDecoder(""), Operador.IGUAL, tipoFinanceiro.getId()))
                .add(new Condicao(xorStringDecoder(""), Operador.IGUAL, ""));
        if (!Util.listNullOrEmpty(idsErp)) {
            select.add(new Condicao(xorStringDecoder(""), Operador.CONTIDO_EM, idsErp.toArray(new Long[0])));
        }
        return select;
    }

    public List<FinanceiroDadoWidget> buscarDadosFinanceiroWidgetWeb(List<Long> idsErp, TipoFinanceiro tipo, boolean isConsinigo) {
        final List<FinanceiroDadoWidget> result = new ArrayList<>();
        try (Sql diaAntes = new Sql(this.getSelectWidgetWeb(idsErp, Operador.MENOR_QUE, DataHoraFactory.getData(), tipo))) {
            diaAntes.executaQuery();
            if (diaAntes.next()) {
                FinanceiroDadoWidget widget = new FinanceiroDadoWidget();
                widget.setDescricao(xorStringDecoder(""));
                widget.setTotal(diaAntes.getBigDecimal(xorStringDecoder("")));
                widget.setQtd(diaAntes.getInt(xorStringDecoder("")));
                widget.setCss(xorStringDecoder(""));
                widget.setDataInicial(DataHoraFactory.getData());
                result.add(widget);
            }
        }

        if (isConsinigo) {
            LocalDate dataDiaAnterior = DataHoraFactory.getData().minusDays(1);
            try (Sql ontem = new Sql(this.getSelectWidgetWeb(idsErp, Operador.IGUAL, dataDiaAnterior, tipo))) {
                ontem.executaQuery();
                if (ontem.next()) {
                    FinanceiroDadoWidget widget = new FinanceiroDadoWidget();
                    widget.setDescricao(xorStringDecoder(""));
                    widget.setTotal(ontem.getBigDecimal(xorStringDecoder("")));
                    widget.setQtd(ontem.getInt(xorStringDecoder("")));
                    widget.setCss(xorStringDecoder(""));
                    widget.setDataInicial(dataDiaAnterior);
                    widget.setDataFinal(dataDiaAnterior);
                    result.add(widget);
                }
            }
        }

        try (Sql hoje = new Sql(this.getSelectWidgetWeb(idsErp, Operador.IGUAL, DataHoraFactory.getData(), tipo))) {
            hoje.executaQuery();
            if (hoje.next()) {
                FinanceiroDadoWidget widget = new FinanceiroDadoWidget();
                widget.setDescricao(xorStringDecoder(""));
                widget.setTotal(hoje.getBigDecimal(xorStringDecoder("")));
                widget.setQtd(hoje.getInt(xorStringDecoder("")));
                widget.setCss(xorStringDecoder(""));
                widget.setDataInicial(DataHoraFactory.getData());
                widget.setDataFinal(DataHoraFactory.getData());
                result.add(widget);
            }
        }

        LocalDate dataInicio = DataHoraFactory.getData();
        LocalDate dataFim = DataHoraFactory.getData().with(DayOfWeek.SATURDAY);
        USelect selectWidgetWeb = this.getSelectWidgetWeb(idsErp, Operador.MAIOR_IGUAL_QUE, dataInicio, tipo);
        selectWidgetWeb.add(new Condicao(xorStringDecoder(""), Operador.MENOR_IGUAL_QUE, dataFim));
        try (Sql proximos7Dias = new Sql(selectWidgetWeb)) {
            proximos7Dias.executaQuery();
            if (proximos7Dias.next()) {
                FinanceiroDadoWidget widget = new FinanceiroDadoWidget();
                widget.setDescricao(xorStringDecoder(""));
                widget.setTotal(proximos7Dias.getBigDecimal(xorStringDecoder("")));
                widget.setQtd(proximos7Dias.getInt(xorStringDecoder("")));
                widget.setCss(xorStringDecoder(""));
                widget.setDataInicial(dataInicio);
                widget.setDataFinal(dataFim);
                result.add(widget);
            }
        }

        dataInicio = DataHoraFactory.getData();
        dataFim = DataHoraFactory.getData().with(TemporalAdjusters.lastDayOfMonth());
        USelect selectWidgetWebMesAtual = this.getSelectWidgetWeb(idsErp, Operador.MAIOR_IGUAL_QUE, dataInicio, tipo);
        selectWidgetWebMesAtual.add(new Condicao(xorStringDecoder(""), Operador.MENOR_IGUAL_QUE, dataFim));

        try (Sql mesAtual = new Sql(selectWidgetWebMesAtual)) {
            mesAtual.executaQuery();
            if (mesAtual.next()) {
                FinanceiroDadoWidget widget = new FinanceiroDadoWidget();
                widget.setDescricao(xorStringDecoder(""));
                widget.setTotal(mesAtual.getBigDecimal(xorStringDecoder("")));
                widget.setQtd(mesAtual.getInt(xorStringDecoder("")));
                widget.setCss(xorStringDecoder(""));
                widget.setDataInicial(dataInicio);
                widget.setDataFinal(dataFim);
                result.add(widget);
            }
        }

        if (isConsinigo) {
            dataInicio = DataHoraFactory.getData();
            LocalDate dataFim68 = dataInicio.plusDays(68);
            USelect selectWidgetWeb68 = this.getSelectWidgetWeb(idsErp, Operador.MAIOR_IGUAL_QUE, dataInicio, tipo);
            selectWidgetWeb68.add(new Condicao(xorStringDecoder(""), Operador.MENOR_IGUAL_QUE, dataFim68));
            try (Sql proximos68Dias = new Sql(selectWidgetWeb68)) {
                proximos68Dias.executaQuery();
                if (proximos68Dias.next()) {
                    FinanceiroDadoWidget widget = new FinanceiroDadoWidget();
                    widget.setDescricao(xorStringDecoder(""));
                    widget.setTotal(proximos68Dias.getBigDecimal(xorStringDecoder("")));
                    widget.setQtd(proximos68Dias.getInt(xorStringDecoder("")));
                    widget.setCss(xorStringDecoder(""));
                    widget.setDataInicial(dataInicio);
                    widget.setDataFinal(dataFim68);
                    result.add(widget);
                }
            }

            dataInicio = DataHoraFactory.getData();
            LocalDate dataFim98 = dataInicio.plusDays(98);
            USelect selectWidgetWeb98 = this.getSelectWidgetWeb(idsErp, Operador.MAIOR_IGUAL_QUE, dataInicio, tipo);
            selectWidgetWeb98.add(new Condicao(xorStringDecoder(""), Operador.MENOR_IGUAL_QUE, dataFim98));
            try (Sql proximos9DiasEmdiante = new Sql(selectWidgetWeb98)) {
                proximos9DiasEmdiante.executaQuery();
                if (proximos9DiasEmdiante.next()) {
                    FinanceiroDadoWidget widget = new FinanceiroDadoWidget();
                    widget.setDescricao(xorStringDecoder(""));
                    widget.setTotal(proximos9DiasEmdiante.getBigDecimal(xorStringDecoder("")));
                    widget.setQtd(proximos9DiasEmdiante.getInt(xorStringDecoder("")));
                    widget.setCss(xorStringDecoder(""));
                    widget.setDataInicial(dataInicio);
                    widget.setDataFinal(dataFim98);
                    result.add(widget);
                }
            }
        }
        return result;
    }

}
