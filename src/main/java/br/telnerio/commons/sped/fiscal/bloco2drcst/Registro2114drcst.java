package br.telnerio.commons.sped.fiscal.bloco2drcst;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBloco2drcst;

import java.time.LocalDate;

/**
 * REGISTRO FILHO
 * 
 *
 */
@RegistroSpedFiscalAnotacao(registro = "2114", descricao = "COMPLEMENTO DE DOCUMENTO FISCAL "
		+ "REFERENCIADO NA DEVOLUÇÃO DE VENDAS")
public class Registro2114drcst extends RegistroSped implements RegistroBloco2drcst {

	// CNPJ da empresa (emitente) que originou a nota fiscal ou nota fiscal de
	// Consumidor
	private String cnpjNfeReferenciada;
	// CPF da empresa (emitente) que originou a nota fiscal ou nota fiscal de
	// Consumidor
	private String cpfNfeReferenciada;
	// Chave da nota Fiscal Eletrônica ou nota Fiscal de Consumidor Eletrônica
	// que contenha a mercadoria
	private String chaveNfeReferenciada;
	// Número de ordem ou de fabricação do ECF, que contenha a mercadoria.
	private int numeroEcf;
	// Número do documento fiscal referenciado
	private String numeroDocumento;
	// Data de emissão do documento fiscal referenciado (DD/MM/AAAA)
	private LocalDate dataDocumento;

	public String getCnpjNfeReferenciada() {
		return cnpjNfeReferenciada;
	}

	public void setCnpjNfeReferenciada(String cnpjNfeReferenciada) {
		this.cnpjNfeReferenciada = cnpjNfeReferenciada;
	}

	public String getCpfNfeReferenciada() {
		return cpfNfeReferenciada;
	}

	public void setCpfNfeReferenciada(String cpfNfeReferenciada) {
		this.cpfNfeReferenciada = cpfNfeReferenciada;
	}

	public String getChaveNfeReferenciada() {
		return chaveNfeReferenciada;
	}

	public void setChaveNfeReferenciada(String chaveNfeReferenciada) {
		this.chaveNfeReferenciada = chaveNfeReferenciada;
	}

	public int getNumeroEcf() {
		return numeroEcf;
	}

	public void setNumeroEcf(int numeroEcf) {
		this.numeroEcf = numeroEcf;
	}

	public String getNumeroDocumento() {
		return numeroDocumento;
	}

	public void setNumeroDocumento(String numeroDocumento) {
		this.numeroDocumento = numeroDocumento;
	}

	public LocalDate getDataDocumento() {
		return dataDocumento;
	}

	public void setDataDocumento(LocalDate dataDocumento) {
		this.dataDocumento = dataDocumento;
	}

	@Override
	public String getLayout() {
		// The referenced party goes out as both a CNPJ and a CPF field, and each passes through
		// its own formatter. Normally only one of the two is filled.
		final StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendCnpj(sb, getCnpjNfeReferenciada());
		appendCpf(sb, getCpfNfeReferenciada());
		appendString(sb, getChaveNfeReferenciada());
		// numeroEcf is an int, so an unset value is written as 0 rather than an empty field.
		appendString(sb, getNumeroEcf());
		appendString(sb, getNumeroDocumento());
		appendData(sb, getDataDocumento());
		appendFim(sb);
		return sb.toString();
	}

}
