/*
 * Groups earlier documents under one issuer: a name, idEmissorAnterior, the
 * idConhecimentoTransporte of the owning record, and a list of
 * ConhecimentoTransporteDocumentoAnterior. Callers either fill the list through the getter or swap
 * it with setDocumentosAnteriores.
 */
package br.telnerio.commons.domain.pojo.conhecimento;

import br.telnerio.commons.domain.dao.annotations.BDTransient;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import java.util.ArrayList;
import java.util.List;

public class ConhecimentoTransporteEmissorDocumentoAnterior extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    @BDTransient
    private List<ConhecimentoTransporteDocumentoAnterior> documentosAnteriores = new ArrayList<>();
    private String nomeEmissor;
    private Long idEmissorAnterior;
    private Long idConhecimentoTransporte;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public List<ConhecimentoTransporteDocumentoAnterior> getDocumentosAnteriores() {
        return documentosAnteriores;
    }

    public void setDocumentosAnteriores(List<ConhecimentoTransporteDocumentoAnterior> valor) {
        documentosAnteriores = valor;
    }

    public String getNomeEmissor() {
        return nomeEmissor;
    }

    public void setNomeEmissor(String valor) {
        nomeEmissor = valor;
    }

    public Long getIdEmissorAnterior() {
        return idEmissorAnterior;
    }

    public void setIdEmissorAnterior(Long valor) {
        idEmissorAnterior = valor;
    }

    public void setIdConhecimentoTransporte(Long valor) {
        idConhecimentoTransporte = valor;
    }
}
