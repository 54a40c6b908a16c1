/*
 * Models infOutros, a carried document that is neither an NF nor an NF-e: its type, a free
 * description, number, issue date and value. The type is the enum DocumentoOriginarioConhecimento,
 * mapped through XStreamCodigoDigitosConverter with 2 as its argument. The date uses the LocalDate
 * converter and the value uses the BigDecimal converter.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamCodigoDigitosConverter;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamLocalDateConverter;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.DocumentoOriginarioConhecimento;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.math.BigDecimal;
import java.time.LocalDate;

@XStreamAlias("infOutros")
public class InformacaoOutrosDocumentosCTe {

    /**
     * The enum itself is stored, and the XML form of tpDoc comes only from
     * XStreamCodigoDigitosConverter.
     */
    @XStreamAlias("tpDoc")
    @XStreamConverter(value = XStreamCodigoDigitosConverter.class, ints = {2})
    private DocumentoOriginarioConhecimento tipoDocumento;
    /**
     * descOutros is free text with no length check, and it is written only when non-null.
     */
    @XStreamAlias("descOutros")
    private String descricaoDocumento;
    @XStreamAlias("nDoc")
    private String numeroDocumento;
    @XStreamAlias("dEmi")
    @XStreamConverter(value = XStreamLocalDateConverter.class)
    private LocalDate emissaoDocumento;
    /**
     * vDocFisc passes 2 to XStreamBigDecimalCasasConverter, the same as the other money fields in
     * this package.
     */
    @XStreamAlias("vDocFisc")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorDocumento;

    public DocumentoOriginarioConhecimento getTipoDocumento() {
        return tipoDocumento;
    }

    public void setTipoDocumento(DocumentoOriginarioConhecimento value) {
        this.tipoDocumento = value;
    }

    public String getNumeroDocumento() {
        return numeroDocumento;
    }

    public void setNumeroDocumento(String value) {
        this.numeroDocumento = value;
    }

    public void setDescricaoDocumento(String value) {
        this.descricaoDocumento = value;
    }

    public void setEmissaoDocumento(LocalDate value) {
        this.emissaoDocumento = value;
    }

    public void setValorDocumento(BigDecimal value) {
        this.valorDocumento = value;
    }

    public String getDescricaoDocumento() {
        return descricaoDocumento;
    }

    public LocalDate getEmissaoDocumento() {
        return emissaoDocumento;
    }

    public BigDecimal getValorDocumento() {
        return valorDocumento;
    }
}
