/*
 * Records a product whose average cost was flagged for a branch on a given date, with the cost
 * found and a text reason.
 */
package br.telnerio.commons.domain.pojo.estoque;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import java.time.LocalDate;

public class CustoMedioProdutoIncorreto extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private BigDecimal custoMedio;
    private Long idFilial;
    private Long idProduto;
    private LocalDate data;
    private String motivo;

    public CustoMedioProdutoIncorreto() {
    }

    /**
     * Fills the branch, product, date, cost and reason, leaving id null. After construction only
     * id and custoMedio can still be changed, since the other fields have no setters.
     */
    public CustoMedioProdutoIncorreto(Long idFilial, Long idProduto, LocalDate data, BigDecimal custoMedio, String motivo) {
        this.idFilial = idFilial;
        this.idProduto = idProduto;
        this.data = data;
        this.custoMedio = custoMedio;
        this.motivo = motivo;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setCustoMedio(BigDecimal valor) {
        custoMedio = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public LocalDate getData() {
        return data;
    }

    public String getMotivo() {
        return motivo;
    }
}
