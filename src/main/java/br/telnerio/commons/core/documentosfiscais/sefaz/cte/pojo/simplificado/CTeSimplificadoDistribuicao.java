package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.simplificado;

import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.CTeDistribuicaoInterface;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * The simplified CT-e with its authorisation protocol (cteSimpProc): the same groups as the cteProc
 * under the root of the simplified layout.
 */
@XStreamAlias("cteSimpProc")
public class CTeSimplificadoDistribuicao extends CTeDistribuicaoInterface {
}
