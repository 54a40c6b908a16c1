package br.telnerio.commons.core.documentosfiscais.unfse.provedor.smarapd.xstream;

public class NfdSaidaResponse {

    private String Retorno;

    public String getRetorno() {
        return Retorno;
    }
}
