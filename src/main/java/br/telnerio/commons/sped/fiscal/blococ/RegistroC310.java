/*
 * Holds one cancelled document number inside a C300 summary and writes it as the only field after
 * the register code. The number is a string, written as stored with no check.
 */
package br.telnerio.commons.sped.fiscal.blococ;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoC;

@RegistroSpedFiscalAnotacao(registro = "C310", descricao = "")
public class RegistroC310 extends RegistroSped implements RegistroBlocoC {

	public static final long serialVersionUID = 6306863922604425978L;

	private String numeroDocumentoCancelado;

	public String getNumeroDocumentoCancelado() {
		return numeroDocumentoCancelado;
	}

	public void setNumeroDocumentoCancelado(String numeroDocumentoCancelado) {
		this.numeroDocumentoCancelado = numeroDocumentoCancelado;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getNumeroDocumentoCancelado());
		appendFim(sb);
		return sb.toString();
	}
}
