/*
 * Input of TransferenciaContaHelper.unirContas: the order type, the numbers of the accounts to
 * merge and the destination account number. It also carries an optional user, service-fee
 * percentage and couvert value, which fall back to the session and global configuration when null.
 */
package evdemex.helper.transferenciaconta;

import java.math.BigDecimal;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;

import java.util.ArrayList;
import java.util.List;

// Parâmetros para unir contas do gourmet numa conta de destino
public class ParametrosUnirConta {

    private TipoPedidoEvlarix tipoPedido;
    /**
     * Starts empty; the destination number may appear here and is skipped by unirContas. An empty
     * list only updates the destination's hash and people count.
     */
    private List<Long> contasOrigem = new ArrayList<>();
    private Long contaDestino;
    /**
     * Null makes criarParametros use the session user.
     */
    private Long idUsuario;
    /**
     * Null here and in valorProdutoCouvertArtistico makes criarParametros read the global
     * configuration, defaulting to zero.
     */
    private BigDecimal percentualTaxaServico;
    private BigDecimal valorProdutoCouvertArtistico;

    public TipoPedidoEvlarix getTipoPedido() {
        return tipoPedido;
    }

    public void setTipoPedido(TipoPedidoEvlarix tipoPedido) {
        this.tipoPedido = tipoPedido;
    }

    public List<Long> getContasOrigem() {
        return contasOrigem;
    }

    public void setContasOrigem(List<Long> contasOrigem) {
        this.contasOrigem = contasOrigem;
    }

    public Long getContaDestino() {
        return contaDestino;
    }

    public void setContaDestino(Long contaDestino) {
        this.contaDestino = contaDestino;
    }

    public Long getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(Long valor) {
        idUsuario = valor;
    }

    public BigDecimal getPercentualTaxaServico() {
        return percentualTaxaServico;
    }

    public void setPercentualTaxaServico(BigDecimal valor) {
        percentualTaxaServico = valor;
    }

    public BigDecimal getValorProdutoCouvertArtistico() {
        return valorProdutoCouvertArtistico;
    }

    public void setValorProdutoCouvertArtistico(BigDecimal valor) {
        valorProdutoCouvertArtistico = valor;
    }
}
