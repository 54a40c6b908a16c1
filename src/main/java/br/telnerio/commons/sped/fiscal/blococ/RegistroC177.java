/*
 * Represents a C177 record holding a single code. getLayout emits the record name, the code and
 * the appendFim ending, and validarRegistro reports a blank code.
 */
package br.telnerio.commons.sped.fiscal.blococ;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.SpedException;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoC;

import java.util.List;

import unnamed.XorStringDecoderB;

/** <p><strong>
 * C177 - Complemento de item - outras informações
</strong></p>
 */
@RegistroSpedFiscalAnotacao(registro = "C177", descricao = "COMPLEMENTO DE ITEM - OUTRAS INFORMAÇÕES (código 01, 55)")
public class RegistroC177 extends RegistroSped implements RegistroBlocoC {


	private String codigo;

	/**
	 * @return the codigo
	 */
	public String getCodigo() {
		return codigo;
	}

	/**
	 * @param codigo
	 *            the codigo to set
	 */
	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		this.appendString(sb, this.getRegistro());
		this.appendString(sb, this.getCodigo());
		this.appendFim(sb);
		return sb.toString();
	}

	/**
	 * Adds one SpedException to the inherited list when the code is null, empty or only
	 * whitespace, then returns that list. Nothing else is checked, so any non-blank code passes.
	 */
	@Override
	public List<SpedException> validarRegistro() throws SpedException {
		if (this.getCodigo() == null || this.getCodigo().trim().equals("")) {
			this.getExcecoes().add(new SpedException(XorStringDecoderB.decode(""), this.getClass(), XorStringDecoderB.decode("")));
		}
		return excecoes;
	}

}
