/*
 * Describes one fiscal document gathered for the XML export. It holds the branch, date, series and
 * number, value, status, movement type, emission type, model, access key, inutilization range and
 * protocol, plus a map of tax breakdowns and a list of linked events. The map and the list are
 * created empty with no setters, so builders fill them through their getters and every reader sees
 * the same instances. possuiXml is a plain flag, kept apart from the possuiXml flag on each linked
 * event.
 */
package br.telnerio.commons.modulo.exportacaoxml.pojo;

import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoMovimento;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DocumentoFiscalExportacaoXML {

    private Long idFilial;
    private LocalDate data;
    /**
     * LinkedHashMap keeps entries in insertion order, so iteration returns tributações in the
     * order they were first put. Putting an existing key replaces its value without moving the
     * entry.
     */
    private Map<String, TributacaoDocumentoFiscalExportacaoXML> tributacoes = new LinkedHashMap<>();
    private String serie;
    private String numero;
    /**
     * Stored on its own and not computed from the tributações;
     * AcumuladorTributacaoDocumentoFiscalExportacaoXML is the type that sums those.
     */
    private BigDecimal valor;
    /**
     * An ArrayList kept in the order events are added; nothing here sorts them by sequencia.
     */
    private List<EventoVinculadoExportacaoXML> eventos = new ArrayList<>();
    private StatusDocumentoFiscalExportacaoXML status;
    private TipoMovimento tipoMovimento;
    /**
     * A primitive flag that defaults to false until set.
     */
    private boolean possuiXml;
    private TipoEmissaoNotaFiscal tipoEmissao;
    private ModeloNotaFiscal modelo;
    private String cnpjFilial;
    /**
     * Stored as given, with no check of length or digits.
     */
    private String chave;
    /**
     * The three inutilization fields are Strings kept apart from serie and numero, so a range can
     * be held on a record whose numero is unset.
     */
    private String numeroInicialInutilizacao;
    private String numeroFinalInutilizacao;
    private String protocoloInutilizacao;

    public Long getIdFilial() {
        return idFilial;
    }

    public void setIdFilial(Long idFilial) {
        this.idFilial = idFilial;
    }

    public LocalDate getData() {
        return data;
    }

    public void setData(LocalDate data) {
        this.data = data;
    }

    public Map<String, TributacaoDocumentoFiscalExportacaoXML> getTributacoes() {
        return tributacoes;
    }

    public String getSerie() {
        return serie;
    }

    public void setSerie(String serie) {
        this.serie = serie;
    }

    public String getNumero() {
        return numero;
    }

    public void setNumero(String numero) {
        this.numero = numero;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
    }

    public List<EventoVinculadoExportacaoXML> getEventos() {
        return eventos;
    }

    public StatusDocumentoFiscalExportacaoXML getStatus() {
        return status;
    }

    public void setStatus(StatusDocumentoFiscalExportacaoXML status) {
        this.status = status;
    }

    public TipoMovimento getTipoMovimento() {
        return tipoMovimento;
    }

    public void setTipoMovimento(TipoMovimento tipoMovimento) {
        this.tipoMovimento = tipoMovimento;
    }

    public boolean isPossuiXml() {
        return possuiXml;
    }

    public void setPossuiXml(boolean possuiXml) {
        this.possuiXml = possuiXml;
    }

    public TipoEmissaoNotaFiscal getTipoEmissao() {
        return tipoEmissao;
    }

    public void setTipoEmissao(TipoEmissaoNotaFiscal tipoEmissao) {
        this.tipoEmissao = tipoEmissao;
    }

    public ModeloNotaFiscal getModelo() {
        return modelo;
    }

    public void setModelo(ModeloNotaFiscal modelo) {
        this.modelo = modelo;
    }

    public String getCnpjFilial() {
        return cnpjFilial;
    }

    public void setCnpjFilial(String cnpjFilial) {
        this.cnpjFilial = cnpjFilial;
    }

    public String getChave() {
        return chave;
    }

    public void setChave(String chave) {
        this.chave = chave;
    }

    public String getNumeroInicialInutilizacao() {
        return numeroInicialInutilizacao;
    }

    public void setNumeroInicialInutilizacao(String numeroInicialInutilizacao) {
        this.numeroInicialInutilizacao = numeroInicialInutilizacao;
    }

    public String getNumeroFinalInutilizacao() {
        return numeroFinalInutilizacao;
    }

    public void setNumeroFinalInutilizacao(String numeroFinalInutilizacao) {
        this.numeroFinalInutilizacao = numeroFinalInutilizacao;
    }

    public String getProtocoloInutilizacao() {
        return protocoloInutilizacao;
    }

    public void setProtocoloInutilizacao(String protocoloInutilizacao) {
        this.protocoloInutilizacao = protocoloInutilizacao;
    }
}
