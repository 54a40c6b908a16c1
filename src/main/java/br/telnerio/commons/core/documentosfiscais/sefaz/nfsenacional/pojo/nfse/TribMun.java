/*
 * Carries only the ISSQN retention type, which XStreamEnumConverter writes as tpRetISSQN inside
 * trib. Valores reaches it through getTrib().getTribMun(), and either step returns null when
 * nothing was set.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.TipoRetencaoISS;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamEnumConverter;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

public class TribMun {

    @XStreamAlias("tpRetISSQN")
    @XStreamConverter(XStreamEnumConverter.class)
    private TipoRetencaoISS tpRetISSQN;

    public TipoRetencaoISS getTpRetISSQN() {
        return tpRetISSQN;
    }

    public void setTpRetISSQN(TipoRetencaoISS value) {
        this.tpRetISSQN = value;
    }
}
