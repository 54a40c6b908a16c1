/*
 * Gathers, in Java only and with no XStream annotations, the result of importing one NF-e XML. It
 * holds header data such as key, number, series, model and dates, the matched supplier and carrier
 * ids, the imported items, the import detail records and the tax critiques. It is Serializable, so
 * the objects in its lists must also be serializable at run time for it to be written out.
 * listaItens and listaDetalhes start empty and grow through addItem and addDetalhe.
 * listaCriticasImpostos stays null until it is set.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo;

import br.telnerio.commons.domain.pojo.DetalheImportacaoXML;
import br.telnerio.commons.domain.pojo.ItemCriticaImportacaoImpostosXmlNfe;
import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

public class DocumentoNFeImportadoXML implements Serializable {

    private static final long serialVersionUID = 1L;

    private String serie;
    /**
     * Unlike the two other lists, this one has no initial value, so readers must allow for null
     * until setListaCriticasImpostos is called.
     */
    private List<ItemCriticaImportacaoImpostosXmlNfe> listaCriticasImpostos;
    /**
     * There is no setter. getListaItens returns this live list, so adding through it has the same
     * effect as addItem.
     */
    private List<ItemImportadoXML> listaItens = new ArrayList<>();
    private boolean gravarXml;
    private List<DetalheImportacaoXML> listaDetalhes = new ArrayList<>();
    private String chave;
    /**
     * dataEmissao and dataHoraEmissao are separate fields, and nothing here keeps them consistent
     * with each other.
     */
    private LocalDate dataEmissao;
    private LocalDateTime dataHoraEmissao;
    private String numeroNotaFiscal;
    private String modelo;
    private Long idFornecedor;
    private boolean documentoRecuperado;
    private DadosImportadoXML dadosImportadoXML;
    private Long idTransportador;
    private BigDecimal valorTotal;
    private String ufTransportador;

    public String getSerie() {
        return serie;
    }

    public void setSerie(String value) {
        this.serie = value;
    }

    public List<ItemCriticaImportacaoImpostosXmlNfe> getListaCriticasImpostos() {
        return listaCriticasImpostos;
    }

    public void setListaCriticasImpostos(List<ItemCriticaImportacaoImpostosXmlNfe> value) {
        this.listaCriticasImpostos = value;
    }

    public List<ItemImportadoXML> getListaItens() {
        return listaItens;
    }

    public boolean isGravarXml() {
        return gravarXml;
    }

    public void setGravarXml(boolean value) {
        this.gravarXml = value;
    }

    /** Detalhes (ocorrências) da importação do documento; lista sem tipo, como os leitores filtram por classe. */
    @SuppressWarnings("rawtypes")
    public List getListaDetalhes() {
        // Returns the live list, so adding to it from outside has the same effect as addDetalhe,
        // with no check on the element type.
        return listaDetalhes;
    }

    public String getChave() {
        return chave;
    }

    public void setChave(String value) {
        this.chave = value;
    }

    public LocalDate getDataEmissao() {
        return dataEmissao;
    }

    public void setDataEmissao(LocalDate value) {
        this.dataEmissao = value;
    }

    public LocalDateTime getDataHoraEmissao() {
        return dataHoraEmissao;
    }

    public void setDataHoraEmissao(LocalDateTime value) {
        this.dataHoraEmissao = value;
    }

    public String getNumeroNotaFiscal() {
        return numeroNotaFiscal;
    }

    public void setNumeroNotaFiscal(String value) {
        this.numeroNotaFiscal = value;
    }

    public String getModelo() {
        return modelo;
    }

    public void setModelo(String value) {
        this.modelo = value;
    }

    public Long getIdFornecedor() {
        return idFornecedor;
    }

    public void setIdFornecedor(Long value) {
        this.idFornecedor = value;
    }

    public boolean isDocumentoRecuperado() {
        return documentoRecuperado;
    }

    public void setDocumentoRecuperado(boolean value) {
        this.documentoRecuperado = value;
    }

    public DadosImportadoXML getDadosImportadoXML() {
        return dadosImportadoXML;
    }

    public void setDadosImportadoXML(DadosImportadoXML value) {
        this.dadosImportadoXML = value;
    }

    public Long getIdTransportador() {
        return idTransportador;
    }

    public void setIdTransportador(Long value) {
        this.idTransportador = value;
    }

    public BigDecimal getValorTotal() {
        return valorTotal;
    }

    public void setValorTotal(BigDecimal value) {
        this.valorTotal = value;
    }

    public void setUfTransportador(String value) {
        this.ufTransportador = value;
    }

    public void addDetalhe(DetalheImportacaoXML value) {
        this.listaDetalhes.add(value);
    }

    public void addItem(ItemImportadoXML value) {
        this.listaItens.add(value);
    }
}
