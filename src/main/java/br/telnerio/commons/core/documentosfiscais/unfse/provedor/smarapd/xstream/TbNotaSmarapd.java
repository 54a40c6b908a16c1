/*
 * Wrapper tbnfd element that holds one note as its nfd child; a null note gives an empty tbnfd.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.smarapd.xstream;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("tbnfd")
public class TbNotaSmarapd {

    @XStreamAlias("nfd")
    private NotaSmarapd Nfd;

    public void setNfd(NotaSmarapd value) {
        this.Nfd = value;
    }
}
