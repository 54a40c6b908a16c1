package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

public class TpRetISSQN {

    private boolean retido;

    public boolean isRetido() {
        return retido;
    }

    public void setRetido(boolean value) {
        this.retido = value;
    }
}
