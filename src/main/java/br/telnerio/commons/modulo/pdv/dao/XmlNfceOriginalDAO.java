/*
 * Fetches the stored original NFC-e XML record of an operation.
 */
package br.telnerio.commons.modulo.pdv.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.pafecf.XmlNfceOriginal;

import unnamed.XorStringDecoderB;

public class XmlNfceOriginalDAO extends AbstractDAO<XmlNfceOriginal> {

    public XmlNfceOriginal buscarPorIdOperacaoNfce(Long id) {
        // buscarPor yields one record, matched by equality on a single column.
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
    }
}
