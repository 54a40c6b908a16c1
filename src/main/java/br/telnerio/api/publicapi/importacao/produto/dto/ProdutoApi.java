/*
 * Extends the product import-layout record with the nested data the public API sends with it:
 * per-branch prices, images, e-commerce categories, optionals, per-state taxation and company
 * codes. The lists start empty so a new product can be filled with add calls, but their setters
 * store whatever list they get, null included.
 */
package br.telnerio.api.publicapi.importacao.produto.dto;

import unico.importacao.TabelaProduto;

import java.util.ArrayList;
import java.util.List;

/** Produto recebido e devolvido pela API pública: o registro do layout de importação de produtos mais preços por filial, imagens, categorias do e-commerce, opcionais, tributação por estado e empresas. */
public class ProdutoApi extends TabelaProduto {

    /**
     * The setters below keep the passed list itself rather than a copy, so the caller and this
     * object share it afterwards.
     */
    private List<ProdutoPrecoApi> precos = new ArrayList<>();
    private List<ProdutoImagemApi> imagens = new ArrayList<>();
    /**
     * The main category is a single nullable object, separate from the list of other categories
     * below.
     */
    private ProdutoCategoriaApi categoriaEcommerce;
    private List<ProdutoCategoriaApi> outrasCategoriasEcommerce = new ArrayList<>();
    private List<ProdutoOpcionalApi> opcionais = new ArrayList<>();
    private List<ProdutoTributacaoEstadoApi> tributacaoEstado = new ArrayList<>();
    /**
     * Kept as one string, not a list; no splitting or validation happens in this class.
     */
    private String codigosEmpresas;

    public List<ProdutoPrecoApi> getPrecos() {
        return precos;
    }

    public void setPrecos(List<ProdutoPrecoApi> precos) {
        this.precos = precos;
    }

    public List<ProdutoImagemApi> getImagens() {
        return imagens;
    }

    public void setImagens(List<ProdutoImagemApi> imagens) {
        this.imagens = imagens;
    }

    public ProdutoCategoriaApi getCategoriaEcommerce() {
        return categoriaEcommerce;
    }

    public void setCategoriaEcommerce(ProdutoCategoriaApi categoriaEcommerce) {
        this.categoriaEcommerce = categoriaEcommerce;
    }

    public List<ProdutoCategoriaApi> getOutrasCategoriasEcommerce() {
        return outrasCategoriasEcommerce;
    }

    public void setOutrasCategoriasEcommerce(List<ProdutoCategoriaApi> outrasCategoriasEcommerce) {
        this.outrasCategoriasEcommerce = outrasCategoriasEcommerce;
    }

    public List<ProdutoOpcionalApi> getOpcionais() {
        return opcionais;
    }

    public void setOpcionais(List<ProdutoOpcionalApi> opcionais) {
        this.opcionais = opcionais;
    }

    public List<ProdutoTributacaoEstadoApi> getTributacaoEstado() {
        return tributacaoEstado;
    }

    public void setTributacaoEstado(List<ProdutoTributacaoEstadoApi> tributacaoEstado) {
        this.tributacaoEstado = tributacaoEstado;
    }

    public String getCodigosEmpresas() {
        return codigosEmpresas;
    }

    public void setCodigosEmpresas(String codigosEmpresas) {
        this.codigosEmpresas = codigosEmpresas;
    }
}
