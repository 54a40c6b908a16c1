/*
 * Data access for VendaNfce built on AbstractFaturamentoDAO, adding one lookup that returns the
 * single venda whose NFC-e reference equals the given id.
 */
package br.telnerio.commons.modulo.documentoauxiliarfaturamento.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.AbstractFaturamentoDAO;
import br.telnerio.commons.domain.pojo.VendaNfce;

import unnamed.XorStringDecoderB;

public class VendaNfceDAO extends AbstractFaturamentoDAO<VendaNfce> {

    public VendaNfce buscarPorIdNfce(Long idNfce) {
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNfce));
    }
}
