package br.telnerio.commons.core.documentosfiscais.unfse.provedor.smarapd.xstream;

public class NfdEntradaCancelarResponse {

    private String Retorno;

    public String getRetorno() {
        return Retorno;
    }
}
