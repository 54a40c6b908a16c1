package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional;

import br.telnerio.commons.domain.pojo.enuns.TipoServicoWebService;
import br.telnerio.commons.core.documentosfiscais.sefaz.common.TransmissorSEFAZ;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.NFSeNacionalProvedor;
import br.telnerio.commons.core.util.IFileStorage;

public class TransmissorNFSeLocal extends TransmissorSEFAZ {

    private NFSeNacionalProvedor provedor;
    private IFileStorage fileStorage;
    private String municipioUrl;
    private String token;
    private String urlProducao;
    private String urlHomologacao;
    private String cpfCnpjPrestador;
    private String codigoIbge;

    public NFSeNacionalProvedor getProvedor() {
        return provedor;
    }

    public IFileStorage getFileStorage() {
        return fileStorage;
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

    /**
     * The national NFS-e takes its addresses from NFSeUrlNacionalFactory, not from the imported
     * web-service address files.
     */
    @Override
    protected TipoServicoWebService getTipoServicoWebService() {
        return null;
    }

    private String diretorioLogXml;

    @Override
    public String getDiretorioLogXml() {
        return diretorioLogXml;
    }
}
