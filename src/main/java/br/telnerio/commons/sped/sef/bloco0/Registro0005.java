/*
 * Builds record "0005" with the responsible person's name, signer type, CPF, address and contacts.
 * getLayout writes them in a fixed order that differs from the order in which the fields are
 * declared. A new field must therefore be placed by its position in getLayout, not by where it is
 * declared.
 */
package br.telnerio.commons.sped.sef.bloco0;

import br.telnerio.commons.sped.contabil.IdentificacaoSignatario;
import br.telnerio.commons.sped.sef.RegistroSef;
import br.telnerio.commons.sped.sef.RegistroSefAnotacao;

@RegistroSefAnotacao(registro = "0005", descricao = "")
public class Registro0005 extends RegistroSef {

	public static final long serialVersionUID = -7150978333299606100L;

	private String nomeResponsavel;
	private String cpf;
	/**
	 * Only the signer type's id is written, and a null value becomes a null field.
	 */
	private IdentificacaoSignatario identificacaoSignatario;
	private String caixaPostal;
	private String fax;
	private String endereco;
	private String numeroEndereco;
	private String complemento;
	private String bairro;
	private String cep;
	private String fone;
	private String email;

	public String getNomeResponsavel() {
		return nomeResponsavel;
	}

	public void setNomeResponsavel(String nomeResponsavel) {
		this.nomeResponsavel = nomeResponsavel;
	}

	public String getCpf() {
		return cpf;
	}

	public void setCpf(String cpf) {
		this.cpf = cpf;
	}

	public IdentificacaoSignatario getIdentificacaoSignatario() {
		return identificacaoSignatario;
	}

	public void setIdentificacaoSignatario(IdentificacaoSignatario identificacaoSignatario) {
		this.identificacaoSignatario = identificacaoSignatario;
	}

	public String getCaixaPostal() {
		return caixaPostal;
	}

	public void setCaixaPostal(String caixaPostal) {
		this.caixaPostal = caixaPostal;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getEndereco() {
		return endereco;
	}

	public void setEndereco(String endereco) {
		this.endereco = endereco;
	}

	public String getNumeroEndereco() {
		return numeroEndereco;
	}

	public void setNumeroEndereco(String numeroEndereco) {
		this.numeroEndereco = numeroEndereco;
	}

	public String getComplemento() {
		return complemento;
	}

	public void setComplemento(String complemento) {
		this.complemento = complemento;
	}

	public String getBairro() {
		return bairro;
	}

	public void setBairro(String bairro) {
		this.bairro = bairro;
	}

	public String getCep() {
		return cep;
	}

	public void setCep(String cep) {
		this.cep = cep;
	}

	public String getFone() {
		return fone;
	}

	public void setFone(String fone) {
		this.fone = fone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		// The order here is code, name, signer type, CPF, CEP, then street, number, complement and
		// district.
		appendString(sb, getRegistro());
		appendString(sb, getNomeResponsavel());
		appendString(sb, getIdentificacaoSignatario() == null ? null : getIdentificacaoSignatario().getId());
		// CPF and CEP use their own helpers instead of appendString.
		appendCpf(sb, getCpf());
		appendCep(sb, getCep());
		appendString(sb, getEndereco());
		appendString(sb, getNumeroEndereco());
		appendString(sb, getComplemento());
		appendString(sb, getBairro());
		// An empty placeholder between the district and the postal box keeps the later fields
		// aligned.
		appendString(sb, "");
		appendString(sb, getCaixaPostal());
		// Phone and fax both go through appendFone, phone first.
		appendFone(sb, getFone());
		appendFone(sb, getFax());
		// The e-mail is the last field before appendFim ends the line.
		appendString(sb, getEmail());
		appendFim(sb);
		return sb.toString();
	}
}
