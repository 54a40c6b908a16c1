/*
 * Records an NF-e number-range inutilizacao. It holds the request data (branch, user, year, CNPJ,
 * state code, model, serie, first and last sequence, justification, environment) and the reply
 * data (status code, message, protocol, receipt date and the XML bytes). All fields are plain
 * holders with no cross-checks, so nothing here enforces that sequenciaInicial is not above
 * sequenciaFinal or that the serie and model agree with the range. Only the two sequence setters
 * transform their input; every other setter stores the value as given.
 */
package br.telnerio.commons.domain.pojo;

import br.telnerio.commons.domain.pojo.enuns.TipoAmbienteNfe;

import java.time.LocalDateTime;

public class InutilizacaoNfe extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    /**
     * The XML bytes are kept by reference: neither the getter nor the setter copies the array, so
     * changing it outside also changes this record.
     */
    private byte[] arquivoXml;
    private String protocolo;
    private LocalDateTime data;
    private String serie;
    private Integer sequenciaInicial;
    private Integer sequenciaFinal;
    private String modelo;
    private Long idFilial;
    private Long idUsuario;
    private String ano;
    private String cnpj;
    private Integer codigoEstado;
    private String justificativa;
    private Integer codigoStatusRetorno;
    private String mensagemRetorno;
    private TipoAmbienteNfe ambiente;
    /**
     * dataRecebimento is kept as text, unlike data, which is a LocalDateTime; nothing here parses
     * one into the other.
     */
    private String dataRecebimento;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public byte[] getArquivoXml() {
        return arquivoXml;
    }

    public void setArquivoXml(byte[] valor) {
        arquivoXml = valor;
    }

    public String getProtocolo() {
        return protocolo;
    }

    public LocalDateTime getData() {
        return data;
    }

    public void setData(LocalDateTime valor) {
        data = valor;
    }

    public String getSerie() {
        return serie;
    }

    public void setSerie(String valor) {
        serie = valor;
    }

    public Integer getSequenciaInicial() {
        return sequenciaInicial;
    }

    public void setSequenciaInicial(Integer valor) {
        // A null sequence is stored as 0, so after the setter runs getSequenciaInicial never
        // returns null; for example, setSequenciaInicial(null) followed by the getter gives 0.
        sequenciaInicial = valor == null ? 0 : valor;
    }

    public Integer getSequenciaFinal() {
        return sequenciaFinal;
    }

    public void setSequenciaFinal(Integer valor) {
        // Same null-to-0 rule as the initial sequence, so a range set entirely from nulls reads
        // back as 0 to 0.
        sequenciaFinal = valor == null ? 0 : valor;
    }

    public String getModelo() {
        return modelo;
    }

    public void setModelo(String valor) {
        modelo = valor;
    }

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public void setIdUsuario(Long valor) {
        idUsuario = valor;
    }

    public void setAno(String valor) {
        ano = valor;
    }

    public void setCnpj(String valor) {
        cnpj = valor;
    }

    public void setCodigoEstado(Integer valor) {
        codigoEstado = valor;
    }

    public void setJustificativa(String valor) {
        justificativa = valor;
    }

    public void setCodigoStatusRetorno(Integer valor) {
        codigoStatusRetorno = valor;
    }

    public void setMensagemRetorno(String valor) {
        mensagemRetorno = valor;
    }

    public void setAmbiente(TipoAmbienteNfe valor) {
        ambiente = valor;
    }

    public void setDataRecebimento(String valor) {
        dataRecebimento = valor;
    }

    public void setProtocolo(String valor) {
        protocolo = valor;
    }
}
