/*
 * Builds one RPS record as an XStream-mapped bean whose root element is aliased to "RPS". Field
 * names double as child element names, except for the one field with its own alias. The xmlns
 * attribute is written on that root element. Decimals use XStreamBigDecimalComPontoConverter2 and
 * the emission date uses the date-only converter. The getters and setters only assign and return
 * fields, so whatever callers set is what gets serialized.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.notabluPaulista.xstream;

import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamBigDecimalComPontoConverter2;
import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamLocalDateConverter;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * Suppresses the unread-field warning for xmlns. The field has no accessor and is read only
 * reflectively by XStream, so it must not be deleted as dead code.
 */
@SuppressFBWarnings(value = "URF_UNREAD_FIELD", justification = "Melhor n\u00e3o corrigir este bug para evitar problemas posteriores")
@XStreamAlias(value = "RPS")
public class TpRPS {
    @XStreamAsAttribute
    private String xmlns = "";
    private String Assinatura;
    private TpChaveRPS ChaveRPS;
    private String TipoRPS;
    /**
     * Date-only, so any time of day is not represented in this record.
     */
    @XStreamConverter(value = XStreamLocalDateConverter.class)
    private LocalDate DataEmissao;
    private String StatusRPS;
    private String TributacaoRPS;

    /**
     * Uses the "2" converter, not the one on the matching TpNFe fields. Swapping them would change
     * how every amount and rate in this class is written.
     */
    @XStreamConverter(value = XStreamBigDecimalComPontoConverter2.class)
    private BigDecimal ValorServicos;

    @XStreamConverter(value = XStreamBigDecimalComPontoConverter2.class)
    private BigDecimal ValorDeducoes;

    @XStreamConverter(value = XStreamBigDecimalComPontoConverter2.class)
    private BigDecimal ValorPIS;

    @XStreamConverter(value = XStreamBigDecimalComPontoConverter2.class)
    private BigDecimal ValorCOFINS;

    @XStreamConverter(value = XStreamBigDecimalComPontoConverter2.class)
    private BigDecimal ValorINSS;

    @XStreamConverter(value = XStreamBigDecimalComPontoConverter2.class)
    private BigDecimal ValorIR;

    @XStreamConverter(value = XStreamBigDecimalComPontoConverter2.class)
    private BigDecimal ValorCSLL;
    /**
     * Singular "CodigoServico", unlike TpNFe's "CodigoServicos". The field name is the element
     * name, so the two must not be unified.
     */
    private String CodigoServico;

    @XStreamConverter(value = XStreamBigDecimalComPontoConverter2.class)
    private BigDecimal AliquotaServicos;
    /**
     * A primitive that defaults to false and is never null, so it is always present in the
     * serialized record.
     */
    private boolean ISSRetido;
    private TpCPFCNPJ CPFCNPJTomador;
    /**
     * The alias makes the element name differ from the field name. Renaming this field is safe for
     * the XML, but changing the alias changes the element name.
     */
    @XStreamAlias(value = "InscricaoMunicipalTomador")
    private String inscricaoMunicipalTomadorCMCBlumenau;
    private String InscricaoEstadualTomador;
    private String RazaoSocialTomador;
    private TpEndereco EnderecoTomador;
    private String EmailTomador;
    private String Discriminacao;
    /**
     * Declared after Discriminacao along with MatriculaObra. Declaration order, not the accessor
     * order below, sets the order of the child elements.
     */
    private String CodigoCEI;
    private String MatriculaObra;

    public String getAssinatura() {
        return Assinatura;
    }

    public void setAssinatura(String value) {
        this.Assinatura = value;
    }

    public TpChaveRPS getChaveRPS() {
        return ChaveRPS;
    }

    public void setChaveRPS(TpChaveRPS value) {
        this.ChaveRPS = value;
    }

    public String getTipoRPS() {
        return TipoRPS;
    }

    public void setTipoRPS(String value) {
        this.TipoRPS = value;
    }

    public LocalDate getDataEmissao() {
        return DataEmissao;
    }

