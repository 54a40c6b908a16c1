package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcIdentificacaoRps;
import java.time.LocalDate;

public class TcInfRps2 {

    private LocalDate DataEmissao;
    private String Id;
    private TcIdentificacaoRps IdentificacaoRps;
    private Object RpsSubstituido;
    private Object Status;

    public void setDataEmissao(LocalDate value) {
        this.DataEmissao = value;
    }

    public void setId(String value) {
        this.Id = value;
    }

    public void setIdentificacaoRps(TcIdentificacaoRps value) {
        this.IdentificacaoRps = value;
    }

    public void setRpsSubstituido(Object value) {
        this.RpsSubstituido = value;
    }

    public void setStatus(Object value) {
        this.Status = value;
    }
}
