/*
 * Holds the data of one sale receipt line (codes, description, prices, quantity, discount or
 * surcharge, ids and status flags) through plain accessors that store values as given, with no
 * checks and no derived totals. Static helpers sit alongside: one reverses a two-key character XOR
 * and three return their argument unchanged.
 */
package Sistema.Model;

import java.math.BigDecimal;

public class LinhaCupom {

    private String item;
    private String produto;
    private String descricao;
    private BigDecimal valorUnitario;
    private BigDecimal quantidade;
    private String unidade;
    private BigDecimal valorTotal;
    private BigDecimal descontoAcrescimo;
    private Long idProduto;
    private Long idItem;
    private boolean cancelado;
    private boolean descontoTemp;
    private boolean promocao;

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getProduto() {
        return produto;
    }

    public void setProduto(String produto) {
        this.produto = produto;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public BigDecimal getValorUnitario() {
        return valorUnitario;
    }

    public void setValorUnitario(BigDecimal valorUnitario) {
        this.valorUnitario = valorUnitario;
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

    public BigDecimal getValorTotal() {
        return valorTotal;
    }

    public void setValorTotal(BigDecimal valorTotal) {
        this.valorTotal = valorTotal;
    }

    public BigDecimal getDescontoAcrescimo() {
        return descontoAcrescimo;
    }

    public void setDescontoAcrescimo(BigDecimal descontoAcrescimo) {
        this.descontoAcrescimo = descontoAcrescimo;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long idProduto) {
        this.idProduto = idProduto;
    }

    public Long getIdItem() {
        return idItem;
    }

    public void setIdItem(Long idItem) {
        this.idItem = idItem;
    }

    public boolean isCancelado() {
        return cancelado;
    }

    public void setCancelado(boolean cancelado) {
        this.cancelado = cancelado;
    }

    public boolean isDescontoTemp() {
        return descontoTemp;
    }

    public void setDescontoTemp(boolean descontoTemp) {
        this.descontoTemp = descontoTemp;
    }

    public boolean isPromocao() {
        return promocao;
    }

    public void setPromocao(boolean promocao) {
        this.promocao = promocao;
    }

    // Decodes a string XOR-masked with two alternating keys, starting from the last character
    public static String xorDecode(String xorString) {
        // Both keys are fixed constants built from shifts and XORs. Decoding works only with the
        // same key pair and the same end-first order that produced the input, because XOR with the
        // same key undoes itself.
        int xorKeyEven = (3 ^ 5) << 3 ^ 2;
        int xorKeyOdd = (2 ^ 5) << 3 ^ 4;

        char chs[] = new char[xorString.length()];

        // Characters are consumed from the end in pairs, so the key a character gets depends on
        // its distance from the end, not on the parity of its index. For a 3-character input,
        // indexes 2 and 0 take xorKeyEven and index 1 takes xorKeyOdd; for 4 characters, index 3
        // takes xorKeyEven. An empty input skips the loop and yields an empty string.
        int i = xorString.length() - 1;
        while (i >= 0) {
            chs[i] = (char) (xorString.charAt(i--) ^ xorKeyEven);
            // Stops an odd-length input right after its first character, so the odd-key step below
            // never reads index -1.
            if (i < 0) {
                break;
            }
            chs[i] = (char) (xorString.charAt(i--) ^ xorKeyOdd);
        }

        return new String(chs);
        }

    public static String decodeString(String s) {
        return s;
    }

    public static String decodifica(String s) {
        return s;
    }

    public static String decodificar(String s) {
        return s;
    }
}
