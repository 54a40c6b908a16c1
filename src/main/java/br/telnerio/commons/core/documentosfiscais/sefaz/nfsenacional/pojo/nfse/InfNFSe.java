package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

public class InfNFSe {

    private Dps dps;
    private String nNFSe;
    private IBSCBSRetorno ibsCbsRetorno;
    private Valores valores;
    private String id;

    public Dps getDps() {
        return dps;
    }

    public String getnNFSe() {
        return nNFSe;
    }

    public IBSCBSRetorno getIbsCbsRetorno() {
        return ibsCbsRetorno;
    }

    public Valores getValores() {
        return valores;
    }

    public String getId() {
        return id;
    }
}
