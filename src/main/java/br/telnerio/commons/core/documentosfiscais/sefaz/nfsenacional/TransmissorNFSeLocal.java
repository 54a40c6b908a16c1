package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.Provedor;

public class TransmissorNFSeLocal {

    private Provedor provedor;
    private Object fileStorage;
    private String diretorioLogXml;
    private String ambiente;
    private String municipioUrl;
    private String token;
    private String urlProducao;
    private String urlHomologacao;
    private String cpfCnpjPrestador;
    private String codigoIbge;

    public Provedor getProvedor() {
        return provedor;
    }

    public Object getFileStorage() {
        return fileStorage;
    }

    public String getDiretorioLogXml() {
        return diretorioLogXml;
    }

    public String getAmbiente() {
        return ambiente;
    }

    public String getMunicipioUrl() {
        return municipioUrl;
    }

    public String getToken() {
        return token;
    }

    public String getUrlProducao() {
        return urlProducao;
    }

    public String getUrlHomologacao() {
        return urlHomologacao;
    }

    public String getCpfCnpjPrestador() {
        return cpfCnpjPrestador;
    }

    public String getCodigoIbge() {
        return codigoIbge;
    }
}
