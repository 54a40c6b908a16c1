/*
 * Maps the toma3 group, which only names the party of the CT-e that takes the service. The toma
 * code passes through XStreamEnumConverter into the TomadorServico imported from the domain
 * package.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamEnumConverter;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TomadorServico;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

@XStreamAlias("toma3")
public class Tomador3CTe {

    @XStreamAlias("toma")
    @XStreamConverter(value = XStreamEnumConverter.class)
    private TomadorServico tomador;

    public void setTomador(TomadorServico value) {
        this.tomador = value;
    }

    public TomadorServico getTomador() {
        return tomador;
    }
}
