package br.telnerio.commons.modulo.integracao.integracaofiscal.ESS.json;

import br.telnerio.commons.core.documentosfiscais.common.UniRestRequest;

import java.util.List;

public class ConsultaPorIdESSRequest extends UniRestRequest {

    private List<String> valor1;
    private String pChave;

    public List<String> getValor1() {
        return valor1;
    }

    public void setValor1(List<String> valor1) {
        this.valor1 = valor1;
    }

    public String getpChave() {
        return pChave;
    }

    public void setpChave(String pChave) {
        this.pChave = pChave;
    }

    public ConsultaPorIdESSRequest() {
    }

    public ConsultaPorIdESSRequest(List<String> valor1, String pChave) {
        this.valor1 = valor1;
        this.pChave = pChave;
    }
}
