/*
 * Writes a two-field line holding the registro code and one ClassificacaoContribuinteIPI value,
 * which is set through the setter before getLayout is called.
 */
package br.telnerio.commons.sped.fiscal.bloco0;

import br.telnerio.commons.sped.fiscal.ClassificacaoContribuinteIPI;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

@RegistroSpedFiscalAnotacao(registro = "0002", descricao = "")
public class Registro0002 extends RegistroSped {
	public static final long serialVersionUID = 1742682804734155638L;

	private ClassificacaoContribuinteIPI classificacaoContribuinteIPI;

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// The classification is handed to appendEnum as it is, so an unset field reaches it as
		// null.
		appendEnum(sb, getClassificacaoContribuinteIPI());
		appendFim(sb);
		return sb.toString();
	}

	public ClassificacaoContribuinteIPI getClassificacaoContribuinteIPI() {
		return classificacaoContribuinteIPI;
	}

	public void setClassificacaoContribuinteIPI(ClassificacaoContribuinteIPI classificacaoContribuinteIPI) {
		this.classificacaoContribuinteIPI = classificacaoContribuinteIPI;
	}
}
