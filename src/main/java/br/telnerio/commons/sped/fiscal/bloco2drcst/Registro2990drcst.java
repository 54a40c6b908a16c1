/*
 * Closing "2990" register of the 2drcst block, carrying only a line count. The count is given at
 * construction, and the FechamentoBloco setter can replace it afterwards. getLayout writes the
 * register code and then the count.
 */
package br.telnerio.commons.sped.fiscal.bloco2drcst;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.FechamentoBloco;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBloco2drcst;

@RegistroSpedFiscalAnotacao(registro = "2990", descricao = "")
public class Registro2990drcst extends RegistroSped implements RegistroBloco2drcst, FechamentoBloco {

	public static final long serialVersionUID = -8198788149929152927L;

	private int numeroLinhas;

	public Registro2990drcst(int numeroLinhas) {
		this.numeroLinhas = numeroLinhas;
	}

	@Override
	public int getNumeroLinhas() {
		return numeroLinhas;
	}

	@Override
	public void setNumeroLinhas(int numeroLinhas) {
		this.numeroLinhas = numeroLinhas;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getNumeroLinhas());
		appendFim(sb);
		return sb.toString();
	}
}
