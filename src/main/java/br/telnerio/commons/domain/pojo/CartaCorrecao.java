/*
 * Records one correction letter for a nota fiscal: its sequence, time, status and text, the bytes
 * that were transmitted, and the return code and message. The object only holds values; the return
 * fields can be written but have no getters here.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.StatusCartaCorrecao;

import java.time.LocalDateTime;

public class CartaCorrecao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * The setter keeps the caller's array and the getter returns that same array, so changes to it
     * after setting show through.
     */
    private byte[] arquivoTransmitido;
    /**
     * sequencia is a primitive int, so it reads 0 until set.
     */
    private int sequencia;
    private Long idNotaFiscal;
    private LocalDateTime dataHora;
    private StatusCartaCorrecao status;
    private String descricao;
    /**
     * codigoRetorno is an Integer and may stay null.
     */
    private Integer codigoRetorno;
    private String mensagemRetorno;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public byte[] getArquivoTransmitido() {
        return arquivoTransmitido;
    }

    public void setArquivoTransmitido(byte[] valor) {
        arquivoTransmitido = valor;
    }

    public int getSequencia() {
        return sequencia;
    }

    public void setSequencia(int valor) {
        sequencia = valor;
    }

    public Long getIdNotaFiscal() {
        return idNotaFiscal;
    }

    public void setIdNotaFiscal(Long valor) {
        idNotaFiscal = valor;
    }

    public LocalDateTime getDataHora() {
        return dataHora;
    }

    public void setDataHora(LocalDateTime valor) {
        dataHora = valor;
    }

    public StatusCartaCorrecao getStatus() {
        return status;
    }

    public void setStatus(StatusCartaCorrecao valor) {
        status = valor;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String valor) {
        descricao = valor;
    }

    public void setCodigoRetorno(Integer valor) {
        codigoRetorno = valor;
    }

    public void setMensagemRetorno(String valor) {
        mensagemRetorno = valor;
    }
}
