package br.telnerio.commons.modulo.pdv.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.CpfToken;

import unnamed.XorStringDecoderB;

public class CpfTokenDAO extends AbstractDAO<CpfToken> {

    public CpfToken buscarPorCpf(String codigo) {
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigo));
    }

    public CpfToken buscarPorToken(String codigo) {
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, codigo));
    }
}
