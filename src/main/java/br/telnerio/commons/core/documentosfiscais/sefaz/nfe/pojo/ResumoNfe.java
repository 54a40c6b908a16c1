/*
 * Reads a resNFe summary of a note: access key, issuer CNPJ or CPF, name, state registration,
 * issue and receipt times, operation type, total and situation. It implements
 * InterfaceDocumentoFiscalFornecedor and has only getters, so instances come from XStream
 * unmarshalling.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamDataHoraFusoConverter;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamEnumConverter;
import br.telnerio.commons.domain.pojo.enuns.SituacaoNfe;
import br.telnerio.commons.domain.pojo.enuns.TipoOperacao;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import java.math.BigDecimal;
import java.time.LocalDateTime;

@XStreamAlias("resNFe")
public class ResumoNfe implements InterfaceDocumentoFiscalFornecedor {

    @XStreamAlias("chNFe")
    private String chaveAcesso;
    /**
     * CNPJ and CPF are separate optional elements. Each getter returns null when its element is
     * absent from the XML, so callers check both.
     */
    @XStreamAlias("CNPJ")
    private String cNPJ;
    @XStreamAlias("CPF")
    private String cPF;
    @XStreamAlias("xNome")
    private String razaoSocial;
    @XStreamAlias("IE")
    private String iE;
    @XStreamAlias("dhEmi")
    @XStreamConverter(XStreamDataHoraFusoConverter.class)
    private LocalDateTime dataEmissao;
    /**
     * tpNF and cSitNFe go through XStreamEnumConverter, which decides how the element text maps to
     * TipoOperacao and SituacaoNfe constants.
     */
    @XStreamAlias("tpNF")
    @XStreamConverter(XStreamEnumConverter.class)
    private TipoOperacao tipoOperacao;
    /**
     * vNF passes 2 to XStreamBigDecimalCasasConverter, the same as the money amounts of the
     * product items.
     */
    @XStreamAlias("vNF")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valor;
    @XStreamAlias("dhRecbto")
    @XStreamConverter(XStreamDataHoraFusoConverter.class)
    private LocalDateTime dataAutorizacao;
    @XStreamAlias("cSitNFe")
    @XStreamConverter(XStreamEnumConverter.class)
    private SituacaoNfe situacaoNfe;

    public String getChaveAcesso() {
        return chaveAcesso;
    }

    public TipoOperacao getTipoOperacao() {
        return tipoOperacao;
    }

    public LocalDateTime getDataAutorizacao() {
        return dataAutorizacao;
    }

    public String getCNPJ() {
        return cNPJ;
    }

    public LocalDateTime getDataEmissao() {
        return dataEmissao;
    }

    public String getIE() {
        return iE;
    }

    public String getRazaoSocial() {
        return razaoSocial;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public SituacaoNfe getSituacaoNfe() {
        return situacaoNfe;
    }

    public String getCPF() {
        return cPF;
    }
}
