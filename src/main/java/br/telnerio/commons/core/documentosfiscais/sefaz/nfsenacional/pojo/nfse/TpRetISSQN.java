package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

public class TpRetISSQN {

    private boolean retido;

    public boolean isRetido() {
        return retido;
    }
}
