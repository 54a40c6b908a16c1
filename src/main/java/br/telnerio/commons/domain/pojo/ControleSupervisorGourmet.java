/*
 * Holds one supervisor control entry on the gourmet side: supervisor and user ids, a
 * TipoLiberacaoSupervisorGourmet, a UUID hash, account number and type, the item, gross, net and
 * discount values, a timestamp, the finalizador id, a replication status, a mobile flag and
 * free-text details. setConta is the only method with logic: it keeps the passed ContaCliente and
 * copies its number and getTipoPedido value into numeroConta and tipoConta, which can also be set
 * directly. Replication status is stored as a string, taken either as given or from a
 * StatusReplicacao's id.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoLiberacaoSupervisorGourmet;
import br.telnerio.commons.domain.pojo.enuns.TipoPedidoEvlarix;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusReplicacao;

import evlarix.pojo.ContaCliente;
import evlarix.pojo.ContaClienteItem;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.UUID;

public class ControleSupervisorGourmet extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * Boxed, so it stays null until one of the two setters runs; the long overload boxes its
     * argument, and the Long overload stores null as is.
     */
    private Long idUsuarioSupervisor;
    private TipoLiberacaoSupervisorGourmet tipoLiberacao;
    private UUID hash;
    private ContaCliente conta;
    private BigDecimal valorLiquido;
    /**
     * Filled by setConta from the account or set directly; the later call wins, so calling
     * setNumeroConta after setConta overrides the copied number.
     */
    private Long numeroConta;
    private TipoPedidoEvlarix tipoConta;
    private ContaClienteItem item;
    private BigDecimal valorBruto;
    private BigDecimal valorDesconto;
    private BigDecimal percentualDesconto;
    private LocalDateTime dataHora;
    private Long idUsuario;
    private Long idFinalizador;
    private String replicacao;
    private boolean liberoPeloMobile;
    private String detalhes;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdUsuarioSupervisor() {
        return idUsuarioSupervisor;
    }

    public void setIdUsuarioSupervisor(long valor) {
        idUsuarioSupervisor = Long.valueOf(valor);
    }

    public void setIdUsuarioSupervisor(Long valor) {
        idUsuarioSupervisor = valor;
    }

    public TipoLiberacaoSupervisorGourmet getTipoLiberacao() {
        return tipoLiberacao;
    }

    public void setTipoLiberacao(TipoLiberacaoSupervisorGourmet valor) {
        tipoLiberacao = valor;
    }

    public UUID getHash() {
        return hash;
    }

    public void setHash(UUID valor) {
        hash = valor;
    }

    public void setConta(ContaCliente valor) {
        conta = valor;
        // a conta nao e gravada: fica o seu numero e tipo, como nas liberacoes por numero (SupervisorEvlarix.destravarConta)
        if (valor != null) {
            numeroConta = valor.getNumeroConta();
            tipoConta = valor.getTipoPedido();
        }
    }

    public BigDecimal getValorLiquido() {
        return valorLiquido;
    }

    public void setValorLiquido(BigDecimal valor) {
        valorLiquido = valor;
    }

    public Long getNumeroConta() {
        return numeroConta;
    }

    public void setNumeroConta(Long valor) {
        numeroConta = valor;
    }

    public TipoPedidoEvlarix getTipoConta() {
        return tipoConta;
    }

    public void setTipoConta(TipoPedidoEvlarix valor) {
        tipoConta = valor;
    }

    /**
     * The item is only kept in this object: unlike setConta, nothing is copied out of it into
     * other fields.
     */
    public void setItem(ContaClienteItem valor) {
        item = valor;
    }

    public BigDecimal getValorBruto() {
        return valorBruto;
    }

    public void setValorBruto(BigDecimal valor) {
        valorBruto = valor;
    }

    public BigDecimal getValorDesconto() {
        return valorDesconto;
    }

    public void setValorDesconto(BigDecimal valor) {
        valorDesconto = valor;
    }

    public BigDecimal getPercentualDesconto() {
        return percentualDesconto;
    }

    public void setPercentualDesconto(BigDecimal valor) {
        percentualDesconto = valor;
    }

    public LocalDateTime getDataHora() {
        return dataHora;
    }

    public void setDataHora(LocalDateTime valor) {
        dataHora = valor;
    }

    public Long getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(Long valor) {
        idUsuario = valor;
    }

    public Long getIdFinalizador() {
        return idFinalizador;
    }

    public void setIdFinalizador(Long valor) {
        idFinalizador = valor;
    }

    public String getReplicacao() {
        return replicacao;
    }

    /**
     * Stores the enum's id as text, e.g. an id of 3 becomes "3"; a null status stores null, and
     * the String overload lets a value read back from getReplicacao be put back unchanged.
     */
    public void setReplicacao(StatusReplicacao valor) {
        replicacao = valor == null ? null : String.valueOf(valor.getId());
    }

    public void setReplicacao(String valor) {
        replicacao = valor;
    }

    public boolean isLiberoPeloMobile() {
        return liberoPeloMobile;
    }

    public void setLiberoPeloMobile(boolean valor) {
        liberoPeloMobile = valor;
    }

    public String getDetalhes() {
        return detalhes;
    }

    public void setDetalhes(String valor) {
        detalhes = valor;
    }
}
