/*
 * Records that an account is held by a station. conta with tipoPedido names the account;
 * codigoFilial, estacao and tipoEstacao name the holder; nomeUsuario and nomeGarcom give the
 * people; and dataHora gives a timestamp. It is a plain AbstractPojo with no checks of its own.
 */
package evlarix.pojo;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.TipoEstacaoEvlarix;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;

import java.time.LocalDateTime;

// Trava de uma conta do gourmet: a estação (PDV, POS ou micro terminal) que a está usando
public class TravaConta extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * The requests that lock, read and release an account all send both conta and tipoConta, which
     * matches this pair of conta and tipoPedido.
     */
    private Long conta;
    private TipoPedidoEvlarix tipoPedido;
    private String codigoFilial;
    /**
     * estacao is free text, and tipoEstacao tells which kind of station it names;
     * MarcarContaComoImpressaRequest sends the same two fields.
     */
    private String estacao;
    private TipoEstacaoEvlarix tipoEstacao;
    private String nomeUsuario;
    private String nomeGarcom;
    /**
     * A LocalDateTime has no zone, so it compares correctly only against times taken in the same
     * zone.
     */
    private LocalDateTime dataHora;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public Long getConta() {
        return conta;
    }

    public void setConta(Long conta) {
        this.conta = conta;
    }

    public TipoPedidoEvlarix getTipoPedido() {
        return tipoPedido;
    }

    public void setTipoPedido(TipoPedidoEvlarix tipoPedido) {
        this.tipoPedido = tipoPedido;
    }

    public String getCodigoFilial() {
        return codigoFilial;
    }

    public void setCodigoFilial(String codigoFilial) {
        this.codigoFilial = codigoFilial;
    }

    public String getEstacao() {
        return estacao;
    }

    public void setEstacao(String estacao) {
        this.estacao = estacao;
    }

    public TipoEstacaoEvlarix getTipoEstacao() {
        return tipoEstacao;
    }

    public void setTipoEstacao(TipoEstacaoEvlarix tipoEstacao) {
        this.tipoEstacao = tipoEstacao;
    }

    public String getNomeUsuario() {
        return nomeUsuario;
    }

    public void setNomeUsuario(String nomeUsuario) {
        this.nomeUsuario = nomeUsuario;
    }

    public String getNomeGarcom() {
        return nomeGarcom;
    }

    public void setNomeGarcom(String nomeGarcom) {
        this.nomeGarcom = nomeGarcom;
    }

    public LocalDateTime getDataHora() {
        return dataHora;
    }

    public void setDataHora(LocalDateTime dataHora) {
        this.dataHora = dataHora;
    }
}
