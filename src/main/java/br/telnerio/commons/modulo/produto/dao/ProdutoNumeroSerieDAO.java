/*
 * Finds a product's serial numbers by where they last moved. One query nests a subselect of serial
 * movements filtered by product, branch and an optional date. When a stock location is requested,
 * each result is then checked in memory by tracing its last movement back to the stock movement
 * that carries the location. A second query lists the serials moved by one PDV item through a
 * similar subselect. Movements are read through the MovimentoNumeroSerieCommonRN and
 * MovimentoEstoqueCommonRN singletons.
 */
package br.telnerio.commons.modulo.produto.dao;

import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Ordem;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.dao.ProdutoNumeroSerieCommonDAO;
import br.telnerio.commons.domain.pojo.MovimentoEstoque;
import br.telnerio.commons.domain.pojo.MovimentoNumeroSerie;
import br.telnerio.commons.domain.pojo.Origem;
import br.telnerio.commons.domain.pojo.ProdutoNumeroSerie;
import br.telnerio.commons.domain.pojo.enuns.StatusProdutoNumeroSerie;
import br.telnerio.commons.domain.regranegocio.MovimentoEstoqueCommonRN;
import br.telnerio.commons.domain.regranegocio.MovimentoNumeroSerieCommonRN;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ProdutoNumeroSerieDAO extends ProdutoNumeroSerieCommonDAO {

    /**
     * Números de série do produto cuja última movimentação (até a data, quando informada) foi na filial e local de estoque.
     */
    public List<ProdutoNumeroSerie> buscarListaPorProdutoFilialLocalEstoque(Long idProduto, Long idFilial, Long idLocalEstoque, LocalDate data,
            StatusProdutoNumeroSerie status) {
        // The subselect collects one column from the movement rows of this product and branch.
        USelect movimentados = new USelect(XorStringDecoderB.decode(""));
        movimentados.add(new ColunaSQL(XorStringDecoderB.decode("")));
        movimentados.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
        movimentados.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idFilial));
        // With a date the cutoff is inclusive (MENOR_IGUAL_QUE); without one every movement
        // counts.
        if (data != null) {
            movimentados.add(new Condicao(XorStringDecoderB.decode(""), Operador.MENOR_IGUAL_QUE, data));
        }
        List<Condicao> condicoes = new ArrayList<>();
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idProduto));
        condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, movimentados));
        // A null status returns serials of any status.
        if (status != null) {
            condicoes.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, status.getId()));
        }
        // The result is copied into a new ArrayList, so the removeIf below does not depend on the
        // kind of list buscarLista returns.
        List<ProdutoNumeroSerie> numeros = new ArrayList<>(buscarLista(new Ordem(XorStringDecoderB.decode("")), condicoes.toArray(new Condicao[0])));
        if (idLocalEstoque != null) {
            // Location filtering costs one lookup per serial after the query. A serial whose last
            // movement, or the stock movement behind it, is not found yields null and is dropped,
            // since idLocalEstoque.equals(null) is false.
            numeros.removeIf(numero -> !idLocalEstoque.equals(getLocalUltimoMovimento(numero, idFilial)));
        }
        return numeros;
    }

    /** O movimento do número de série não guarda o local: é o do movimento de estoque que o gerou (MovimentoEstoqueCommonRN.movimenta). */
    private Long getLocalUltimoMovimento(ProdutoNumeroSerie numero, Long idFilial) {
        // Gets the last serial movement in the branch as returned by
        // buscaUltimoMovimentoDiferenteOrigem, with null as its final argument.
        MovimentoNumeroSerie ultimo = MovimentoNumeroSerieCommonRN.getInstance().buscaUltimoMovimentoDiferenteOrigem(numero.getIdproduto(), numero.getNumeroserie(), idFilial, null);
        if (ultimo == null || ultimo.getTipoOrigem() == null) {
            return null;
        }
        int tipo = ultimo.getTipoOrigem();
        // Origin type 4 and the inventory origins take the movement's origin id as the stock
        // movement id itself. Every other type looks the stock movement up by original item id
        // plus the type.
        MovimentoEstoque movimento = tipo == 4 || Arrays.asList(Origem.getArrayOrigensInventario()).contains(tipo)
                ? MovimentoEstoqueCommonRN.getInstance().buscarPorId(ultimo.getIdOrigem())
                : MovimentoEstoqueCommonRN.getInstance().buscarMovimentoEstoquePorIdItemOriginalTipoDocumento(ultimo.getIdOrigem(), tipo);
        return movimento == null ? null : movimento.getIdLocalEstoque();
    }

    /**
     * Números de série que saíram do estoque na venda do item do PDV.
     */
    public List<ProdutoNumeroSerie> buscarListaPorItemPdv(Long idItem) {
        USelect movimentados = new USelect(XorStringDecoderB.decode(""));
        movimentados.add(new ColunaSQL(XorStringDecoderB.decode("")));
        movimentados.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idItem));
        // Keeps the serials matched by the subselect of movements tied to the item, with no
        // ordering.
        return buscarLista(new Condicao("", Operador.CONTIDO_EM, movimentados));
    }
}
