/*
 * Describes one accounting account for block 0 and renders it as a 0500 line. The setters fill
 * seven values that getLayout emits in a fixed order unrelated to their declaration order, ending
 * with a trailing empty field; nothing is validated or derived.
 */
package br.telnerio.commons.sped.contribuicoes.bloco0;

import br.telnerio.commons.domain.pojo.contabil.TipoContaContabil;
import br.telnerio.commons.sped.contabil.NaturezaContaContabil;
import br.telnerio.commons.sped.contribuicoes.interfaces.RegistroBloco0PisCofins;
import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.time.LocalDate;

@RegistroSpedFiscalAnotacao(registro = "0500", descricao = "")
public class Registro0500 extends RegistroSped implements RegistroBloco0PisCofins {

	public static final long serialVersionUID = -7758604500430100276L;

	private String codigoConta;
	private LocalDate dataInclusaoAlteracao;
	private NaturezaContaContabil naturezaConta;
	/**
	 * Primitive int, so an unset level stays 0 and is still passed to appendString.
	 */
	private int nivel;
	private String nomeConta;
	private String planoContasReferencial;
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

	public int getNivel() {
		return nivel;
	}

	public void setNivel(int nivel) {
		this.nivel = nivel;
	}

	public String getNomeConta() {
		return nomeConta;
	}

	public void setNomeConta(String nomeConta) {
		this.nomeConta = nomeConta;
	}

	public String getPlanoContasReferencial() {
		return planoContasReferencial;
	}

	public void setPlanoContasReferencial(String planoContasReferencial) {
		this.planoContasReferencial = planoContasReferencial;
	}

	public TipoContaContabil getTipoContaContabil() {
		return tipoContaContabil;
	}

	public void setTipoContaContabil(TipoContaContabil tipoContaContabil) {
		this.tipoContaContabil = tipoContaContabil;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// The inclusion or alteration date comes right after the register code, followed by the
		// two enum columns, nature first and then type.
		appendData(sb, getDataInclusaoAlteracao());
		appendEnum(sb, getNaturezaConta());
		appendEnum(sb, getTipoContaContabil());
		// The level, code and name follow the enums, then the referential plan.
		appendString(sb, getNivel());
		appendString(sb, getCodigoConta());
		appendString(sb, getNomeConta());
		appendString(sb, getPlanoContasReferencial());
		// One empty field is always appended after the referential plan, so the line has one more
		// column than the class has fields.
		appendString(sb, "");
		appendFim(sb);
		return sb.toString();
	}
}
