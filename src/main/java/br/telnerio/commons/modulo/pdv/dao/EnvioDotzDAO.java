/*
 * Reads send records by operation or by layout batch, and links a day's sent records to a layout
 * batch with one native command; the lookups go through the inherited DAO methods, while the list
 * query builds its own USelect.
 */
package br.telnerio.commons.modulo.pdv.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusEnvioDotz;
import br.telnerio.commons.domain.pojo.pafecf.EnvioDotz;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class EnvioDotzDAO extends AbstractDAO<EnvioDotz> {

    public EnvioDotz buscarPorIdOperacao(Long idOperacao) {
        // One record per operation id, matched by equality on a single column.
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idOperacao));
    }

    public List<Long> buscarFiliaisEnvioLayout(Long idMalote) {
        // Selects one column from this DAO's table, filtered by the malote id, and reads each
        // row's first column as a Long.
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idMalote));
        Sql sql = new Sql(select);
        sql.executaQuery();
        List<Long> lista = new ArrayList<>();
        // Rows are collected in the order the database returns them; the list is empty when
        // nothing belongs to the malote.
        while (sql.next()) {
            lista.add(sql.getLong(1));
        }
        sql.close();
        return lista;
    }

    /**
     * Liga ao malote (layout) do dia os envios já feitos nessa data que ainda não estão em nenhum malote.
     */
    public void registrarEnvioLayout(Long idLayout, LocalDate data) {
        // Parameters are the layout id, the date and the ENVIADO status id, in the order the
        // native statement consumes them; one statement updates every matching row.
        SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), idLayout, data, StatusEnvioDotz.ENVIADO.getId());
    }
}
