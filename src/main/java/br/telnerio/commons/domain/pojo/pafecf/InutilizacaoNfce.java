/*
 * Holds one NFC-e number inutilization request together with the response it received. The request
 * side covers branch, series, number, environment, date, justification, year, CNPJ and model. The
 * response side covers the return status and message, the protocol number, the key, the authorized
 * XML bytes and the resulting situation. Accessors only copy references in and out, and no field
 * is derived from another, so callers must fill the response fields themselves after the request
 * is processed.
 */
package br.telnerio.commons.domain.pojo.pafecf;

import br.telnerio.commons.domain.pojo.enuns.TipoAmbienteNfe;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Serie;
import br.telnerio.commons.domain.pojo.enuns.nfe.SituacaoInutilizacaoNfce;

import java.time.LocalDate;

public class InutilizacaoNfce extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String filial;
    private String serie;
    /**
     * Number, series, year and model are Strings, so leading zeros and formatting are kept exactly
     * as given; nothing here parses them as numbers.
     */
    private String numero;
    private TipoAmbienteNfe tipoAmbiente;
    private LocalDate data;
    private String justificativa;
    private String ano;
    private String cnpj;
    private String modelo;
    /**
     * An int, so it reads 0 before any response is recorded, which cannot be told apart from a
     * real status of 0.
     */
    private int statusRetorno;
    private String mensagemRetorno;
    private String numeroProtocolo;
    private String chave;
    /**
     * getXmlAutorizado and setXmlAutorizado hand over the array itself without copying it. Changes
     * a caller makes to the array are therefore visible through this object, and the reverse is
     * also true.
     */
    private byte[] xmlAutorizado;
    private SituacaoInutilizacaoNfce situacaoInutilizacao;
    private int replicacao;
    private String dataRecebimento;
    /**
     * An Integer rather than an int, so it stays null until a state code is set.
     */
    private Integer codigoIBGEEstado;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public String getFilial() {
        return filial;
    }

    public String getSerie() {
        return serie;
    }

    public String getNumero() {
        return numero;
    }

    public TipoAmbienteNfe getTipoAmbiente() {
        return tipoAmbiente;
    }

    public LocalDate getData() {
        return data;
    }

    public void setData(LocalDate valor) {
        data = valor;
    }

    public String getJustificativa() {
        return justificativa;
    }

    public String getAno() {
        return ano;
    }

    public void setAno(String valor) {
        ano = valor;
    }

    public String getCnpj() {
        return cnpj;
    }

    public void setCnpj(String valor) {
        cnpj = valor;
    }

    public String getModelo() {
        return modelo;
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

    public String getNumeroProtocolo() {
        return numeroProtocolo;
    }

    public void setNumeroProtocolo(String valor) {
        numeroProtocolo = valor;
    }

    public String getChave() {
        return chave;
    }

    public void setChave(String valor) {
        chave = valor;
    }

    public byte[] getXmlAutorizado() {
        return xmlAutorizado;
    }

    public void setXmlAutorizado(byte[] valor) {
        xmlAutorizado = valor;
    }

    public SituacaoInutilizacaoNfce getSituacaoInutilizacao() {
        return situacaoInutilizacao;
    }

    public void setSituacaoInutilizacao(SituacaoInutilizacaoNfce valor) {
        situacaoInutilizacao = valor;
    }

    public void setReplicacao(int valor) {
        replicacao = valor;
    }

    public void setDataRecebimento(String valor) {
        dataRecebimento = valor;
    }

    public void setCodigoIBGEEstado(Integer valor) {
        codigoIBGEEstado = valor;
    }

    public void setTipoAmbiente(TipoAmbienteNfe valor) {
        tipoAmbiente = valor;
    }

    public void setFilial(String valor) {
        filial = valor;
    }

    public void setSerie(String valor) {
        serie = valor;
    }

    public void setNumero(String valor) {
        numero = valor;
    }

    public void setJustificativa(String valor) {
        justificativa = valor;
    }

    public void setModelo(String valor) {
        modelo = valor;
    }
}
