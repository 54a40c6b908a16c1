/*
 * Describes one numbered field of a layout, built by LayoutTabela from an annotated attribute:
 * position, property name, Java type, label, column name and, for decimals, size and scale.
 * Everything except the default value is fixed at construction.
 */
package unico.importacao;

import java.io.Serializable;
import java.math.BigDecimal;

// Campo de um layout de importação/exportação: o atributo da tabela de layout que ele preenche e o seu formato
public class LayoutCampo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Position in the layout, starting at 1; also its key in LayoutTabela.getCampos.
     */
    private final int numero;
    private final String atributo;
    private final Class<?> tipo;
    private final String descricao;
    private final String nomeColuna;
    private final int tamanho;
    private final int decimais;
    /**
     * Mutable and null until set.
     */
    private Object valorDefault;

    public LayoutCampo(int numero, String atributo, Class<?> tipo, String descricao, String nomeColuna) {
        this.numero = numero;
        this.atributo = atributo;
        this.tipo = tipo;
        this.descricao = descricao;
        this.nomeColuna = nomeColuna;
        // números: até 18 dígitos com 6 casas; textos sem limite
        this.tamanho = tipo == BigDecimal.class ? 18 : 0;
        this.decimais = tipo == BigDecimal.class ? 6 : 0;
    }

    public int getNumero() {
        return numero;
    }

    public String getAtributo() {
        return atributo;
    }

    public Class<?> getTipo() {
        return tipo;
    }

    public String getDescricao() {
        return descricao;
    }

    public String getNomeColuna() {
        return nomeColuna;
    }

    public int getTamanho() {
        return tamanho;
    }

    public int getDecimais() {
        return decimais;
    }

    public int getPrecisao() {
        // Digits before the decimal separator: 18 - 6 = 12 for a BigDecimal, 0 for any other type.
        return tamanho - decimais;
    }

    public Object getValorDefault() {
        return valorDefault;
    }

    public void setValorDefault(Object valorDefault) {
        this.valorDefault = valorDefault;
    }
}
