/*
 * Holds one account of the chart of accounts and renders it as one delimited line through
 * getLayout, using the append helpers inherited from RegistroSpedContabil. The linked RegistroI051
 * and RegistroI052 objects travel with the account but are not part of this line, so whoever
 * writes the file must emit them separately. The order of fields on the line follows the append
 * calls, not the order in which the fields are declared.
 */
package br.telnerio.commons.sped.contabil.blocoi;

import br.telnerio.commons.sped.contabil.NaturezaContaContabil;
import br.telnerio.commons.domain.pojo.contabil.TipoContaContabil;
import br.telnerio.commons.sped.contabil.RegistroSpedContabil;
import br.telnerio.commons.sped.contabil.RegistroSpedContabilAnotacao;
import br.telnerio.commons.sped.contabil.interfaces.RegistroSpedContabilBlocoI;

import java.time.LocalDate;

@RegistroSpedContabilAnotacao(registro = "I050", descricao = "")
public class RegistroI050 extends RegistroSpedContabil implements RegistroSpedContabilBlocoI {

	public static final long serialVersionUID = 9011837717497165259L;

	private String codigoConta;
	private String codigoContaSuperior;
	private String codigoNatureza;
	private Integer nivelConta;
	private String nomeConta;
	private TipoContaContabil tipoContaContabil;
	/**
	 * Referential and agglutinating accounts attached to this account; getLayout never reads
	 * either of these two fields.
	 */
	private RegistroI051 contaReferencial;
	private RegistroI052 contaAglutinadora;
	private LocalDate dataInclusaoAlteracao;

	public String getCodigoConta() {
		return codigoConta;
	}

	public void setCodigoConta(String codigoConta) {
		this.codigoConta = codigoConta;
	}

	public String getCodigoContaSuperior() {
		return codigoContaSuperior;
	}

	public void setCodigoContaSuperior(String codigoContaSuperior) {
		this.codigoContaSuperior = codigoContaSuperior;
	}

	public String getCodigoNatureza() {
		return codigoNatureza;
	}

	public void setCodigoNatureza(String codigoNatureza) {
		this.codigoNatureza = codigoNatureza;
	}

	/**
	 * Overload taking the enum: it stores the enum's getId() value, so both setters fill the same
	 * String field. A null argument clears the field instead of throwing.
	 */
	public void setCodigoNatureza(NaturezaContaContabil natureza) {
		this.codigoNatureza = natureza == null ? null : natureza.getId();
	}

	public Integer getNivelConta() {
		return nivelConta;
	}

	public void setNivelConta(Integer nivelConta) {
		this.nivelConta = nivelConta;
	}

	public String getNomeConta() {
		return nomeConta;
	}

	public void setNomeConta(String nomeConta) {
		this.nomeConta = nomeConta;
	}

	public TipoContaContabil getTipoContaContabil() {
		return tipoContaContabil;
	}

	public void setTipoContaContabil(TipoContaContabil tipoContaContabil) {
		this.tipoContaContabil = tipoContaContabil;
	}

	public RegistroI051 getContaReferencial() {
		return contaReferencial;
	}

	public void setContaReferencial(RegistroI051 contaReferencial) {
		this.contaReferencial = contaReferencial;
	}

	public RegistroI052 getContaAglutinadora() {
		return contaAglutinadora;
	}

	public void setContaAglutinadora(RegistroI052 contaAglutinadora) {
		this.contaAglutinadora = contaAglutinadora;
	}

	public LocalDate getDataInclusaoAlteracao() {
		return dataInclusaoAlteracao;
	}

	public void setDataInclusaoAlteracao(LocalDate dataInclusaoAlteracao) {
		this.dataInclusaoAlteracao = dataInclusaoAlteracao;
	}

	/**
	 * Fields go out as record code, inclusion or change date, nature code, account type, level,
	 * account code, parent account code and name. The date is written second even though it is
	 * declared last.
	 */
	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendData(sb, getDataInclusaoAlteracao());
		appendString(sb, getCodigoNatureza());
		appendEnum(sb, getTipoContaContabil());
		appendString(sb, getNivelConta());
		appendString(sb, getCodigoConta());
		appendString(sb, getCodigoContaSuperior());
		appendString(sb, getNomeConta());
		appendFim(sb);
		return sb.toString();
	}
}
