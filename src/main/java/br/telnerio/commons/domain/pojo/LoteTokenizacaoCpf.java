/*
 * Tracks one batch of CPFs sent for tokenization: the batch key as text, how many CPFs it held,
 * when it was sent and when the reply came, its status and the message returned.
 */
package br.telnerio.commons.domain.pojo;

import java.time.LocalDateTime;

public class LoteTokenizacaoCpf extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String idLote;
    private String mensagemRetorno;
    /**
     * Has a setter but no getter, so it can be written through this class but not read back.
     */
    private LocalDateTime dataHoraEnvio;
    private StatusTokenizacaoCpfLote status;
    /**
     * A plain int, so it reads 0 until setQtdCpfs is called.
     */
    private int qtdCpfs;
    /**
     * Stays null until setDataHoraRetorno is called, which is how a batch with no recorded reply
     * differs from one that has it.
     */
    private LocalDateTime dataHoraRetorno;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getIdLote() {
        return idLote;
    }

    public void setIdLote(String valor) {
        idLote = valor;
    }

    public String getMensagemRetorno() {
        return mensagemRetorno;
    }

    public void setMensagemRetorno(String valor) {
        mensagemRetorno = valor;
    }

    public void setDataHoraEnvio(LocalDateTime valor) {
        dataHoraEnvio = valor;
    }

    public StatusTokenizacaoCpfLote getStatus() {
        return status;
    }

    public void setStatus(StatusTokenizacaoCpfLote valor) {
        status = valor;
    }

    public void setQtdCpfs(int valor) {
        qtdCpfs = valor;
    }

    public LocalDateTime getDataHoraRetorno() {
        return dataHoraRetorno;
    }

    public void setDataHoraRetorno(LocalDateTime valor) {
        dataHoraRetorno = valor;
    }
}
