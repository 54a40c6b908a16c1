/*
 * Links one transport document, by idConhecimento, to a manifest and to the city where it is
 * unloaded. It also holds the document's key, number, series, an optional second key and the NF-e
 * access keys it covers. The series is kept as a String, as is the number.
 */
package br.telnerio.commons.domain.pojo.manifesto;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Serie;

public class ManifestoConhecimento extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idManifesto;
    private Long idConhecimento;
    private Long idCidadeDescarga;
    /**
     * Primitive, so it reads false unless set; this class offers a getter for it but no setter.
     */
    private boolean prestacaoParcial;
    /**
     * The setter stores, and the getter returns, the same array with no copy, so a change made
     * through either reference shows in the other. The value may be null.
     */
    private String[] chaveAcessoNFes;
    private String chave;
    private String numero;
    private String serie;
    private String segundaChave;
    private String nomeCidadeDescarga;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long valor) {
        id = valor;
    }

    public Long getIdManifesto() {
        return idManifesto;
    }

    public void setIdManifesto(Long valor) {
        idManifesto = valor;
    }

    public Long getIdConhecimento() {
        return idConhecimento;
    }

    public Long getIdCidadeDescarga() {
        return idCidadeDescarga;
    }

    public boolean isPrestacaoParcial() {
        return prestacaoParcial;
    }

    public String[] getChaveAcessoNFes() {
        return chaveAcessoNFes;
    }

    public void setChaveAcessoNFes(String[] valor) {
        chaveAcessoNFes = valor;
    }

    public String getChave() {
        return chave;
    }

    public String getNumero() {
        return numero;
    }

    public String getSerie() {
        return serie;
    }

    public String getSegundaChave() {
        return segundaChave;
    }

    public void setChave(String valor) {
        chave = valor;
    }

    public String getNomeCidadeDescarga() {
        return nomeCidadeDescarga;
    }

    public void setNomeCidadeDescarga(String valor) {
        nomeCidadeDescarga = valor;
    }

    public void setNumero(String valor) {
        numero = valor;
    }

    public void setSerie(String valor) {
        serie = valor;
    }
}
