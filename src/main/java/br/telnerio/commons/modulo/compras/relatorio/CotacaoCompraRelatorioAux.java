/*
 * Holds the report header of one purchase quotation (code, dates, type, status, user, notes)
 * together with its products. The products are kept twice: in an insertion-ordered list, and in a
 * map keyed by the product code turned into a string. This lets a builder call getProdutoCotacao
 * to find a product already added before calling addProdutoCotacao.
 */
package br.telnerio.commons.modulo.compras.relatorio;

import java.util.Map;
import java.util.LinkedHashMap;
import java.util.ArrayList;
import br.telnerio.commons.domain.pojo.enuns.StatusCotacaoCompra;
import br.telnerio.commons.domain.pojo.enuns.TipoCotacaoCompra;
import java.time.LocalDate;
import java.util.List;

public class CotacaoCompraRelatorioAux {

    private Long codigo;
    private LocalDate dataEmissao;
    private TipoCotacaoCompra tipo;
    private StatusCotacaoCompra status;
    private String usuarioCotacao;
    private String observacao;
    private List<ProdutoCotacaoRelatorioAux> listaProdutoCotacao;
    private String descricao;

    public Long getCodigo() {
        return codigo;
    }

    public void setCodigo(Long codigo) {
        this.codigo = codigo;
    }

    public LocalDate getDataEmissao() {
        return dataEmissao;
    }

    public void setDataEmissao(LocalDate dataEmissao) {
        this.dataEmissao = dataEmissao;
    }

    public TipoCotacaoCompra getTipo() {
        return tipo;
    }

    public void setTipo(TipoCotacaoCompra tipo) {
        this.tipo = tipo;
    }

    public StatusCotacaoCompra getStatus() {
        return status;
    }

    public void setStatus(StatusCotacaoCompra status) {
        this.status = status;
    }

    public String getUsuarioCotacao() {
        return usuarioCotacao;
    }

    public void setUsuarioCotacao(String usuarioCotacao) {
        this.usuarioCotacao = usuarioCotacao;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    /**
     * Stays null until the first addProdutoCotacao, since there is no setter and no initial list.
     */
    public List<ProdutoCotacaoRelatorioAux> getListaProdutoCotacao() {
        return listaProdutoCotacao;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    /**
     * Keys come from String.valueOf, so a Long 10 and a String "10" hit the same entry, and a null
     * code is stored under "null".
     */
    private final Map<String, ProdutoCotacaoRelatorioAux> produtosPorCodigo = new LinkedHashMap<>();

    /** Produto da cotação pelo código (nulo quando ainda não incluído). */
    public ProdutoCotacaoRelatorioAux getProdutoCotacao(Object codigoProduto) {
        return produtosPorCodigo.get(String.valueOf(codigoProduto));
    }

    /** Inclui o produto na cotação (na ordem de inclusão). */
    public void addProdutoCotacao(Object codigoProduto, ProdutoCotacaoRelatorioAux produto) {
        // put replaces any earlier product under the same key, while the list keeps every product
        // that was added.
        produtosPorCodigo.put(String.valueOf(codigoProduto), produto);
        if (listaProdutoCotacao == null) {
            listaProdutoCotacao = new ArrayList<>();
        }
        listaProdutoCotacao.add(produto);
    }
}
