/*
 * Holds an item's fuel details for XStream: ANP code and description, GLP and gas shares, starting
 * value, CODIF, consumption state, biodiesel share and a repeated origComb list. Only setters and
 * an append method exist, so the object is built up by calls and read back only through XStream's
 * field access.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamBigDecimalCasasConverter;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CombustivelNFE {

    @XStreamAlias("cProdANP")
    private String codigoProdutoANP;
    @XStreamAlias("descANP")
    private String descricaoANP;
    /**
     * Each of the three share fields gets its own XStreamBigDecimalCasasConverter built with 4,
     * while valorPartida and percentualBiodiesel get converters built with 2.
     */
    @XStreamAlias("pGLP")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {4})
    private BigDecimal percentualGLPPetroleo;
    @XStreamAlias("pGNn")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {4})
    private BigDecimal percentualGLPGasNacional;
    @XStreamAlias("pGNi")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {4})
    private BigDecimal percentualGLPGasImportado;
    @XStreamAlias("vPart")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal valorPartida;
    @XStreamAlias("CODIF")
    private String codif;
    @XStreamAlias("UFCons")
    private String estadoConsumo;
    /**
     * Although it is a share like the three above, this field's converter is built with 2, not 4.
     */
    @XStreamAlias("pBio")
    @XStreamConverter(value = XStreamBigDecimalCasasConverter.class, ints = {2})
    private BigDecimal percentualBiodiesel;
    /**
     * Starts as an empty ArrayList so addOrigemCombustivel can append without a null check.
     * XStreamImplicit writes each entry as its own origComb element with no wrapper.
     */
    @XStreamImplicit(itemFieldName = "origComb")
    private List<OrigemCombustivel> listaOrigemCombustivel = new ArrayList<>();

    public void setEstadoConsumo(String value) {
        this.estadoConsumo = value;
    }

    public void setCodigoProdutoANP(String value) {
        this.codigoProdutoANP = value;
    }

    public void setDescricaoANP(String value) {
        this.descricaoANP = value;
    }

    public void setPercentualGLPGasImportado(BigDecimal value) {
        this.percentualGLPGasImportado = value;
    }

    public void setPercentualGLPGasNacional(BigDecimal value) {
        this.percentualGLPGasNacional = value;
    }

    public void setPercentualGLPPetroleo(BigDecimal value) {
        this.percentualGLPPetroleo = value;
    }

    public void setValorPartida(BigDecimal value) {
        this.valorPartida = value;
    }

    public void setCodif(String value) {
        this.codif = value;
    }

    public void setPercentualBiodiesel(BigDecimal value) {
        this.percentualBiodiesel = value;
    }

    /**
     * Appends in call order, which becomes the order of the origComb elements; duplicates and
     * nulls are not filtered.
     */
    public void addOrigemCombustivel(OrigemCombustivel value) {
        this.listaOrigemCombustivel.add(value);
    }
}
