/*
 * Business rules for event-origin records. It offers a single lookup by launch id through the
 * inherited DAO, plus a native query that returns the ids of events tied to a seller's documents
 * within a date range. The query binds three positional parameters and collects distinct, non-null
 * ids in the order the rows arrive.
 */
package br.telnerio.commons.modulo.financeiro.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.EventoFinanceiroOrigem;
import br.telnerio.commons.domain.regranegocio.EventoFinanceiroOrigemCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import br.telnerio.commons.core.sql.SqlNativo;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import unnamed.XorStringDecoderB;

public class EventoFinanceiroOrigemRN extends EventoFinanceiroOrigemCommonRN {

    public EventoFinanceiroOrigem buscarPorIdFinanceiroLancamento(Long idFinanceiroLancamento) {
        // Equality condition on the launch id, answered by the DAO inherited from
        // EventoFinanceiroOrigemCommonRN; it returns a single record.
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFinanceiroLancamento));
    }

    public static EventoFinanceiroOrigemRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(EventoFinanceiroOrigemRN.class);
    }

    /**
     * Eventos financeiros (baixas) do periodo com documentos de origem de vendas do vendedor, para refazer as devolucoes
     * de comissao desses eventos.
     */
    public List<Long> buscarIdsEventoFinanceiroDocumentosPorVendedor(Long idVendedor, LocalDate dataInicial, LocalDate dataFinal) {
        List<Long> ids = new ArrayList<>();
        // Without a seller no query runs and the empty list is returned.
        if (idVendedor == null) {
            return ids;
        }
        SqlNativo sql = new SqlNativo(XorStringDecoderB.decode(""));
        try {
            sql.setObject(1, idVendedor);
            // A missing bound is bound as SQL null; otherwise the LocalDate becomes a
            // java.sql.Date for JDBC.
            sql.setObject(2, dataInicial == null ? null : java.sql.Date.valueOf(dataInicial));
            sql.setObject(3, dataFinal == null ? null : java.sql.Date.valueOf(dataFinal));
            sql.executaQuery();
            while (sql.next()) {
                Long id = sql.getLong(1);
                // contains keeps the ids unique in first-seen order, at linear cost per row; rows
                // 7, 9, 7 give [7, 9].
                if (id != null && !ids.contains(id)) {
                    ids.add(id);
                }
            }
        } finally {
            // close sits in finally so the statement is released even when a bind, the query or a
            // read throws.
            sql.close();
        }
        return ids;
    }
}
