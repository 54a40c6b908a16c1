package br.telnerio.commons.core.documentosfiscais.unfse.enums;

import br.telnerio.commons.core.documentosfiscais.unfse.provedor.ipm.enums.TributacaoIPM;

public class AbstractEnumSituacaoTributariaNFSe<T> {

    // TODO-GEN static TributacaoIPM getPorId(Class<TributacaoIPM> arg0, String arg1)
}
