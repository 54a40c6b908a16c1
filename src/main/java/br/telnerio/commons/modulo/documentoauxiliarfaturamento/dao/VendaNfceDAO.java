package br.telnerio.commons.modulo.documentoauxiliarfaturamento.dao;

import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.VendaNfce;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import unnamed.XorStringDecoderB;

public class VendaNfceDAO extends AbstractDAO<VendaNfce> {

    public VendaNfce buscarPorIdNfce(Long idNfce) {
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idNfce));
    }
}
