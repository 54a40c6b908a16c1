/*
 * Holds one signatory's name, CPF, role and CRC registration, and renders them as one line with
 * the role occupying two fields.
 */
package br.telnerio.commons.sped.contabil.blocoj;

import br.telnerio.commons.sped.contabil.IdentificacaoSignatario;
import br.telnerio.commons.sped.contabil.RegistroSpedContabil;
import br.telnerio.commons.sped.contabil.RegistroSpedContabilAnotacao;
import br.telnerio.commons.sped.contabil.interfaces.RegistroSpedContabilBlocoJ;

@RegistroSpedContabilAnotacao(registro = "J930", descricao = "")
public class RegistroJ930 extends RegistroSpedContabil implements RegistroSpedContabilBlocoJ {

	public static final long serialVersionUID = 212689372832498254L;

	private String cpf;
	private String crcContabilista;
	private String nomeSignatario;
	/**
	 * This one field is the source for both role fields in the layout, so changing it changes two
	 * columns at once.
	 */
	private IdentificacaoSignatario signatario;

	public String getCpf() {
		return cpf;
	}

	public void setCpf(String cpf) {
		this.cpf = cpf;
	}

	public String getCrcContabilista() {
		return crcContabilista;
	}

	public void setCrcContabilista(String crcContabilista) {
		this.crcContabilista = crcContabilista;
	}

	public String getNomeSignatario() {
		return nomeSignatario;
	}

	public void setNomeSignatario(String nomeSignatario) {
		this.nomeSignatario = nomeSignatario;
	}

	public IdentificacaoSignatario getSignatario() {
		return signatario;
	}

	public void setSignatario(IdentificacaoSignatario signatario) {
		this.signatario = signatario;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// The field order is name, CPF, role description, role code, then CRC registration.
		appendString(sb, getNomeSignatario());
		appendString(sb, getCpf());
		// When the role is null, the description field falls back to an empty string instead of
		// calling getDescricao on null; the following appendEnum still receives the null.
		appendString(sb, getSignatario() != null ? getSignatario().getDescricao() : "");
		appendEnum(sb, getSignatario());
		appendString(sb, getCrcContabilista());
		appendFim(sb);
		return sb.toString();
	}
}
