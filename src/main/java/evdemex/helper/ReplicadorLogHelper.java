/*
 * Pages the server's replication log out to a PDV. getReplicadorLog first reads only the ids above
 * the PDV's last applied id, capped by LIMITE and in id order, then loads the full records for
 * those ids and sorts them by id. getUltimoId reads the highest id in the log. Each query's Sql is
 * closed in a finally block, so the cursor is released even when reading fails.
 */
package evdemex.helper;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.replicador.ReplicadorLog;
import br.telnerio.commons.modulo.pdv.regranegocio.ReplicadorLogRN;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import evdemex.dto.pdv.ReplicadorLogRequest;

import unnamed.XorStringDecoderB;

/**
 * O log do replicador do servidor, lido pelos PDVs para replicar na base local as alterações de cadastro feitas
 * depois da última que cada PDV já aplicou.
 */
public class ReplicadorLogHelper {

    /** Quantos registros do log vão ao PDV por pedido; o PDV pede de novo a partir do último recebido. */
    private static final int LIMITE = 1000;

    /** Os registros do log posteriores ao id informado pelo PDV, em ordem. */
    public List<ReplicadorLog> getReplicadorLog(ReplicadorLogRequest request) {
        // Selecting only the id column keeps the first query light, and the full records come
        // later in one lookup. For example, with request id 500 and 1,800 newer entries, ids from
        // 501 on are read, at most 1000 of them, and the PDV asks again from the last one it
        // received.
        USelect select = new USelect(ReplicadorLogRN.getInstance().getTabela());
        select.add(new ColunaSQL(AbstractDAO.CAMPO_ID));
        select.add(new Condicao(AbstractDAO.CAMPO_ID, Operador.MAIOR_QUE, request.getId()));
        select.add(new Ordem(AbstractDAO.CAMPO_ID));
        select.setLimit(LIMITE);
        List<Long> ids = new ArrayList<>();
        Sql sql = new Sql(select);
        try {
            sql.executaQuery();
            while (sql.next()) {
                ids.add(sql.getLong(AbstractDAO.CAMPO_ID));
            }
        } finally {
            sql.close();
        }
        // With nothing newer, the lookup is skipped and a new empty list is returned.
        if (ids.isEmpty()) {
            return new ArrayList<>();
        }
        // Copying into a new list and sorting by id puts the result in id order whatever order the
        // lookup returns, and the lookup's own list is left untouched.
        List<ReplicadorLog> registros = new ArrayList<>(ReplicadorLogRN.getInstance().buscarListaPorIds(ids));
        registros.sort(Comparator.comparing(ReplicadorLog::getId));
        return registros;
    }

    /** O maior id do log do replicador (zero com o log vazio). */
    public Long getUltimoId() {
        // The same alias names the MAX column in the select and reads it back, so both uses must
        // stay the same value.
        String alias = XorStringDecoderB.decode("");
        USelect select = new USelect(ReplicadorLogRN.getInstance().getTabela());
        select.add(new ColunaSQL(Funcao.MAX, AbstractDAO.CAMPO_ID, alias));
        Sql sql = new Sql(select);
        try {
            sql.executaQuery();
            // When the query yields no row, the result is 0.
            return sql.next() ? sql.getLong(alias) : 0L;
        } finally {
            sql.close();
        }
    }
}
