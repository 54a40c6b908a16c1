/*
 * Holds one indirect-export record, written by XStream as nRE, chNFe and qExport. It carries an
 * export registration number, the key of the received NF-e and the exported quantity, all filled
 * through setters.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import java.math.BigDecimal;

public class ExportacaoIndiretaNFE {

    @XStreamAlias("nRE")
    private String numeroRegistroExportacao;
    @XStreamAlias("chNFe")
    private String chaveNfeRecebidaExportacao;
    /**
     * The annotation passes 4 to the XStreamBigDecimalCasasConverter constructor, while the money
     * fields of FaturaNFE pass 2. This quantity is therefore converted with a different setting
     * than the currency values.
     */
    @XStreamAlias("qExport")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {4})
    private BigDecimal quantidadeefetivaExportacao;

    public void setNumeroRegistroExportacao(String value) {
        this.numeroRegistroExportacao = value;
    }

    public void setChaveNfeRecebidaExportacao(String value) {
        this.chaveNfeRecebidaExportacao = value;
    }

    public void setQuantidadeefetivaExportacao(BigDecimal value) {
        this.quantidadeefetivaExportacao = value;
    }
}
