/*
 * Links a ProdutoPdv to a price list id and a branch id, holding the price and quantity that apply
 * there. It also holds the list name and branch code as annotated fields set separately from the
 * ids. The static decodeString reverses an alternating per-character XOR, and the remaining static
 * helpers return their input unchanged.
 */
package Sistema.Model;

import br.telnerio.commons.domain.dao.annotations.BDTransient;

import java.math.BigDecimal;

/**
 * Classe que representa o relacionamento entre ProdutoPdv e PautaPreco.
 */
public class ProdutoPdvPautaPreco {
    
    private ProdutoPdv produtoPdv;
    private Long idPauta;
    private Long idFilial;
    private BigDecimal preco;
    private BigDecimal quantidade;
    
    @BDTransient
    private String nomePauta;
    @BDTransient
    private String codigoFilial;
    
    public ProdutoPdv getProdutoPdv() {
        return produtoPdv;
    }
    public void setProdutoPdv(ProdutoPdv produtoPdv) {
        this.produtoPdv = produtoPdv;
    }
    public Long getIdPauta() {
        return idPauta;
    }
    public void setIdPauta(Long idPauta) {
        this.idPauta = idPauta;
    }
    public Long getIdFilial() {
        return idFilial;
    }
    public void setIdFilial(Long idFilial) {
        this.idFilial = idFilial;
    }
    public BigDecimal getPreco() {
        return preco;
    }
    public void setPreco(BigDecimal preco) {
        this.preco = preco;
    }
    public BigDecimal getQuantidade() {
        return quantidade;
    }
    public void setQuantidade(BigDecimal quantidade) {
        this.quantidade = quantidade;
    }
    public String getNomePauta() {
        return nomePauta;
    }
    public void setNomePauta(String nomePauta) {
        this.nomePauta = nomePauta;
    }
    public String getCodigoFilial() {
        return codigoFilial;
    }
    public void setCodigoFilial(String codigoFilial) {
        this.codigoFilial = codigoFilial;
    }   

    // Decodes a string by XOR-ing its chars with two alternating keys, from the last char backwards
    public static String decodeString(String encoded) {
        int unusedKey = 1 << 3 ^ 5;
        int length = encoded.length();
        char[] chars = new char[length];
        // Since shift binds tighter than XOR, secondKey is 46 and firstKey below is 6. The last
        // character always gets firstKey, then keys alternate toward index 0, so for "abcd" index
        // 3 and 1 use 6, and index 2 and 0 use 46.
        int secondKey = 5 << 3 ^ (3 ^ 5);
        int index;
        int position = index = length - 1;
        int firstKey = 3 ^ 5;
        // position is reassigned from index after each pass, and index drops by two per full pass,
        // so every character is visited exactly once; a null argument throws at encoded.length().
        for (; position >= 0; position = index) {
            int current = index;
            char charAt = encoded.charAt(current);
            index--;
            chars[current] = (char) (charAt ^ firstKey);
            if (index < 0) {
                break;
            }
            int next = index;
            index--;
            chars[next] = (char) (encoded.charAt(next) ^ secondKey);
        }
        return new String(chars);
    }
    

    /**
     * Returns its argument unchanged; the three helpers after it behave the same way.
     */
    public static String IIiIiiiIIIII(String s) {
        return s;
    }

    public static String decodificar(String s) {
        return s;
    }

    public static String decryptString(String s) {
        return s;
    }

    public static String xorDecodeString(String s) {
        return s;
    }
}
