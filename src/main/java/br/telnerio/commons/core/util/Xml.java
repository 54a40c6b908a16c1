/*
 * Builds XML text incrementally in a StringBuilder, while a stack records which tags are still
 * open. iniciarTag pushes a tag, setTag writes a complete element, fecharTag pops back to a named
 * tag, and finalizaXML closes whatever is left and returns the text.
 */
package br.telnerio.commons.core.util;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Montagem simples de um XML: abre, preenche e fecha as tags em ordem; os valores são escapados. O texto informado
 * na criação (a declaração do XML) vai no início do documento.
 */
public class Xml {

    private final StringBuilder xml = new StringBuilder();
    /**
     * Names of the open tags, most recently opened first.
     */
    private final Deque<String> abertas = new ArrayDeque<>();

    public Xml() {
    }

    public Xml(String declaracao) {
        if (declaracao != null) {
            xml.append(declaracao);
        }
    }

    public Xml iniciarTag(String nome) {
        return iniciarTag(nome, null);
    }

    /** Abre a tag com os atributos já formatados (nome="valor" ...). */
    public Xml iniciarTag(String nome, String atributos) {
        xml.append('<').append(nome);
        // Attribute text is written verbatim after trimming and is not escaped, so callers must
        // escape attribute values themselves.
        if (atributos != null && !atributos.trim().isEmpty()) {
            xml.append(' ').append(atributos.trim());
        }
        xml.append('>');
        abertas.push(nome);
        return this;
    }

    /** Tag completa com o valor (nulo vira tag vazia). */
    public Xml setTag(String nome, Object valor) {
        xml.append('<').append(nome).append('>');
        if (valor != null) {
            // Only element content goes through escaping; tag names are written exactly as given.
            escapar(valor.toString());
        }
        xml.append('<').append('/').append(nome).append('>');
        return this;
    }

    /** Fecha a tag informada e as que estiverem abertas depois dela. */
    public Xml fecharTag(String nome) {
        // Pops and closes tags until the named one is closed, so fecharTag("a") after opening a, b
        // and c writes </c></b></a>. A name that is not open closes every open tag.
        while (!abertas.isEmpty()) {
            final String aberta = abertas.pop();
            xml.append('<').append('/').append(aberta).append('>');
            if (aberta.equals(nome)) {
                break;
            }
        }
        return this;
    }

    /** Fecha as tags ainda abertas e devolve o documento. */
    public String finalizaXML() {
        // A second call returns the same text, since the stack is already empty and the builder is
        // not reset.
        while (!abertas.isEmpty()) {
            xml.append('<').append('/').append(abertas.pop()).append('>');
        }
        return xml.toString();
    }

    @SuppressWarnings("deprecation")
    private void escapar(String texto) {
        // Escapes markup characters such as < and & using the XML 1.0 rules of commons-lang3.
        xml.append(org.apache.commons.lang3.StringEscapeUtils.escapeXml10(texto));
    }
}
