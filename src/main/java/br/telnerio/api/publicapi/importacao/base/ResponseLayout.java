/*
 * Collects the outcome of a public-API write: errors, warnings and messages in three string lists,
 * plus the generated code. Success depends only on the error list, so a response with warnings
 * alone still counts as a success.
 */
package br.telnerio.api.publicapi.importacao.base;

import java.util.ArrayList;
import java.util.List;

/** Resposta de uma gravação pela API pública: os erros e avisos da importação, mensagens e o código gerado. */
public class ResponseLayout {

    /**
     * Lists start empty and the setters keep them non-null, so isSucesso can't hit a null.
     */
    private List<String> erros = new ArrayList<>();
    private List<String> avisos = new ArrayList<>();
    private List<String> mensagens = new ArrayList<>();
    private String codigoGerado;

    public List<String> getErros() {
        return erros;
    }

    public void setErros(List<String> erros) {
        // Copies the list, so later changes to the caller's list don't reach the response; the
        // getters, however, return the live list.
        this.erros = erros == null ? new ArrayList<>() : new ArrayList<>(erros);
    }

    public List<String> getAvisos() {
        return avisos;
    }

    public void setAvisos(List<String> avisos) {
        this.avisos = avisos == null ? new ArrayList<>() : new ArrayList<>(avisos);
    }

    public List<String> getMensagens() {
        return mensagens;
    }

    public void setMensagens(List<String> mensagens) {
        this.mensagens = mensagens == null ? new ArrayList<>() : new ArrayList<>(mensagens);
    }

    public String getCodigoGerado() {
        return codigoGerado;
    }

    public void setCodigoGerado(String codigoGerado) {
        this.codigoGerado = codigoGerado;
    }

    public boolean isSucesso() {
        return erros.isEmpty();
    }
}
