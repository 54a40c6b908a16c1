/*
 * Wraps the body of a national-layout note. The lower-case infNFSe element is mapped by alias onto
 * the InfNFSe field and read through its getter.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.tinus.xstreamnacional;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.InfNFSe;

import com.thoughtworks.xstream.annotations.XStreamAlias;

public class NfseTinus {

    @XStreamAlias("infNFSe")
    private InfNFSe InfNFSe;

    public InfNFSe getInfNFSe() {
        return InfNFSe;
    }
}
