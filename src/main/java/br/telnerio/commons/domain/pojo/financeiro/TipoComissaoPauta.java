/*
 * Commission rule for one pauta inside a TipoComissao. The Long pauta field selects it, four rates
 * apply to it, and it owns a second level of product and hierarchy rules. Those children point
 * back through idTipoComissaoPauta, while this object points to its parent through idTipoComissao,
 * which gives a three-level tree. descricaoPauta holds text beside the id.
 */
package br.telnerio.commons.domain.pojo.financeiro;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import java.util.List;

public class TipoComissaoPauta extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Stored as a Long id, not as an object, and null until set.
     */
    private Long pauta;
    /**
     * Nullable, in the same four variants as the parent type.
     */
    private BigDecimal comissao;
    private BigDecimal comissaoAVista;
    private BigDecimal comissaoAPrazo;
    private BigDecimal comissaoQuitacao;
    /**
     * Lists are held by reference: setProdutos and setHierarquias keep the caller's list and the
     * getters return it unchanged, so both sides see edits.
     */
    @BDTransient
    private List<TipoComissaoPautaProduto> produtos;
    @BDTransient
    private List<TipoComissaoPautaHierarquia> hierarquias;
    private String descricaoPauta;
    private Long idTipoComissao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getPauta() {
        return pauta;
    }

    public void setPauta(Long valor) {
        pauta = valor;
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

    public List<TipoComissaoPautaProduto> getProdutos() {
        return produtos;
    }

    public void setProdutos(List<TipoComissaoPautaProduto> valor) {
        produtos = valor;
    }

    public List<TipoComissaoPautaHierarquia> getHierarquias() {
        return hierarquias;
    }

    public void setHierarquias(List<TipoComissaoPautaHierarquia> valor) {
        hierarquias = valor;
    }

    public void setDescricaoPauta(String valor) {
        descricaoPauta = valor;
    }

    public void setIdTipoComissao(Long valor) {
        idTipoComissao = valor;
    }
}
