/*
 * Holds one issued service invoice as XStream maps it to and from XML. Each field becomes a child
 * element named after the field, except Id, which becomes an attribute. The values, provider,
 * generating body and service declaration are nested objects that are mapped the same way. The
 * date and credit fields go through the converter classes named on them. The accessors only read
 * and write the fields, with no checks.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream.rtc;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.giss.xstream.TcDeclaracaoPrestacaoServicoGiss;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.TcIdentificacaoOrgaoGerador;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcDadosPrestador2;
import br.telnerio.commons.core.documentosfiscais.unfse.provedor.abrasf.xstream.v2_02.TcValoresNfse2;
import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamBigDecimalComPontoConverter;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamLocalDateConverter;

import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamConverter;

import java.math.BigDecimal;
import java.time.LocalDate;

public class TcInfNfseGiss {

    /**
     * Written as an XML attribute of the element rather than as a child element, but only when the
     * XStream instance processes this class's annotations.
     */
    @XStreamAsAttribute
    private String Id;
    /**
     * Field names match the XML element names exactly, capital letters included, so renaming a
     * field changes the tag that is read and written.
     */
    private String Numero;
    private String CodigoVerificacao;

    /**
     * XStreamLocalDateConverter turns the text into a LocalDate and back, in place of XStream's
     * default handling, so the date format is whatever that class uses.
     */
    @XStreamConverter(value = XStreamLocalDateConverter.class)
    private LocalDate DataEmissao;
    @XStreamConverter(value = XStreamLocalDateConverter.class)
    private String NfseSubstituida;
    private String OutrasInformacoes;
    /**
     * Nested types are mapped recursively, so their own fields and annotations shape the inner
     * XML.
     */
    private TcValoresNfse2 ValoresNfse;
    /**
     * Parsed and written through XStreamBigDecimalComPontoConverter instead of XStream's default
     * BigDecimal conversion.
     */
    @XStreamConverter(value = XStreamBigDecimalComPontoConverter.class)
    private BigDecimal ValorCredito;
    private TcDadosPrestador2 PrestadorServico;
    private TcIdentificacaoOrgaoGerador OrgaoGerador;
    private TcDeclaracaoPrestacaoServicoGiss DeclaracaoPrestacaoServico;
    /**
     * Plain strings: XStream leaves a null field out of the XML, and an absent element leaves the
     * field null.
     */
    private String LinkNota;
    private String ChaveAcesso;

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getNumero() {
        return Numero;
    }

    public void setNumero(String Numero) {
        this.Numero = Numero;
    }

    public String getCodigoVerificacao() {
        return CodigoVerificacao;
    }

    public void setCodigoVerificacao(String CodigoVerificacao) {
        this.CodigoVerificacao = CodigoVerificacao;
    }

    public LocalDate getDataEmissao() {
        return DataEmissao;
    }

    public void setDataEmissao(LocalDate DataEmissao) {
        this.DataEmissao = DataEmissao;
    }

    public String getNfseSubstituida() {
        return NfseSubstituida;
    }

    public void setNfseSubstituida(String NfseSubstituida) {
        this.NfseSubstituida = NfseSubstituida;
    }

    public String getOutrasInformacoes() {
        return OutrasInformacoes;
    }

    public void setOutrasInformacoes(String OutrasInformacoes) {
        this.OutrasInformacoes = OutrasInformacoes;
    }

    public TcValoresNfse2 getValoresNfse() {
        return ValoresNfse;
    }

    public void setValoresNfse(TcValoresNfse2 ValoresNfse) {
        this.ValoresNfse = ValoresNfse;
    }

    public BigDecimal getValorCredito() {
        return ValorCredito;
    }

    public void setValorCredito(BigDecimal ValorCredito) {
        this.ValorCredito = ValorCredito;
    }

    public TcDadosPrestador2 getPrestadorServico() {
        return PrestadorServico;
    }

    public void setPrestadorServico(TcDadosPrestador2 PrestadorServico) {
        this.PrestadorServico = PrestadorServico;
    }

    public TcIdentificacaoOrgaoGerador getOrgaoGerador() {
        return OrgaoGerador;
    }

    public void setOrgaoGerador(TcIdentificacaoOrgaoGerador OrgaoGerador) {
        this.OrgaoGerador = OrgaoGerador;
    }

    public TcDeclaracaoPrestacaoServicoGiss getDeclaracaoPrestacaoServico() {
        return DeclaracaoPrestacaoServico;
    }

    public void setDeclaracaoPrestacaoServico(TcDeclaracaoPrestacaoServicoGiss DeclaracaoPrestacaoServico) {
        this.DeclaracaoPrestacaoServico = DeclaracaoPrestacaoServico;
    }

    public String getLinkNota() {
        return LinkNota;
    }

    public void setLinkNota(String LinkNota) {
        this.LinkNota = LinkNota;
    }

    public String getChaveAcesso() {
        return ChaveAcesso;
    }

    public void setChaveAcesso(String ChaveAcesso) {
        this.ChaveAcesso = ChaveAcesso;
    }

}
