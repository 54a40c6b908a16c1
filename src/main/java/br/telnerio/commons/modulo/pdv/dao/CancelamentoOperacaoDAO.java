package br.telnerio.commons.modulo.pdv.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.pafecf.CancelamentoOperacao;

import unnamed.XorStringDecoderB;

public class CancelamentoOperacaoDAO extends AbstractDAO<CancelamentoOperacao> {

    public CancelamentoOperacao buscarPorIdOperacao(Long id) {
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
    }
}
