/*
 * Input of TransferenciaContaHelper.desunirContas: the order type and the number of the united
 * account. It also carries an optional service-fee percentage and couvert value, which replace the
 * global configuration values when not null.
 */
package evdemex.helper.transferenciaconta;

import java.math.BigDecimal;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;

// Parâmetros para desfazer a união de contas do gourmet
public class ParametrosDesunirConta {

    private TipoPedidoEvlarix tipoPedido;
    /**
     * Read first by desunirContas; conta is only used when this is null.
     */
    private Long numeroContaOrigem;
    /**
     * Null here makes criarParametros fall back to the PdvConfGlobalRN value, defaulting to zero.
     */
    private BigDecimal percentualTaxaServico;
    private BigDecimal valorProdutoCouverArtistico;
    private Long conta;

    public TipoPedidoEvlarix getTipoPedido() {
        return tipoPedido;
    }

    public void setTipoPedido(TipoPedidoEvlarix tipoPedido) {
        this.tipoPedido = tipoPedido;
    }

    public Long getConta() {
        return conta;
    }

    public void setConta(Long conta) {
        this.conta = conta;
    }

    public Long getNumeroContaOrigem() {
        return numeroContaOrigem;
    }

    public void setNumeroContaOrigem(Long valor) {
        numeroContaOrigem = valor;
    }

    public BigDecimal getPercentualTaxaServico() {
        return percentualTaxaServico;
    }

    public void setPercentualTaxaServico(BigDecimal valor) {
        percentualTaxaServico = valor;
    }

    public BigDecimal getValorProdutoCouverArtistico() {
        return valorProdutoCouverArtistico;
    }

    public void setValorProdutoCouverArtistico(BigDecimal valor) {
        valorProdutoCouverArtistico = valor;
    }
}
