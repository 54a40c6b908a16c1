/*
 * One IPM item line. It holds place and municipality data, the unit, quantity and unit price, the
 * service code and description, the rate and the tax situation. It also holds the taxable,
 * deduction and withheld ISS values, the NBS and activity codes, and the CNO. Most decimal setters
 * take an Object and store TextoXml.decimal of it, and text setters store TextoXml.texto. The
 * XStreamBigDecimalComVirgulaConverter annotations decide how the BigDecimals are written.
 */
package br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.xtream;

import java.math.BigDecimal;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.TextoXml;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalComVirgulaConverter;

public class ListaIPM {

    @XStreamAlias("tributa_municipio_prestador")
    private String Tributa_municipio_prestador;
    @XStreamAlias("codigo_local_prestacao_servico")
    private String Codigo_local_prestacao_servico;
    @XStreamAlias("unidade_codigo")
    private String Unidade_codigo;
    /**
     * XStream passes the ints to the converter's constructor: -1 here and for the unit price, 4
     * for the rate. The value fields use the converter's no-argument constructor, and what the
     * argument means is set in the converter.
     */
    @XStreamConverter(value = XStreamBigDecimalComVirgulaConverter.class, ints = {-1})
    @XStreamAlias("unidade_quantidade")
    private BigDecimal Unidade_quantidade;
    @XStreamConverter(value = XStreamBigDecimalComVirgulaConverter.class, ints = {-1})
    @XStreamAlias("unidade_valor_unitario")
    private BigDecimal Unidade_valor_unitario;
    @XStreamAlias("codigo_item_lista_servico")
    private String Codigo_item_lista_servico;
    @XStreamAlias("descritivo")
    private String Descritivo;
    @XStreamConverter(value = XStreamBigDecimalComVirgulaConverter.class, ints = {4})
    @XStreamAlias("aliquota_item_lista_servico")
    private BigDecimal Aliquota_item_lista_servico;
    /**
     * TributacaoIPM describes the codes for this element; the setter accepts any Object and stores
     * its text.
     */
    @XStreamAlias("situacao_tributaria")
    private String Situacao_tributaria;
    @XStreamConverter(XStreamBigDecimalComVirgulaConverter.class)
    @XStreamAlias("valor_tributavel")
    private BigDecimal Valor_tributavel;
    @XStreamConverter(XStreamBigDecimalComVirgulaConverter.class)
    @XStreamAlias("valor_deducao")
    private BigDecimal Valor_deducao;
    @XStreamConverter(XStreamBigDecimalComVirgulaConverter.class)
    @XStreamAlias("valor_issrf")
    private BigDecimal Valor_issrf;
    @XStreamAlias("codigo_nbs")
    private String Codigo_nbs;
    @XStreamAlias("codigo_atividade")
    private String Codigo_atividade;
    @XStreamAlias("cno")
    private String Cno;

    /**
     * Stores TextoXml.decimal of the argument, so any Object type is accepted.
     */
    public void setAliquota_item_lista_servico(Object value) {
        this.Aliquota_item_lista_servico = TextoXml.decimal(value);
    }

    public void setCodigo_item_lista_servico(Object value) {
        this.Codigo_item_lista_servico = TextoXml.texto(value);
    }

    /**
     * Takes a String and stores it unchanged, like setCno, without going through TextoXml.
     */
    public void setCodigo_local_prestacao_servico(String value) {
        this.Codigo_local_prestacao_servico = value;
    }

    public void setDescritivo(Object value) {
        this.Descritivo = TextoXml.texto(value);
    }

    public void setSituacao_tributaria(Object value) {
        this.Situacao_tributaria = TextoXml.texto(value);
    }

    public void setValor_tributavel(Object value) {
        this.Valor_tributavel = TextoXml.decimal(value);
    }

    /**
     * Deduction and withheld ISS are set independently of the taxable value, and nothing in this
     * class checks them against each other.
     */
    public void setValor_deducao(Object value) {
        this.Valor_deducao = TextoXml.decimal(value);
    }

    public void setValor_issrf(Object value) {
        this.Valor_issrf = TextoXml.decimal(value);
    }

    public void setTributa_municipio_prestador(Object value) {
        this.Tributa_municipio_prestador = TextoXml.texto(value);
    }

    public void setUnidade_codigo(Object value) {
        this.Unidade_codigo = TextoXml.texto(value);
    }

    public void setUnidade_quantidade(Object value) {
        this.Unidade_quantidade = TextoXml.decimal(value);
    }

    /**
     * Unlike setUnidade_quantidade, this setter takes a BigDecimal and stores it as given, with no
     * Object variant.
     */
    public void setUnidade_valor_unitario(BigDecimal value) {
        this.Unidade_valor_unitario = value;
    }

    public void setCodigo_nbs(Object value) {
        this.Codigo_nbs = TextoXml.texto(value);
    }

    public void setCodigo_atividade(Object value) {
        this.Codigo_atividade = TextoXml.texto(value);
    }

    public void setCno(String value) {
        this.Cno = value;
    }
}
