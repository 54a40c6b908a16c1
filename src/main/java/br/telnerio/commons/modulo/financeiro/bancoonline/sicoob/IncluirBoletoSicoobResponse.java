package br.telnerio.commons.modulo.financeiro.bancoonline.sicoob;

import br.telnerio.commons.core.documentosfiscais.common.UniRestResponse;
import br.telnerio.commons.modulo.financeiro.bancoonline.sicoob.json.BoletoSicoob;

import java.util.List;

public class IncluirBoletoSicoobResponse extends UniRestResponse {

    private BoletoSicoob resultado;
    private List<Object> mensagens;

    public BoletoSicoob getResultado() {
        return resultado;
    }

    public void setResultado(BoletoSicoob resultado) {
        this.resultado = resultado;
    }

    public List<Object> getMensagens() {
        return mensagens;
    }

    public void setMensagens(List<Object> mensagens) {
        this.mensagens = mensagens;
    }
}
