/*
 * Holds one input (insumo) of a product: the input's code, a quantity, two units of measure and an
 * initial and a final date. getLayout writes them as a record line in that order. Instances sit in
 * the insumos list of Registro0200.
 */
package br.telnerio.commons.sped.sef.bloco0;

import br.telnerio.commons.sped.sef.RegistroSef;
import br.telnerio.commons.sped.sef.RegistroSefAnotacao;

import java.math.BigDecimal;
import java.time.LocalDate;

@RegistroSefAnotacao(registro = "0210", descricao = "")
public class Registro0210 extends RegistroSef {

	public static final long serialVersionUID = -5181705161362270764L;

	private String codigo;
	private BigDecimal quantidade;
	private String unidadeMedidaFilho;
	private String unidadeMedidaPai;
	private LocalDate dataInicial;
	private LocalDate dataFinal;

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public BigDecimal getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(BigDecimal quantidade) {
		this.quantidade = quantidade;
	}

	public String getUnidadeMedidaFilho() {
		return unidadeMedidaFilho;
	}

	public void setUnidadeMedidaFilho(String unidadeMedidaFilho) {
		this.unidadeMedidaFilho = unidadeMedidaFilho;
	}

	public String getUnidadeMedidaPai() {
		return unidadeMedidaPai;
	}

	public void setUnidadeMedidaPai(String unidadeMedidaPai) {
		this.unidadeMedidaPai = unidadeMedidaPai;
	}

	public LocalDate getDataInicial() {
		return dataInicial;
	}

	public void setDataInicial(LocalDate dataInicial) {
		this.dataInicial = dataInicial;
	}

	public LocalDate getDataFinal() {
		return dataFinal;
	}

	public void setDataFinal(LocalDate dataFinal) {
		this.dataFinal = dataFinal;
	}

	@Override
	public String getLayout() {
		StringBuilder sb = new StringBuilder();
		appendString(sb, getRegistro());
		appendString(sb, getCodigo());
		// Quantity is the only numeric column. It goes through appendNumero with the argument 2,
		// the same argument the money columns of E020 and E025 pass, while E003 calls the overload
		// without it.
		appendNumero(sb, getQuantidade(), 2);
		appendString(sb, getUnidadeMedidaFilho());
		appendString(sb, getUnidadeMedidaPai());
		// Both dates go through appendData, and dataInicial must be appended before dataFinal to
		// keep the column order.
		appendData(sb, getDataInicial());
		appendData(sb, getDataFinal());
		appendFim(sb);
		return sb.toString();
	}
}
