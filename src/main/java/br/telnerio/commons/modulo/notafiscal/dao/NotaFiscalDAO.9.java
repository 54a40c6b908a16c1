package br.telnerio.commons.modulo.notafiscal.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.OperadorLogico;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.sql.usql.Separador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.NotaFiscalCommonDAO;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.fiscal.TipoEmissaoRegimeEspecial;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.List;

import unnamed.XorStringDecoderB;

public class NotaFiscalDAO extends NotaFiscalCommonDAO {

    public List<NotaFiscal> buscaNotasFiscaisPreparacaoPorData(Long empresaId, LocalDate data) {
        return buscarLista(
                new Condicao("", Operador.IGUAL, empresaId),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, data),
                new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoEmissaoNotaFiscal.PROPRIA.getId()),
                new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusNotaFiscal.getListaFaturadas())
        );
    }

    public String buscarOrigemDocumento(Long notaFiscalId) {
        String retorno = "";

        final USelect usConsulta = new USelect(getTabela());
        usConsulta.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usConsulta.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usConsulta.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usConsulta.add(new Referencia(""));
        usConsulta.add(new Condicao("", Operador.IGUAL, notaFiscalId));

        final Sql sql = new Sql(usConsulta);
        sql.executaQuery();

        if (sql.next()) {
            if (sql.getInt(XorStringDecoderB.decode("")) == 1) {
                retorno = !Util.stringNullOrEmpty(sql.getString(XorStringDecoderB.decode("")))
                        ? new StringBuilder().append(XorStringDecoderB.decode("")).append(sql.getString(XorStringDecoderB.decode(""))).toString()
                        : new StringBuilder().append(XorStringDecoderB.decode("")).append(sql.getString(XorStringDecoderB.decode(""))).toString();
            } else {
                retorno = new StringBuilder().append(XorStringDecoderB.decode("")).append(sql.getString(XorStringDecoderB.decode(""))).toString();
            }

        }
        sql.close();

        return retorno;
    }

    public Long getUltimoNumeroNfseTransmitido(Long empresaId, String serie, String modelo) {
        final USelect usConsulta = new USelect(getTabela());
        usConsulta.add(new ColunaSQL(Funcao.MAXSTR, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usConsulta.add(new Referencia(XorStringDecoderB.decode("")));
        usConsulta.add(new Referencia(XorStringDecoderB.decode("")));
        usConsulta.add(new Referencia(XorStringDecoderB.decode("")));
        usConsulta.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, empresaId));
        usConsulta.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, serie));
        usConsulta.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, modelo));

        Long numero = 0L;

        final Sql sql = new Sql(usConsulta);
        sql.executaQuery();
        if (sql.next()) {
            numero = sql.getLong(XorStringDecoderB.decode(""));
        }
        sql.close();

        return numero;
    }

    public Long getUltimoNumeroNfeTransmitido(Long empresaId, String serie, String modelo) {
        final USelect usConsulta = new USelect(getTabela());
        usConsulta.add(new ColunaSQL(Funcao.MAXSTR, XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usConsulta.add(new Referencia(XorStringDecoderB.decode("")));
        usConsulta.add(new Referencia(XorStringDecoderB.decode("")));
        usConsulta.add(new Referencia(XorStringDecoderB.decode("")));
        usConsulta.add(new Referencia(XorStringDecoderB.decode("")));
        usConsulta.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, empresaId));
        usConsulta.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, serie));
        usConsulta.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, modelo));
        usConsulta.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusNotaFiscal.NFSE_AUTORIZADA.getId(), StatusNotaFiscal.CANCELADA.getId()));
        Long numero = 0L;

        final Sql sql = new Sql(usConsulta);
        sql.executaQuery();
        if (sql.next()) {
            numero = sql.getLong(XorStringDecoderB.decode(""));
        }
        sql.close();

        return (numero == null)?0L:numero;
    }

    public String buscarDescricaoNFPorIdItem(Long idItem) {

        USelect usConsulta = new USelect(XorStringDecoderB.decode(""));
        usConsulta.add(new ColunaSQL(""));
        usConsulta.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usConsulta.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usConsulta.add(new Condicao("", Operador.IGUAL, idItem));
        usConsulta.setLimit(1);

        final Sql sql = new Sql(usConsulta);
        String retorno = sql.executaValorQuery("",
                resultset -> new StringBuilder().append(resultset.getString(XorStringDecoderB.decode(""))).append("").append(resultset.getString(XorStringDecoderB.decode(""))).toString());

        return retorno;
    }

    public List<MapResultSet> buscarOperacaoExpedicaoVinculadas(Long idNota) {
        USelect usConsulta = new USelect(getTabela());

        usConsulta.add(new ColunaSQL("", XorStringDecoderB.decode("")));
        usConsulta.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usConsulta.add(new ColunaSQL(XorStringDecoderB.decode("")));
        usConsulta.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usConsulta.add(new ColunaSQL("", XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usConsulta.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usConsulta.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
        usConsulta.add(new ColunaSQL("", XorStringDecoderB.decode(""), new String[]{XorStringDecoderB.decode(""), XorStringDecoderB.decode("")}));
        usConsulta.add(new Referencia(XorStringDecoderB.decode("")));
        usConsulta.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNota));

        return transformarSqlParaListaMap(usConsulta);


    }

    public String buscarNotaFiscalEstornoCreditoRegimeEspecial(Long autoPecaID, LocalDate dataAtual, TipoEmissaoRegimeEspecial tipo) {
        USelect uSql = new USelect(getTabela());
        uSql.add(new ColunaSQL(XorStringDecoderB.decode("")));
        uSql.add(new Referencia(XorStringDecoderB.decode("")));
        uSql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, autoPecaID));
        uSql.add(new Referencia(XorStringDecoderB.decode("")));

        uSql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataAtual.with(TemporalAdjusters.firstDayOfMonth())));
        uSql.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataAtual.with(TemporalAdjusters.lastDayOfMonth())));

        uSql.add(new Referencia(XorStringDecoderB.decode("")));
        uSql.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, tipo.getId().intValue()));

        uSql.add(new Referencia(XorStringDecoderB.decode("")));
        uSql.add(new Condicao(XorStringDecoderB.decode(""), Operador.DIFERENTE, StatusNotaFiscal.CANCELADA.getId().intValue()));

        final Sql sql = new Sql(uSql);
        String notaId = sql.executaValorQuery(resultset -> resultset.getString(XorStringDecoderB.decode("")));

        return notaId;
    }

    public List<MapResultSet> buscaNotasFiscaisConciliacao(Long empresaId, LocalDate dataInicio, LocalDate dataFim) {

        final USelect usConsulta = new USelect(getTabela());
        usConsulta.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        usConsulta.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 30, true));
        usConsulta.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 30, true));
        usConsulta.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 30, true));
        usConsulta.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 30, true));
        usConsulta.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 100, true));

        usConsulta.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 30, true));
        usConsulta.add(new Referencia(XorStringDecoderB.decode("")));
        usConsulta.add(new Referencia(XorStringDecoderB.decode("")));

        usConsulta.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, empresaId));
        if (dataInicio != null) usConsulta.add(new Condicao(XorStringDecoderB.decode(""), Operador.MAIOR_IGUAL_QUE, dataInicio));
        if (dataFim != null) usConsulta.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, dataFim));
        usConsulta.add(new Referencia(XorStringDecoderB.decode("")));
        usConsulta.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, TipoEmissaoNotaFiscal.PROPRIA.getId()));
        usConsulta.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, ""));
        usConsulta.add(new Condicao(OperadorLogico.E));
        usConsulta.add(new Condicao(Separador.ABRE_PARENTESIS));
        usConsulta.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusNotaFiscal.NFE_AUTORIZADA.getId().intValue()));
        usConsulta.add(new Condicao(OperadorLogico.OU));
        usConsulta.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusNotaFiscal.CANCELADA.getId().intValue()));
        usConsulta.add(new Condicao(Separador.FECHA_PARENTESIS));
        usConsulta.add(new Ordem(XorStringDecoderB.decode(""), true));
        usConsulta.add(new Ordem(XorStringDecoderB.decode("")));

        final Sql sql = new Sql(usConsulta);
        sql.executaQuery();
        List<MapResultSet> retorno = transformarSqlParaListaMap(sql);
        sql.close();

        return retorno;
    }
}
