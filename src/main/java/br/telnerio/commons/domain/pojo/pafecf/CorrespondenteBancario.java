/*
 * Records one entry tied to an operation by idOperacao, with a documento string and a BigDecimal
 * valor; the setters store each value unchanged, without validation.
 */
package br.telnerio.commons.domain.pojo.pafecf;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class CorrespondenteBancario extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idOperacao;
    private String documento;
    private BigDecimal valor;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setIdOperacao(Long valor) {
        idOperacao = valor;
    }

    public void setDocumento(String valor) {
        documento = valor;
    }

    public void setValor(BigDecimal valor) {
        // this.valor is required because the parameter has the same name as the field.
        this.valor = valor;
    }
}
