/*
 * Tracks one submission of an arquivo text and its TipoArquivoBlocoX through sending and querying.
 * It links by id to a filial, a user, an idReducaoZ and an idArquivoEstoque. It also holds the
 * StatusEnvioBlocoX, the receipt, the raw return texts of sending and querying, and the date and
 * timestamp of each step. All accessors store and return values unchanged.
 */
package br.telnerio.commons.domain.pojo.pafecf;

import java.time.LocalDateTime;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusEnvioBlocoX;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoArquivoBlocoX;

import java.time.LocalDate;

public class EnvioBlocoX extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String arquivo;
    private TipoArquivoBlocoX tipoArquivo;
    /**
     * idReducaoZ and idArquivoEstoque are independent Long fields; nothing here requires exactly
     * one of them to be set, and both may stay null.
     */
    private Long idReducaoZ;
    private LocalDate dataReferencia;
    /**
     * status changes only through setStatus. Setting reciboEnvio or retornoConsulta leaves it as
     * it was, so callers must update it as a separate step.
     */
    private StatusEnvioBlocoX status;
    private String retornoConsulta;
    private String retornoEnvio;
    private Long idArquivoEstoque;
    private String reciboEnvio;
    private Long idFilial;
    private Long idUsuario;
    /**
     * Each step keeps both a LocalDate and a LocalDateTime, dataEnvio with dataHoraEnvio and
     * dataConsulta with dataHoraConsulta. Neither is derived from the other, and nothing here
     * keeps each pair in agreement, so a caller recording a send or a query sets both.
     */
    private LocalDate dataEnvio;
    private LocalDate dataConsulta;
    private LocalDateTime dataHoraEnvio;
    private LocalDateTime dataHoraConsulta;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getArquivo() {
        return arquivo;
    }

    public void setArquivo(String valor) {
        arquivo = valor;
    }

    public TipoArquivoBlocoX getTipoArquivo() {
        return tipoArquivo;
    }

    public void setTipoArquivo(TipoArquivoBlocoX valor) {
        tipoArquivo = valor;
    }

    public Long getIdReducaoZ() {
        return idReducaoZ;
    }

    public void setIdReducaoZ(Long valor) {
        idReducaoZ = valor;
    }

    public LocalDate getDataReferencia() {
        return dataReferencia;
    }

    public void setDataReferencia(LocalDate valor) {
        dataReferencia = valor;
    }

    public StatusEnvioBlocoX getStatus() {
        return status;
    }

    public void setStatus(StatusEnvioBlocoX valor) {
        status = valor;
    }

    public String getRetornoConsulta() {
        return retornoConsulta;
    }

    public String getRetornoEnvio() {
        return retornoEnvio;
    }

    public Long getIdArquivoEstoque() {
        return idArquivoEstoque;
    }

    public void setIdArquivoEstoque(Long valor) {
        idArquivoEstoque = valor;
    }

    public String getReciboEnvio() {
        return reciboEnvio;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public Long getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(Long valor) {
        idUsuario = valor;
    }

    public void setReciboEnvio(String valor) {
        reciboEnvio = valor;
    }

    public LocalDate getDataEnvio() {
        return dataEnvio;
    }

    public void setDataEnvio(LocalDate valor) {
        dataEnvio = valor;
    }

    public LocalDate getDataConsulta() {
        return dataConsulta;
    }

    public void setDataConsulta(LocalDate valor) {
        dataConsulta = valor;
    }

    public void setRetornoConsulta(String valor) {
        retornoConsulta = valor;
    }

    public LocalDateTime getDataHoraEnvio() {
        return dataHoraEnvio;
    }

    public void setDataHoraEnvio(LocalDateTime valor) {
        dataHoraEnvio = valor;
    }

    public LocalDateTime getDataHoraConsulta() {
        return dataHoraConsulta;
    }

    public void setDataHoraConsulta(LocalDateTime valor) {
        dataHoraConsulta = valor;
    }
}
