/*
 * Holds one nutrition record for AbstractPojo: codigo and descricao, valorEnergetico as an
 * Integer, nutrient amounts as BigDecimal, a porcao with its TipoPorcao and porcaoPorEmbalagem, a
 * medida caseira split over three fields, three alto flags, extra fields and idRotuloNutricional.
 * Every member is a direct getter or setter, and nothing computes one value from another. For
 * example, setting gordurasSaturadas changes neither altoEmGorduraSaturada nor gordurasTotais.
 * Fields without an initializer start null, so readers of the BigDecimal amounts must handle null.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.enuns.BalancaToledoDecimalMedidaCaseira;
import br.telnerio.commons.domain.pojo.enuns.BalancaToledoMedidaCaseira;
import br.telnerio.commons.domain.pojo.enuns.TipoPorcao;

import java.math.BigDecimal;
import java.util.List;

public class ValorNutricional extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String codigo;
    private String descricao;
    /**
     * The only energy or nutrient value held as an Integer rather than a BigDecimal, so it has no
     * fractional part. A caller holding 120.5 must round before calling setValorEnergetico.
     */
    private Integer valorEnergetico;
    private BigDecimal carboidratos;
    private BigDecimal proteina;
    private BigDecimal gordurasTotais;
    private BigDecimal gordurasSaturadas;
    private BigDecimal gordurasTrans;
    private BigDecimal fibraAlimentar;
    private BigDecimal sodio;
    private BigDecimal lactose;
    private BigDecimal galactose;
    private BigDecimal acucaresTotais;
    /**
     * Starts at BigDecimal.ZERO, while acucaresTotais and the other amounts start null. A new
     * record therefore reports zero here but null for the rest.
     */
    private BigDecimal acucaresAdicionados = BigDecimal.ZERO;
    /**
     * Defaults to 0 rather than null, while tipoPorcao has no default. A fresh record thus has a
     * porcao of 0 and no TipoPorcao.
     */
    private Integer porcao = 0;
    private TipoPorcao tipoPorcao;
    /**
     * An Integer, so it cannot hold a fraction; it stays null until set.
     */
    private Integer porcaoPorEmbalagem;
    /**
     * The medida caseira is spread over an Integer in inteiroMedidaCaseira and two enums,
     * decimalMedidaCaseira and medidaCaseira. They are set independently, and nothing here checks
     * that all three are present.
     */
    private Integer inteiroMedidaCaseira;
    private BalancaToledoDecimalMedidaCaseira decimalMedidaCaseira;
    private BalancaToledoMedidaCaseira medidaCaseira;
    /**
     * Primitive flags start false and are stored as set; nothing here derives them from
     * acucaresAdicionados, sodio or gordurasSaturadas.
     */
    private boolean altoEmAcucarAdicionado;
    private boolean altoEmSodio;
    private boolean altoEmGorduraSaturada;
    @BDTransient
    private List<CampoAdicionalNutricional> camposAdicionais;
    private Long idRotuloNutricional;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String valor) {
        codigo = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public Integer getValorEnergetico() {
        return valorEnergetico;
    }

    public void setValorEnergetico(Integer valor) {
        valorEnergetico = valor;
    }

    public BigDecimal getCarboidratos() {
        return carboidratos;
    }

    public void setCarboidratos(BigDecimal valor) {
        carboidratos = valor;
    }

    public BigDecimal getProteina() {
        return proteina;
    }

    public void setProteina(BigDecimal valor) {
        proteina = valor;
    }

    public BigDecimal getGordurasTotais() {
        return gordurasTotais;
    }

    public void setGordurasTotais(BigDecimal valor) {
        gordurasTotais = valor;
    }

    public BigDecimal getGordurasSaturadas() {
        return gordurasSaturadas;
    }

    public void setGordurasSaturadas(BigDecimal valor) {
        gordurasSaturadas = valor;
    }

    public BigDecimal getGordurasTrans() {
        return gordurasTrans;
    }

    public void setGordurasTrans(BigDecimal valor) {
        gordurasTrans = valor;
    }

    public BigDecimal getFibraAlimentar() {
        return fibraAlimentar;
    }

    public void setFibraAlimentar(BigDecimal valor) {
        fibraAlimentar = valor;
    }

    public BigDecimal getSodio() {
        return sodio;
    }

    public void setSodio(BigDecimal valor) {
        sodio = valor;
    }

    public BigDecimal getLactose() {
        return lactose;
    }

    public void setLactose(BigDecimal valor) {
        lactose = valor;
    }

    public BigDecimal getGalactose() {
        return galactose;
    }

    public void setGalactose(BigDecimal valor) {
        galactose = valor;
    }

    public BigDecimal getAcucaresTotais() {
        return acucaresTotais;
    }

    public void setAcucaresTotais(BigDecimal valor) {
        acucaresTotais = valor;
    }

    public BigDecimal getAcucaresAdicionados() {
        return acucaresAdicionados;
    }

    public void setAcucaresAdicionados(BigDecimal valor) {
        acucaresAdicionados = valor;
    }

    public Integer getPorcao() {
        return porcao;
    }

    public void setPorcao(Integer valor) {
        porcao = valor;
    }

    public TipoPorcao getTipoPorcao() {
        return tipoPorcao;
    }

    public void setTipoPorcao(TipoPorcao valor) {
        tipoPorcao = valor;
    }

    public Integer getPorcaoPorEmbalagem() {
        return porcaoPorEmbalagem;
    }

    public void setPorcaoPorEmbalagem(Integer valor) {
        porcaoPorEmbalagem = valor;
    }

    public Integer getInteiroMedidaCaseira() {
        return inteiroMedidaCaseira;
    }

    public void setInteiroMedidaCaseira(Integer valor) {
        inteiroMedidaCaseira = valor;
    }

    public BalancaToledoDecimalMedidaCaseira getDecimalMedidaCaseira() {
        return decimalMedidaCaseira;
    }

    public void setDecimalMedidaCaseira(BalancaToledoDecimalMedidaCaseira valor) {
        decimalMedidaCaseira = valor;
    }

    public BalancaToledoMedidaCaseira getMedidaCaseira() {
        return medidaCaseira;
    }

    public void setMedidaCaseira(BalancaToledoMedidaCaseira valor) {
        medidaCaseira = valor;
    }

    public boolean isAltoEmAcucarAdicionado() {
        return altoEmAcucarAdicionado;
    }

    public void setAltoEmAcucarAdicionado(boolean valor) {
        altoEmAcucarAdicionado = valor;
    }

    public boolean isAltoEmSodio() {
        return altoEmSodio;
    }

    public void setAltoEmSodio(boolean valor) {
        altoEmSodio = valor;
    }

    public boolean isAltoEmGorduraSaturada() {
        return altoEmGorduraSaturada;
    }

    public void setAltoEmGorduraSaturada(boolean valor) {
        altoEmGorduraSaturada = valor;
    }

    public List<CampoAdicionalNutricional> getCamposAdicionais() {
        return camposAdicionais;
    }

    public void setCamposAdicionais(List<CampoAdicionalNutricional> valor) {
        camposAdicionais = valor;
    }

    public Long getIdRotuloNutricional() {
        return idRotuloNutricional;
    }
}
