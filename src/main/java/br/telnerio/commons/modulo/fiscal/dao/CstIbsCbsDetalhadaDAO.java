/*
 * Data access for CSTIbsCbsDetalhada, adding a single lookup by CST code.
 */
package br.telnerio.commons.modulo.fiscal.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.fiscal.CSTIbsCbsDetalhada;

import unnamed.XorStringDecoderB;

public class CstIbsCbsDetalhadaDAO extends AbstractDAO<CSTIbsCbsDetalhada> {

    public CSTIbsCbsDetalhada buscarPorCST(String cst) {
        // Matches the code as text, so 1 and 001 are different keys; CstIbsCbsDetalhadaRN pads
        // numeric codes to three digits before it calls this.
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, cst));
    }
}
