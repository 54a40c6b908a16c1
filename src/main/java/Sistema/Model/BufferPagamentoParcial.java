/*
 * Groups the state of a partial payment on a client account: the account, the items being paid, a
 * client name, a number of people, a service fee and the partial payments already made.
 */
package Sistema.Model;

import java.math.BigDecimal;
import java.util.List;

import evlarix.pojo.ContaCliente;
import evlarix.pojo.ItemPagar;
import evlarix.pojo.PagamentoParcial;

public class BufferPagamentoParcial {

	private ContaCliente conta;
	private List<ItemPagar> itens;
	private String nomeCliente;
	private int pessoas;
	private BigDecimal taxaServico;
	private List<PagamentoParcial> pagamentos;

	/**
	 * Leaves every field unset, so the object and list getters return null and getPessoas returns
	 * 0 until the setters are called.
	 */
	public BufferPagamentoParcial() {

	}

	public ContaCliente getConta() {
		return conta;
	}

	public void setConta(ContaCliente conta) {
		this.conta = conta;
	}

	public String getNomeCliente() {
		return nomeCliente;
	}

	public void setNomeCliente(String nomeCliente) {
		this.nomeCliente = nomeCliente;
	}

	public List<PagamentoParcial> getPagamentos() {
		return this.pagamentos;
	}

	public void setPagamentos(List<PagamentoParcial> pagamentos) {
		this.pagamentos = pagamentos;
	}

	public void setItens(List<ItemPagar> itens) {
		this.itens = itens;
	}

	public List<ItemPagar> getItens() {
		return this.itens;
	}

	public int getPessoas() {
		return pessoas;
	}

	public void setPessoas(int pessoas) {
		this.pessoas = pessoas;
	}

	public BigDecimal getTaxaServico() {
		return taxaServico;
	}

	public void setTaxaServico(BigDecimal taxaServico) {
		this.taxaServico = taxaServico;
	}

	/**
	 * Returns its argument unchanged, null included.
	 */
	public static String iIiiIiIIIII(String s) {
		return s;
	}
}
