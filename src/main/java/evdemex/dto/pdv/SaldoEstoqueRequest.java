/*
 * Request for a product's stock balance. It names the product by code or by id and can narrow the
 * query in three ways: by a single branch and stock location or lists of them, by lot, and by
 * variation. The consultaSaldo and consultaSaldoPrevisto flags pair with the saldo and
 * saldoPrevisto values of SaldoEstoqueResponse. Both flags default to false.
 */
package evdemex.dto.pdv;

import br.telnerio.commons.core.sistema.StatelessRequest;
import br.telnerio.commons.domain.pojo.Variacao;

import java.util.List;
import java.util.UUID;

// Consulta de saldo de estoque de um produto
public class SaldoEstoqueRequest extends StatelessRequest {

    /**
     * Both codigoProduto and idProduto exist side by side, and either may be null.
     */
    private String codigoProduto;
    /**
     * The single ids are boxed Long and may be null. They sit next to the list forms idsFiliais
     * and idsLocaisEstoque.
     */
    private Long idFilial;
    private Long idLocalEstoque;
    /**
     * Null when not set.
     */
    private UUID hashContaClienteIgnorar;
    private Long idLote;
    /**
     * Primitive int, so it is 0 when unset; it exists alongside the variacoes list.
     */
    private int variacao;
    private Long idProduto;
    /**
     * Both flags are primitives and default to false.
     */
    private boolean consultaSaldo;
    private boolean consultaSaldoPrevisto;
    /**
     * The three lists are stored by reference as given and stay null until set.
     */
    private List<Variacao> variacoes;
    private List<Long> idsFiliais;
    private List<Long> idsLocaisEstoque;

    public String getCodigoProduto() {
        return codigoProduto;
    }

    public void setCodigoProduto(String codigoProduto) {
        this.codigoProduto = codigoProduto;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long idFilial) {
        this.idFilial = idFilial;
    }

    public Long getIdLocalEstoque() {
        return idLocalEstoque;
    }

    public void setIdLocalEstoque(Long idLocalEstoque) {
        this.idLocalEstoque = idLocalEstoque;
    }

    public UUID getHashContaClienteIgnorar() {
        return hashContaClienteIgnorar;
    }

    public void setHashContaClienteIgnorar(UUID hashContaClienteIgnorar) {
        this.hashContaClienteIgnorar = hashContaClienteIgnorar;
    }

    public Long getIdLote() {
        return idLote;
    }

    public void setIdLote(Long idLote) {
        this.idLote = idLote;
    }

    public int getVariacao() {
        return variacao;
    }

    public void setVariacao(int variacao) {
        this.variacao = variacao;
    }

    public Long getIdProduto() {
        return idProduto;
    }

    public void setIdProduto(Long idProduto) {
        this.idProduto = idProduto;
    }

    public boolean isConsultaSaldo() {
        return consultaSaldo;
    }

    public void setConsultaSaldo(boolean consultaSaldo) {
        this.consultaSaldo = consultaSaldo;
    }

    public boolean isConsultaSaldoPrevisto() {
        return consultaSaldoPrevisto;
    }

    public void setConsultaSaldoPrevisto(boolean consultaSaldoPrevisto) {
        this.consultaSaldoPrevisto = consultaSaldoPrevisto;
    }

    public List<Variacao> getVariacoes() {
        return variacoes;
    }

    public void setVariacoes(List<Variacao> variacoes) {
        this.variacoes = variacoes;
    }

    public List<Long> getIdsFiliais() {
        return idsFiliais;
    }

    public void setIdsFiliais(List<Long> idsFiliais) {
        this.idsFiliais = idsFiliais;
    }

    public List<Long> getIdsLocaisEstoque() {
        return idsLocaisEstoque;
    }

    public void setIdsLocaisEstoque(List<Long> idsLocaisEstoque) {
        this.idsLocaisEstoque = idsLocaisEstoque;
    }
}
