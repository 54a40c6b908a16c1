/*
 * Holds the ISSQN group of a CF-e item: deduction value, rate, municipality of the taxable event,
 * service list item, nature of operation and a tax incentive flag. ImpostoCFE reaches it through
 * its issqn field.
 */
package br.telnerio.commons.core.SAT;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.converters.basic.BooleanConverter;

import java.math.BigDecimal;

@XStreamAlias("ISSQN")
public class ImpostoIssCFE {

    @XStreamAlias("vDeducISSQN")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorDeducao;

    /**
     * Unlike the ICMS rates, this rate is a String with no converter, so it is written exactly as
     * the caller formats it.
     */
    @XStreamAlias("vAliq")
    private String aliquota;

    /**
     * A Long, so XStream writes its plain decimal digits with no padding. A null value writes no
     * cMunFG element.
     */
    @XStreamAlias("cMunFG")
    private Long municipioOcorrenciaFatorGerador;

    @XStreamAlias("cListServ")
    private String itemListaServico;

    @XStreamAlias("cNatOp")
    private String naturezaOperacao;

    /**
     * Uses XStream's BooleanConverter, built with positive "1", negative "2" and case sensitivity
     * false. True is written as 1 and false as 2, and reading maps 1 and 2 back. Because the field
     * is a primitive it is always written; it defaults to false, which gives 2.
     */
    @XStreamAlias("indIncFisc")
    @XStreamConverter(value = BooleanConverter.class, booleans = {false}, strings = {"1", "2"})
    private boolean incentivoFiscal;

    public BigDecimal getValorDeducao() {
        return valorDeducao;
    }

    public void setValorDeducao(BigDecimal valorDeducao) {
        this.valorDeducao = valorDeducao;
    }

    public String getAliquota() {
        return aliquota;
    }

    public void setAliquota(String aliquota) {
        this.aliquota = aliquota;
    }

    public String getNaturezaOperacao() {
        return naturezaOperacao;
    }

    public void setNaturezaOperacao(String naturezaOperacao) {
        this.naturezaOperacao = naturezaOperacao;
    }

    public boolean isIncentivoFiscal() {
        return incentivoFiscal;
    }

    public void setIncentivoFiscal(boolean incentivoFiscal) {
        this.incentivoFiscal = incentivoFiscal;
    }

    public String getItemListaServico() {
        return itemListaServico;
    }

    public void setItemListaServico(String itemListaServico) {
        this.itemListaServico = itemListaServico;
    }

    public Long getMunicipioOcorrenciaFatorGerador() {
        return municipioOcorrenciaFatorGerador;
    }

    public void setMunicipioOcorrenciaFatorGerador(Long municipioOcorrenciaFatorGerador) {
        this.municipioOcorrenciaFatorGerador = municipioOcorrenciaFatorGerador;
    }
}
