/*
 * Giss contact block with any number of phones and e-mails, each added value written as its own
 * tipos-prefixed element through TextoXml.texto.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;

import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.ArrayList;
import java.util.List;

public class TcContatoGiss {

    /**
     * The layout writes the phone before the e-mail, each as a plain element of the contact.
     */
    @XStreamImplicit(itemFieldName = "tipos:Telefone")
    private List<String> listaTelefone = new ArrayList<>();
    /**
     * On an object built with new, the lists start empty, so the add methods never meet null and
     * an unused list writes no element. Because of declaration order, calling addEmail before
     * addTelefone still writes the phone first.
     */
    @XStreamImplicit(itemFieldName = "tipos:Email")
    private List<String> listaEmail = new ArrayList<>();

    public void addEmail(Object value) {
        this.listaEmail.add(TextoXml.texto(value));
    }

    public void addTelefone(Object value) {
        this.listaTelefone.add(TextoXml.texto(value));
    }
}
