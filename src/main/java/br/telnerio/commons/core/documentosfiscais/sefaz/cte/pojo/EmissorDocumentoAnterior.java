package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import br.telnerio.commons.domain.pojo.Estado;
import java.util.List;

public class EmissorDocumentoAnterior {

    private List<InformacaoIdentificacaoDocumentoTransporteAnterior> identificacoes;
    private String cnpj;
    private String inscricaoEstadual;
    private Estado uf;
    private Object cpf;
    private Object nome;

    public List<InformacaoIdentificacaoDocumentoTransporteAnterior> getIdentificacoes() {
        return identificacoes;
    }

    public void setIdentificacoes(List<InformacaoIdentificacaoDocumentoTransporteAnterior> value) {
        this.identificacoes = value;
    }

    public void setCnpj(String value) {
        this.cnpj = value;
    }

    public void setInscricaoEstadual(String value) {
        this.inscricaoEstadual = value;
    }

    public void setUf(Estado value) {
        this.uf = value;
    }

    public void setCpf(Object value) {
        this.cpf = value;
    }

    public void setNome(Object value) {
        this.nome = value;
    }
}
