package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

public class Dps {

    private InfDPS infDPS;

    public InfDPS getInfDPS() {
        return infDPS;
    }

    public void setInfDPS(InfDPS value) {
        this.infDPS = value;
    }
}
