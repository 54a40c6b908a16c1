package br.telnerio.commons.core.documentosfiscais.sefaz.cte.cte4;

import br.telnerio.commons.core.documentosfiscais.common.enums.TipoAmbiente;
import br.telnerio.commons.core.documentosfiscais.common.enums.TipoCertificado;
import br.telnerio.commons.core.documentosfiscais.sefaz.common.TransmissorSEFAZ;
import br.telnerio.commons.core.documentosfiscais.util.Proxy;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.enuns.TipoServicoWebService;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.FormaEmissaoCte;

import unnamed.XorStringDecoderB;

/**
 * Transmitter of the CT-e 4.00 documents of a branch: its state and environment, the certificate that
 * signs and the addresses of the authorizer's services.
 */
public class TransmissorCte4Local extends TransmissorSEFAZ {

    private final String diretorioLogXml;

    public TransmissorCte4Local(String estado, TipoAmbiente ambiente, TipoCertificado tipoCertificado, String senha, byte[] binario,
            String caminhoDll, String alias, Proxy proxy, String diretorioLogXml) throws UnicoMensagemUsuarioException {
        this.diretorioLogXml = diretorioLogXml;
        configurar(estado, ambiente, tipoCertificado, senha, binario, caminhoDll, alias, proxy);
    }

    @Override
    protected TipoServicoWebService getTipoServicoWebService() {
        return TipoServicoWebService.CTE4;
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
