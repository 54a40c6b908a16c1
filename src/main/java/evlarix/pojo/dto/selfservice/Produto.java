/*
 * Holds a product as it is returned to a self-service terminal: code, name, unit of measure, the
 * decimal places for that unit, the unit price and a flag for truncating the price. Accessors only
 * store and return values, and this class applies no rounding or truncation itself.
 */
package evlarix.pojo.dto.selfservice;

import java.math.BigDecimal;

// Produto vendido por peso no autoatendimento, como o servidor o devolve ao terminal
public class Produto {

    private String codigo;
    private String nome;
    private String unidadeMedida;
    private int casasDecimaisUnidadeMedida;
    private BigDecimal precoUnitario;
    /**
     * This is a primitive boolean, so it reads false unless setTruncarPreco(true) is called; the
     * int decimal-place count likewise starts at 0.
     */
    private boolean truncarPreco;

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo = codigo;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getUnidadeMedida() {
        return unidadeMedida;
    }

    public void setUnidadeMedida(String unidadeMedida) {
        this.unidadeMedida = unidadeMedida;
    }

    public int getCasasDecimaisUnidadeMedida() {
        return casasDecimaisUnidadeMedida;
    }

    public void setCasasDecimaisUnidadeMedida(int casasDecimaisUnidadeMedida) {
        this.casasDecimaisUnidadeMedida = casasDecimaisUnidadeMedida;
    }

    public BigDecimal getPrecoUnitario() {
        return precoUnitario;
    }

    public void setPrecoUnitario(BigDecimal precoUnitario) {
        this.precoUnitario = precoUnitario;
    }

    public boolean isTruncarPreco() {
        return truncarPreco;
    }

    public void setTruncarPreco(boolean truncarPreco) {
        this.truncarPreco = truncarPreco;
    }
}
