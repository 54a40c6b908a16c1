/*
 * Holds medicine data for an NF-e item to be written by XStream, and all three fields can only be
 * set. The vPMC price goes through XStreamBigDecimalCasasConverter, which is configured with the
 * integer 2, instead of XStream's default BigDecimal handling.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import java.math.BigDecimal;

public class MedicamentoNFE {

    @XStreamAlias("cProdANVISA")
    private String codigoAnvisa;
    @XStreamAlias("xMotivoIsencao")
    private String motivoIsencao;
    @XStreamAlias("vPMC")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal precoMaximoConsumidor;

    public void setCodigoAnvisa(String value) {
        this.codigoAnvisa = value;
    }

    public void setPrecoMaximoConsumidor(BigDecimal value) {
        this.precoMaximoConsumidor = value;
    }

    public void setMotivoIsencao(String value) {
        this.motivoIsencao = value;
    }
}
