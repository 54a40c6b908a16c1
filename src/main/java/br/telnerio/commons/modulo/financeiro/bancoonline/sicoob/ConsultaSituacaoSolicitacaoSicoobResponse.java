package br.telnerio.commons.modulo.financeiro.bancoonline.sicoob;

import br.telnerio.commons.core.documentosfiscais.common.UniRestResponse;

import java.util.List;

public class ConsultaSituacaoSolicitacaoSicoobResponse extends UniRestResponse {

    private List<Object> mensagens;
    private String resultado;

    public List<Object> getMensagens() {
        return mensagens;
    }

    public void setMensagens(List<Object> mensagens) {
        this.mensagens = mensagens;
    }

    public String getResultado() {
        return resultado;
    }

    public void setResultado(String resultado) {
        this.resultado = resultado;
    }
}
