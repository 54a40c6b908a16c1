/*
 * Carries the attributes gathered for one item while it is being sold: the product, variations,
 * serial number, seller, current and previous quantity, an overridden price, three supervisor
 * users, a minimum sale price and the DavPdv and ItemDav it is linked to. Apart from the two price
 * getters that turn null into zero, every accessor just stores or returns its field, and the
 * static decodeString uses no instance state.
 */
package Sistema.Model;

import java.math.BigDecimal;

import evdemex.pojo.DavPdv;
import evdemex.pojo.ItemDav;

public class AtributosVenda {

	private ProdutoPdv produto;
	private String variacoes;
	private String numeroSerie;
	private String vendedor;
	private BigDecimal quantidade;
	/**
	 * Set on its own through its setter; nothing here copies the old quantidade into it when
	 * quantidade changes.
	 */
	private BigDecimal quantidadeAnterior;
	private BigDecimal precoAlterado;
	private boolean digitado;
	private UsuarioPdv supervisorPrecoMinimo;
	private UsuarioPdv supervisorQuantidade;
	private UsuarioPdv supervisorConferenciaPeso;
	private BigDecimal precoMinimoVenda;
	private DavPdv dav;
	private ItemDav itemDav;

	public ProdutoPdv getProduto() {
		return produto;
	}

	public void setProduto(ProdutoPdv produto) {
		this.produto = produto;
	}

	public String getVariacoes() {
		return variacoes;
	}

	public void setVariacoes(String variacoes) {
		this.variacoes = variacoes;
	}

	public String getNumeroSerie() {
		return numeroSerie;
	}

	public void setNumeroSerie(String numeroSerie) {
		this.numeroSerie = numeroSerie;
	}

	public BigDecimal getQuantidade() {
		return quantidade;
	}

	public void setQuantidade(BigDecimal quantidade) {
		this.quantidade = quantidade;
	}

	public BigDecimal getQuantidadeAnterior() {
		return quantidadeAnterior;
	}

	public void setQuantidadeAnterior(BigDecimal quantidadeAnterior) {
		this.quantidadeAnterior = quantidadeAnterior;
	}

	/**
	 * Returns zero when no altered price was set, so a caller cannot tell an unset price from an
	 * explicit zero; getPrecoMinimoVenda follows the same rule.
	 */
	public BigDecimal getPrecoAlterado() {
		if (precoAlterado != null) {
			return precoAlterado;
		}
		return BigDecimal.ZERO;
	}

	public void setPrecoAlterado(BigDecimal precoAlterado) {
		this.precoAlterado = precoAlterado;
	}

	public DavPdv getDav() {
		return dav;
	}

	public void setDav(DavPdv dav) {
		this.dav = dav;
	}

	public ItemDav getItemDav() {
		return itemDav;
	}

	public void setItemDav(ItemDav itemDav) {
		this.itemDav = itemDav;
	}

	public String getVendedor() {
		return vendedor;
	}

	public void setVendedor(String vendedor) {
		this.vendedor = vendedor;
	}

	public boolean isDigitado() {
		return digitado;
	}

	public void setDigitado(boolean digitado) {
		this.digitado = digitado;
	}

	public UsuarioPdv getSupervisorPrecoMinimo() {
		return supervisorPrecoMinimo;
	}

	public void setSupervisorPrecoMinimo(UsuarioPdv supervisorPrecoMinimo) {
		this.supervisorPrecoMinimo = supervisorPrecoMinimo;
	}

	public BigDecimal getPrecoMinimoVenda() {
		if (precoMinimoVenda != null) {
			return precoMinimoVenda;
		}
		return BigDecimal.ZERO;
	}

	public void setPrecoMinimoVenda(BigDecimal precoMinimoVenda) {
		this.precoMinimoVenda = precoMinimoVenda;
	}

	public UsuarioPdv getSupervisorQuantidade() {
		return supervisorQuantidade;
	}

	public void setSupervisorQuantidade(UsuarioPdv supervisorQuantidade) {
		this.supervisorQuantidade = supervisorQuantidade;
	}

	public UsuarioPdv getSupervisorConferenciaPeso() {
		return supervisorConferenciaPeso;
	}

	public void setSupervisorConferenciaPeso(UsuarioPdv supervisorConferenciaPeso) {
		this.supervisorConferenciaPeso = supervisorConferenciaPeso;
	}

	// XOR-decodes the string from the end, alternating two keys
	public static String decodeString(String s) {
		// Keys are applied from the last character backward, and the last character always gets
		// chave2, so each index's key depends on the length's parity: for length 3, indexes 2 and
		// 0 use chave2 and index 1 uses chave3, while for length 4, index 0 uses chave3.
		char chave2 = (char) ((3 ^ 5) << 4 ^ (3 ^ 5) << 1);
		char chave3 = (char) (5 << 4 ^ 3 << 1);
		// A null argument fails here with NullPointerException.
		int tamanho = s.length();
		char[] retorno = new char[tamanho];
		int indice = tamanho - 1;
		while (indice >= 0) {
			retorno[indice] = (char) (s.charAt(indice) ^ chave2);
			indice--;
			// Stops after the first character of an odd-length input, so chave3 is never applied
			// at index -1.
			if (indice < 0) {
				break;
			}
			retorno[indice] = (char) (s.charAt(indice) ^ chave3);
			indice = indice - 1;
		}
		// XOR is its own inverse, so passing the result back through this method returns the
		// original text.
		return new String(retorno);
	}

}
