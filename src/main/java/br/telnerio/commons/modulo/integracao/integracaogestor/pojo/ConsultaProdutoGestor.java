package br.telnerio.commons.modulo.integracao.integracaogestor.pojo;

public class ConsultaProdutoGestor {

    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
