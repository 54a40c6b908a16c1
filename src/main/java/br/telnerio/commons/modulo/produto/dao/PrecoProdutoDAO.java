package br.telnerio.commons.modulo.produto.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.CustoProduto;
import br.telnerio.commons.domain.pojo.PrecoProduto;

import java.math.BigDecimal;

import unnamed.XorStringDecoderB;

public class PrecoProdutoDAO extends AbstractDAO<PrecoProduto> {

    public void removerCustoVinculado(Sessao sessao, CustoProduto custoProduto) {
        excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, custoProduto));
    }

    public boolean possuiOutrosPrecosParaCusto(Long idCusto, Long idPreco) {
        return getQuantidadeRegistros(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCusto), new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPreco)) > 0;
    }

    public BigDecimal buscaUltimoPrecoAplicadoProduto(Long idProdutoVenda, Long idFilial) {
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProdutoVenda));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
        Sql sql = new Sql(select);
        sql.executaQuery();
        BigDecimal valor = sql.next() ? sql.getBigDecimal(1) : null;
        sql.close();
        return valor;
    }

    public String buscaCodigoProdutoPorPreco(Long idPreco) {
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idPreco));
        Sql sql = new Sql(select);
        sql.executaQuery();
        String valor = sql.next() ? sql.getString(1) : null;
        sql.close();
        return valor;
    }
}
