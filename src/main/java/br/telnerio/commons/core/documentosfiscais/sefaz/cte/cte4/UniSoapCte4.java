/*
 * Shared parent of the CT-e 4.00 SOAP clients. It adds nothing to UniSoap and only passes the URL
 * and transmitter up to it.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.cte4;

import br.telnerio.commons.core.documentosfiscais.common.TransmissorLocal;
import br.telnerio.commons.core.documentosfiscais.common.UniSoap;

/**
 * SOAP client of the CT-e 4.00 services, whose messages go in the element cteDadosMsg of each
 * service's namespace.
 */
public class UniSoapCte4 extends UniSoap {

    public UniSoapCte4(String url, TransmissorLocal transmissor) {
        super(url, transmissor);
    }
}
