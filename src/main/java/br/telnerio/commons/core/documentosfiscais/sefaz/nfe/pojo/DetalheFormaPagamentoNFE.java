/*
 * Describes one payment form of a note (detPag) for XStream: indicator, payment type, description,
 * amount and an optional card group. The three fields marked XStreamOmitField travel with the
 * object in Java but never appear in the XML. valor has no setter and is built only by somaValor,
 * so repeated calls add into one total for this form.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamEnumConverter;
import br.telnerio.commons.domain.pojo.enuns.nfe.FormaPagamentoNFE;
import br.telnerio.commons.domain.pojo.enuns.nfe.IndicadorPagamentoNFE;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import java.math.BigDecimal;

public class DetalheFormaPagamentoNFE {

    /**
     * XStreamEnumConverter decides the XML text of both enum fields, in place of the default
     * enum-name mapping.
     */
    @XStreamAlias("indPag")
    @XStreamConverter(XStreamEnumConverter.class)
    private IndicadorPagamentoNFE indicadorFormaPagamento;
    @XStreamAlias("tPag")
    @XStreamConverter(XStreamEnumConverter.class)
    private FormaPagamentoNFE formaPagamentoNFE;
    @XStreamAlias("xPag")
    private String descricaoMeioPagamento;
    @XStreamAlias("vPag")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valor;
    @XStreamAlias("card")
    private GrupoCartoesNFE grupoCartoes;
    /**
     * pixDinamico, txId and documento are never serialized. An object rebuilt from XML therefore
     * has false, null and null here until the caller sets them again.
     */
    @XStreamOmitField
    private boolean pixDinamico;
    @XStreamOmitField
    private String txId;
    @XStreamOmitField
    private String documento;

    public IndicadorPagamentoNFE getIndicadorFormaPagamento() {
        return indicadorFormaPagamento;
    }

    public void setIndicadorFormaPagamento(IndicadorPagamentoNFE value) {
        this.indicadorFormaPagamento = value;
    }

    public FormaPagamentoNFE getFormaPagamentoNFE() {
        return formaPagamentoNFE;
    }

    public void setFormaPagamentoNFE(FormaPagamentoNFE value) {
        this.formaPagamentoNFE = value;
    }

    public String getDescricaoMeioPagamento() {
        return descricaoMeioPagamento;
    }

    public void setDescricaoMeioPagamento(String value) {
        this.descricaoMeioPagamento = value;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public GrupoCartoesNFE getGrupoCartoes() {
        return grupoCartoes;
    }

    public void setGrupoCartoes(GrupoCartoesNFE value) {
        this.grupoCartoes = value;
    }

    public boolean isPixDinamico() {
        return pixDinamico;
    }

    public void setPixDinamico(boolean value) {
        this.pixDinamico = value;
    }

    public String getTxId() {
        return txId;
    }

    public void setTxId(String value) {
        this.txId = value;
    }

    public String getDocumento() {
        return documento;
    }

    public void setDocumento(String value) {
        this.documento = value;
    }

    /**
     * Adds an amount to the value paid in this form; a null amount adds nothing.
     */
    public void somaValor(BigDecimal valor) {
        if (valor == null)
            return;
        // When the total is still null, the first amount is taken as it is rather than added to
        // zero, so its scale is kept. For example, null plus 10.50 gives 10.50, and a later 4.5
        // then gives 15.00 under BigDecimal add.
        this.valor = this.valor == null ? valor : this.valor.add(valor);
    }
}
