package br.telnerio.commons.core.documentosfiscais.sefaz.mdfe;

import br.telnerio.commons.core.documentosfiscais.common.enums.TipoAmbiente;
import br.telnerio.commons.core.documentosfiscais.common.enums.TipoCertificado;
import br.telnerio.commons.core.documentosfiscais.sefaz.common.TransmissorSEFAZ;
import br.telnerio.commons.core.documentosfiscais.util.Proxy;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.enuns.TipoServicoWebService;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.FormaEmissaoCte;

import unnamed.XorStringDecoderB;

/**
 * Transmitter of the MDF-e documents of a branch: its state and environment, the certificate that
 * signs and the addresses of the authorizer's services.
 */
public class TransmissorMdfeLocal extends TransmissorSEFAZ {

    private final String diretorioLogXml;

    public TransmissorMdfeLocal(String estado, TipoAmbiente ambiente, TipoCertificado tipoCertificado, String senha, byte[] binario,
            String caminhoDll, String alias, Proxy proxy, String diretorioLogXml) throws UnicoMensagemUsuarioException {
        this.diretorioLogXml = diretorioLogXml;
        configurar(estado, ambiente, tipoCertificado, senha, binario, caminhoDll, alias, proxy);
    }

    /**
     * The imported web-service addresses have no MDF-e type yet (TipoServicoWebService holds CT-e
     * and NFC-e only), so the MDF-e addresses are looked up without a type.
     */
    @Override
    protected TipoServicoWebService getTipoServicoWebService() {
        return null;
    }

    @Override
    public String getDiretorioLogXml() {
        return diretorioLogXml;
    }

    /**
     * The address of a service for the form of issue: in contingency the services of the
     * contingency authorizer of the state.
     */
    public String getUrl(String servico, FormaEmissaoCte formaEmissao) {
        if (formaEmissao == null || formaEmissao == FormaEmissaoCte.NORMAL)
            return getUrl(servico);
        return getUrl(XorStringDecoderB.decryptWithFixedKey("") + formaEmissao.getId(), servico);
    }
}
