package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

public class TribMun {

    private TpRetISSQN tpRetISSQN;

    public TpRetISSQN getTpRetISSQN() {
        return tpRetISSQN;
    }

    public void setTpRetISSQN(TpRetISSQN value) {
        this.tpRetISSQN = value;
    }
}
