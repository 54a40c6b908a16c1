package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.simplificado;

import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.RetornoCTe;

/** Retorno sincrono da recepcao do CT-e simplificado 4.00 (retCTeSimp): o mesmo conteudo do retorno do CT-e normal. */
public class RetornoCTeSimplificado extends RetornoCTe {
}
