/*
 * Models a C175 record for a new-vehicle operation, holding the operation type,
 * cnpjConcessionaria, ufConcessionaria, chassis and a note number. getLayout writes the record
 * name, then the type id, CNPJ, UF and chassis through the inherited append helpers, and closes
 * with appendFim. The note number is never written; it only tags validation messages.
 * validarRegistro adds one SpedException per failed rule to the inherited exception list and
 * returns that list, so a record that breaks several rules yields several entries.
 */
package br.telnerio.commons.sped.fiscal.blococ;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.SpedException;
import br.telnerio.commons.sped.fiscal.TipoOperacaoVeiculo;
import br.telnerio.commons.sped.fiscal.interfaces.RegistroBlocoC;

import java.util.List;

import unnamed.XorStringDecoderB;

/**<p>C175 - Operações com veículos novos</p>
 */
@RegistroSpedFiscalAnotacao(registro = "C175", descricao = "Operações com veículos novos")
public class RegistroC175 extends RegistroSped implements RegistroBlocoC {

	public static final long serialVersionUID = -6147784999692795708L;
	private TipoOperacaoVeiculo tipoOperacaoVeiculo;
	private String cnpjConcessionaria;
	private String ufConcessionaria;
	private String chassiVeiculo;
	private String numeroNota;

	/**
	 * @return the chassiVeiculo
	 */
	public String getChassiVeiculo() {
		return chassiVeiculo;
	}

	/**
	 * @param chassiVeiculo
	 *            the chassiVeiculo to set
	 */
	public void setChassiVeiculo(String chassiVeiculo) {
		this.chassiVeiculo = chassiVeiculo;
	}

	/**
	 * @return the cnpjConcessionaria
	 */
	public String getCnpjConcessionaria() {
		// A null CNPJ is replaced with an empty string and stored back in the field. After this,
		// later calls and the isEmpty check in validarRegistro never see null.
		if (cnpjConcessionaria == null) {
			cnpjConcessionaria = "";	
		}
		return cnpjConcessionaria;
	}

	/**
	 * @param cnpjConcessionaria
	 *            the cnpjConcessionaria to set
	 */
	public void setCnpjConcessionaria(String cnpjConcessionaria) {
		this.cnpjConcessionaria = cnpjConcessionaria;
	}

	/**
	 * @return the tipoOperacaoVeiculo
	 */
	public TipoOperacaoVeiculo getTipoOperacaoVeiculo() {
		return tipoOperacaoVeiculo;
	}

	/**
	 * @param tipoOperacaoVeiculo
	 *            the tipoOperacaoVeiculo to set
	 */
	public void setTipoOperacaoVeiculo(TipoOperacaoVeiculo tipoOperacaoVeiculo) {
		this.tipoOperacaoVeiculo = tipoOperacaoVeiculo;
	}

	/**
	 * @return the ufConcessionaria
	 */
	public String getUfConcessionaria() {
		return ufConcessionaria;
	}

	/**
	 * @param ufConcessionaria
	 *            the ufConcessionaria to set
	 */
	public void setUfConcessionaria(String ufConcessionaria) {
		this.ufConcessionaria = ufConcessionaria;
	}


	/**
	 * @return the numeroNota
	 */
	public String getNumeroNota() {
		return numeroNota;
	}

	/**
	 * @param numeroNota the numeroNota to set
	 */
	public void setNumeroNota(String numeroNota) {
		this.numeroNota = numeroNota;
	}

	/**
	 * tipoOperacaoVeiculo must be set before this is called, because its id is read without a null
	 * check. The CNPJ is written with appendCnpj instead of appendString.
	 */
	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		this.appendString(sb, this.getRegistro());
		this.appendString(sb, this.getTipoOperacaoVeiculo().getId());
		this.appendCnpj(sb, this.getCnpjConcessionaria());
		this.appendString(sb, this.getUfConcessionaria());
		this.appendString(sb, this.getChassiVeiculo());
		this.appendFim(sb);
		return sb.toString();
	}

	@Override
	public List<SpedException> validarRegistro() throws SpedException {
		if (this.getTipoOperacaoVeiculo() == null) {
			this.getExcecoes().add(new SpedException(XorStringDecoderB.decode(""), this.getClass(), XorStringDecoderB.decode("") + this.getNumeroNota()));
		}
		// A chassis made only of spaces counts as missing, because trim turns it into an empty
		// string.
		if (this.getChassiVeiculo() == null || this.getChassiVeiculo().trim().equals("")) {
			this.getExcecoes().add(new SpedException(XorStringDecoderB.decode(""), this.getClass(), XorStringDecoderB.decode("") + this.getNumeroNota()));
		}
		// A CNPJ is required only for FATURAMENTO_DIRETO. For example, a direct-billing record
		// whose setCnpjConcessionaria was never called gets an empty string from the getter and
		// adds an entry. Any other operation type skips this check.
		if (tipoOperacaoVeiculo != null && tipoOperacaoVeiculo.equals(TipoOperacaoVeiculo.FATURAMENTO_DIRETO) && 
				this.getCnpjConcessionaria().isEmpty()) {
			this.getExcecoes().add(new SpedException(XorStringDecoderB.decode(""), this.getClass(), XorStringDecoderB.decode("") + this.getNumeroNota()));
		}
		return excecoes;
	}

}
