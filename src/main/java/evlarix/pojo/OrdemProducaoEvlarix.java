/*
 * Describes the production order for a gourmet order: order number, situation, print-type code,
 * its own hash and the hash of its account. equals and hashCode rest on hash alone. The elapsed
 * time is derived on each call from dataHora and the current clock.
 */
package evlarix.pojo;

import br.telnerio.commons.domain.pojo.enuns.SituacaoEvlarix;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.UUID;

import br.telnerio.commons.core.util.DataHoraFactory;

import com.fasterxml.jackson.annotation.JsonIgnore;

// Ordem de produção de um pedido do gourmet
public class OrdemProducaoEvlarix {

    private Long numeroDoPedido;
    private SituacaoEvlarix situacao;
    private UUID hashContaCliente;
    private UUID hash;
    private Integer codigoTipoImpressao;
    private LocalDateTime dataHora;

    public Long getNumeroDoPedido() {
        return numeroDoPedido;
    }

    public void setNumeroDoPedido(Long numeroDoPedido) {
        this.numeroDoPedido = numeroDoPedido;
    }

    public SituacaoEvlarix getSituacao() {
        return situacao;
    }

    public void setSituacao(SituacaoEvlarix situacao) {
        this.situacao = situacao;
    }

    public UUID getHashContaCliente() {
        return hashContaCliente;
    }

    public void setHashContaCliente(UUID hashContaCliente) {
        this.hashContaCliente = hashContaCliente;
    }

    public UUID getHash() {
        return hash;
    }

    /**
     * hash drives equals and hashCode, so set it before putting the order in a set or map;
     * changing it there would strand the entry under its old code.
     */
    public void setHash(UUID hash) {
        this.hash = hash;
    }

    public Integer getCodigoTipoImpressao() {
        return codigoTipoImpressao;
    }

    public void setCodigoTipoImpressao(Integer codigoTipoImpressao) {
        this.codigoTipoImpressao = codigoTipoImpressao;
    }

    // data e hora em que a ordem foi gerada
    public LocalDateTime getDataHora() {
        return dataHora;
    }

    public void setDataHora(LocalDateTime dataHora) {
        this.dataHora = dataHora;
    }

    // tempo desde a geração da ordem (o cronômetro da cozinha); calculado de dataHora, fica fora do JSON
    @JsonIgnore
    public Duration getTempoDecorrido() {
        if (dataHora == null) {
            return Duration.ZERO;
        }
        // Computed fresh on every call from DataHoraFactory: a dataHora of 10:00 read at 10:15
        // gives 15 minutes, and a dataHora later than now gives a negative duration.
        return Duration.between(dataHora, DataHoraFactory.getDataHora());
    }

    /** Uma ordem de produção é a mesma quando tem o mesmo hash. */
    @Override
    public boolean equals(Object outro) {
        if (this == outro) {
            return true;
        }
        // Without a hash an order equals only itself, so two orders lacking a hash are never
        // treated as the same.
        if (!(outro instanceof OrdemProducaoEvlarix) || hash == null) {
            return false;
        }
        return hash.equals(((OrdemProducaoEvlarix) outro).hash);
    }

    @Override
    public int hashCode() {
        // Falls back to identity hashing when hash is null, which matches equals treating a
        // hashless order as equal only to itself.
        return hash != null ? hash.hashCode() : System.identityHashCode(this);
    }
}
