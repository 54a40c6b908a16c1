package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CombustivelNFE {

    private String estadoConsumo;
    private String codigoProdutoANP;
    private String descricaoANP;
    private BigDecimal percentualGLPGasImportado;
    private BigDecimal percentualGLPGasNacional;
    private BigDecimal percentualGLPPetroleo;
    private BigDecimal valorPartida;
    private String codif;
    private Object percentualBiodiesel;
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

    public void setPercentualBiodiesel(Object value) {
        this.percentualBiodiesel = value;
    }

    public void addOrigemCombustivel(OrigemCombustivel value) {
        this.listaOrigemCombustivel.add(value);
    }
}
