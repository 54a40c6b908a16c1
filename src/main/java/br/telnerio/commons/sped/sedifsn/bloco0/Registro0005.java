/*
 * Models the line naming the person responsible for the file, with that person's CPF, postal
 * address, postal box, phone, fax and e-mail. Every field is a plain string set by the caller.
 * validarRegistro checks only the CEP and the phone, and getLayout writes all thirteen fields
 * after the register code in a fixed column order.
 */
package br.telnerio.commons.sped.sedifsn.bloco0;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.sped.sedifsn.RegistroSedifSn;
import br.telnerio.commons.sped.sedifsn.RegistroSedifSnAnotacao;

import java.util.ArrayList;
import java.util.List;

@RegistroSedifSnAnotacao(registro = "0005", descricao = "")
public class Registro0005 extends RegistroSedifSn {

	public static final long serialVersionUID = 1729307124722325904L;

	private String nomeResponsavel;
	private String codigoAssinante;
	private String cpfResponsavel;
	private String cep;
	private String endereco;
	private String numero;
	private String complemento;
	private String bairro;
	private String cepCaixaPostal;
	private String caixaPostal;
	private String fone;
	private String fax;
	private String email;

	public String getNomeResponsavel() {
		return nomeResponsavel;
	}

	public void setNomeResponsavel(String nomeResponsavel) {
		this.nomeResponsavel = nomeResponsavel;
	}

	public String getCodigoAssinante() {
		return codigoAssinante;
	}

	public void setCodigoAssinante(String codigoAssinante) {
		this.codigoAssinante = codigoAssinante;
	}

	public String getCpfResponsavel() {
		return cpfResponsavel;
	}

	public void setCpfResponsavel(String cpfResponsavel) {
		this.cpfResponsavel = cpfResponsavel;
	}

	public String getCep() {
		return cep;
	}

	public void setCep(String cep) {
		this.cep = cep;
	}

	public String getEndereco() {
		return endereco;
	}

	public void setEndereco(String endereco) {
		this.endereco = endereco;
	}

	public String getNumero() {
		return numero;
	}

	public void setNumero(String numero) {
		this.numero = numero;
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

	public String getCepCaixaPostal() {
		return cepCaixaPostal;
	}

	public void setCepCaixaPostal(String cepCaixaPostal) {
		this.cepCaixaPostal = cepCaixaPostal;
	}

	public String getCaixaPostal() {
		return caixaPostal;
	}

	public void setCaixaPostal(String caixaPostal) {
		this.caixaPostal = caixaPostal;
	}

	public String getFone() {
		return fone;
	}

	public void setFone(String fone) {
		this.fone = fone;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * Only the street CEP and the phone are checked; the postal-box CEP, fax, CPF and e-mail are
	 * written without any check in this method. Results go through addErro into a list created
	 * fresh on each call.
	 */
	@Override
	public List<UnicoException> validarRegistro() {
		List<UnicoException> erros = new ArrayList<>();
		addErro(erros, isCepValido(getCep()));
		addErro(erros, isTelefoneValido(getFone()));
		return erros;
	}

	/**
	 * CPF, CEP, phone and fax go through their own formatters and are replaced with an empty
	 * string when null. The free-text fields go to appendString as they are.
	 */
	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getNomeResponsavel());
		appendString(sb, getCodigoAssinante());
		appendCpf(sb, getCpfResponsavel() != null ? getCpfResponsavel() : "");
		appendCep(sb, getCep() != null ? getCep() : "");
		appendString(sb, getEndereco());
		appendString(sb, getNumero());
		appendString(sb, getComplemento());
		appendString(sb, getBairro());
		// The postal-box CEP uses the same formatter as the street CEP, so both render the same
		// way.
		appendCep(sb, getCepCaixaPostal() != null ? getCepCaixaPostal() : "");
		appendString(sb, getCaixaPostal());
		appendFone(sb, getFone() != null ? getFone() : "");
		// The fax shares the phone formatter even though validarRegistro never checks it.
		appendFone(sb, getFax() != null ? getFax() : "");
		appendString(sb, getEmail());
		appendFim(sb);
		return sb.toString();
	}
}
