package br.telnerio.commons.core.documentosfiscais.unfse.provedor.smarapd.xstream;

import br.telnerio.commons.core.documentosfiscais.gnre.pojo.Recibo;

public class RespostaEnvioNfseSmarapd {

    private Recibo Recibo;

    public Recibo getRecibo() {
        return Recibo;
    }
}
