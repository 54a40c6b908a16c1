/*
 * Collects the outcome of generating DAVs. The map and the list are final, created empty and
 * returned as is by the getters, so callers fill them in place rather than replace them.
 */
package br.telnerio.commons.modulo.r2d2rest.pojo.dto;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ResponseDav {

    /**
     * LinkedHashMap keeps insertion order, so results come back in the order they were added;
     * putting an existing key again overwrites its value but keeps its original position.
     */
    private final Map<String, String> davInfo = new LinkedHashMap<>();
    /**
     * ArrayList keeps order and allows the same code twice.
     */
    private final List<String> codigoErroList = new ArrayList<>();
    private String mensagemAvisos;
    private String mensagemErros;

    /** Por codigo mobile do DAV recebido, o id e o codigo do DAV gerado. */
    public Map<String, String> getDavInfo() {
        return davInfo;
    }

    /** Codigos mobile dos DAVs que nao foram gerados por erro. */
    public List<String> getCodigoErroList() {
        return codigoErroList;
    }

    public String getMensagemAvisos() {
        return mensagemAvisos;
    }

    public void setMensagemAvisos(String mensagemAvisos) {
        this.mensagemAvisos = mensagemAvisos;
    }

    public String getMensagemErros() {
        return mensagemErros;
    }

    public void setMensagemErros(String mensagemErros) {
        this.mensagemErros = mensagemErros;
    }
}
