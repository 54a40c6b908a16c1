/*
 * Holds the state of one cancellation for an operation, from the request (usuario, dataHora,
 * justificativa) through the returned status and message to the transmission time and protocol
 * number, plus environment, modelo and deadline data. Most members store and return values
 * unchanged. Only two add logic: the String overload of setDataHoraTransmissao parses ISO text,
 * and millisToLocalDateTime turns the inherited getCurrentTimeMillis() value into a local
 * date-time, falling back to dataHora.
 */
package br.telnerio.commons.domain.pojo.pafecf;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.TipoAmbienteNfe;
import br.telnerio.commons.domain.pojo.enuns.pafecf.CancelamentoOperacaoStatus;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Instant;
import java.time.ZoneId;

public class CancelamentoOperacao extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idOperacao;
    private CancelamentoOperacaoStatus status;
    private byte[] xmlAutorizado;
    private String usuario;
    private LocalDateTime dataHora;
    private String justificativa;
    /**
     * statusRetorno and replicacao are primitive ints, so an unset value reads as 0.
     */
    private int statusRetorno;
    private String mensagemRetorno;
    private String filial;
    private LocalDateTime dataHoraTransmissao;
    private String numeroProtocolo;
    private int replicacao;
    private LocalDate data;
    private boolean substituicao;
    private TipoAmbienteNfe tipoAmbiente;
    private String modelo;
    private LocalDateTime prazoCancelamento;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdOperacao() {
        return idOperacao;
    }

    public void setIdOperacao(Long valor) {
        idOperacao = valor;
    }

    public CancelamentoOperacaoStatus getStatus() {
        return status;
    }

    public void setStatus(CancelamentoOperacaoStatus valor) {
        status = valor;
    }

    public void setXmlAutorizado(byte[] valor) {
        xmlAutorizado = valor;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String valor) {
        usuario = valor;
    }

    public LocalDateTime getDataHora() {
        return dataHora;
    }

    public void setDataHora(LocalDateTime valor) {
        dataHora = valor;
    }

    public String getJustificativa() {
        return justificativa;
    }

    public void setJustificativa(String valor) {
        justificativa = valor;
    }

    public int getStatusRetorno() {
        return statusRetorno;
    }

    public void setStatusRetorno(int valor) {
        statusRetorno = valor;
    }

    public String getMensagemRetorno() {
        return mensagemRetorno;
    }

    public void setMensagemRetorno(String valor) {
        mensagemRetorno = valor;
    }

    public String getFilial() {
        return filial;
    }

    public void setFilial(String valor) {
        filial = valor;
    }

    public void setDataHoraTransmissao(LocalDateTime valor) {
        dataHoraTransmissao = valor;
    }

    /** Data e hora da transmissao no formato ISO (LocalDateTime.toString()). */
    public void setDataHoraTransmissao(String valor) {
        // Null and empty text both clear the field. Blank text such as a single space is not
        // empty, so it goes to the parser. Any text that LocalDateTime.parse rejects throws
        // DateTimeParseException before the assignment runs, which leaves the previous value in
        // place.
        dataHoraTransmissao = valor == null || valor.isEmpty() ? null : LocalDateTime.parse(valor);
    }

    public void setNumeroProtocolo(String valor) {
        numeroProtocolo = valor;
    }

    public int getReplicacao() {
        return replicacao;
    }

    public void setReplicacao(int valor) {
        replicacao = valor;
    }

    public LocalDate getData() {
        return data;
    }

    public void setData(LocalDate valor) {
        data = valor;
    }

    public boolean isSubstituicao() {
        return substituicao;
    }

    public void setSubstituicao(boolean valor) {
        substituicao = valor;
    }

    public TipoAmbienteNfe getTipoAmbiente() {
        return tipoAmbiente;
    }

    public void setTipoAmbiente(TipoAmbienteNfe valor) {
        tipoAmbiente = valor;
    }

    public String getModelo() {
        return modelo;
    }

    public void setModelo(String valor) {
        modelo = valor;
    }

    public LocalDateTime getPrazoCancelamento() {
        return prazoCancelamento;
    }

    public void setPrazoCancelamento(LocalDateTime valor) {
        prazoCancelamento = valor;
    }

    public LocalDateTime millisToLocalDateTime() {
        // getCurrentTimeMillis() is inherited. When it yields null, the stored dataHora is
        // returned as is, and that may itself be null.
        if (getCurrentTimeMillis() == null) {
            return dataHora;
        }
        // Converts the epoch milliseconds through the JVM's default time zone, so the same value
        // gives different local times on machines with different zone settings. Example: 0 gives
        // midnight in UTC but 21:00 of the previous evening in a UTC-3 zone.
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(getCurrentTimeMillis()), ZoneId.systemDefault());
    }

    public byte[] getXmlAutorizado() {
        return xmlAutorizado;
    }

    public String getNumeroProtocolo() {
        return numeroProtocolo;
    }

    public LocalDateTime getDataHoraTransmissao() {
        return dataHoraTransmissao;
    }
}
