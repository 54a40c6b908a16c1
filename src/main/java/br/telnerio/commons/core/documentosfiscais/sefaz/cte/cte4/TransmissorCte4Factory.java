/*
 * Builds a ready TransmissorCte4Local from a branch's stored settings. It checks that the CT-e
 * parameters exist, loads the certificate record, decodes its password, settles the environment
 * and the state, and then applies the schema-check flag.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.cte4;

import br.telnerio.commons.core.documentosfiscais.common.enums.TipoAmbiente;
import br.telnerio.commons.core.documentosfiscais.util.Proxy;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.UnicoCrypt;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Certificado;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.conhecimento.PrestacaoServicoDesacordoCTe;
import br.telnerio.commons.domain.regranegocio.CertificadoCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;

import unnamed.XorStringDecoderB;

/**
 * Monta o transmissor do CT-e 4.00 da filial: o ambiente e o certificado dos parâmetros do CT-e e o proxy. O evento
 * de prestação de serviço em desacordo vai à autorizadora do estado do CT-e (o código da UF no início da chave), no
 * ambiente do evento e com o certificado do CT-e ou, sem ele, o da NF-e.
 */
public class TransmissorCte4Factory {

    /**
     * Holds only the static factory method and is never instantiated.
     */
    private TransmissorCte4Factory() {
    }

    public static TransmissorCte4 getTransmissor(Filial filial, PrestacaoServicoDesacordoCTe prestacao) throws UnicoMensagemUsuarioException {
        // Without CT-e parameters neither the certificate nor the environment can be resolved, so
        // the call stops with a user message before any lookup.
        if (filial.getParametroCTE() == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
        // The NF-e certificate is chosen only for a desacordo event, and only when the CT-e
        // certificate id is null or zero. A regular call always looks up the CT-e certificate id.
        Certificado certificado = CertificadoCommonRN.getInstance().buscarPorId(prestacao != null && Util.longNullOuZero(filial.getParametroCTE().getIdCertificadoCte())
                ? filial.getParametroNFE().getIdCertificadoNfe() : filial.getParametroCTE().getIdCertificadoCte());
        if (certificado == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
        }
        // A null or empty stored password gives null instead of running UnicoCrypt.decript on it.
        String senha = Util.stringNullOrEmpty(certificado.getSenha()) ? null : UnicoCrypt.decript(certificado.getSenha());
        TipoAmbiente ambiente = prestacao != null ? prestacao.getAmbiente() : filial.getParametroCTE().getTipoAmbienteCte();
        // Falls back to HOMOLOGACAO when neither the event nor the branch names an environment, so
        // an unset value always ends up in homologation.
        if (ambiente == null) {
            ambiente = TipoAmbiente.HOMOLOGACAO;
        }
        String estado = filial.getEstado();
        // The state starts as the branch's own. For a desacordo event with a key, it is replaced
        // by the state whose IBGE code is the first two digits of the key; for example,
        // "12-345..." is reduced to "12345..." and the lookup uses 12.
        if (prestacao != null && !Util.stringNullOrEmpty(prestacao.getChaveCte())) {
            String chave = Util.apenasNumeros(prestacao.getChaveCte());
            // A key with fewer than two digits, or a code with no matching Estado, keeps the
            // branch's state.
            if (chave.length() >= 2) {
                Estado estadoCte = EstadoRN.getInstance().buscarPorCodigoIbge(Long.valueOf(chave.substring(0, 2)));
                if (estadoCte != null) {
                    estado = estadoCte.getCodigo();
                }
            }
        }
        // The last argument, the XML log directory, is passed as null here, so getDiretorioLogXml
        // returns null for transmitters built by this factory.
        TransmissorCte4Local transmissor = new TransmissorCte4Local(estado, ambiente, certificado.getTipoCertificado(), senha, certificado.getBinario(),
                certificado.getDiretorioDLL(), certificado.getAlias(), Proxy.getProxyPorPropriedades(filial), null);
        // Must come after construction, because the constructor has no parameter for the flag.
        transmissor.setValidarSchema(filial.getParametroCTE().isValidarCte());
        return transmissor;
    }
}
