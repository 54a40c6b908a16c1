/*
 * Maps the valePed element with XStream. Each device in the list is written as a disp element
 * directly under valePed, with no wrapper element. The vehicle category enum goes through
 * XStreamCodigoDigitosConverter with parameter 2. The device list can be set only through the
 * constructor.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe.pojo;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamCodigoDigitosConverter;
import br.telnerio.commons.domain.pojo.enuns.manifesto.CategoriaCombinacaoVeicular;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

@XStreamAlias("valePed")
public class ValePedagioMDFE {

    @XStreamImplicit(itemFieldName = "disp")
    private List<DispositivoValePedagioMDFE> dispositivos;
    @XStreamAlias("categCombVeic")
    @XStreamConverter(value = XStreamCodigoDigitosConverter.class, ints = {2})
    private CategoriaCombinacaoVeicular categoriaCombinacaoVeicular;

    /**
     * Stores the caller's list itself, not a copy, so items added to that list later still appear
     * when the object is serialized.
     */
    public ValePedagioMDFE(List<DispositivoValePedagioMDFE> dispositivos) {
        this.dispositivos = dispositivos;
    }

    public List<DispositivoValePedagioMDFE> getDispositivos() {
        return dispositivos;
    }

    public void setCategoriaCombinacaoVeicular(CategoriaCombinacaoVeicular value) {
        this.categoriaCombinacaoVeicular = value;
    }

    public CategoriaCombinacaoVeicular getCategoriaCombinacaoVeicular() {
        return categoriaCombinacaoVeicular;
    }
}
