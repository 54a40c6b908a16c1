/*
 * Lists DocumentoEcf records flagged for replication, in bounded pages.
 */
package br.telnerio.commons.modulo.pdv.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.pafecf.DocumentoEcf;

import java.util.List;

import unnamed.XorStringDecoderB;

public class DocumentoEcfDAO extends AbstractDAO<DocumentoEcf> {

    public List<DocumentoEcf> buscarDocumentosParaReplicar(int limite) {
        // Returns at most limite rows whose flag column equals 1, lowest CAMPO_ID first, so a
        // caller can work through them page by page.
        return buscarLista(new Ordem(CAMPO_ID), limite, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, 1));
    }
}
