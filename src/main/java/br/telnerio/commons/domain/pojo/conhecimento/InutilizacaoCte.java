/*
 * Holds one inutilizacao of a number range. It records the year, a justificativa, numeroInicial to
 * numeroFinal, serie and idSerie, the CNPJ, model, environment, and branch and user ids. It also
 * holds the reply data: status code, message, protocol, receipt date as text, XML bytes and
 * dataInutilizacao. The two range setters turn null into zero; every other setter stores its
 * argument as given.
 */
package br.telnerio.commons.domain.pojo.conhecimento;

import br.telnerio.commons.core.documentosfiscais.common.enums.TipoAmbiente;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Serie;

import java.time.LocalDate;
import java.time.LocalDateTime;

public class InutilizacaoCte extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private LocalDate ano;
    private String justificativa;
    private Long numeroInicial;
    private Long numeroFinal;
    private String serie;
    private String cnpj;
    private ModeloNotaFiscal modelo;
    /**
     * The reply code and message are object types and stay null until the setters are called.
     */
    private Integer codigoStatusRetorno;
    private String mensagemRetorno;
    /**
     * The XML bytes are stored and returned by the same array reference, so edits through the
     * getter's result change this object.
     */
    private byte[] arquivoXml;
    private Long idSerie;
    private LocalDateTime dataInutilizacao;
    private String protocolo;
    private Integer codigoEstado;
    private Long idFilial;
    private Long idUsuario;
    private TipoAmbiente tipoAmbiente;
    /**
     * dataRecebimento is a String, while dataInutilizacao is a LocalDateTime. Neither is parsed
     * from or checked against the other.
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

    public LocalDate getAno() {
        return ano;
    }

    public void setAno(LocalDate valor) {
        ano = valor;
    }

    public String getJustificativa() {
        return justificativa;
    }

    public void setJustificativa(String valor) {
        justificativa = valor;
    }

    public Long getNumeroInicial() {
        return numeroInicial;
    }

    public void setNumeroInicial(Long valor) {
        // A null argument is stored as 0, so after setNumeroInicial(null), getNumeroInicial()
        // returns 0L rather than null. Before any call the field is still null, so a fresh object
        // can return null. Nothing checks that numeroInicial does not exceed numeroFinal.
        numeroInicial = valor == null ? 0L : valor;
    }

    public Long getNumeroFinal() {
        return numeroFinal;
    }

    public void setNumeroFinal(Long valor) {
        // Same null-to-zero rule as the start of the range. Example: setNumeroInicial(5L) followed
        // by setNumeroFinal(null) yields the range 5 to 0, which is stored without complaint.
        numeroFinal = valor == null ? 0L : valor;
    }

    public String getSerie() {
        return serie;
    }

    public void setSerie(String valor) {
        serie = valor;
    }

    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String valor) {
        cnpj = valor;
    }

    public ModeloNotaFiscal getModelo() {
        return modelo;
    }

    public void setCodigoStatusRetorno(Integer valor) {
        codigoStatusRetorno = valor;
    }

    public void setMensagemRetorno(String valor) {
        mensagemRetorno = valor;
    }

    public byte[] getArquivoXml() {
        return arquivoXml;
    }

    public Long getIdSerie() {
        return idSerie;
    }

    public void setIdSerie(Long valor) {
        idSerie = valor;
    }

    public LocalDateTime getDataInutilizacao() {
        return dataInutilizacao;
    }

    public void setDataInutilizacao(LocalDateTime valor) {
        dataInutilizacao = valor;
    }

    public String getProtocolo() {
        return protocolo;
    }

    public void setCodigoEstado(Integer valor) {
        codigoEstado = valor;
    }

    public void setIdFilial(Long valor) {
        idFilial = valor;
    }

    public void setIdUsuario(Long valor) {
        idUsuario = valor;
    }

    public void setTipoAmbiente(TipoAmbiente valor) {
        tipoAmbiente = valor;
    }

    public void setDataRecebimento(String valor) {
        dataRecebimento = valor;
    }

    public void setProtocolo(String valor) {
        protocolo = valor;
    }

    public void setArquivoXml(byte[] valor) {
        arquivoXml = valor;
    }

    public void setModelo(ModeloNotaFiscal valor) {
        modelo = valor;
    }

    public TipoAmbiente getTipoAmbiente() {
        return tipoAmbiente;
    }

    public Long getIdFilial() {
        return idFilial;
    }
}
