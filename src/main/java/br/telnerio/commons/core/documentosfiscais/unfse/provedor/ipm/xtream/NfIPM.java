/*
 * Holds the nf element of an NFS-e written inside NfseIPM: identification, situation, monetary
 * totals, a note and a nested ibscbs group. Every value arrives through a setter, and only the
 * note can be read back. Every BigDecimal total is written by
 * XStreamBigDecimalComVirgulaConverter. The nested NfIbsCbsIPM uses other converters for its
 * numbers, so changing one converter does not reach the other group.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream;

import java.math.BigDecimal;

import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalComVirgulaConverter;

public class NfIPM {

    @XStreamAlias("numero")
    private String Numero;
    @XStreamAlias("situacao")
    private String Situacao;
    /**
     * The converter and the alias are paired on every amount. A new amount field without the
     * converter would be written by XStream's default BigDecimal handling instead.
     */
    @XStreamConverter(XStreamBigDecimalComVirgulaConverter.class)
    @XStreamAlias("valor_total")
    private BigDecimal Valor_total;
    @XStreamConverter(XStreamBigDecimalComVirgulaConverter.class)
    @XStreamAlias("valor_desconto")
    private BigDecimal Valor_desconto;
    @XStreamConverter(XStreamBigDecimalComVirgulaConverter.class)
    @XStreamAlias("valor_ir")
    private BigDecimal Valor_ir;
    @XStreamConverter(XStreamBigDecimalComVirgulaConverter.class)
    @XStreamAlias("valor_inss")
    private BigDecimal Valor_inss;
    @XStreamConverter(XStreamBigDecimalComVirgulaConverter.class)
    @XStreamAlias("valor_contribuicao_social")
    private BigDecimal Valor_contribuicao_social;
    @XStreamConverter(XStreamBigDecimalComVirgulaConverter.class)
    @XStreamAlias("valor_pis")
    private BigDecimal Valor_pis;
    @XStreamConverter(XStreamBigDecimalComVirgulaConverter.class)
    @XStreamAlias("valor_cofins")
    private BigDecimal Valor_cofins;
    @XStreamAlias("observacao")
    private String Observacao;
    /**
     * Stays null unless setIbsCbs is called, and XStream leaves null fields out, so the ibscbs
     * element is then absent.
     */
    @XStreamAlias("ibscbs")
    private NfIbsCbsIPM IbsCbs;

    public void setNumero(String value) {
        this.Numero = value;
    }

    public void setSituacao(String value) {
        this.Situacao = value;
    }

    public String getObservacao() {
        return Observacao;
    }

    public void setObservacao(String value) {
        this.Observacao = value;
    }

    public void setValor_total(BigDecimal value) {
        this.Valor_total = value;
    }

    public void setValor_desconto(BigDecimal value) {
        this.Valor_desconto = value;
    }

    public void setValor_ir(BigDecimal value) {
        this.Valor_ir = value;
    }

    public void setValor_inss(BigDecimal value) {
        this.Valor_inss = value;
    }

    public void setValor_contribuicao_social(BigDecimal value) {
        this.Valor_contribuicao_social = value;
    }

    public void setValor_pis(BigDecimal value) {
        this.Valor_pis = value;
    }

    public void setValor_cofins(BigDecimal value) {
        this.Valor_cofins = value;
    }

    public void setIbsCbs(NfIbsCbsIPM value) {
        this.IbsCbs = value;
    }
}
