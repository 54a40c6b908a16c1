/*
 * Records a quantity of a product consumed for a production order on a given date, with an
 * optional variation code and its description.
 */
package br.telnerio.commons.domain.pojo.producao;

import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import java.time.LocalDate;

public class ApontamentoConsumoOrdemProducaoItem extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private LocalDate dataConsumo;
    /**
     * The quantity is stored as given; nothing here checks that it is positive or non-null.
     */
    private BigDecimal quantidadeConsumida;
    /**
     * The product is held twice, as idProduto and as a Produto object. Their setters are
     * independent, so setting one never fills the other and the two can disagree.
     */
    private Long idProduto;
    /**
     * variacao is an Integer, so it can be null, which is distinct from 0.
     */
    private Integer variacao;
    private String descricaoVariacao;
    private Produto produto;
    private Long idOrdemProducao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public LocalDate getDataConsumo() {
        return dataConsumo;
    }

    public void setDataConsumo(LocalDate valor) {
        dataConsumo = valor;
    }

    public BigDecimal getQuantidadeConsumida() {
        return quantidadeConsumida;
    }

    public void setQuantidadeConsumida(BigDecimal valor) {
        quantidadeConsumida = valor;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public Integer getVariacao() {
        return variacao;
    }

    public void setVariacao(Integer valor) {
        variacao = valor;
    }

    public void setDescricaoVariacao(String valor) {
        descricaoVariacao = valor;
    }

    public void setIdProduto(Long valor) {
        idProduto = valor;
    }

    public Produto getProduto() {
        return produto;
    }

    public void setProduto(Produto valor) {
        produto = valor;
    }

    public void setIdOrdemProducao(Long valor) {
        idOrdemProducao = valor;
    }
}
