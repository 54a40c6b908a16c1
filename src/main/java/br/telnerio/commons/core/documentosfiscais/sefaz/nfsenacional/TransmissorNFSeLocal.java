package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional;

import br.telnerio.commons.core.documentosfiscais.common.TransmissorUniRest;
import br.telnerio.commons.core.documentosfiscais.common.UniRest;
import br.telnerio.commons.core.documentosfiscais.common.enums.TipoAmbiente;
import br.telnerio.commons.core.documentosfiscais.common.enums.TipoCertificado;
import br.telnerio.commons.core.documentosfiscais.sefaz.common.TransmissorSEFAZ;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.NFSeNacionalProvedor;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.NFSeUrls;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.TipoEvento;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.evento.Evento;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.evento.PedidoEvento;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.DPS;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.pojo.nfse.NFSe;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response.ConsultaDPSResponse;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response.ConsultaEventoResponse;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response.ConsultaLoteEventoResponse;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response.DPSResponse;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.response.EventoResponse;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.servicos.AutorizacaoNFSe;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.servicos.ConsultarNFSe;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.servicos.ConsultarProtocolo;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.servicos.TransmitirEventoNFSe;
import br.telnerio.commons.core.documentosfiscais.util.Proxy;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.IFileStorage;
import br.telnerio.commons.domain.pojo.enuns.TipoServicoWebService;

import java.time.LocalDate;

import unnamed.XorStringDecoderB;

/**
 * Transmitter of the national NFS-e of a branch: the national environment's REST API, or the
 * provider's that follows its layout, with the branch's certificate.
 */
public class TransmissorNFSeLocal extends TransmissorSEFAZ implements TransmissorNFSe, TransmissorUniRest {

    private final NFSeNacionalProvedor provedor;
    private final IFileStorage fileStorage;
    private final String municipioUrl;
    private final String token;
    private final String urlProducao;
    private final String urlHomologacao;
    private final String cpfCnpjPrestador;
    private final String codigoIbge;
    private final String diretorioLogXml;

    public TransmissorNFSeLocal(NFSeNacionalProvedor provedor, TipoAmbiente ambiente, TipoCertificado tipoCertificado, String senha, byte[] binario,
            String caminhoDll, String alias, Proxy proxy, IFileStorage fileStorage, String municipioUrl, String token, String urlProducao,
            String urlHomologacao, String cpfCnpjPrestador, String codigoIbge, String diretorioLogXml) throws UnicoMensagemUsuarioException {
        this.provedor = provedor;
        this.fileStorage = fileStorage;
        this.municipioUrl = municipioUrl;
        this.token = token;
        this.urlProducao = urlProducao;
        this.urlHomologacao = urlHomologacao;
        this.cpfCnpjPrestador = cpfCnpjPrestador;
        this.codigoIbge = codigoIbge;
        this.diretorioLogXml = diretorioLogXml;
        configurar(null, ambiente, tipoCertificado, senha, binario, caminhoDll, alias, proxy);
    }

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

    @Override
    public String getDiretorioLogXml() {
        return diretorioLogXml;
    }

    @Override
    public String getValidadeCertificado() {
        LocalDate validade = getDataCertificado();
        return validade == null ? "" : validade.format(java.time.format.DateTimeFormatter.ISO_LOCAL_DATE);
    }

    @Override
    public LocalDate getDataCertificado() {
        return getAssinatura() != null ? getAssinatura().getDataCertificado() : null;
    }

    @Override
    public DPSResponse autorizar(DPS dps, NFSe nfse, boolean validarSchema) throws UnicoMensagemUsuarioException {
        return new AutorizacaoNFSe(this).autorizar(dps, nfse, validarSchema);
    }

    @Override
    public EventoResponse transmitirEvento(PedidoEvento pedido, Evento evento, String complementoUrl) throws UnicoMensagemUsuarioException {
        return new TransmitirEventoNFSe(this).transmitirEvento(pedido, evento, complementoUrl);
    }

    @Override
    public DPSResponse consultarPorChaveNFSe(String chaveAcesso) throws UnicoMensagemUsuarioException {
        return new ConsultarNFSe(this).consultar(chaveAcesso);
    }

    @Override
    public ConsultaDPSResponse consultarPorChaveDPS(String chaveDps) throws UnicoMensagemUsuarioException {
        UniRest<ConsultaDPSResponse> rest = new UniRest<>(ConsultaDPSResponse.class, getUrlServico(XorStringDecoderB.decryptWithFixedKey("") + chaveDps), this);
        return rest.get();
    }

    /** At Betha the issue is answered by protocol; elsewhere the key comes in the answer. */
    @Override
    public DPSResponse consultarChaveNFSePorProtocolo(String protocolo) throws UnicoMensagemUsuarioException {
        return new ConsultarProtocolo(this).verificaProtocoloBetha(this.cpfCnpjPrestador, this.codigoIbge, protocolo, XorStringDecoderB.decryptWithFixedKey(""));
    }

    @Override
    public ConsultaEventoResponse consultarEvento(String chaveAcesso, TipoEvento tipoEvento, String sequencial) throws UnicoMensagemUsuarioException {
        UniRest<ConsultaEventoResponse> rest = new UniRest<>(ConsultaEventoResponse.class, getUrlServico(XorStringDecoderB.decryptWithFixedKey("") + chaveAcesso
                + XorStringDecoderB.decryptWithFixedKey("") + tipoEvento.getId() + XorStringDecoderB.decryptWithFixedKey("") + sequencial), this);
        return rest.get();
    }

    @Override
    public ConsultaLoteEventoResponse consultarEventos(String chaveAcesso) throws UnicoMensagemUsuarioException {
        UniRest<ConsultaLoteEventoResponse> rest = new UniRest<>(ConsultaLoteEventoResponse.class,
                getUrlServico(XorStringDecoderB.decryptWithFixedKey("") + chaveAcesso), this);
        return rest.get();
    }

    @Override
    public byte[] buscarDanfe(String chaveAcesso) throws UnicoMensagemUsuarioException {
        UniRest<?> rest = new UniRest<>(getUrlServico(XorStringDecoderB.decryptWithFixedKey("") + chaveAcesso), this);
        return rest.getByteArray();
    }

    private String getUrlServico(String caminho) {
        return NFSeUrlNacionalFactory.getUrl(NFSeUrls.TRANSMISSAO, this.provedor, getAmbiente(), this.municipioUrl, this.token, this.urlProducao,
                this.urlHomologacao) + caminho;
    }
}
