package br.telnerio.commons.core.documentosfiscais.unfse.provedor.smarapd.xstream;

public class RespostaConsultaReciboSmarapd {

    private NfdokSmarapd NfdokSmarapd;

    public NfdokSmarapd getNfdokSmarapd() {
        return NfdokSmarapd;
    }
}
