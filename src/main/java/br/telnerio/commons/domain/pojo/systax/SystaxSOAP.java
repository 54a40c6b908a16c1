package br.telnerio.commons.domain.pojo.systax;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class SystaxSOAP extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String soapBody;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getSoapBody() {
        return soapBody;
    }
}
