/*
 * Aggregates a sales-target plan: header values codigo, nome and ano; the participating branches
 * and sellers; ten MetaVendasItem lists split by level (geral, grupo, subgrupo, familia, produto)
 * and by target (filial or vendedor); and a list of MetaVendasItemFaixa. Every list uses
 * plain-reference accessors: getters hand back the stored list and setters replace it, with no
 * copying, and each list is null until set. Because ten lists hold the same element type, the
 * getter or setter a caller uses is what places an item at a level.
 */
package br.telnerio.commons.domain.pojo.vendas;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.util.List;

public class MetaVendas extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    /**
     * Child records keep their own idMetaVendas value. Putting them into these lists does not set
     * it, so callers link both sides themselves.
     */
    private Long id;
    @BDTransient
    private List<MetaVendasFilial> cadastroMetasFilial;
    @BDTransient
    private List<MetaVendasVendedor> cadastroMetasVendedor;
    @BDTransient
    private List<MetaVendasItem> cadastroMetasGeralFilial;
    @BDTransient
    private List<MetaVendasItem> cadastroMetasGrupoFilial;
    @BDTransient
    private List<MetaVendasItem> cadastroMetasSubGrupoFilial;
    @BDTransient
    private List<MetaVendasItem> cadastroMetasFamiliaFilial;
    @BDTransient
    private List<MetaVendasItem> cadastroMetasProdutoFilial;
    @BDTransient
    private List<MetaVendasItem> cadastroMetasGeralVendedor;
    @BDTransient
    private List<MetaVendasItem> cadastroMetasGrupoVendedor;
    @BDTransient
    private List<MetaVendasItem> cadastroMetasSubGrupoVendedor;
    @BDTransient
    private List<MetaVendasItem> cadastroMetasFamiliaVendedor;
    @BDTransient
    private List<MetaVendasItem> cadastroMetasProdutoVendedor;
    private List<MetaVendasItemFaixa> cadastroMetasVendedorGeralItemFaixa;
    private String codigo;
    private String nome;
    /**
     * ano is a String, so no numeric range or four-digit format is enforced.
     */
    private String ano;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    /**
     * Returns the stored list itself: adding or removing elements through it changes this
     * MetaVendas, and it returns null until setCadastroMetasFilial runs.
     */
    public List<MetaVendasFilial> getCadastroMetasFilial() {
        return cadastroMetasFilial;
    }

    public List<MetaVendasVendedor> getCadastroMetasVendedor() {
        return cadastroMetasVendedor;
    }

    /**
     * The five filial-side item lists (geral, grupo, subgrupo, familia, produto) are separate
     * fields; an item stored in one is not visible through the others.
     */
    public List<MetaVendasItem> getCadastroMetasGeralFilial() {
        return cadastroMetasGeralFilial;
    }

    public List<MetaVendasItem> getCadastroMetasGrupoFilial() {
        return cadastroMetasGrupoFilial;
    }

    public List<MetaVendasItem> getCadastroMetasSubGrupoFilial() {
        return cadastroMetasSubGrupoFilial;
    }

    public List<MetaVendasItem> getCadastroMetasFamiliaFilial() {
        return cadastroMetasFamiliaFilial;
    }

    public List<MetaVendasItem> getCadastroMetasProdutoFilial() {
        return cadastroMetasProdutoFilial;
    }

    /**
     * Seller-side counterparts of the filial item lists, with the same no-copy, null-until-set
     * behaviour.
     */
    public List<MetaVendasItem> getCadastroMetasGeralVendedor() {
        return cadastroMetasGeralVendedor;
    }

    public List<MetaVendasItem> getCadastroMetasGrupoVendedor() {
        return cadastroMetasGrupoVendedor;
    }

    public List<MetaVendasItem> getCadastroMetasSubGrupoVendedor() {
        return cadastroMetasSubGrupoVendedor;
    }

    public List<MetaVendasItem> getCadastroMetasFamiliaVendedor() {
        return cadastroMetasFamiliaVendedor;
    }

    public List<MetaVendasItem> getCadastroMetasProdutoVendedor() {
        return cadastroMetasProdutoVendedor;
    }

    public List<MetaVendasItemFaixa> getCadastroMetasVendedorGeralItemFaixa() {
        return cadastroMetasVendedorGeralItemFaixa;
    }

    /**
     * Stores the caller's list reference, so later changes the caller makes to that list show up
     * here.
     */
    public void setCadastroMetasGeralFilial(List<MetaVendasItem> valor) {
        cadastroMetasGeralFilial = valor;
    }

    public void setCadastroMetasGeralVendedor(List<MetaVendasItem> valor) {
        cadastroMetasGeralVendedor = valor;
    }

    public void setCadastroMetasFilial(List<MetaVendasFilial> valor) {
        cadastroMetasFilial = valor;
    }

    public void setCadastroMetasVendedor(List<MetaVendasVendedor> valor) {
        cadastroMetasVendedor = valor;
    }

    public void setCadastroMetasGrupoFilial(List<MetaVendasItem> valor) {
        cadastroMetasGrupoFilial = valor;
    }

    public void setCadastroMetasSubGrupoFilial(List<MetaVendasItem> valor) {
        cadastroMetasSubGrupoFilial = valor;
    }

    public void setCadastroMetasFamiliaFilial(List<MetaVendasItem> valor) {
        cadastroMetasFamiliaFilial = valor;
    }

    public void setCadastroMetasProdutoFilial(List<MetaVendasItem> valor) {
        cadastroMetasProdutoFilial = valor;
    }

    public void setCadastroMetasGrupoVendedor(List<MetaVendasItem> valor) {
        cadastroMetasGrupoVendedor = valor;
    }

    public void setCadastroMetasSubGrupoVendedor(List<MetaVendasItem> valor) {
        cadastroMetasSubGrupoVendedor = valor;
    }

    public void setCadastroMetasFamiliaVendedor(List<MetaVendasItem> valor) {
        cadastroMetasFamiliaVendedor = valor;
    }

    public void setCadastroMetasProdutoVendedor(List<MetaVendasItem> valor) {
        cadastroMetasProdutoVendedor = valor;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String valor) {
        nome = valor;
    }

    public String getAno() {
        return ano;
    }

    public void setAno(String valor) {
        ano = valor;
    }

    public void setCadastroMetasVendedorGeralItemFaixa(List<MetaVendasItemFaixa> valor) {
        cadastroMetasVendedorGeralItemFaixa = valor;
    }

    /** A meta pelo nome: os relatorios de atingimento de metas (vendas e comissao) a escrevem no cabecalho. */
    @Override
    public String toString() {
        return nome;
    }
}
