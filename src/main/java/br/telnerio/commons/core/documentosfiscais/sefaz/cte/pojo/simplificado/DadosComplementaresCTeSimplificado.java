package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.simplificado;

import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.DadosComplementaresCTeInterface;

public class DadosComplementaresCTeSimplificado extends DadosComplementaresCTeInterface {
}
