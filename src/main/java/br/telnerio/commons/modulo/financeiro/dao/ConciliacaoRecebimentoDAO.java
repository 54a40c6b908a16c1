package br.telnerio.commons.modulo.financeiro.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.financeiro.ConciliacaoRecebimento;
import br.telnerio.commons.domain.pojo.integracao.ConfiguracaoConciliadoraRecebimento;

import java.time.LocalDate;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ConciliacaoRecebimentoDAO extends AbstractDAO<ConciliacaoRecebimento> {

    public ConciliacaoRecebimento buscarPorIdFinanceiro(Long idFinanceiro) {
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFinanceiro));
    }

    public ConciliacaoRecebimento buscarPorIdContaCorrenteLancamento(Long idContaCorrenteLancamento) {
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idContaCorrenteLancamento));
    }

    public ConciliacaoRecebimento buscarPorIdRecebimentoConciliadora(Long idRecebimentoConciliadora) {
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idRecebimentoConciliadora));
    }

    public List<ConciliacaoRecebimento> buscarRegistrosPorData(LocalDate dataInicial, LocalDate dataFinal, Object valor, List<Long> valor3, Object valor4) {
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, dataInicial), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, dataFinal), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor), new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, valor3), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor4));
    }

    public LocalDate buscarMenorDataParaBuscarRecebimentos(ConfiguracaoConciliadoraRecebimento config) {
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, config));
        Sql sql = new Sql(select);
        sql.executaQuery();
        LocalDate valor = sql.next() ? sql.getDate(1) : null;
        sql.close();
        return valor;
    }

    public LocalDate buscarDataInicialParaBuscarPagamentos(ConfiguracaoConciliadoraRecebimento config) {
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, config));
        Sql sql = new Sql(select);
        sql.executaQuery();
        LocalDate valor = sql.next() ? sql.getDate(1) : null;
        sql.close();
        return valor;
    }

    public List<ConciliacaoRecebimento> buscarListaPorIdsFinanceiro(List<Long> sublista) {
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, sublista));
    }

    public List<ConciliacaoRecebimento> buscarListaPorIdsContaCorrenteLancamento(List<Long> sublista) {
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, sublista));
    }

    public List<ConciliacaoRecebimento> buscarListaPorIdsRecebimentoConciliadora(List<Long> sublista) {
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, sublista));
    }
}
