/*
 * Holds product data for one product: code, EAN and name, decimal places for cost, sale and unit,
 * supplier and unit ids, stock limits and hierarchy data. It also keeps two child lists,
 * per-branch stock in filiais and per-variation stock in variacoes, filled through addFilial and
 * addVariacao. Both lists start empty, and their getters return the live lists, so anything a
 * caller adds through them stays in this object.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ProdutoSemVenda extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * codigoProduto, eanProduto and nomeProduto are plain strings set separately from idProduto,
     * so nothing here looks them up from it.
     */
    private String codigoProduto;
    private String eanProduto;
    private String nomeProduto;
    /**
     * The three decimal-place counts are primitives, so they read 0 until set, never null.
     */
    private int casasDecimaisCusto;
    private int casasDecimaisVenda;
    private Long idFornecedorProduto;
    private Long idUnidadeMedida;
    private String unidadeMedida;
    private int casasDecimaisUnidade;
    /**
     * The stock limits start null and are not compared with each other here.
     */
    private BigDecimal estoqueMinimo;
    private BigDecimal estoqueMaximo;
    private Long idProduto;
    @BDTransient
    private List<ProdutoSemVendaFilial> filiais = new ArrayList<>();
    private List<ProdutoSemVendaVariacao> variacoes = new ArrayList<>();
    private Long idHierarquia;
    private String codigoHierarquia;
    private String nomeHierarquia;
    private String ippt;
    private Long idFamilia;
    private boolean possuiVariacao;
    private boolean sazonal;
    private String variacao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public String getEanProduto() {
        return eanProduto;
    }

    public String getNomeProduto() {
        return nomeProduto;
    }

    public int getCasasDecimaisCusto() {
        return casasDecimaisCusto;
    }

    public int getCasasDecimaisVenda() {
        return casasDecimaisVenda;
    }

    public Long getIdFornecedorProduto() {
        return idFornecedorProduto;
    }

    public Long getIdUnidadeMedida() {
        return idUnidadeMedida;
    }

    public String getUnidadeMedida() {
        return unidadeMedida;
    }

    public int getCasasDecimaisUnidade() {
        return casasDecimaisUnidade;
    }

    public BigDecimal getEstoqueMinimo() {
        return estoqueMinimo;
    }

    public BigDecimal getEstoqueMaximo() {
        return estoqueMaximo;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    /**
     * Returns the list itself, not a copy, so adding or removing through it changes this object.
     */
    public List<ProdutoSemVendaFilial> getFiliais() {
        return filiais;
    }

    public List<ProdutoSemVendaVariacao> getVariacoes() {
        return variacoes;
    }

    public Long getIdHierarquia() {
        return idHierarquia;
    }

    public String getCodigoHierarquia() {
        return codigoHierarquia;
    }

    public String getNomeHierarquia() {
        return nomeHierarquia;
    }

    public String getIppt() {
        return ippt;
    }

    /**
     * Replaces a null field with a new list before appending, so adding never fails on a null
     * list. There is no duplicate check, so adding two entries for idFilial 3 keeps both.
     */
    public void addFilial(ProdutoSemVendaFilial valor) {
        if (filiais == null) {
            filiais = new ArrayList<>();
        }
        filiais.add(valor);
    }

    /**
     * Follows the same rule as addFilial: a null list is replaced by a new empty one, then the
     * variation is appended with no duplicate check.
     */
    public void addVariacao(ProdutoSemVendaVariacao variacao) {
        if (variacoes == null) {
            variacoes = new ArrayList<>();
        }
        variacoes.add(variacao);
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public void setCodigoProduto(String valor) {
        codigoProduto = valor;
    }

    public void setEanProduto(String valor) {
        eanProduto = valor;
    }

    public void setNomeProduto(String valor) {
        nomeProduto = valor;
    }

    public void setEstoqueMinimo(BigDecimal valor) {
        estoqueMinimo = valor;
    }

    public void setEstoqueMaximo(BigDecimal valor) {
        estoqueMaximo = valor;
    }

    public void setIdUnidadeMedida(Long valor) {
        idUnidadeMedida = valor;
    }

    public void setUnidadeMedida(String valor) {
        unidadeMedida = valor;
    }

    public void setCasasDecimaisUnidade(int valor) {
        casasDecimaisUnidade = valor;
    }

    public void setCasasDecimaisCusto(int valor) {
        casasDecimaisCusto = valor;
    }

    public void setCasasDecimaisVenda(int valor) {
        casasDecimaisVenda = valor;
    }

    public void setIdFornecedorProduto(Long valor) {
        idFornecedorProduto = valor;
    }

    public void setIdFamilia(Long valor) {
        idFamilia = valor;
    }

    public void setIdHierarquia(Long valor) {
        idHierarquia = valor;
    }

    public void setPossuiVariacao(boolean valor) {
        possuiVariacao = valor;
    }

    public void setSazonal(boolean valor) {
        sazonal = valor;
    }

    public void setCodigoHierarquia(String valor) {
        codigoHierarquia = valor;
    }

    public void setNomeHierarquia(String valor) {
        nomeHierarquia = valor;
    }

    public void setIppt(String valor) {
        ippt = valor;
    }

    public void setVariacao(String valor) {
        variacao = valor;
    }
}
