/*
 * A value object of four columns (table, code, description and amount). It is filled either
 * through the four-argument constructor or through setters after the empty one, and getLayout
 * writes it after the register code in that same order.
 */
package br.telnerio.commons.sped.sef.blocoe;

import br.telnerio.commons.sped.sef.RegistroSef;
import br.telnerio.commons.sped.sef.RegistroSefAnotacao;
import br.telnerio.commons.sped.sef.interfaces.RegistroSefBlocoE;

import java.math.BigDecimal;

/**
 * Linha de tabela de parâmetros do bloco E, montada pelo gerador (GeradorSef.processarRegistroE003): tabela, código,
 * descrição e valor.
 */
@RegistroSefAnotacao(registro = "E003", descricao = "")
public class RegistroE003 extends RegistroSef implements RegistroSefBlocoE {

	public static final long serialVersionUID = 3233741568100918519L;

	private String tabela;
	private String codigo;
	private String descricao;
	private BigDecimal valor;

	/**
	 * Leaves all four fields null until setters are called.
	 */
	public RegistroE003() {
	}

	/**
	 * The arguments follow the column order, so a constructor call reads the same as the line it
	 * produces.
	 */
	public RegistroE003(String tabela, String codigo, String descricao, BigDecimal valor) {
		this.tabela = tabela;
		this.codigo = codigo;
		this.descricao = descricao;
		this.valor = valor;
	}

	public String getTabela() {
		return tabela;
	}

	public void setTabela(String tabela) {
		this.tabela = tabela;
	}

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public BigDecimal getValor() {
		return valor;
	}

	public void setValor(BigDecimal valor) {
		this.valor = valor;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getTabela());
		appendString(sb, getCodigo());
		appendString(sb, getDescricao());
		// Unlike the amounts in the other records here, valor goes through the two-argument
		// appendNumero with no precision argument, so its formatting is whatever that overload
		// applies.
		appendNumero(sb, getValor());
		appendFim(sb);
		return sb.toString();
	}
}
