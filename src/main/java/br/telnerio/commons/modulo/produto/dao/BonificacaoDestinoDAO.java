package br.telnerio.commons.modulo.produto.dao;

import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.BonificacaoDestino;

import java.util.List;

import unnamed.XorStringDecoderB;

public class BonificacaoDestinoDAO extends AbstractDAO<BonificacaoDestino> {

    public List<BonificacaoDestino> buscarListaPorIdBonificacao(Long idBonificacao) {
        return buscarLista(new Ordem(CAMPO_ID), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idBonificacao));
    }

    public Long buscarBonificacaoPorIdCusto(Long idCusto) {
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCusto));
        Sql sql = new Sql(select);
        sql.executaQuery();
        Long valor = sql.next() ? sql.getLong(1) : null;
        sql.close();
        return valor;
    }
}
