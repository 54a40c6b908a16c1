/*
 * Records a move of items from one account to another. Plain fields hold the ids, the origin
 * number, date, time, total and hashUniao. The fields marked @BDTransient carry the loaded
 * accounts, the origin items, a cancel flag and the moved items. The items list is created on
 * first access, and isItensNulo reports whether that has happened yet.
 */
package evlarix.pojo;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

// Transferência de itens entre contas do gourmet (mesa, comanda, balcão)
public class TransferenciaContaCliente extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Both accounts are referenced by id, and the origin is also kept by its number in
     * numeroContaOrigem; there is no field for the destination number.
     */
    private Long idContaOrigem;
    private Long idContaDestino;
    private Long numeroContaOrigem;
    /**
     * data is a LocalDate and hora a full LocalDateTime, so the day is held twice, and setting one
     * does not change the other.
     */
    private LocalDate data;
    private LocalDateTime hora;
    private BigDecimal valorTotal;
    private UUID hashUniao;

    @BDTransient
    private ContaCliente contaOrigem;
    @BDTransient
    private ContaCliente contaDestino;
    @BDTransient
    private List<ContaClienteItem> itensContaOrigem;
    /**
     * A primitive boolean, so it reads false until set. The setters in this class store the
     * references they are given.
     */
    @BDTransient
    private boolean contaOrigemCancelada;
    @BDTransient
    private List<TransferenciaContaClienteItem> itens;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public Long getIdContaOrigem() {
        return idContaOrigem;
    }

    public void setIdContaOrigem(Long idContaOrigem) {
        this.idContaOrigem = idContaOrigem;
    }

    public Long getIdContaDestino() {
        return idContaDestino;
    }

    public void setIdContaDestino(Long idContaDestino) {
        this.idContaDestino = idContaDestino;
    }

    public Long getNumeroContaOrigem() {
        return numeroContaOrigem;
    }

    public void setNumeroContaOrigem(Long numeroContaOrigem) {
        this.numeroContaOrigem = numeroContaOrigem;
    }

    public LocalDate getData() {
        return data;
    }

    public void setData(LocalDate data) {
        this.data = data;
    }

    public LocalDateTime getHora() {
        return hora;
    }

    public void setHora(LocalDateTime hora) {
        this.hora = hora;
    }

    public BigDecimal getValorTotal() {
        return valorTotal;
    }

    public void setValorTotal(BigDecimal valorTotal) {
        this.valorTotal = valorTotal;
    }

    public UUID getHashUniao() {
        return hashUniao;
    }

    public void setHashUniao(UUID hashUniao) {
        this.hashUniao = hashUniao;
    }

    public ContaCliente getContaOrigem() {
        return contaOrigem;
    }

    public void setContaOrigem(ContaCliente contaOrigem) {
        this.contaOrigem = contaOrigem;
    }

    public ContaCliente getContaDestino() {
        return contaDestino;
    }

    public void setContaDestino(ContaCliente contaDestino) {
        this.contaDestino = contaDestino;
    }

    public List<ContaClienteItem> getItensContaOrigem() {
        return itensContaOrigem;
    }

    public void setItensContaOrigem(List<ContaClienteItem> itensContaOrigem) {
        this.itensContaOrigem = itensContaOrigem;
    }

    public boolean isContaOrigemCancelada() {
        return contaOrigemCancelada;
    }

    public void setContaOrigemCancelada(boolean contaOrigemCancelada) {
        this.contaOrigemCancelada = contaOrigemCancelada;
    }

    public List<TransferenciaContaClienteItem> getItens() {
        // Creates the list on the first call, so callers and addItem never get null;
        // setItens(null) puts the object back into that unset state.
        if (itens == null) {
            itens = new ArrayList<>();
        }
        return itens;
    }

    public void setItens(List<TransferenciaContaClienteItem> itens) {
        this.itens = itens;
    }

    public void addItem(TransferenciaContaClienteItem item) {
        getItens().add(item);
    }

    /**
     * Reads the field directly, because calling getItens would create the list and make the answer
     * always false.
     */
    public boolean isItensNulo() {
        return itens == null;
    }
}
