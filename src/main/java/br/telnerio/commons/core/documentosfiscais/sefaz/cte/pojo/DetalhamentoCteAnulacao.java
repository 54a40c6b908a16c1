/*
 * Holds the infCteAnu group of a CT-e that cancels another one: the key of the CT-e being
 * cancelled (chCte) and the issue date of the declaration (dEmi), read through
 * XStreamLocalDateConverter.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamLocalDateConverter;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.time.LocalDate;

@XStreamAlias("infCteAnu")
public class DetalhamentoCteAnulacao {

    @XStreamAlias("chCte")
    private String chaveCte;
    /**
     * Stored as a LocalDate, so only the date reaches dEmi, formatted by
     * XStreamLocalDateConverter.
     */
    @XStreamAlias("dEmi")
    @XStreamConverter(value = XStreamLocalDateConverter.class)
    private LocalDate emissaoDeclaracao;

    public String getChaveCte() {
        return chaveCte;
    }

    public void setChaveCte(String value) {
        this.chaveCte = value;
    }

    public void setEmissaoDeclaracao(LocalDate value) {
        this.emissaoDeclaracao = value;
    }

    public LocalDate getEmissaoDeclaracao() {
        return emissaoDeclaracao;
    }
}
