/*
 * Reuses the fiscal-package Registro0150 unchanged, adding only its own annotation, serial id and
 * the RegistroBloco0PisCofins type, so these entries fit Registro0140's registro0150 map.
 */
package br.telnerio.commons.sped.contribuicoes.bloco0;

import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBloco0PisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.bloco0.Registro0150;

@RegistroSpedFiscalAnotacao(registro = "0150", descricao = "")
public class Registro0150Contribuicoes extends Registro0150 implements RegistroBloco0PisCofins {

	public static final long serialVersionUID = -2328537191916473289L;
}
