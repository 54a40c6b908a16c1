package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcIdentificacaoRps;
import java.time.LocalDate;

public class TcInfRps2 {

    private TcIdentificacaoRps IdentificacaoRps;
    private Object Status;
    private LocalDate DataEmissao;
    private String Id;
    private Object RpsSubstituido;

    public TcIdentificacaoRps getIdentificacaoRps() {
        return IdentificacaoRps;
    }

    public void setIdentificacaoRps(TcIdentificacaoRps value) {
        this.IdentificacaoRps = value;
    }

    public Object getStatus() {
        return Status;
    }

    public void setStatus(Object value) {
        this.Status = value;
    }

    public void setDataEmissao(LocalDate value) {
        this.DataEmissao = value;
    }

    public void setId(String value) {
        this.Id = value;
    }

    public void setRpsSubstituido(Object value) {
        this.RpsSubstituido = value;
    }
}
