/*
 * Puts the fields of DadosComplementaresCTeInterface under the compl element and adds nothing of
 * its own.
 */
package br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo;

import com.thoughtworks.xstream.annotations.XStreamAlias;

@XStreamAlias("compl")
public class DadosComplementaresCTe extends DadosComplementaresCTeInterface {

}
