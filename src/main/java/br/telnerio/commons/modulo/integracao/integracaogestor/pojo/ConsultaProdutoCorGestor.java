package br.telnerio.commons.modulo.integracao.integracaogestor.pojo;

import java.util.Map;

public class ConsultaProdutoCorGestor {

    private Map<String, String> mapCores;

    public Map<String, String> getMapCores() {
        return mapCores;
    }

    public void setMapCores(Map<String, String> mapCores) {
        this.mapCores = mapCores;
    }
}
