package br.telnerio.commons.modulo.produto.dao;

import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.dao.AbstractDAO;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoNaturezaOperacao;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import br.telnerio.commons.domain.pojo.enuns.TipoNaturezaOperacaoProduto;
import br.telnerio.commons.domain.pojo.enuns.nfe.LocalDestinoOperacaoNFE;

import unnamed.XorStringDecoderB;

public class ProdutoNaturezaOperacaoDAO extends AbstractDAO<ProdutoNaturezaOperacao> {

    public void excluirListaPorProduto(Sessao sessao, Long id) {
        excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
    }

    public Long buscarCfop(Long id, Produto valor, TipoMovimento valor2, entidadeOr[...]o.SIM valor3, mesmoEstad[...]ADUAL valor4, TipoNaturezaOperacaoProduto valor5) {
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor2.getId()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor3));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor4));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor5.getId()));
        Sql sql = new Sql(select);
        sql.executaQuery();
        Long valor = sql.next() ? sql.getLong(1) : null;
        sql.close();
        return valor;
    }

    public Long buscarCfop(Long id, Produto valor, TipoMovimento valor2, entidade.g[...]o.SIM valor3, LocalDestinoOperacaoNFE valor4, TipoNaturezaOperacaoProduto valor5) {
        USelect select = new USelect(getTabela());
        select.add(new ColunaSQL(XorStringDecoderB.decode("")));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, id));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor2.getId()));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor3));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor4));
        select.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, valor5.getId()));
        Sql sql = new Sql(select);
        sql.executaQuery();
        Long valor = sql.next() ? sql.getLong(1) : null;
        sql.close();
        return valor;
    }
}
