/*
 * Models the line identifying the accountant. It holds the name, subscriber code, CNPJ and CPF,
 * CRC, full address with state and municipality code, postal box, phone, fax and e-mail. Callers
 * set the fields; validarRegistro checks CEP, municipality code and phone, and getLayout renders
 * all seventeen values after the register code. The layout follows Registro0005, with CNPJ, CRC,
 * state and municipality code added.
 */
package br.telnerio.commons.sped.sedifsn.bloco0;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.sped.sedifsn.RegistroSedifSn;
import br.telnerio.commons.sped.sedifsn.RegistroSedifSnAnotacao;

import java.util.ArrayList;
import java.util.List;

@RegistroSedifSnAnotacao(registro = "0100", descricao = "")
public class Registro0100 extends RegistroSedifSn {

	public static final long serialVersionUID = -4214432264159407811L;

	private String nome;
	private String codigoAssinante;
	private String cnpj;
	private String cpf;
	private String crc;
	private String cep;
	private String endereco;
	private String numero;
	private String complemento;
	private String bairro;
	private String uf;
	/**
	 * Boxed Long, so it can be null. It is the only non-string field and is written through an
	 * appendString overload.
	 */
	private Long codigoMunicipio;
	private String cepCaixaPostal;
	private String caixaPostal;
	private String fone;
	private String fax;
	private String email;

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getCodigoAssinante() {
		return codigoAssinante;
	}

	public void setCodigoAssinante(String codigoAssinante) {
		this.codigoAssinante = codigoAssinante;
	}

	public String getCnpj() {
		return cnpj;
	}

	public void setCnpj(String cnpj) {
		this.cnpj = cnpj;
	}

	public String getCpf() {
		return cpf;
	}

	public void setCpf(String cpf) {
		this.cpf = cpf;
	}

	public String getCrc() {
		return crc;
	}

	public void setCrc(String crc) {
		this.crc = crc;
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

	public String getUf() {
		return uf;
	}

	public void setUf(String uf) {
		this.uf = uf;
	}

	public Long getCodigoMunicipio() {
		return codigoMunicipio;
	}

	public void setCodigoMunicipio(Long codigoMunicipio) {
		this.codigoMunicipio = codigoMunicipio;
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
	 * Checks run in the order CEP, municipality code, phone. The postal-box CEP, fax, CNPJ, CPF
	 * and CRC get no check here.
	 */
	@Override
	public List<UnicoException> validarRegistro() {
		List<UnicoException> erros = new ArrayList<>();
		addErro(erros, isCepValido(getCep()));
		addErro(erros, isCodigoIBGEValido(getCodigoMunicipio()));
		addErro(erros, isTelefoneValido(getFone()));
		return erros;
	}

	/**
	 * The CNPJ and CPF appends always both run, with a null value replaced by an empty string
	 * first, so this method skips neither column.
	 */
	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getNome());
		appendString(sb, getCodigoAssinante());
		appendCnpj(sb, getCnpj() != null ? getCnpj() : "");
		appendCpf(sb, getCpf() != null ? getCpf() : "");
		appendString(sb, getCrc());
		appendCep(sb, getCep() != null ? getCep() : "");
		appendString(sb, getEndereco());
		appendString(sb, getNumero());
		appendString(sb, getComplemento());
		appendString(sb, getBairro());
		appendString(sb, getUf());
		// The municipality code is written between the state and the postal-box CEP.
		appendString(sb, getCodigoMunicipio());
		appendCep(sb, getCepCaixaPostal() != null ? getCepCaixaPostal() : "");
		appendString(sb, getCaixaPostal());
		appendFone(sb, getFone() != null ? getFone() : "");
		appendFone(sb, getFax() != null ? getFax() : "");
		appendString(sb, getEmail());
		appendFim(sb);
		return sb.toString();
	}
}
