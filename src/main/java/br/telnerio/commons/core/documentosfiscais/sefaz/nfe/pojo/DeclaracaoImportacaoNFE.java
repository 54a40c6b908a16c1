/*
 * Holds an import declaration for XStream: its number, registration and clearance dates, clearance
 * place and state, transport route, AFRMM amount, intermediation form, the acquiring or ordering
 * party and its additions. Dates pass through XStreamLocalDateConverter and enums through
 * XStreamEnumConverter rather than XStream's defaults. Additions are kept in a list created with
 * the object. That list is filled one entry at a time through addAdicao or through the live list
 * from getAdicoes.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamEnumConverter;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamLocalDateConverter;
import br.telnerio.commons.domain.pojo.enuns.FormaIntermedioImportacao;
import br.telnerio.commons.domain.pojo.enuns.TipoViaTransporteInternacional;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class DeclaracaoImportacaoNFE {

    @XStreamAlias("nDI")
    private String numeroDI;
    /**
     * Both date fields use the same converter; their getters and setters work on LocalDate, with
     * no time or zone.
     */
    @XStreamAlias("dDI")
    @XStreamConverter(XStreamLocalDateConverter.class)
    private LocalDate dataRegistroDI;
    @XStreamAlias("xLocDesemb")
    private String localDesembaraco;
    @XStreamAlias("UFDesemb")
    private String estadoDesembaraco;
    @XStreamAlias("dDesemb")
    @XStreamConverter(XStreamLocalDateConverter.class)
    private LocalDate dataDesembaraco;
    /**
     * Written through XStreamEnumConverter, as is formaIntermedioImportacao below.
     */
    @XStreamAlias("tpViaTransp")
    @XStreamConverter(XStreamEnumConverter.class)
    private TipoViaTransporteInternacional viaTransporteInternacional;
    /**
     * XStream builds this field's XStreamBigDecimalCasasConverter with 2 as the argument.
     */
    @XStreamAlias("vAFRMM")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorAFRMM;
    @XStreamAlias("tpIntermedio")
    @XStreamConverter(XStreamEnumConverter.class)
    private FormaIntermedioImportacao formaIntermedioImportacao;
    /**
     * CNPJ and CPF have independent setters, and nothing here keeps only one of them set, so a
     * caller that sets both gets both in the object.
     */
    @XStreamAlias("CNPJ")
    private String cnpjAdquirenteEncomendante;
    @XStreamAlias("CPF")
    private String cpfAdquirenteEncomendante;
    /**
     * Has a setter but no getter, like the CPF and CNPJ fields, so it is read back only through
     * XStream.
     */
    @XStreamAlias("UFTerceiro")
    private String estadoAdquirenteEncomendante;
    @XStreamAlias("cExportador")
    private String codigoExportador;
    /**
     * Starts as an empty ArrayList, so addAdicao needs no null check. Each entry becomes its own
     * adi element, in list order, with no wrapper.
     */
    @XStreamImplicit(itemFieldName = "adi")
    private List<AdicaoDeclaracaoImportacaoNFE> listaAdicao = new ArrayList<>();

    public String getEstadoDesembaraco() {
        return estadoDesembaraco;
    }

    public void setEstadoDesembaraco(String value) {
        this.estadoDesembaraco = value;
    }

    public void setEstadoAdquirenteEncomendante(String value) {
        this.estadoAdquirenteEncomendante = value;
    }

    public String getNumeroDI() {
        return numeroDI;
    }

    public void setNumeroDI(String value) {
        this.numeroDI = value;
    }

    public LocalDate getDataRegistroDI() {
        return dataRegistroDI;
    }

    public void setDataRegistroDI(LocalDate value) {
        this.dataRegistroDI = value;
    }

    public String getLocalDesembaraco() {
        return localDesembaraco;
    }

    public void setLocalDesembaraco(String value) {
        this.localDesembaraco = value;
    }

    public LocalDate getDataDesembaraco() {
        return dataDesembaraco;
    }

    public void setDataDesembaraco(LocalDate value) {
        this.dataDesembaraco = value;
    }

    public String getCodigoExportador() {
        return codigoExportador;
    }

    public void setCodigoExportador(String value) {
        this.codigoExportador = value;
    }

    public TipoViaTransporteInternacional getViaTransporteInternacional() {
        return viaTransporteInternacional;
    }

    public void setViaTransporteInternacional(TipoViaTransporteInternacional value) {
        this.viaTransporteInternacional = value;
    }

    public BigDecimal getValorAFRMM() {
        return valorAFRMM;
    }

    public void setValorAFRMM(BigDecimal value) {
        this.valorAFRMM = value;
    }

    public FormaIntermedioImportacao getFormaIntermedioImportacao() {
        return formaIntermedioImportacao;
    }

    public void setFormaIntermedioImportacao(FormaIntermedioImportacao value) {
        this.formaIntermedioImportacao = value;
    }

    public void setCpfAdquirenteEncomendante(String value) {
        this.cpfAdquirenteEncomendante = value;
    }

    public void setCnpjAdquirenteEncomendante(String value) {
        this.cnpjAdquirenteEncomendante = value;
    }

    /**
     * Returns the live list, not a copy, so adding through it has the same effect as addAdicao.
     */
    public List<AdicaoDeclaracaoImportacaoNFE> getAdicoes() {
        return listaAdicao;
    }

    /**
     * Appends at the end; duplicates and nulls are accepted as given.
     */
    public void addAdicao(AdicaoDeclaracaoImportacaoNFE value) {
        this.listaAdicao.add(value);
    }
}
