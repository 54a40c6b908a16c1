/*
 * Describes one insurance entry of a manifest: the responsible party by type and id, the insurer
 * by id, name and CNPJ, the policy number and the averbacoes text. It is linked to its manifest by
 * idManifesto.
 */
package br.telnerio.commons.domain.pojo.manifesto;

import br.telnerio.commons.domain.pojo.enuns.manifesto.TipoResponsavelSeguro;
import br.telnerio.commons.domain.pojo.AbstractPojo;

public class ManifestoSeguro extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private TipoResponsavelSeguro tipoResponsavel;
    private Long idResponsavelSeguro;
    /**
     * The insurer is kept both as idSeguradora and as a name and CNPJ copy. The copies have
     * setters of their own and are never derived from the id here.
     */
    private Long idSeguradora;
    private String nomeSeguradora;
    private String cnpjSeguradora;
    private String numeroApolice;
    /**
     * A single String, not a list; this class neither splits nor validates it.
     */
    private String averbacoes;
    private Long idManifesto;
    private String nomeResponsavel;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public TipoResponsavelSeguro getTipoResponsavel() {
        return tipoResponsavel;
    }

    public Long getIdResponsavelSeguro() {
        return idResponsavelSeguro;
    }

    public Long getIdSeguradora() {
        return idSeguradora;
    }

    public String getNomeSeguradora() {
        return nomeSeguradora;
    }

    public void setNomeSeguradora(String valor) {
        nomeSeguradora = valor;
    }

    public String getCnpjSeguradora() {
        return cnpjSeguradora;
    }

    public void setCnpjSeguradora(String valor) {
        cnpjSeguradora = valor;
    }

    public String getNumeroApolice() {
        return numeroApolice;
    }

    public String getAverbacoes() {
        return averbacoes;
    }

    public void setIdManifesto(Long valor) {
        idManifesto = valor;
    }

    public String getNomeResponsavel() {
        return nomeResponsavel;
    }

    public void setNomeResponsavel(String valor) {
        nomeResponsavel = valor;
    }
}
