/*
 * Outer element of the batch query reply; it only wraps ConsultarLoteRpsResult, which XStream
 * reads into the field of the same name.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.simpliss.xstream;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("ConsultarLoteRpsResponse")
public class ConsultarLoteRpsResponseSimpliss {

    private ConsultarLoteRpsResultSimpliss ConsultarLoteRpsResult;

    public ConsultarLoteRpsResultSimpliss getConsultarLoteRpsResult() {
        return ConsultarLoteRpsResult;
    }
}
