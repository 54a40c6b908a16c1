package br.telnerio.commons.core.documentosfiscais.unfse.provedor.issonline.xstream;

public class NFSEIssOnline {

    private IdentificacaoIssOnline Identificacao;
    private NotasIssOnline Notas;

    public void setIdentificacao(IdentificacaoIssOnline value) {
        this.Identificacao = value;
    }

    public void setNotas(NotasIssOnline value) {
        this.Notas = value;
    }
}
