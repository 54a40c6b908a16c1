/*
 * Parameters of one call to TransferenciaContaClienteRN.transferirConta, built by
 * TransferenciaContaHelper.criarParametros. Origin and destination order types are always set
 * equal there, and user, service fee and couvert always get a non-null value. unirContas then sets
 * the people count and the union hash. desunirContas sets the people count to 1 and leaves the
 * hash null.
 */
package evdemex.helper.transferenciaconta;

import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

// Parâmetros de uma transferência de itens entre contas do gourmet
public class ParametrosTransferenciaConta {

    private Long numeroContaOrigem;
    private TipoPedidoEvlarix tipoPedidoOrigem;
    private Long numeroContaDestino;
    private TipoPedidoEvlarix tipoPedidoDestino;
    /**
     * Starts as an empty list, so getItens is not null unless setItens(null) is called. setItens
     * stores the given list itself.
     */
    private List<ItemTransferencia> itens = new ArrayList<>();
    private Long idUsuario;
    /**
     * criarParametros always fills this and valorProdutoCouvertArtistico: the caller's value, or
     * the global configuration with zero as default.
     */
    private BigDecimal percentualTaxaServico;
    private BigDecimal valorProdutoCouvertArtistico;
    /**
     * A primitive that is 0 when never set. unirContas sets the origin's people count (1 when
     * null), and desunirContas always sets 1.
     */
    private int numPessoasParaTransferir;
    /**
     * Set only when uniting, so desunirContas can later find every transfer of the union by this
     * value.
     */
    private UUID hashUniao;

    public Long getNumeroContaOrigem() {
        return numeroContaOrigem;
    }

    public void setNumeroContaOrigem(Long numeroContaOrigem) {
        this.numeroContaOrigem = numeroContaOrigem;
    }

    public TipoPedidoEvlarix getTipoPedidoOrigem() {
        return tipoPedidoOrigem;
    }

    public void setTipoPedidoOrigem(TipoPedidoEvlarix tipoPedidoOrigem) {
        this.tipoPedidoOrigem = tipoPedidoOrigem;
    }

    public Long getNumeroContaDestino() {
        return numeroContaDestino;
    }

    public void setNumeroContaDestino(Long numeroContaDestino) {
        this.numeroContaDestino = numeroContaDestino;
    }

    public TipoPedidoEvlarix getTipoPedidoDestino() {
        return tipoPedidoDestino;
    }

    public void setTipoPedidoDestino(TipoPedidoEvlarix tipoPedidoDestino) {
        this.tipoPedidoDestino = tipoPedidoDestino;
    }

    public List<ItemTransferencia> getItens() {
        return itens;
    }

    public void setItens(List<ItemTransferencia> itens) {
        this.itens = itens;
    }

    public Long getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(Long idUsuario) {
        this.idUsuario = idUsuario;
    }

    public BigDecimal getPercentualTaxaServico() {
        return percentualTaxaServico;
    }

    public void setPercentualTaxaServico(BigDecimal percentualTaxaServico) {
        this.percentualTaxaServico = percentualTaxaServico;
    }

    public BigDecimal getValorProdutoCouvertArtistico() {
        return valorProdutoCouvertArtistico;
    }

    public void setValorProdutoCouvertArtistico(BigDecimal valorProdutoCouvertArtistico) {
        this.valorProdutoCouvertArtistico = valorProdutoCouvertArtistico;
    }

    public int getNumPessoasParaTransferir() {
        return numPessoasParaTransferir;
    }

    public void setNumPessoasParaTransferir(int numPessoasParaTransferir) {
        this.numPessoasParaTransferir = numPessoasParaTransferir;
    }

    public UUID getHashUniao() {
        return hashUniao;
    }

    public void setHashUniao(UUID hashUniao) {
        this.hashUniao = hashUniao;
    }
}
