package br.telnerio.commons.modulo.pdv.dao;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.pafecf.CancelamentoOperacao;

import java.util.List;

import unnamed.XorStringDecoderB;

public class CancelamentoOperacaoDAO extends AbstractDAO<CancelamentoOperacao> {

    public CancelamentoOperacao buscarPorIdOperacao(Long id) {
        return buscarPor(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
    }

    public List<CancelamentoOperacao> buscarListaCancelamentosPendentesReplicacao(int valor) {
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor));
    }

    public List<CancelamentoOperacao> buscarCancelamentosPendentes() {
        return buscarLista(new Ordem(CAMPO_ID));
    }
}
