/*
 * Describes one chart-of-accounts entry for a 0500 record and serializes it in a single getLayout
 * pass. Dates go through appendData, the two classification enums through appendEnum and the rest
 * through appendString, so the inherited helper chosen for each type decides that value's output
 * form. All fields are plain state set by callers.
 */
package br.telnerio.commons.sped.fiscal.bloco0;

import br.telnerio.commons.sped.contabil.NaturezaContaContabil;
import br.telnerio.commons.domain.pojo.contabil.TipoContaContabil;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.time.LocalDate;

@RegistroSpedFiscalAnotacao(registro = "0500", descricao = "")
public class Registro0500 extends RegistroSped {

	public static final long serialVersionUID = 4240265139909651247L;

	private String codigoConta;
	private LocalDate dataInclusaoAlteracao;
	private NaturezaContaContabil naturezaConta;
	/**
	 * Boxed Integer, unlike the int fields in the other records, so nivel can be null when unset
	 * and is then passed on as null.
	 */
	private Integer nivel;
	private String nomeConta;
	private TipoContaContabil tipoContaContabil;

	public String getCodigoConta() {
		return codigoConta;
	}

	public void setCodigoConta(String codigoConta) {
		this.codigoConta = codigoConta;
	}

	public LocalDate getDataInclusaoAlteracao() {
		return dataInclusaoAlteracao;
	}

	public void setDataInclusaoAlteracao(LocalDate dataInclusaoAlteracao) {
		this.dataInclusaoAlteracao = dataInclusaoAlteracao;
	}

	public NaturezaContaContabil getNaturezaConta() {
		return naturezaConta;
	}

	public void setNaturezaConta(NaturezaContaContabil naturezaConta) {
		this.naturezaConta = naturezaConta;
	}

	public Integer getNivel() {
		return nivel;
	}

	public void setNivel(Integer nivel) {
		this.nivel = nivel;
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

	@Override
	public String getLayout() {
		// Output order is record code, dataInclusaoAlteracao, naturezaConta, tipoContaContabil,
		// nivel, codigoConta, nomeConta, which is not the field declaration order; each call is
		// one column.
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendData(sb, getDataInclusaoAlteracao());
		appendEnum(sb, getNaturezaConta());
		appendEnum(sb, getTipoContaContabil());
		appendString(sb, getNivel());
		appendString(sb, getCodigoConta());
		appendString(sb, getNomeConta());
		appendFim(sb);
		return sb.toString();
	}
}
