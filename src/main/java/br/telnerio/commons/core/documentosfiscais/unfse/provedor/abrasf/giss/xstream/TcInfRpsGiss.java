package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream;

import java.time.LocalDate;

public class TcInfRpsGiss {

    private LocalDate DataEmissao;
    private String Id;
    private TcIdentificacaoRpsGiss IdentificacaoRps;
    private Object RpsSubstituido;
    private Object Status;

    public void setDataEmissao(LocalDate value) {
        this.DataEmissao = value;
    }

    public void setId(String value) {
        this.Id = value;
    }

    public TcIdentificacaoRpsGiss getIdentificacaoRps() {
        return IdentificacaoRps;
    }

    public void setIdentificacaoRps(TcIdentificacaoRpsGiss value) {
        this.IdentificacaoRps = value;
    }

    public void setRpsSubstituido(Object value) {
        this.RpsSubstituido = value;
    }

    public void setStatus(Object value) {
        this.Status = value;
    }
}
