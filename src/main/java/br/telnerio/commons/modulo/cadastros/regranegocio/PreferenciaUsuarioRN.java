/*
 * Reads and updates the per-user preference record. Lookups go through the DAO by a single
 * equality condition. alteraPreferencia writes the given columns straight into the existing record
 * with one SQL UPDATE, without loading or saving the whole object.
 */
package br.telnerio.commons.modulo.cadastros.regranegocio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.pojo.PreferenciaUsuario;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PreferenciaUsuarioCommonRN;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaUPD;
import br.telnerio.commons.core.sql.usql.UUpdate;
import java.util.Map;

public class PreferenciaUsuarioRN extends PreferenciaUsuarioCommonRN {

    public static PreferenciaUsuarioRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PreferenciaUsuarioRN.class);
    }

    public PreferenciaUsuario buscaPorIdVendedor(Long idVendedor) {
        // Returns whatever the DAO finds for the one equality condition, including null when
        // nothing matches. A null argument is passed on to the query unchanged.
        return getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idVendedor));
    }


    /** Grava as preferencias informadas (coluna e valor) no registro de preferencias do usuario. */
    public void alteraPreferencia(Long idUsuario, Map<String, ?> preferencias) {
        // A missing user, a null map or an empty map does nothing. An empty map would otherwise
        // build an UPDATE with no columns.
        if (idUsuario == null || preferencias == null || preferencias.isEmpty()) {
            return;
        }
        PreferenciaUsuario preferencia = getDao().buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idUsuario));
        // A preference record is never created here; without one, the change is dropped silently.
        if (preferencia == null) {
            return;
        }
        // Each map key is used as the column name and its value as the new value, so keys must
        // match columns of the preference table. For example, {"a": 1} sets column a to 1.
        ColunaUPD[] colunas = preferencias.entrySet().stream().map(e -> new ColunaUPD(e.getKey(), e.getValue())).toArray(ColunaUPD[]::new);
        // The update targets the record's id, so exactly the one found row is changed.
        Sql sql = new Sql(new UUpdate(getTabela(), PreferenciaUsuario.class, preferencia.getId(), colunas));
        sql.executaUpdate(false);
        sql.close();
    }
}
