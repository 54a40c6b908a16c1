/*
 * Holds a supplier of the exported products for the scale supplier file: its id, its sequential
 * code in that file, name, documents and address parts. The document getters return an empty
 * string instead of null. The address parts are read only through getEnderecoCompleto, which joins
 * them into one line.
 */
package br.telnerio.commons.domain.regranegocio.balanca;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;

import unnamed.XorStringDecoderB;

/**
 * Fornecedor dos produtos exportados para a balanca, com o codigo sequencial que ele recebe no arquivo de fornecedores.
 */
public class FornecedorProdutoBalancaPOJO extends AbstractPojo {

	private static final long serialVersionUID = 1L;

	private Long id;
	/**
	 * Sequential number the supplier gets in the supplier file, separate from the database id.
	 */
	private Integer codigoBalanca;
	private String nome;
	private String cnpjCpf;
	private String inscricaoEstadual;
	private String endereco;
	private String numero;
	private String bairro;
	private String cidade;
	private String estado;

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	public Integer getCodigoBalanca() {
		return codigoBalanca;
	}

	public void setCodigoBalanca(Integer codigoBalanca) {
		this.codigoBalanca = codigoBalanca;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getCnpjCpf() {
		// Null becomes an empty string, so fixed-width padding never receives null; the
		// state-registration getter below follows the same rule.
		return cnpjCpf != null ? cnpjCpf : "";
	}

	public void setCnpjCpf(String cnpjCpf) {
		this.cnpjCpf = cnpjCpf;
	}

	public String getInscricaoEstadual() {
		return inscricaoEstadual != null ? inscricaoEstadual : "";
	}

	public void setInscricaoEstadual(String inscricaoEstadual) {
		this.inscricaoEstadual = inscricaoEstadual;
	}

	public void setEndereco(String endereco) {
		this.endereco = endereco;
	}

	public void setNumero(String numero) {
		this.numero = numero;
	}

	public void setBairro(String bairro) {
		this.bairro = bairro;
	}

	public void setCidade(String cidade) {
		this.cidade = cidade;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

	/** Endereco, numero, bairro, cidade e UF numa linha, omitindo as partes vazias. */
	public String getEnderecoCompleto() {
		StringBuilder completo = new StringBuilder();
		// Parts go in the fixed order street, number, district, city, state. Null or empty parts
		// are skipped, and the separator goes only between kept parts, so a street and a city
		// alone give just those two with one separator between them.
		for (String parte : new String[] {endereco, numero, bairro, cidade, estado}) {
			if (!Util.stringNullOrEmpty(parte)) {
				if (completo.length() > 0) {
					completo.append(XorStringDecoderB.decode(""));
				}
				// Each kept part is trimmed before it is appended.
				completo.append(parte.trim());
			}
		}
		return completo.toString();
	}
}
