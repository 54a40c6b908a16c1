/*
 * Records one payment transaction sent to an integrated POS. It holds the terminal and branch, the
 * transaction type and status, the amount and return message, and the NSU. It also holds the
 * accepting supervisor, the operation UUID, a timestamp, the PDV number, the origin and the TEF
 * receipt bytes. It only stores values, so status changes happen only when a caller invokes
 * setStatus.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.StatusTransacaoPosIntegrado;
import br.telnerio.commons.domain.pojo.enuns.TipoTransacaoPosIntegrado;

import java.math.BigDecimal;
import java.time.LocalDateTime;

public class PosIntegradoPagamento extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idFilial;
    private StatusTransacaoPosIntegrado status;
    private String uuidTransacao;
    private Long idPosIntegrado;
    /**
     * Origem and pdv are primitive ints, so they read 0 until set, while the Long ids, enums,
     * strings and amount start null.
     */
    private int origem;
    private TipoTransacaoPosIntegrado tipoTransacao;
    private BigDecimal valor;
    private String mensagemRetorno;
    private String nsu;
    private Long idSupervisorAceite;
    private String uuidOperacao;
    private LocalDateTime dataHora;
    private int pdv;
    /**
     * SetComprovanteTef stores the array reference it is given, so later writes the caller makes
     * to that array change the receipt held here.
     */
    private byte[] comprovanteTef;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public StatusTransacaoPosIntegrado getStatus() {
        return status;
    }

    public void setStatus(StatusTransacaoPosIntegrado valor) {
        status = valor;
    }

    public void setUuidTransacao(String valor) {
        uuidTransacao = valor;
    }

    public Long getIdPosIntegrado() {
        return idPosIntegrado;
    }

    public void setIdPosIntegrado(Long valor) {
        idPosIntegrado = valor;
    }

    public void setOrigem(int valor) {
        origem = valor;
    }

    public TipoTransacaoPosIntegrado getTipoTransacao() {
        return tipoTransacao;
    }

    public void setTipoTransacao(TipoTransacaoPosIntegrado valor) {
        tipoTransacao = valor;
    }

    public BigDecimal getValor() {
        return valor;
    }

    /**
     * The parameter shares the field's name, so this.valor is needed to assign the field instead
     * of the parameter.
     */
    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public void setMensagemRetorno(String valor) {
        mensagemRetorno = valor;
    }

    public String getNsu() {
        return nsu;
    }

    public Long getIdSupervisorAceite() {
        return idSupervisorAceite;
    }

    public void setIdSupervisorAceite(Long valor) {
        idSupervisorAceite = valor;
    }

    public void setUuidOperacao(String valor) {
        uuidOperacao = valor;
    }

    public void setDataHora(LocalDateTime valor) {
        dataHora = valor;
    }

    public void setPdv(int valor) {
        pdv = valor;
    }

    public void setNsu(String valor) {
        nsu = valor;
    }

    public void setComprovanteTef(byte[] valor) {
        comprovanteTef = valor;
    }
}
