package br.telnerio.commons.modulo.pdv.dao;

import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.pafecf.LogOperacao;

import java.util.List;

public class LogOperacaoDAO extends AbstractDAO<LogOperacao> {

    public List<LogOperacao> buscarListaPendenteReplicacao() {
        return buscarLista(new Ordem(CAMPO_ID));
    }
}
