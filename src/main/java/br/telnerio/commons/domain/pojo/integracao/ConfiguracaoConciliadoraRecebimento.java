/*
 * Holds the settings for a receivables reconciliation integration: the branch ids it covers, a
 * start date, a document type id, an access token and a client code. Every member only reads or
 * writes its field.
 */
package br.telnerio.commons.domain.pojo.integracao;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.time.LocalDate;
import java.util.List;

public class ConfiguracaoConciliadoraRecebimento extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    @BDTransient
    private List idsFiliais;
    private LocalDate dataInicioIntegracao;
    private Long idTipoDocumentoBaixa;
    private String token;
    private String codigoCliente;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public List getIdsFiliais() {
        return idsFiliais;
    }

    public void setIdsFiliais(List valor) {
        idsFiliais = valor;
    }

    public LocalDate getDataInicioIntegracao() {
        return dataInicioIntegracao;
    }

    public void setDataInicioIntegracao(LocalDate valor) {
        dataInicioIntegracao = valor;
    }

    public Long getIdTipoDocumentoBaixa() {
        return idTipoDocumentoBaixa;
    }

    public void setIdTipoDocumentoBaixa(Long valor) {
        idTipoDocumentoBaixa = valor;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String valor) {
        token = valor;
    }

    public String getCodigoCliente() {
        return codigoCliente;
    }

    public void setCodigoCliente(String valor) {
        codigoCliente = valor;
    }
}
