/*
 * Holds one pedagio entry of a transport record: idFornecedor and the fornecedor name,
 * numeroComprovante, a BigDecimal valor, and the idConhecimento of the owning record. Each setter
 * writes only its own field.
 */
package br.telnerio.commons.domain.pojo.conhecimento;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;

public class ConhecimentoTransportePedagio extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idConhecimento;
    private Long idFornecedor;
    private String numeroComprovante;
    private BigDecimal valor;
    private String fornecedor;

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

    public Long getIdFornecedor() {
        return idFornecedor;
    }

    public void setIdFornecedor(Long valor) {
        idFornecedor = valor;
    }

    public String getNumeroComprovante() {
        return numeroComprovante;
    }

    public void setNumeroComprovante(String valor) {
        numeroComprovante = valor;
    }

    public BigDecimal getValor() {
        return valor;
    }

    /**
     * The parameter shares the field's name here, unlike the other setters, so this.valor is
     * required. Without it the assignment would write the parameter to itself, and the field would
     * stay null.
     */
    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public void setFornecedor(String valor) {
        fornecedor = valor;
    }
}
