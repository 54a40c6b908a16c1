package br.telnerio.commons.core.documentosfiscais.util;

import br.telnerio.commons.core.documentosfiscais.common.enums.TipoCertificado;
import br.telnerio.commons.core.documentosfiscais.common.pojo.DadosCertificado;

public class DadosCertificadoUtil {

    // TODO-GEN static DadosCertificado carregarCertificado(TipoCertificado arg0, byte[] arg1, String arg2, String arg3, String arg4)
}
