/*
 * Reads a group's client records by group code and updates all of a group's records in one native
 * command.
 */
package br.telnerio.commons.modulo.pdv.dao;

import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.GrupoClienteScanntech;

import java.util.List;

import unnamed.XorStringDecoderB;

public class GrupoClienteScanntechDAO extends AbstractDAO<GrupoClienteScanntech> {

    public List<GrupoClienteScanntech> buscarListaPorCodigoGrupoScanntech(String codigo) {
        // Equality on the group code, in CAMPO_ID order.
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigo));
    }

    /** Inativa todos os tokens (clientes) do grupo; os que a Scanntech ainda devolve são reativados na sincronização. */
    public void inativarTokensPorCodigoGrupoScanntech(String codigo) {
        // Parameters are the value 1 and the group code, in that order; one statement changes
        // every record of the group at once, and a code with no records changes nothing.
        SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), 1, codigo);
    }
}
