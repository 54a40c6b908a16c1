/*
 * Stock balance of one product at one branch and one local stock location, with an optional
 * Integer variacao. It shares InterfaceSaldoEstoque with SaldoEstoque but adds idLocalEstoque, so
 * each balance here is narrowed to a single location.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.estoque.InterfaceSaldoEstoque;
import java.math.BigDecimal;

public class SaldoLocalEstoque extends AbstractPojo implements InterfaceSaldoEstoque {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idProduto;
    private Long idFilial;
    private Integer variacao;
    private BigDecimal quantidade;
    private Long idLocalEstoque;
    /**
     * codigoProduto and nomeProduto have getters only, so they read null unless filled by means
     * other than these methods.
     */
    private String codigoProduto;
    private String nomeProduto;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public void setVariacao(Integer valor) {
        variacao = valor;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal valor) {
        quantidade = valor;
    }

    public Long getIdLocalEstoque() {
        return idLocalEstoque;
    }

    public void setIdLocalEstoque(Long valor) {
        idLocalEstoque = valor;
    }

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public String getNomeProduto() {
        return nomeProduto;
    }

    public Integer getVariacao() {
        return variacao;
    }
}
