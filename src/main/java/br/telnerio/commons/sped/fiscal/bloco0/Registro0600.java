/*
 * Carries a 0600 record's code, description and inclusion-or-change date, and getLayout writes the
 * date through appendData and the two strings through appendString after the record code.
 */
package br.telnerio.commons.sped.fiscal.bloco0;

import br.telnerio.commons.sped.fiscal.RegistroSped;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.time.LocalDate;

@RegistroSpedFiscalAnotacao(registro = "0600", descricao = "")
public class Registro0600 extends RegistroSped {

	public static final long serialVersionUID = -8810542091457664040L;

	private String codigo;
	private String descricao;
	private LocalDate dataInclusaoAlteracao;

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

	public LocalDate getDataInclusaoAlteracao() {
		return dataInclusaoAlteracao;
	}

	public void setDataInclusaoAlteracao(LocalDate dataInclusaoAlteracao) {
		this.dataInclusaoAlteracao = dataInclusaoAlteracao;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		// The date precedes codigo even though it is declared last; moving this call would shift
		// every following column.
		appendData(sb, getDataInclusaoAlteracao());
		appendString(sb, getCodigo());
		appendString(sb, getDescricao());
		appendFim(sb);
		return sb.toString();
	}
}
