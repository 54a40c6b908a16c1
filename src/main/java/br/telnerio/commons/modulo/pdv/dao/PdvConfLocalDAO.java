/*
 * Fetches the local configuration of one PDV within a filial.
 */
package br.telnerio.commons.modulo.pdv.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.pafecf.PdvConfLocal;

import unnamed.XorStringDecoderB;

public class PdvConfLocalDAO extends AbstractDAO<PdvConfLocal> {

    public PdvConfLocal buscarPorFilialPdv(Long idFilial, int pdv) {
        // Both the filial id and the PDV number must match, so the same PDV number in another
        // filial is a different record.
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, pdv));
    }
}
