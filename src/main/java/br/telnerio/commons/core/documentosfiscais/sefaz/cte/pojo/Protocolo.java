/*
 * Reads a protCTe element and its single infProt child into InformacaoProtocolo; it maps the same
 * XML as ProtocoloCTe and has no setter.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.remoto.InformacaoProtocolo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("protCTe")
public class Protocolo {

    @XStreamAlias("infProt")
    private InformacaoProtocolo informacaoProtocolo;

    public InformacaoProtocolo getInformacaoProtocolo() {
        return informacaoProtocolo;
    }
}
