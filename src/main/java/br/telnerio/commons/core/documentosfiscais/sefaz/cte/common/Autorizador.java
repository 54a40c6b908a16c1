/*
 * Holds an authorizer's name, environment, state list and service addresses. Only the constructor
 * fills the state list, by splitting its text arguments into upper-case runs of letters. Each add
 * method then stores one URL in the service map under that method's own fixed key, and callers
 * read both collections back through the getters.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.common;

import br.telnerio.commons.core.documentosfiscais.common.enums.TipoAmbiente;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * A CT-e authorizer in one environment: the states it serves and the address of each of its
 * services, from which the web-service address files are written.
 */
public class Autorizador {

    private final String nome;
    private final TipoAmbiente tipoAmbiente;
    private final List<String> estados = new ArrayList<>();
    /**
     * Insertion-ordered, so entries come back in the order the add methods were first called.
     * Calling the same add method again replaces the URL but keeps the entry's place.
     */
    private final Map<String, String> servicos = new LinkedHashMap<>();

    /**
     * @param estados the states' abbreviations, each argument one state or several separated by
     *            anything that is not a letter
     */
    public Autorizador(String nome, TipoAmbiente tipoAmbiente, String... estados) {
        this.nome = nome;
        this.tipoAmbiente = tipoAmbiente;
        // A null varargs array leaves the state list empty.
        if (estados == null)
            return;
        for (String texto : estados) {
            StringBuilder sigla = new StringBuilder();
            // A null element counts as empty text and adds nothing.
            String valor = texto == null ? "" : texto;
            // Running one step past the end lets the else-branch flush a run that reaches the end
            // of the text. For example, "sp, rj" yields "SP" then "RJ", and "MG" alone yields
            // "MG". Duplicates are kept, and digits split runs like any other non-letter, so "S1P"
            // gives "S" and "P".
            for (int i = 0; i <= valor.length(); i++) {
                if (i < valor.length() && Character.isLetter(valor.charAt(i))) {
                    sigla.append(Character.toUpperCase(valor.charAt(i)));
                } else if (sigla.length() > 0) {
                    this.estados.add(sigla.toString());
                    sigla.setLength(0);
                }
            }
        }
    }

    public String getNome() {
        return nome;
    }

    public TipoAmbiente getTipoAmbiente() {
        return tipoAmbiente;
    }

    /**
     * Returns the held list itself, so changes made through it alter this authorizer. getServicos
     * does the same with its map.
     */
    public List<String> getEstados() {
        return estados;
    }

    public Map<String, String> getServicos() {
        return servicos;
    }

    public void addCteRecepcao(String url) {
        servicos.put(XorStringDecoderB.decryptWithFixedKey(""), url);
    }

    public void addCteRecepcaoSimplificado(String url) {
        servicos.put(XorStringDecoderB.decryptWithFixedKey(""), url);
    }

    public void addCteConsulta(String url) {
        servicos.put(XorStringDecoderB.decryptWithFixedKey(""), url);
    }

    public void addCteStatusServico(String url) {
        servicos.put(XorStringDecoderB.decryptWithFixedKey(""), url);
    }

    public void addCteRecepcaoEvento(String url) {
        servicos.put(XorStringDecoderB.decryptWithFixedKey(""), url);
    }

    public void addCteQrCode(String url) {
        servicos.put(XorStringDecoderB.decryptWithFixedKey(""), url);
    }

    public void addCteConsultaPublica(String url) {
        servicos.put(XorStringDecoderB.decryptWithFixedKey(""), url);
    }
}
