/*
 * CompNfse element read from a response, holding one Nfse child.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.tinus.xstreamnacional;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("CompNfse")
public class CompNfseTinus {

    private NfseTinus Nfse;

    public NfseTinus getNfse() {
        return Nfse;
    }
}
