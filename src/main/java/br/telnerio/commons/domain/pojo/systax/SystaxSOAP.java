/*
 * The top of the parsed SOAP envelope and the only object in the chain with an id and an
 * AbstractPojo base; it holds a SystaxSOAPBody, which leads to SystaxErpResponse and then to
 * SystaxErpBody.
 */
package br.telnerio.commons.domain.pojo.systax;

import br.telnerio.commons.domain.pojo.AbstractPojo;

public class SystaxSOAP extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private SystaxSOAPBody soapBody;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public SystaxSOAPBody getSoapBody() {
        return soapBody;
    }

    public void setSoapBody(SystaxSOAPBody valor) {
        soapBody = valor;
    }
}
