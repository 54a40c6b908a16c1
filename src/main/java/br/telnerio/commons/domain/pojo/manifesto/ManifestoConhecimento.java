package br.telnerio.commons.domain.pojo.manifesto;

import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.Serie;

public class ManifestoConhecimento extends AbstractPojo {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long idManifesto;
    private Long idConhecimento;
    private Long idCidadeDescarga;
    private boolean prestacaoParcial;
    private String[] chaveAcessoNFes;
    private String chave;
    private String numero;
    private Serie serie;
    private String segundaChave;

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

    public Serie getSerie() {
        return serie;
    }

    public String getSegundaChave() {
        return segundaChave;
    }
}
