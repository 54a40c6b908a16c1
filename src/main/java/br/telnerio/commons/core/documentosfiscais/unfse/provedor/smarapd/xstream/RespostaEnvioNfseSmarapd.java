package br.telnerio.commons.core.documentosfiscais.unfse.provedor.smarapd.xstream;

public class RespostaEnvioNfseSmarapd {

    private ReciboSmarapd Recibo;

    public ReciboSmarapd getRecibo() {
        return Recibo;
    }
}
