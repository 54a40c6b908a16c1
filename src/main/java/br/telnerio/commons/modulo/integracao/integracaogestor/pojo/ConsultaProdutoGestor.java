package br.telnerio.commons.modulo.integracao.integracaogestor.pojo;

import java.util.List;

public class ConsultaProdutoGestor {

    private List<Object> result;

    public List<Object> getResult() {
        return result;
    }

    public void setResult(List<Object> result) {
        this.result = result;
    }
}
