/*
 * Tracks each account opened by an integration: its order type, current status, branch and
 * timestamp, plus two progress flags. impressa goes with the printing station in estacaoImpressao,
 * and enviado marks delivery to the integration. Both flags start false and estacaoImpressao
 * starts null. setImpressa and setEstacaoImpressao are independent, so callers set both together.
 */
package evlarix.pojo;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;

import java.time.LocalDateTime;
import java.util.UUID;

// Situação de uma mesa ou comanda aberta por uma integração (ex.: Goomer), para acompanhar suas alterações
public class ControleContaIntegracao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private UUID hashConta;
    private Long numeroConta;
    private TipoPedidoEvlarix tipoPedido;
    /**
     * Current status of the account, stored as given.
     */
    private StatusContaCliente status;
    private Long idFilial;
    /**
     * Stored as given; no member fills it from the clock.
     */
    private LocalDateTime dataHora;
    private boolean impressa;
    private boolean enviado;
    /**
     * Name of the printing station paired with impressa; null until set.
     */
    private String estacaoImpressao;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public UUID getHashConta() {
        return hashConta;
    }

    public void setHashConta(UUID hashConta) {
        this.hashConta = hashConta;
    }

    public Long getNumeroConta() {
        return numeroConta;
    }

    public void setNumeroConta(Long numeroConta) {
        this.numeroConta = numeroConta;
    }

    public TipoPedidoEvlarix getTipoPedido() {
        return tipoPedido;
    }

    public void setTipoPedido(TipoPedidoEvlarix tipoPedido) {
        this.tipoPedido = tipoPedido;
    }

    public StatusContaCliente getStatus() {
        return status;
    }

    public void setStatus(StatusContaCliente status) {
        this.status = status;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long idFilial) {
        this.idFilial = idFilial;
    }

    public LocalDateTime getDataHora() {
        return dataHora;
    }

    public void setDataHora(LocalDateTime dataHora) {
        this.dataHora = dataHora;
    }

    // a conta integrada já saiu na impressora (e em qual estação)
    public boolean isImpressa() {
        return impressa;
    }

    public void setImpressa(boolean impressa) {
        this.impressa = impressa;
    }

    public String getEstacaoImpressao() {
        return estacaoImpressao;
    }

    public void setEstacaoImpressao(String estacaoImpressao) {
        this.estacaoImpressao = estacaoImpressao;
    }

    // a situação atual da conta já foi enviada à integração de mesas/comandas
    public boolean isEnviado() {
        return enviado;
    }

    public void setEnviado(boolean enviado) {
        this.enviado = enviado;
    }
}
