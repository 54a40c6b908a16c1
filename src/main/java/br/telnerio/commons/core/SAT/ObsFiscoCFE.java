/*
 * Holds one obsFisco entry of infAdic, with its text under xTexto. InformacaoAdicionalCFE keeps a
 * list of these.
 */
package br.telnerio.commons.core.SAT;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("obsFisco")
public class ObsFiscoCFE {

    @XStreamAlias("xTexto")
    private String texto;

    public String getTexto() {
        return texto;
    }

    public void setTexto(String texto) {
        this.texto = texto;
    }
}
