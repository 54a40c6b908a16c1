/*
 * Builds a service URL in one static call. It picks the configured base by environment and falls
 * back to fixed bases. It then substitutes the city and, for two providers, the token into that
 * base, and finally appends a per-service suffix.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional;

import br.telnerio.commons.core.documentosfiscais.common.enums.TipoAmbiente;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.NFSeNacionalProvedor;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.NFSeUrls;
import br.telnerio.commons.core.util.Util;

import unnamed.XorStringDecoderB;

/**
 * The address of a service of the national NFS-e: the provider's own addresses when the branch's
 * settings give them, otherwise the national environment's, with the city in the path for the
 * providers that serve several cities.
 */
public class NFSeUrlNacionalFactory {

    private NFSeUrlNacionalFactory() {
    }

    public static String getUrl(NFSeUrls servico, NFSeNacionalProvedor provedor, TipoAmbiente ambiente, String municipioUrl, String token,
            String urlProducao, String urlHomologacao) {
        // A null environment counts as production, so a caller that passes none gets the
        // production base.
        boolean producao = ambiente == null || ambiente == TipoAmbiente.PRODUCAO;
        String base = producao ? urlProducao : urlHomologacao;
        // An empty or null configured base falls back to a fixed base from XorStringDecoderB for
        // the same environment.
        if (Util.stringNullOrEmpty(base))
            base = producao ? XorStringDecoderB.decryptWithFixedKey("") : XorStringDecoderB.decryptWithFixedKey("");
        // The city and the token go in through String.replace on fixed strings. Every occurrence
        // is replaced, and a base that doesn't contain the string stays unchanged.
        if (!Util.stringNullOrEmpty(municipioUrl))
            base = base.replace(XorStringDecoderB.decryptWithFixedKey(""), municipioUrl);
        // Only ABASE and SIL_TECNOLOGIA_SMARAPD get the token placed in the URL; for other
        // providers or a null provider, a given token is ignored here.
        if (!Util.stringNullOrEmpty(token) && provedor != null && provedor.in(NFSeNacionalProvedor.ABASE, NFSeNacionalProvedor.SIL_TECNOLOGIA_SMARAPD))
            base = base.replace(XorStringDecoderB.decryptWithFixedKey(""), token);
        // Only the three named services get a suffix; any other service returns the bare base. A
        // null servico throws NullPointerException at the switch.
        switch (servico) {
            case TRANSMISSAO:
                return base + XorStringDecoderB.decryptWithFixedKey("");
            case TRANSMITIR_EVENTO:
                return base + XorStringDecoderB.decryptWithFixedKey("");
            case CONSULTAR_PROTOCOLO_TRANSMISSAO:
                return base + XorStringDecoderB.decryptWithFixedKey("");
            default:
                return base;
        }
    }
}
