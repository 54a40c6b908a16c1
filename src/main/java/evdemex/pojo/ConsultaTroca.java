/*
 * Holds one line of an exchange lookup: the sale document, date and point of sale, the product
 * code and name, and the quantity, unit and net value. Every member is a plain getter or setter
 * with no defaults other than Java's.
 */
package evdemex.pojo;

import java.math.BigDecimal;
import java.time.LocalDate;

// Item já trocado de uma venda, na consulta de trocas
public class ConsultaTroca {

    private String documento;
    private LocalDate data;
    /**
     * Int that is 0 when never set, so an unset point of sale and point of sale 0 look alike.
     */
    private int pdv;
    private String produto;
    private String nomeProduto;
    /**
     * BigDecimal, so fractional quantities can be held; unidade is the only thing that tells what
     * the number counts.
     */
    private BigDecimal quantidade;
    private String unidade;
    /**
     * Null until set; no arithmetic or rounding happens in this class.
     */
    private BigDecimal valorLiquido;

    public String getDocumento() {
        return documento;
    }

    public void setDocumento(String documento) {
        this.documento = documento;
    }

    public LocalDate getData() {
        return data;
    }

    public void setData(LocalDate data) {
        this.data = data;
    }

    public int getPdv() {
        return pdv;
    }

    public void setPdv(int pdv) {
        this.pdv = pdv;
    }

    public String getProduto() {
        return produto;
    }

    public void setProduto(String produto) {
        this.produto = produto;
    }

    public String getNomeProduto() {
        return nomeProduto;
    }

    public void setNomeProduto(String nomeProduto) {
        this.nomeProduto = nomeProduto;
    }

    public BigDecimal getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(BigDecimal quantidade) {
        this.quantidade = quantidade;
    }

    public String getUnidade() {
        return unidade;
    }

    public void setUnidade(String unidade) {
        this.unidade = unidade;
    }

    public BigDecimal getValorLiquido() {
        return valorLiquido;
    }

    public void setValorLiquido(BigDecimal valorLiquido) {
        this.valorLiquido = valorLiquido;
    }
}
