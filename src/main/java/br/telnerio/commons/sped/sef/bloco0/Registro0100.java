/*
 * Builds record "0100" describing the accountant from a FilialContador and its address, plus the
 * state and municipality code stored on this record. Every accountant value is read behind a null
 * check, so a missing contador or address yields null fields and the line is still written.
 */
package br.telnerio.commons.sped.sef.bloco0;

import br.telnerio.commons.domain.pojo.Endereco;
import br.telnerio.commons.domain.pojo.FilialContador;
import br.telnerio.commons.sped.contabil.IdentificacaoSignatario;
import br.telnerio.commons.sped.sef.RegistroSef;
import br.telnerio.commons.sped.sef.RegistroSefAnotacao;

@RegistroSefAnotacao(registro = "0100", descricao = "")
public class Registro0100 extends RegistroSef {

	public static final long serialVersionUID = 5370763868545708922L;

	private Long codigoIBGE;
	private String uf;
	private FilialContador contador;

	public Long getCodigoIBGE() {
		return codigoIBGE;
	}

	public void setCodigoIBGE(Long codigoIBGE) {
		this.codigoIBGE = codigoIBGE;
	}

	public String getUf() {
		return uf;
	}

	public void setUf(String uf) {
		this.uf = uf;
	}

	public FilialContador getContador() {
		return contador;
	}

	public void setContador(FilialContador contador) {
		this.contador = contador;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		FilialContador contabilista = getContador();
		// The address is taken only when a contador exists, so the two null checks below never
		// dereference null.
		Endereco enderecoContabilista = contabilista == null ? null : contabilista.getEndereco();
		appendString(sb, contabilista == null ? null : contabilista.getNome());
		// The signer type is always CONTADOR, whatever the data holds.
		appendString(sb, IdentificacaoSignatario.CONTADOR.getId());
		// CNPJ and CPF are both written; whichever one the accountant lacks is passed on exactly
		// as FilialContador returns it.
		appendCnpj(sb, contabilista == null ? null : contabilista.getCnpj());
		appendCpf(sb, contabilista == null ? null : contabilista.getCpf());
		appendString(sb, contabilista == null ? null : contabilista.getCrc());
		appendCep(sb, enderecoContabilista == null ? null : enderecoContabilista.getCep());
		appendString(sb, enderecoContabilista == null ? null : enderecoContabilista.getEndereco());
		appendString(sb, enderecoContabilista == null ? null : enderecoContabilista.getNumero());
		appendString(sb, enderecoContabilista == null ? null : enderecoContabilista.getComplemento());
		appendString(sb, enderecoContabilista == null ? null : enderecoContabilista.getBairro());
		// The state and IBGE code come from this record's own fields, not from the accountant's
		// address.
		appendString(sb, getUf());
		appendString(sb, getCodigoIBGE());
		// Four empty placeholders keep the e-mail in its position as the last field.
		appendString(sb, "");
		appendString(sb, "");
		appendString(sb, "");
		appendString(sb, "");
		appendString(sb, contabilista == null ? null : contabilista.getEmail());
		appendFim(sb);
		return sb.toString();
	}
}
