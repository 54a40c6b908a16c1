package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.NFSeNacionalProvedor;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.NFSeUrls;

public class NFSeUrlNacionalFactory {

    // TODO-GEN static String getUrl(NFSeUrls arg0, NFSeNacionalProvedor arg1, String arg2, String arg3, String arg4, String arg5, String arg6)
}
