/*
 * Reads the highest id in the replication log table that the inherited rule names, and getInstance
 * supplies the pooled instance. The query runs inside try-with-resources, so the Sql is closed on
 * every return path.
 */
package br.telnerio.commons.modulo.pdv.regranegocio;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Funcao;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.ReplicadorLogCommonRN;

import unnamed.XorStringDecoderB;

public class ReplicadorLogRN extends ReplicadorLogCommonRN {

    public static ReplicadorLogRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(ReplicadorLogRN.class);
    }

    /** Maior id do log de replicação do servidor (0 sem registros): até onde cada PDV precisa ter replicado. */
    public Long getUltimoId() {
        USelect select = new USelect(getTabela());
        // A MAX aggregate returns one row even on an empty table, holding a null value, which the
        // check below turns into 0.
        select.add(new ColunaSQL(Funcao.MAX, XorStringDecoderB.decode(""), ""));
        try (Sql sql = new Sql(select)) {
            sql.executaQuery();
            if (sql.next()) {
                Long ultimo = sql.getLong(1);
                return ultimo != null ? ultimo : 0L;
            }
        }
        // Reached only when the query yields no row at all, which also gives 0.
        return 0L;
    }
}
