/*
 * Carries one component of a kit sold on the POS: the Kit it belongs to, its quantity, gross price
 * and the promotional discount and surcharge assigned to it, each read and replaced through plain
 * getters and setters.
 */
package evlarix.unipluspos;

import br.telnerio.commons.domain.pojo.Kit;

import java.math.BigDecimal;

// Componente de um kit vendido no POS, com o rateio do preço do kit
public class ComponenteKitImpPos {

    private Kit kit;
    /**
     * The numeric fields start at BigDecimal.ZERO, so a component whose setters were never called
     * reads as zero rather than null; a setter given null still stores null.
     */
    private BigDecimal quantidade = BigDecimal.ZERO;
    private BigDecimal precoBruto = BigDecimal.ZERO;
    private BigDecimal descontoPromocao = BigDecimal.ZERO;
    private BigDecimal acrescimoPromocao = BigDecimal.ZERO;

    public Kit getKit() {
        return kit;
    }

    public void setKit(Kit kit) {
        this.kit = kit;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal quantidade) {
        this.quantidade = quantidade;
    }

    public BigDecimal getPrecoBruto() {
        return precoBruto;
    }

    public void setPrecoBruto(BigDecimal precoBruto) {
        this.precoBruto = precoBruto;
    }

    public BigDecimal getDescontoPromocao() {
        return descontoPromocao;
    }

    public void setDescontoPromocao(BigDecimal descontoPromocao) {
        this.descontoPromocao = descontoPromocao;
    }

    public BigDecimal getAcrescimoPromocao() {
        return acrescimoPromocao;
    }

    public void setAcrescimoPromocao(BigDecimal acrescimoPromocao) {
        this.acrescimoPromocao = acrescimoPromocao;
    }
}
