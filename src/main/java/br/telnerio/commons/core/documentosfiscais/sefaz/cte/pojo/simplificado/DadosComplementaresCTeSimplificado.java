/*
 * Gives the inherited complementary-data fields the compl element name, so XStream reads them
 * inside the simplified infCte.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.simplificado;

import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.DadosComplementaresCTeInterface;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("compl")
public class DadosComplementaresCTeSimplificado extends DadosComplementaresCTeInterface {

}
