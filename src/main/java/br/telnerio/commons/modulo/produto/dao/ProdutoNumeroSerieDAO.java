package br.telnerio.commons.modulo.produto.dao;

import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.dao.ProdutoNumeroSerieCommonDAO;
import br.telnerio.commons.domain.pojo.ProdutoNumeroSerie;
import br.telnerio.commons.domain.pojo.enuns.StatusProdutoNumeroSerie;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ProdutoNumeroSerieDAO extends ProdutoNumeroSerieCommonDAO {

    /**
     * Números de série do produto cuja última movimentação (até a data, quando informada) foi na filial e local de estoque.
     */
    public List<ProdutoNumeroSerie> buscarListaPorProdutoFilialLocalEstoque(Long idProduto, Long idFilial, Long idLocalEstoque, LocalDate data,
            StatusProdutoNumeroSerie status) {
        USelect movimentados = new USelect(XorStringDecoderB.decode(""));
        movimentados.add(new ColunaSQL(XorStringDecoderB.decode("")));
        movimentados.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
        movimentados.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
        if (idLocalEstoque != null) {
            movimentados.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idLocalEstoque));
        }
        if (data != null) {
            movimentados.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, data));
        }
        List<Condicao> condicoes = new ArrayList<>();
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, movimentados));
        if (status != null) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, status.getId()));
        }
        return buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[0]));
    }

    /**
     * Números de série que saíram do estoque na venda do item do PDV.
     */
    public List<ProdutoNumeroSerie> buscarListaPorItemPdv(Long idItem) {
        USelect movimentados = new USelect(XorStringDecoderB.decode(""));
        movimentados.add(new ColunaSQL(XorStringDecoderB.decode("")));
        movimentados.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idItem));
        return buscarLista(new Condicao("", Operador.CONTIDO_EM, movimentados));
    }
}
