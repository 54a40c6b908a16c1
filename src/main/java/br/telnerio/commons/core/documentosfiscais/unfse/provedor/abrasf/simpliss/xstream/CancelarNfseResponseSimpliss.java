package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.simpliss.xstream;

public class CancelarNfseResponseSimpliss {

    private CancelarNfseResultSimpliss CancelarNfseResult;

    public CancelarNfseResultSimpliss getCancelarNfseResult() {
        return CancelarNfseResult;
    }
}
