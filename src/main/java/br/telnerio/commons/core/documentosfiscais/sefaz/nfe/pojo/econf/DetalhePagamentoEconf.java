/*
 * Carries one payment detail from the domain model to XML. The copy constructor fills every field
 * from a ConciliacaoFinanceiraDetalhe, and XStream then writes the fields under their aliases in
 * declaration order. Payment enums go through XStreamEnumConverter, the amount through
 * XStreamBigDecimalCasasConverter with argument 2, the date through XStreamLocalDateConverter, and
 * the card brand through XStreamCodigoDigitosConverter with argument 2. The no-argument
 * constructor and the setters let XStream or a caller build the object one field at a time
 * instead.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.econf;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamCodigoDigitosConverter;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamEnumConverter;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamLocalDateConverter;
import br.telnerio.commons.domain.pojo.enuns.nfe.FormaPagamentoNFE;
import br.telnerio.commons.domain.pojo.enuns.nfe.IndicadorPagamentoNFE;
import br.telnerio.commons.domain.pojo.enuns.nfe.TipoBandeiraNFE;
import br.telnerio.commons.domain.pojo.fiscal.ConciliacaoFinanceiraDetalhe;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * Grupo de detalhamento de um pagamento do evento de conciliação financeira (ECONF) da NF-e/NFC-e: indicador, meio e
 * valor do pagamento, data, instituição de pagamento, bandeira, autorização e o estabelecimento que recebeu.
 */
public class DetalhePagamentoEconf {

    /**
     * indPag and tPag are enums, so each holds one constant or null, and a null is left out when
     * XStream writes.
     */
    @XStreamAlias("indPag")
    @XStreamConverter(XStreamEnumConverter.class)
    private IndicadorPagamentoNFE indicadorPagamento;
    @XStreamAlias("tPag")
    @XStreamConverter(XStreamEnumConverter.class)
    private FormaPagamentoNFE meioPagamento;
    /**
     * xPag is free text kept independently of tPag; nothing here requires it for any particular
     * tPag value.
     */
    @XStreamAlias("xPag")
    private String descricaoMeioPagamento;
    /**
     * This is the only numeric amount, and its converter receives 2, as for the other money fields
     * in this package.
     */
    @XStreamAlias("vPag")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valor;
    @XStreamAlias("dPag")
    @XStreamConverter(XStreamLocalDateConverter.class)
    private LocalDate dataPagamento;
    /**
     * CNPJIF, CNPJReceb and UFReceb are plain strings stored without format checks.
     */
    @XStreamAlias("CNPJIF")
    private String cnpjInstituicaoFinanceira;
    /**
     * tBand is a TipoBandeiraNFE enum, but it uses XStreamCodigoDigitosConverter with argument 2
     * rather than XStreamEnumConverter like indPag and tPag, so its XML form comes from that
     * converter.
     */
    @XStreamAlias("tBand")
    @XStreamConverter(value = XStreamCodigoDigitosConverter.class, ints = {2})
    private TipoBandeiraNFE bandeira;
    @XStreamAlias("cAut")
    private String codigoAutorizacao;
    @XStreamAlias("CNPJReceb")
    private String cnpjEstabelecimento;
    @XStreamAlias("UFReceb")
    private String ufEstabelecimento;

    /**
     * Leaves every field null until setters or XStream fill it.
     */
    public DetalhePagamentoEconf() {
    }

    /** Detalhe do pagamento a partir do pagamento conciliado. */
    public DetalhePagamentoEconf(ConciliacaoFinanceiraDetalhe pagamento) {
        // Copies each value one to one with no checks. A null pagamento throws
        // NullPointerException on this first getter call, before any field is set.
        this.indicadorPagamento = pagamento.getIndicadorPagamento();
        this.meioPagamento = pagamento.getMeioPagamento();
        this.descricaoMeioPagamento = pagamento.getDescricaoMeioPagamento();
        // Whatever references the getters return are stored as they are. BigDecimal, LocalDate,
        // String and enum values are immutable, so later setter calls on pagamento do not change
        // this object.
        this.valor = pagamento.getValor();
        this.dataPagamento = pagamento.getDataPagamento();
        this.cnpjInstituicaoFinanceira = pagamento.getCnpjInstituicaoFinanceira();
        this.bandeira = pagamento.getBandeira();
        this.codigoAutorizacao = pagamento.getCodigoAutorizacao();
        this.cnpjEstabelecimento = pagamento.getCnpjEstabelecimento();
        this.ufEstabelecimento = pagamento.getUfEstabelecimento();
    }

    /**
     * Accessors only read or write a field; a setter given null drops that element from the next
     * XML written.
     */
    public IndicadorPagamentoNFE getIndicadorPagamento() {
        return indicadorPagamento;
    }

    public void setIndicadorPagamento(IndicadorPagamentoNFE indicadorPagamento) {
        this.indicadorPagamento = indicadorPagamento;
    }

    public FormaPagamentoNFE getMeioPagamento() {
        return meioPagamento;
    }

    public void setMeioPagamento(FormaPagamentoNFE meioPagamento) {
        this.meioPagamento = meioPagamento;
    }

    public String getDescricaoMeioPagamento() {
        return descricaoMeioPagamento;
    }

    public void setDescricaoMeioPagamento(String descricaoMeioPagamento) {
        this.descricaoMeioPagamento = descricaoMeioPagamento;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public LocalDate getDataPagamento() {
        return dataPagamento;
    }

    public void setDataPagamento(LocalDate dataPagamento) {
        this.dataPagamento = dataPagamento;
    }

    public String getCnpjInstituicaoFinanceira() {
        return cnpjInstituicaoFinanceira;
    }

    public void setCnpjInstituicaoFinanceira(String cnpjInstituicaoFinanceira) {
        this.cnpjInstituicaoFinanceira = cnpjInstituicaoFinanceira;
    }

    public TipoBandeiraNFE getBandeira() {
        return bandeira;
    }

    public void setBandeira(TipoBandeiraNFE bandeira) {
        this.bandeira = bandeira;
    }

    public String getCodigoAutorizacao() {
        return codigoAutorizacao;
    }

    public void setCodigoAutorizacao(String codigoAutorizacao) {
        this.codigoAutorizacao = codigoAutorizacao;
    }

    public String getCnpjEstabelecimento() {
        return cnpjEstabelecimento;
    }

    public void setCnpjEstabelecimento(String cnpjEstabelecimento) {
        this.cnpjEstabelecimento = cnpjEstabelecimento;
    }

    public String getUfEstabelecimento() {
        return ufEstabelecimento;
    }

    public void setUfEstabelecimento(String ufEstabelecimento) {
        this.ufEstabelecimento = ufEstabelecimento;
    }
}
