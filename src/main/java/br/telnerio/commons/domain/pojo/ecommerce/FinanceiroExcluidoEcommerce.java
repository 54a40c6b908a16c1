package br.telnerio.commons.domain.pojo.ecommerce;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class FinanceiroExcluidoEcommerce extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idFinanceiro;
    private Long idCliente;
    private String codigoClienteEcommerce;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setIdFinanceiro(Long valor) {
        idFinanceiro = valor;
    }

    public void setIdCliente(Long valor) {
        idCliente = valor;
    }

    public void setCodigoClienteEcommerce(String valor) {
        codigoClienteEcommerce = valor;
    }
}
