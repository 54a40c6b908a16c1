package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.ginfes.xstream;

public class TcLoteRpsGinfes {

    private Object Cnpj;
    private String Id;
    private Object InscricaoMunicipal;
    private TcListaRpsGinfes ListaRps;
    private String NumeroLote;
    private int QuantidadeRps;

    public void setCnpj(Object value) {
        this.Cnpj = value;
    }

    public void setId(String value) {
        this.Id = value;
    }

    public void setInscricaoMunicipal(Object value) {
        this.InscricaoMunicipal = value;
    }

    public void setListaRps(TcListaRpsGinfes value) {
        this.ListaRps = value;
    }

    public void setNumeroLote(String value) {
        this.NumeroLote = value;
    }

    public void setQuantidadeRps(int value) {
        this.QuantidadeRps = value;
    }
}
