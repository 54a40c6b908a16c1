/*
 * Builds the opening record of block G as one line: the record code, then a movement flag written
 * as "0" when contemInformacoes is true and "1" when it is false.
 */
package br.telnerio.commons.sped.fiscal.blocog;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.AberturaBloco;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoG;

@RegistroSpedFiscalAnotacao(registro = "G001", descricao = "Abertura bloco G")
public class RegistroG001 extends RegistroSped implements RegistroBlocoG, AberturaBloco {

	public static final long serialVersionUID = 572115134548125230L;

	/**
	 * Indicador de movimento (0 ) Com dados informados; (1) Sem dados
	 * informados.
	 */
	private boolean contemInformacoes;

	/**
	 * The flag has to be supplied when the object is created, because declaring this constructor
	 * means Java adds no no-argument one.
	 */
	public RegistroG001(boolean valor) {
		this.contemInformacoes = valor;
	}

	@Override
	public boolean getContemInformacoes() {
		return contemInformacoes;
	}

	@Override
	public void setContemInformacoes(boolean valor) {
		this.contemInformacoes = valor;
	}

	@Override
	public String getLayout() {
		StringBuilder layout = new StringBuilder();

		this.appendString(layout, getRegistro());

		// The written code runs opposite to the field name: true (data present) emits "0" and
		// false emits "1", as the field's Javadoc defines.
		if (this.getContemInformacoes()) {
			this.appendString(layout, "0");
		} else {
			this.appendString(layout, "1");
		}

		this.appendFim(layout);

		return layout.toString();
	}
}
