/*
 * Maps the lot result: the processing situation comes from the situacaoProcess element, and the
 * result is read by XStreamGnreResultadoConverter.
 */
package br.telnerio.commons.core.documentosfiscais.gnre.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.annotations.XStreamInclude;
import br.telnerio.commons.core.documentosfiscais.gnre.pojo.v2.ResultadoProcessamentoLote;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamGnreResultadoConverter;

/**
 * The result of a lot queried by its receipt; the version 2 result is declared so that its mapping is read with this class.
 */
@XStreamAlias("TResultLote_GNRE")
@XStreamInclude({ResultadoProcessamentoLote.class})
public class ResultadoLote {

    @XStreamAlias("situacaoProcess")
    private SituacaoGnre situacaoProcessamentoLote;
    // The field is typed as Object because its content comes from the converter rather than from a
    // fixed class, so callers check its type, such as ResultadoProcessamentoLote, before casting.
    @XStreamConverter(XStreamGnreResultadoConverter.class)
    private Object resultado;

    public SituacaoGnre getSituacaoProcessamentoLote() {
        return situacaoProcessamentoLote;
    }

    public Object getResultado() {
        return resultado;
    }
}
