/*
 * Opening record for block C. Its flag, which says whether the block carries information, has no
 * default, and the only constructor requires it.
 */
package br.telnerio.commons.sped.sef.blococ;

import br.telnerio.commons.sped.sef.RegistroSef;
import br.telnerio.commons.sped.sef.RegistroSefAnotacao;
import br.telnerio.commons.sped.sef.interfaces.AberturaBlocoSef;
import br.telnerio.commons.sped.sef.interfaces.RegistroSefBlocoC;

import unnamed.XorStringDecoderB;

@RegistroSefAnotacao(registro = "C001", descricao = "Abertura do bloco C")
public class RegistroEDocC001 extends RegistroSef implements RegistroSefBlocoC, AberturaBlocoSef {

	public static final long serialVersionUID = -4820644029005682758L;

	private boolean contemInformacoes;

	public RegistroEDocC001(boolean contemInformacoes) {
		this.contemInformacoes = contemInformacoes;
	}

	@Override
	public boolean getContemInformacoes() {
		return contemInformacoes;
	}

	@Override
	public void setContemInformacoes(boolean contemInformacoes) {
		this.contemInformacoes = contemInformacoes;
	}

	@Override
	public String getLayout() {
		// Each branch starts an empty builder, inserts a decoded prefix at position 0 and appends
		// whatever finalizaLayout returns from the base class, so the whole line comes from one
		// expression.
		if(getContemInformacoes()) {
			return new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(finalizaLayout())
					.toString();
		}
		return new StringBuilder().insert(0, XorStringDecoderB.decode("")).append(finalizaLayout())
				.toString();
	}

}
