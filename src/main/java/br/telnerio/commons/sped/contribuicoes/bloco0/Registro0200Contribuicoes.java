/*
 * Reuses the fiscal Registro0200 with no changes, adding only the block 0 PIS/COFINS interface and
 * the 0200 annotation; every field and the layout come from the parent.
 */
package br.telnerio.commons.sped.contribuicoes.bloco0;

import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBloco0PisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.bloco0.Registro0200;

@RegistroSpedFiscalAnotacao(registro = "0200", descricao = "")
public class Registro0200Contribuicoes extends Registro0200 implements RegistroBloco0PisCofins {

	public static final long serialVersionUID = -9038205133997416182L;
}
