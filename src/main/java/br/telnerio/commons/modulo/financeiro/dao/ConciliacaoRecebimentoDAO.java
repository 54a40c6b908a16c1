/*
 * Queries and maintenance for the stored reconciliation receipts. Single-row lookups find a
 * receipt by one of three ids: financial document, checking-account entry, or the reconciliation
 * service's own id. The list variants take a batch of the same ids through CONTIDO_EM and sort by
 * CAMPO_ID. buscarRegistrosPorData builds its filter only from the arguments present, and
 * excluirRegistrosComIdConciliadoraDuplicados runs a native command over a period. Two date
 * helpers read the earliest date stored for a configuration, using a one-row ordered select.
 */
package br.telnerio.commons.modulo.financeiro.dao;

import java.util.ArrayList;
import br.telnerio.commons.modulo.financeiro.conciliacaorecebimento.enums.TipoLancamentoRecebimento;
import br.telnerio.commons.modulo.financeiro.conciliacaorecebimento.enums.StatusConciliacaoRecebimento;
import br.telnerio.commons.core.sql.SqlNativo;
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

    /**
     * Receipt tied to the given financial document id, through one equality condition passed to
     * buscarPor.
     */
    public ConciliacaoRecebimento buscarPorIdFinanceiro(Long idFinanceiro) {
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFinanceiro));
    }

    public ConciliacaoRecebimento buscarPorIdContaCorrenteLancamento(Long idContaCorrenteLancamento) {
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idContaCorrenteLancamento));
    }

    public ConciliacaoRecebimento buscarPorIdRecebimentoConciliadora(Long idRecebimentoConciliadora) {
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idRecebimentoConciliadora));
    }

    /**
     * Recebimentos do periodo, pela data da venda ou do pagamento conforme o tipo de lancamento,
     * no status e nas filiais informados (filtros opcionais).
     */
    public List<ConciliacaoRecebimento> buscarRegistrosPorData(LocalDate dataInicial, LocalDate dataFinal,
            StatusConciliacaoRecebimento status, List<Long> idsFilial, TipoLancamentoRecebimento tipoLancamento) {
        // Only PAGAMENTO picks the payment-date column; VENDA and a null tipoLancamento both fall
        // to the other column. The same column is then used for both bounds and for the ordering.
        String colunaData = TipoLancamentoRecebimento.PAGAMENTO.equals(tipoLancamento)
                ? XorStringDecoderB.decode("") : XorStringDecoderB.decode("");
        List<Condicao> condicoes = new ArrayList<>();
        // Each filter is added only when its argument is present. With every argument null, the
        // condition array is empty and all receipts come back, ordered by the chosen date.
        if (dataInicial != null) {
            condicoes.add(new Condicao(colunaData, Operador.MAIOR_IGUAL_QUE, dataInicial));
        }
        if (dataFinal != null) {
            // Both bounds are inclusive, so dataInicial equal to dataFinal returns the receipts of
            // that single day.
            condicoes.add(new Condicao(colunaData, Operador.MENOR_IGUAL_QUE, dataFinal));
        }
        if (status != null) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, status.getId()));
        }
        // An empty list is treated like null and adds no filial filter. A non-empty list is turned
        // into a Long array and passed as one value for CONTIDO_EM.
        if (idsFilial != null && !idsFilial.isEmpty()) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (Object) idsFilial.toArray(new Long[idsFilial.size()])));
        }
        return buscarLista(new Ordem(colunaData), condicoes.toArray(new Condicao[condicoes.size()]));
    }

    /** Apaga, no periodo, os recebimentos repetidos com o mesmo id da conciliadora, ficando o primeiro gravado. */
    public void excluirRegistrosComIdConciliadoraDuplicados(LocalDate dataInicial, LocalDate dataFinal) {
        // Null bounds are passed as null parameters, and non-null LocalDate values are converted
        // with java.sql.Date.valueOf for the native command. The deletion runs outside any Sessao
        // argument, since none is taken.
        SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), dataInicial == null ? null : java.sql.Date.valueOf(dataInicial),
                dataFinal == null ? null : java.sql.Date.valueOf(dataFinal));
    }

    /**
     * Earliest date stored for the given configuration. config must not be null, because its id is
     * read directly.
     */
    public LocalDate buscarMenorDataParaBuscarRecebimentos(ConfiguracaoConciliadoraRecebimento config) {
        // Builds a single-column select on this DAO's own table, filtered by the configuration id;
        // ascending order with limit 1 yields the smallest value.
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, config.getId()));
        // a menor data: em ordem crescente, o primeiro
        select.add(new Ordem(XorStringDecoderB.decode("")));
        select.setLimit(1);
        Sql sql = new Sql(select);
        sql.executaQuery();
        // When the configuration has no rows, the result is null, so callers must handle a
        // configuration with no receipts yet.
        LocalDate valor = sql.next() ? sql.getDate(1) : null;
        sql.close();
        return valor;
    }

    /**
     * Same query shape as buscarMenorDataParaBuscarRecebimentos, reading the column named here. It
     * returns null when the configuration has no rows, and config must not be null.
     */
    public LocalDate buscarDataInicialParaBuscarPagamentos(ConfiguracaoConciliadoraRecebimento config) {
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, config.getId()));
        // a menor data: em ordem crescente, o primeiro
        select.add(new Ordem(XorStringDecoderB.decode("")));
        select.setLimit(1);
        Sql sql = new Sql(select);
        sql.executaQuery();
        LocalDate valor = sql.next() ? sql.getDate(1) : null;
        sql.close();
        return valor;
    }

    /**
     * sublista must not be null, since toArray is called on it directly. Results come back sorted
     * by CAMPO_ID, whatever the order of the ids passed.
     */
    public List<ConciliacaoRecebimento> buscarListaPorIdsFinanceiro(List<Long> sublista) {
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (Object) sublista.toArray(new Long[sublista.size()])));
    }

    /**
     * Same batch pattern as buscarListaPorIdsFinanceiro, matching checking-account entry ids
     * instead; a null list throws.
     */
    public List<ConciliacaoRecebimento> buscarListaPorIdsContaCorrenteLancamento(List<Long> sublista) {
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (Object) sublista.toArray(new Long[sublista.size()])));
    }

    /**
     * Batch lookup by the reconciliation service's own receipt ids, ordered by CAMPO_ID; a null
     * list throws.
     */
    public List<ConciliacaoRecebimento> buscarListaPorIdsRecebimentoConciliadora(List<Long> sublista) {
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, (Object) sublista.toArray(new Long[sublista.size()])));
    }
}
