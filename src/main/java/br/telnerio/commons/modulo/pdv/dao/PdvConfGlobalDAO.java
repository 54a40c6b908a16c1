/*
 * Fetches the global PDV configuration of a filial.
 */
package br.telnerio.commons.modulo.pdv.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.pafecf.PdvConfGlobal;

import unnamed.XorStringDecoderB;

public class PdvConfGlobalDAO extends AbstractDAO<PdvConfGlobal> {

    public PdvConfGlobal buscarPorFilial(Long idFilial) {
        // One record per filial, matched by equality on the filial id.
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
    }
}
