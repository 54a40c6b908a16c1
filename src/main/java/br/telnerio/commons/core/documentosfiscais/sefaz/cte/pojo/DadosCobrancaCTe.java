/*
 * Groups the billing data of a CT-e under cobr: one invoice (fat) and any number of duplicatas,
 * each mapped by its own class.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.List;

@XStreamAlias("cobr")
public class DadosCobrancaCTe {

    @XStreamAlias("fat")
    private DadosFatura fatura;
    /**
     * Being implicit, each DadosDuplicata is written as a dup element directly inside cobr, with
     * no element wrapping the list, and reading collects the dup elements back into this list.
     */
    @XStreamImplicit(itemFieldName = "dup")
    private List<DadosDuplicata> duplicatas;

    public void setFatura(DadosFatura value) {
        this.fatura = value;
    }

    public void setDuplicatas(List<DadosDuplicata> value) {
        this.duplicatas = value;
    }

    public DadosFatura getFatura() {
        return fatura;
    }

    public List<DadosDuplicata> getDuplicatas() {
        return duplicatas;
    }
}
