/*
 * Declares the D111 record, a process reference under a D100 document. Its data and line come
 * entirely from RegistroProcessoReferenciado, and only the record code is added through the
 * annotation.
 */
package br.telnerio.commons.sped.contribuicoes.blocod;

import br.telnerio.commons.sped.contribuicoes.RegistroProcessoReferenciado;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBlocoDPisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

@RegistroSpedFiscalAnotacao(registro = "D111", descricao = "")
public class RegistroD111 extends RegistroProcessoReferenciado implements RegistroBlocoDPisCofins {

	public static final long serialVersionUID = -5526915011203379441L;
}
