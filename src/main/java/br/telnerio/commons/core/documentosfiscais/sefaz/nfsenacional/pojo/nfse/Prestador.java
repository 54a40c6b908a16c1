/*
 * Adds the provider's tax regime, written as the regTrib element, to what the class inherits from
 * EntidadeInterface.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * Prestador do serviço na DPS: identificação, contato e endereço, e o regime de tributação.
 */
public class Prestador extends EntidadeInterface {

    @XStreamAlias("regTrib")
    private RegimeTributacao regTrib;

    public RegimeTributacao getRegTrib() {
        return regTrib;
    }

    public void setRegTrib(RegimeTributacao value) {
        this.regTrib = value;
    }
}
