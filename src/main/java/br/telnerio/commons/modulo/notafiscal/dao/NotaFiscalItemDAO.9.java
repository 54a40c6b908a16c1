package br.telnerio.commons.modulo.notafiscal.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.Agrupamento;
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
import br.telnerio.commons.domain.dao.NotaFiscalItemCommonDAO;
import br.telnerio.commons.domain.pojo.enuns.TipoCfopConsignacaoEntrada;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoNotaFiscal;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class NotaFiscalItemDAO extends NotaFiscalItemCommonDAO {

    public List<Long> buscarIdNotaRastreabilidadeTerceiros(Long idNota) {
        List<Long> idsNotas = new ArrayList<>();
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idNota));

        Sql sql = new Sql(select);
        sql.executaQuery();

        while (sql.next()) {
            idsNotas.add(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
        }
        sql.close();
        USelect selectNotasRastreadas = new USelect(getTabela());
        selectNotasRastreadas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selectNotasRastreadas.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));

        selectNotasRastreadas.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, idNota));
        selectNotasRastreadas.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, Long.valueOf(0L)));
        selectNotasRastreadas.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IS_NOT_NULL));

        Sql sqlRastreadas = new Sql(selectNotasRastreadas);
        sqlRastreadas.executaQuery();

        while (sqlRastreadas.next()) {
            idsNotas.add(sqlRastreadas.getLong(XorStringDecoderB.decryptWithFixedKey("")));
        }
        sqlRastreadas.close();
        return idsNotas;
    }

    public List<MapResultSet> buscarMapItensParaAcertoConsignacao(List<Long> ids, Long consignataria, LocalDate inicio,
            LocalDate fim) {

        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, TipoKit.KIT_PAI.getId().intValue()));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM,
                (Long[]) ids.toArray(new Long[] {})));
        select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
        List<MapResultSet> itens = transformarSqlParaListaMap(select);

        USelect selectDevolvido = new USelect(XorStringDecoderB.decryptWithFixedKey(""));
        selectDevolvido.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey("")));
        selectDevolvido.add(new ColunaSQL(Funcao.SUM, "", ""));
        selectDevolvido.add(new Referencia("", XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey("")));
        selectDevolvido.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selectDevolvido.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, consignataria));
        selectDevolvido.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM,
                itens.stream().map(item -> (Long) item.get(XorStringDecoderB.decryptWithFixedKey(""))).toArray(Long[]::new)));

        selectDevolvido.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, inicio));
        selectDevolvido.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, fim));
        selectDevolvido.add(new Agrupamento(XorStringDecoderB.decryptWithFixedKey("")));
        Sql sqlDenovolvido = new Sql(selectDevolvido);
        sqlDenovolvido.executaQuery();
        Map<Long, BigDecimal> porcentagemJahDevolvido = new HashMap<>();
        while (sqlDenovolvido.next()) {
            porcentagemJahDevolvido.put(sqlDenovolvido.getLong(XorStringDecoderB.decryptWithFixedKey("")), sqlDenovolvido.getBigDecimal(""));
        }
        sqlDenovolvido.close();
        for (MapResultSet map : itens) {
            map.put(XorStringDecoderB.decryptWithFixedKey(""),
                    porcentagemJahDevolvido.get(map.get(XorStringDecoderB.decryptWithFixedKey(""))));

        }

        return itens;
    }

    public List<MapResultSet> buscarMapItensJaAcertadosConsignacao(List<Long> ids) {

        USelect select = new USelect(getTabela());
        USelect selectDevolvido = new USelect(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        selectDevolvido.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selectDevolvido.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey("")));
        selectDevolvido.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, (Long[]) ids.toArray(new Long[] {})));
        selectDevolvido.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, 2));
        selectDevolvido.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
        selectDevolvido.setLimit(1);
        select.add(new ColunaSQL(selectDevolvido));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(""));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Referencia(XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey(""),
                XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.IGUAL, TipoNotaFiscal.SAIDA.getId()));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.DIFERENTE, TipoKit.KIT_PAI.getId().intValue()));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.MAIOR_QUE, Long.valueOf(0L)));
        select.add(new Condicao(OperadorLogico.E));
        select.add(new Condicao(Separador.ABRE_PARENTESIS));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""), Operador.CONTIDO_EM, TipoCfopConsignacaoEntrada.DEVOLUCAO.getId(),
                TipoCfopConsignacaoEntrada.DEVOLUCAO_SIMBOLICA.getId()));
        select.add(new Condicao(OperadorLogico.OU));
        select.add(new Condicao(XorStringDecoderB.decryptWithFixedKey(""),
                Operador.CONTIDO_EM,
                TipoCfopConsignacaoEntrada.DEVOLUCAO.getId(), TipoCfopConsignacaoEntrada.DEVOLUCAO_SIMBOLICA.getId()));
        select.add(new Condicao(Separador.FECHA_PARENTESIS));
        select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
        select.add(new Ordem(XorStringDecoderB.decryptWithFixedKey("")));
        return transformarSqlParaListaMap(select);
    }
}
