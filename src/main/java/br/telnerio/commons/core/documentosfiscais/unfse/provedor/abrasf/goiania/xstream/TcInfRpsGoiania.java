package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.goiania.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcIdentificacaoRps;
import java.time.LocalDateTime;

public class TcInfRpsGoiania {

    private LocalDateTime DataEmissao;
    private String Id;
    private TcIdentificacaoRps IdentificacaoRps;
    private Object RpsSubstituido;
    private Object Status;

    public void setDataEmissao(LocalDateTime value) {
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
