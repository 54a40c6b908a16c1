package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream;

public class TcLoteRpsGiss {

    private String Id;
    private TcPrestadorGiss Prestador;
    private TcListaRpsGiss ListaRps;
    private String NumeroLote;
    private int QuantidadeRps;
    private String Versao;

    public void setId(String value) {
        this.Id = value;
    }

    public void setPrestador(TcPrestadorGiss value) {
        this.Prestador = value;
    }

    public void setListaRps(TcListaRpsGiss value) {
        this.ListaRps = value;
    }

    public void setNumeroLote(String value) {
        this.NumeroLote = value;
    }

    public void setQuantidadeRps(int value) {
        this.QuantidadeRps = value;
    }

    public void setVersao(String value) {
        this.Versao = value;
    }
}
