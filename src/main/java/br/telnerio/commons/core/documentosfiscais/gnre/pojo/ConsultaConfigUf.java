/*
 * Holds the state configuration that consultarConfigUf returns, read from TConfigUf. It carries
 * the query status, the list of revenues, and whether a revenue and a favoured state are required.
 */
package br.telnerio.commons.core.documentosfiscais.gnre.pojo;

import java.util.List;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamSimNaoConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

@XStreamAlias("TConfigUf")
public class ConsultaConfigUf {

    private SituacaoConsultaConfigUf situacaoConsulta;
    private List<Receita> receitas;
    /**
     * Both flags are read through XStreamSimNaoConverter; being primitive, a flag whose element is
     * absent stays false.
     */
    @XStreamConverter(XStreamSimNaoConverter.class)
    private boolean exigeReceita;
    @XStreamConverter(XStreamSimNaoConverter.class)
    private boolean exigeUfFavorecida;

    public SituacaoConsultaConfigUf getSituacaoConsulta() {
        return situacaoConsulta;
    }

    public List<Receita> getReceitas() {
        return receitas;
    }

    public boolean isExigeReceita() {
        return exigeReceita;
    }

    public boolean isExigeUfFavorecida() {
        return exigeUfFavorecida;
    }
}
