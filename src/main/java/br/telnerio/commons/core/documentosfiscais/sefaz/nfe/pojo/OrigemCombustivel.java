/*
 * Describes a fuel's origin: import indicator, origin state code and a percentage. All three are
 * set through setters and written by XStream.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import java.math.BigDecimal;

public class OrigemCombustivel {

    @XStreamAlias("indImport")
    private String indicadorImportacao;
    @XStreamAlias("cUFOrig")
    private String codigoUf;
    /**
     * pOrig goes through XStreamBigDecimalCasasConverter, constructed with 4 as its int argument.
     * A null percentage is left out of the XML.
     */
    @XStreamAlias("pOrig")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {4})
    private BigDecimal percentual;

    public void setCodigoUf(String value) {
        this.codigoUf = value;
    }

    public void setPercentual(BigDecimal value) {
        this.percentual = value;
    }

    public void setIndicadorImportacao(String value) {
        this.indicadorImportacao = value;
    }
}
