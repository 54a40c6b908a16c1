/*
 * Stores one voucher applied to an integrated order: its BigDecimal valor, its destino with
 * idDestino, its subsidio, its nome and the order id as the integration gives it. The voucher is
 * tied to the local order through hashPedido.
 */
package evlarix.pojo;

import br.telnerio.commons.domain.pojo.AbstractPojo;

import br.telnerio.commons.domain.pojo.enuns.DestinoVoucherEvlarix;
import br.telnerio.commons.domain.pojo.enuns.SubsidioVoucherEvlarix;

import java.math.BigDecimal;
import java.util.UUID;

// Voucher (cupom de desconto) de um pedido recebido de uma integração
public class VoucherPedidoEvlarix extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * The same kind of order link as TaxaAdicionalEvlarix.hashPedido: a UUID that is null until
     * set.
     */
    private UUID hashPedido;

    private BigDecimal valor;
    private DestinoVoucherEvlarix destino;
    /**
     * idDestino and orderIdIntegracao are Strings, unlike the Long id of this record, so they hold
     * identifiers in whatever form they arrive; nothing here parses them.
     */
    private String idDestino;
    private String orderIdIntegracao;
    /**
     * subsidio and destino are enum references and stay null until set, so code reading them must
     * handle null.
     */
    private SubsidioVoucherEvlarix subsidio;
    private String nome;

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public DestinoVoucherEvlarix getDestino() {
        return destino;
    }

    public void setDestino(DestinoVoucherEvlarix destino) {
        this.destino = destino;
    }

    public String getIdDestino() {
        return idDestino;
    }

    public void setIdDestino(String idDestino) {
        this.idDestino = idDestino;
    }

    public String getOrderIdIntegracao() {
        return orderIdIntegracao;
    }

    public void setOrderIdIntegracao(String orderIdIntegracao) {
        this.orderIdIntegracao = orderIdIntegracao;
    }

    public SubsidioVoucherEvlarix getSubsidio() {
        return subsidio;
    }

    public void setSubsidio(SubsidioVoucherEvlarix subsidio) {
        this.subsidio = subsidio;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public UUID getHashPedido() {
        return hashPedido;
    }

    public void setHashPedido(UUID hashPedido) {
        this.hashPedido = hashPedido;
    }
}
