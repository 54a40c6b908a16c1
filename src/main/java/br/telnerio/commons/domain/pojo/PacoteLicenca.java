/*
 * Keeps an id, a BigDecimal total, a numero, a client id and a utilizado flag. The primitive
 * utilizado starts false, while every other field starts null until assigned.
 */
package br.telnerio.commons.domain.pojo;

import java.math.BigDecimal;

public class PacoteLicenca extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private BigDecimal total;
    private boolean utilizado;
    private String numero;
    private Long idCliente;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setTotal(BigDecimal valor) {
        total = valor;
    }

    public boolean isUtilizado() {
        return utilizado;
    }

    public String getNumero() {
        return numero;
    }

    public Long getIdCliente() {
        return idCliente;
    }

    public void setIdCliente(Long valor) {
        idCliente = valor;
    }
}
