package br.telnerio.commons.core.documentosfiscais.unfse.provedor.smarapd.xstream;

public class NfdEntradaResponse {

    private String Retorno;

    public String getRetorno() {
        return Retorno;
    }
}
