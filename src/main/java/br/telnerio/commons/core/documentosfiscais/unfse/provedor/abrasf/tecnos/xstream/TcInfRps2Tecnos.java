package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.tecnos.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcIdentificacaoRps;
import java.time.LocalDateTime;

public class TcInfRps2Tecnos {

    private LocalDateTime DataEmissao;
    private TcIdentificacaoRps IdentificacaoRps;
    private TcIdentificacaoRps RpsSubstituido;
    private Object Status;

    public void setDataEmissao(LocalDateTime value) {
        this.DataEmissao = value;
    }

    public void setIdentificacaoRps(TcIdentificacaoRps value) {
        this.IdentificacaoRps = value;
    }

    public void setRpsSubstituido(TcIdentificacaoRps value) {
        this.RpsSubstituido = value;
    }

    public void setStatus(Object value) {
        this.Status = value;
    }
}
