package br.telnerio.commons.modulo.integracao.integracaofiscal.iMendes.json;

import br.telnerio.commons.core.documentosfiscais.common.UniRestResponse;

import java.util.List;

public class ConsultaIMendesResponse extends UniRestResponse {

    private List<GrupoIMendes> grupos;
    private String responseCode;
    private String cabecalho;

    public List<GrupoIMendes> getGrupos() {
        return grupos;
    }

    public void setGrupos(List<GrupoIMendes> grupos) {
        this.grupos = grupos;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getCabecalho() {
        return cabecalho;
    }

    public void setCabecalho(String cabecalho) {
        this.cabecalho = cabecalho;
    }
}
