package br.telnerio.commons.core.documentosfiscais.unfse.provedor.notabluPaulista.xstream;

public class TpChaveNFeRPS {

    private TpChaveRPS ChaveRPS;
    private TpChaveNFe ChaveNFe;
    private String AssinaturaCancelamento;
    private String Xmlns;

    public TpChaveRPS getChaveRPS() {
        return ChaveRPS;
    }

    public void setChaveRPS(TpChaveRPS value) {
        this.ChaveRPS = value;
    }

    public TpChaveNFe getChaveNFe() {
        return ChaveNFe;
    }

    public void setChaveNFe(TpChaveNFe value) {
        this.ChaveNFe = value;
    }

    public void setAssinaturaCancelamento(String value) {
        this.AssinaturaCancelamento = value;
    }

    public void setXmlns(String value) {
        this.Xmlns = value;
    }
}
