/*
 * Outer element of the cancellation reply read by XStream; the result sits in its
 * CancelarNfseResult child, which stays null if that element is missing.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.simpliss.xstream;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("CancelarNfseResponse")
public class CancelarNfseResponseSimpliss {

    private CancelarNfseResultSimpliss CancelarNfseResult;

    public CancelarNfseResultSimpliss getCancelarNfseResult() {
        return CancelarNfseResult;
    }
}