    public void setDataEmissao(LocalDate value) {
        this.DataEmissao = value;
    }

    public String getStatusRPS() {
        return StatusRPS;
    }

    public void setStatusRPS(String value) {
        this.StatusRPS = value;
    }

    public String getTributacaoRPS() {
        return TributacaoRPS;
    }

    public void setTributacaoRPS(String value) {
        this.TributacaoRPS = value;
    }

    public BigDecimal getValorServicos() {
        return ValorServicos;
    }

    public void setValorServicos(BigDecimal value) {
        this.ValorServicos = value;
    }

    public BigDecimal getValorDeducoes() {
        return ValorDeducoes;
    }

    public void setValorDeducoes(BigDecimal value) {
        this.ValorDeducoes = value;
    }

    public BigDecimal getValorPIS() {
        return ValorPIS;
    }

    public void setValorPIS(BigDecimal value) {
        this.ValorPIS = value;
    }

    public BigDecimal getValorCOFINS() {
        return ValorCOFINS;
    }

    public void setValorCOFINS(BigDecimal value) {
        this.ValorCOFINS = value;
    }

    public BigDecimal getValorINSS() {
        return ValorINSS;
    }

    public void setValorINSS(BigDecimal value) {
        this.ValorINSS = value;
    }

    public BigDecimal getValorIR() {
        return ValorIR;
    }

    public void setValorIR(BigDecimal value) {
        this.ValorIR = value;
    }

    public BigDecimal getValorCSLL() {
        return ValorCSLL;
    }

    public void setValorCSLL(BigDecimal value) {
        this.ValorCSLL = value;
    }

    public String getCodigoServico() {
        return CodigoServico;
    }

    public void setCodigoServico(String value) {
        this.CodigoServico = value;
    }

    public BigDecimal getAliquotaServicos() {
        return AliquotaServicos;
    }

    public void setAliquotaServicos(BigDecimal value) {
        this.AliquotaServicos = value;
    }

    public boolean isISSRetido() {
        return ISSRetido;
    }

    public void setISSRetido(boolean value) {
        this.ISSRetido = value;
    }

    public TpCPFCNPJ getCPFCNPJTomador() {
        return CPFCNPJTomador;
    }

    public void setCPFCNPJTomador(TpCPFCNPJ value) {
        this.CPFCNPJTomador = value;
    }

    /**
     * The accessor follows the field name, not the XML element name set by the alias.
     */
    public String getInscricaoMunicipalTomadorCMCBlumenau() {
        return inscricaoMunicipalTomadorCMCBlumenau;
    }

    public void setInscricaoMunicipalTomadorCMCBlumenau(String value) {
        this.inscricaoMunicipalTomadorCMCBlumenau = value;
    }

    public String getInscricaoEstadualTomador() {
        return InscricaoEstadualTomador;
    }

    public void setInscricaoEstadualTomador(String value) {
        this.InscricaoEstadualTomador = value;
    }

    public String getRazaoSocialTomador() {
        return RazaoSocialTomador;
    }

    public void setRazaoSocialTomador(String value) {
        this.RazaoSocialTomador = value;
    }

    public TpEndereco getEnderecoTomador() {
        return EnderecoTomador;
    }

    public void setEnderecoTomador(TpEndereco value) {
        this.EnderecoTomador = value;
    }

    public String getEmailTomador() {
        return EmailTomador;
    }

    public void setEmailTomador(String value) {
        this.EmailTomador = value;
    }

    public String getDiscriminacao() {
        return Discriminacao;
    }

    public void setDiscriminacao(String value) {
        this.Discriminacao = value;
    }

    /**
     * Its placement among the accessors does not affect output, because element order comes from
     * field declarations.
     */
    public String getMatriculaObra() {
        return MatriculaObra;
    }

    public void setMatriculaObra(String value) {
        this.MatriculaObra = value;
    }

    public String getCodigoCEI() {
        return CodigoCEI;
    }

    public void setCodigoCEI(String value) {
        this.CodigoCEI = value;
    }

}
