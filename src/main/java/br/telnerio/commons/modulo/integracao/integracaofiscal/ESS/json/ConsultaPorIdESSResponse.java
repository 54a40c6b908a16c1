package br.telnerio.commons.modulo.integracao.integracaofiscal.ESS.json;

import br.telnerio.commons.core.documentosfiscais.common.UniRestResponse;

import java.util.List;

public class ConsultaPorIdESSResponse extends UniRestResponse {

    private List<RetornoBuscaTermoESS> retorno;

    public List<RetornoBuscaTermoESS> getRetorno() {
        return retorno;
    }

    public void setRetorno(List<RetornoBuscaTermoESS> retorno) {
        this.retorno = retorno;
    }
}
