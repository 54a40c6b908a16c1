/*
 * Root of a commission-type tree. It holds default rates in four variants (general, à vista, a
 * prazo, quitação) and lists of more specific rules by product, hierarchy, family, pauta, discount
 * band and profit band. Each child type carries an idTipoComissao pointing back here, and each
 * pauta carries its own product and hierarchy lists that point to it through idTipoComissaoPauta.
 * The six lists are annotated @BDTransient, while the scalar rates are not.
 */
package br.telnerio.commons.domain.pojo.financeiro;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import java.util.List;

public class TipoComissao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * The four rates are nullable BigDecimal values with no defaults, and every child rule repeats
     * the same four variants.
     */
    private BigDecimal comissao;
    private BigDecimal comissaoAVista;
    private BigDecimal comissaoAPrazo;
    private BigDecimal comissaoQuitacao;
    /**
     * Setters keep the caller's list reference and getters return it unchanged, so edits made
     * through either side are shared; each list stays null until set.
     */
    @BDTransient
    private List<TipoComissaoProduto> produtos;
    @BDTransient
    private List<TipoComissaoHierarquia> hierarquias;
    @BDTransient
    private List<TipoComissaoFamilia> familias;
    /**
     * Each TipoComissaoPauta here holds a second level of product and hierarchy rules.
     */
    @BDTransient
    private List<TipoComissaoPauta> pautas;
    @BDTransient
    private List<TipoComissaoFaixaDesconto> faixasDesconto;
    @BDTransient
    private List<TipoComissaoFaixaLucro> faixasLucro;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public BigDecimal getComissao() {
        return comissao;
    }

    public void setComissao(BigDecimal valor) {
        comissao = valor;
    }

    public BigDecimal getComissaoAVista() {
        return comissaoAVista;
    }

    public void setComissaoAVista(BigDecimal valor) {
        comissaoAVista = valor;
    }

    public BigDecimal getComissaoAPrazo() {
        return comissaoAPrazo;
    }

    public void setComissaoAPrazo(BigDecimal valor) {
        comissaoAPrazo = valor;
    }

    public BigDecimal getComissaoQuitacao() {
        return comissaoQuitacao;
    }

    public void setComissaoQuitacao(BigDecimal valor) {
        comissaoQuitacao = valor;
    }

    public List<TipoComissaoProduto> getProdutos() {
        return produtos;
    }

    public void setProdutos(List<TipoComissaoProduto> valor) {
        produtos = valor;
    }

    public List<TipoComissaoHierarquia> getHierarquias() {
        return hierarquias;
    }

    public void setHierarquias(List<TipoComissaoHierarquia> valor) {
        hierarquias = valor;
    }

    public List<TipoComissaoFamilia> getFamilias() {
        return familias;
    }

    public void setFamilias(List<TipoComissaoFamilia> valor) {
        familias = valor;
    }

    public List<TipoComissaoPauta> getPautas() {
        return pautas;
    }

    public void setPautas(List<TipoComissaoPauta> valor) {
        pautas = valor;
    }

    public List<TipoComissaoFaixaDesconto> getFaixasDesconto() {
        return faixasDesconto;
    }

    public void setFaixasDesconto(List<TipoComissaoFaixaDesconto> valor) {
        faixasDesconto = valor;
    }

    public List<TipoComissaoFaixaLucro> getFaixasLucro() {
        return faixasLucro;
    }

    public void setFaixasLucro(List<TipoComissaoFaixaLucro> valor) {
        faixasLucro = valor;
    }
}
