package br.telnerio.commons.core.documentosfiscais.unfse.provedor.smarapd.xstream;

public class TbNotaSmarapd {

    private NotaSmarapd Nfd;

    public void setNfd(NotaSmarapd value) {
        this.Nfd = value;
    }
}
