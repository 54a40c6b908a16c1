package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcCpfCnpj;

public class TcLoteRps2 {

    private String Id;
    private TcCpfCnpj CpfCnpj;
    private Object InscricaoMunicipal;
    private TcPrestador2 Prestador;
    private TcListaRps2 ListaRps;
    private String NumeroLote;
    private int QuantidadeRps;
    private String Versao;

    public void setId(String value) {
        this.Id = value;
    }

    public void setCpfCnpj(TcCpfCnpj value) {
        this.CpfCnpj = value;
    }

    public void setInscricaoMunicipal(Object value) {
        this.InscricaoMunicipal = value;
    }

    public void setPrestador(TcPrestador2 value) {
        this.Prestador = value;
    }

    public void setListaRps(TcListaRps2 value) {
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
