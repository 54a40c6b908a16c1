package br.telnerio.commons.modulo.notafiscal.nfe;

import br.telnerio.commons.domain.pojo.notafiscal.DocumentoTributavelIbsCbsIs;

/**
 * Base dos geradores de xml de documento fiscal (NF-e, NFC-e, CT-e) com os grupos da reforma tributária
 * (IBS, CBS e IS): cada gerador informa o documento cujos valores vão para os grupos.
 */
public abstract class GeradorXMLIbsCbsIs {

    /**
     * O documento (nota, operação do PDV, conhecimento) com os totais de IBS, CBS e IS.
     */
    protected abstract DocumentoTributavelIbsCbsIs getDocumento();
}
