package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v1_0;

public class TcLoteRps1 {

    private Object Cnpj;
    private String Versao;
    private String Id;
    private Object InscricaoMunicipal;
    private TcListaRps1 ListaRps;
    private String NumeroLote;
    private int QuantidadeRps;

    public void setCnpj(Object value) {
        this.Cnpj = value;
    }

    public void setVersao(String value) {
        this.Versao = value;
    }

    public void setId(String value) {
        this.Id = value;
    }

    public void setInscricaoMunicipal(Object value) {
        this.InscricaoMunicipal = value;
    }

    public void setListaRps(TcListaRps1 value) {
        this.ListaRps = value;
    }

    public void setNumeroLote(String value) {
        this.NumeroLote = value;
    }

    public void setQuantidadeRps(int value) {
        this.QuantidadeRps = value;
    }
}
