/*
 * Reuses the fiscal Registro0450 unchanged, adding only the block 0 PIS/COFINS interface and the
 * 0450 annotation; fields and layout come from the parent.
 */
package br.telnerio.commons.sped.contribuicoes.bloco0;

import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBloco0PisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.bloco0.Registro0450;

@RegistroSpedFiscalAnotacao(registro = "0450", descricao = "")
public class Registro0450Contribuicoes extends Registro0450 implements RegistroBloco0PisCofins {

	public static final long serialVersionUID = -7128490898563437621L;
}
