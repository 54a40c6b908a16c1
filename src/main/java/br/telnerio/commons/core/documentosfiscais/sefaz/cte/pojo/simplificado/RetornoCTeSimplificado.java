package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.simplificado;

import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.RetornoCTe;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/** Retorno sincrono da recepcao do CT-e simplificado 4.00 (retCTeSimp): o mesmo conteudo do retorno do CT-e normal. */
@XStreamAlias("retCTeSimp")
public class RetornoCTeSimplificado extends RetornoCTe {

}
