/*
 * Holds one trip-complement amount for a conhecimento: the service by idServico and its BigDecimal
 * valor, linked back by idConhecimento. setValor writes this.valor because the parameter shares
 * the field's name, and no scale or sign is enforced on the amount.
 */
package br.telnerio.commons.domain.pojo.conhecimento;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class ConhecimentoComplementoViagem extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idConhecimento;
    private Long idServico;
    private BigDecimal valor;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setIdConhecimento(Long valor) {
        idConhecimento = valor;
    }

    public Long getIdServico() {
        return idServico;
    }

    public void setIdServico(Long valor) {
        idServico = valor;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }
}
