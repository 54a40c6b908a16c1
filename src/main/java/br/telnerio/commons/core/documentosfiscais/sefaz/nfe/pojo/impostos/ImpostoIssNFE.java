/*
 * Holds the ISSQN group of an item for XStream and only stores values. Getters exist just for
 * base, rate, value and the service list item; the remaining fields have setters only.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.impostos;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamEnumConverter;
import br.telnerio.commons.domain.pojo.enuns.nfe.IndicadorExibilidadeIss;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.converters.basic.BooleanConverter;
import java.math.BigDecimal;

public class ImpostoIssNFE {

    @XStreamAlias("vBC")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorBase;
    /**
     * vAliq uses converter argument 4, unlike the amounts, which use 2. The value is not derived
     * from base times rate here.
     */
    @XStreamAlias("vAliq")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {4})
    private BigDecimal aliquota;
    @XStreamAlias("vISSQN")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valor;
    /**
     * The municipality codes are boxed Long, so an unset one is null and left out of the XML.
     * cPais is a primitive int and is always written, as 0 if never set.
     */
    @XStreamAlias("cMunFG")
    private Long municipioOcorrenciaFatorGerador;
    @XStreamAlias("cListServ")
    private String itemListaServico;
    @XStreamAlias("vISSRet")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal retencaoISS;
    /**
     * indISS is written through XStreamEnumConverter rather than XStream's default enum handling.
     */
    @XStreamAlias("indISS")
    @XStreamConverter(XStreamEnumConverter.class)
    private IndicadorExibilidadeIss indicadorExibilidadeIss;
    @XStreamAlias("cServico")
    private String codigoServico;
    @XStreamAlias("cMun")
    private Long codigoMunicipio;
    @XStreamAlias("cPais")
    private int codigoPais;
    @XStreamAlias("nProcesso")
    private String numeroProcessoIsencaoExigibilidade;
    /**
     * BooleanConverter is built with "1" as the true text, "2" as the false text and
     * case-insensitive matching, so true writes 1 and false writes 2. Because the field is
     * primitive, it is always written, as 2 when never set.
     */
    @XStreamAlias("indIncentivo")
    @XStreamConverter(value = BooleanConverter.class, booleans = {false}, strings = {"1", "2"})
    private boolean incentivoFiscal;

    public BigDecimal getValorBase() {
        return valorBase;
    }

    public void setValorBase(BigDecimal value) {
        this.valorBase = value;
    }

    public BigDecimal getAliquota() {
        return aliquota;
    }

    public void setAliquota(BigDecimal value) {
        this.aliquota = value;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal value) {
        this.valor = value;
    }

    public void setRetencaoISS(BigDecimal value) {
        this.retencaoISS = value;
    }

    public String getItemListaServico() {
        return itemListaServico;
    }

    public void setItemListaServico(String value) {
        this.itemListaServico = value;
    }

    public void setMunicipioOcorrenciaFatorGerador(Long value) {
        this.municipioOcorrenciaFatorGerador = value;
    }

    public void setIncentivoFiscal(boolean value) {
        this.incentivoFiscal = value;
    }

    public void setIndicadorExibilidadeIss(IndicadorExibilidadeIss value) {
        this.indicadorExibilidadeIss = value;
    }

    public void setNumeroProcessoIsencaoExigibilidade(String value) {
        this.numeroProcessoIsencaoExigibilidade = value;
    }

    public void setCodigoServico(String value) {
        this.codigoServico = value;
    }

    public void setCodigoMunicipio(Long value) {
        this.codigoMunicipio = value;
    }

    public void setCodigoPais(int value) {
        this.codigoPais = value;
    }
}
