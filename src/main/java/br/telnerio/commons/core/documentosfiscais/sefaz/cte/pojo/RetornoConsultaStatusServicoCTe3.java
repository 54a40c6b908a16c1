package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

/**
 * The answer of the service status query of the CT-e layout 3.00, whose root is spelt retConsStatServCte;
 * the same groups as the one of the layout 4.00.
 */
@XStreamAlias("retConsStatServCte")
public class RetornoConsultaStatusServicoCTe3 extends RetornoConsultaStatusServicoCTE {
}
