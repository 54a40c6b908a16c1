package br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfsenacional.enuns.NFSeUrls;

public class NFSeUrlNacionalFactory {

    // TODO-GEN static String getUrl(NFSeUrls arg0, Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, Object arg6)
}
