/*
 * Evaluation of a reseller: the reseller id, the ids of the chosen criteria and a recurrence
 * value.
 */
package br.telnerio.commons.domain.pojo;

import java.util.List;
import br.telnerio.commons.domain.dao.annotations.BDTransient;
import java.math.BigDecimal;

public class AvaliacaoRevenda extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idRevenda;
    /**
     * Marked BDTransient and not created lazily, so getIdsCriteriosAvaliacao returns null until
     * the setter runs; the list is stored as the reference given.
     */
    @BDTransient
    private List<Long> idsCriteriosAvaliacao;
    private BigDecimal valorRecorrencia;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdRevenda() {
        return idRevenda;
    }

    public List<Long> getIdsCriteriosAvaliacao() {
        return idsCriteriosAvaliacao;
    }

    public BigDecimal getValorRecorrencia() {
        return valorRecorrencia;
    }

    public void setIdsCriteriosAvaliacao(List<Long> valor) {
        idsCriteriosAvaliacao = valor;
    }
}
