package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.tecnos.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcCpfCnpj;

public class TcLoteRpsTecnos {

    private Object Id;
    private TcCpfCnpj CpfCnpj;
    private Object InscricaoMunicipal;
    private TcListaRpsTecnos ListaRps;
    private String NumeroLote;
    private int QuantidadeRps;
    private String Versao;

    public void setId(Object value) {
        this.Id = value;
    }

    public void setCpfCnpj(TcCpfCnpj value) {
        this.CpfCnpj = value;
    }

    public void setInscricaoMunicipal(Object value) {
        this.InscricaoMunicipal = value;
    }

    public void setListaRps(TcListaRpsTecnos value) {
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
