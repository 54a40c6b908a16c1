/*
 * Carries the inputs of a promotion search: product, packaging, promotion type, date, loyalty
 * flag, customer category and branch. It also holds static string helpers used when query names
 * are built.
 */
package Sistema.RN.Promocoes;

import Sistema.Model.ProdutoPdv;

import br.telnerio.commons.domain.pojo.Embalagem;

import java.time.LocalDate;

public class BuscaPromocaoParam {

	private ProdutoPdv produto;
	private Embalagem embalagem;
	private int tipoPromocao;
	private LocalDate data;
	private boolean cartaoFidelidade;
	private Long idCategoriaCliente;
	private String filial;

	public ProdutoPdv getProduto() {
		return produto;
	}

	public void setProduto(final ProdutoPdv valor) {
		this.produto = valor;
	}

	public Embalagem getEmbalagem() {
		return embalagem;
	}

	public void setEmbalagem(final Embalagem valor) {
		this.embalagem = valor;
	}

	public int getTipoPromocao() {
		return tipoPromocao;
	}

	public void setTipoPromocao(final int valor) {
		this.tipoPromocao = valor;
	}

	public LocalDate getData() {
		return data;
	}

	public void setData(final LocalDate value) {
		this.data = value;
	}

	public Long getIdCategoriaCliente() {
		return idCategoriaCliente;
	}

	public void setIdCategoriaCliente(final Long value) {
		this.idCategoriaCliente = value;
	}

	public boolean isCartaoFidelidade() {
		return cartaoFidelidade;
	}

	/**
	 * The setter name differs from the field: it writes cartaoFidelidade, which is read back
	 * through isCartaoFidelidade.
	 */
	public void setClienteFidelidade(boolean isClienteFidelidade) {
		this.cartaoFidelidade = isClienteFidelidade;
	}

	public String getFilial() {
		return filial;
	}

	public void setFilial(String filial) {
		this.filial = filial;
	}

	/**
	 * Walks the input from its last character to its first and XORs the characters alternately
	 * with k and i, starting with k on the last one. With an odd length the loop stops after the
	 * first character, which then receives k.
	 */
	public static String decodeString(final String input) {
		final int len = input.length();
		final char[] oa = new char[len];

		// From operator precedence, i = 8 ^ 1 = 9 and k = (7 << 4) ^ 2 = 112 ^ 2 = 114.
		int i = (1 << 0x3) ^ 0x1;
		int j = len - 0x1;
		int k = (0x2 ^ 0x5) << 0x4 ^ (0x1 << 0x1);

		while (j >= 0x0) {
			oa[j] = (char) (input.charAt(j--) ^ k);

			if (j < 0x0) {
				break;
			}

			oa[j] = (char) (input.charAt(j--) ^ i);
		}

		return new String(oa);
	}

	/**
	 * This method and the two after it return their argument unchanged.
	 */
	public static String IIiIiiiIIIII(String s) {
		return s;
	}

	public static String decode(String s) {
		return s;
	}

	public static String decodificar(String s) {
		return s;
	}
}
