package br.telnerio.commons.domain.pojo.enuns;

import java.util.Arrays;

import unnamed.XorStringDecoderA;

public enum TipoEntidade implements AbstractEnum<Integer> {

	// trabalharCom: o programa que abre a janela do tipo (ModuloEntidadeDesktop, FuncionalidadeSegundoComissionadoDesktop); TODOS (-1) não tem
	TODOS(-1, null, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode("")),
	/**
	 * trabalharCom numbers do not follow id order, e.g. CLIENTE 2, FABRICANTE 68, ENTREGADOR 1355,
	 * so they cannot be derived from id or ordinal.
	 */
	CLIENTE(1, 2, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode("")),
	FORNECEDOR(2, 3, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode("")),
	REPRESENTANTE(3, 5, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode("")),
	FABRICANTE(4, 68, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode("")),
	ENTREGADOR(5, 1355, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode("")),
	PROSPECT(6, 1384, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode("")),
	TRANSPORTADORA(7, 4, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode("")),
	TECNICO(8, 25, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode("")),
	COMISSIONADO(9, 1382, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode("")),
	COMPRADOR(10, 60, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode("")),
	MOTORISTA(11, 79, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode("")),
	PORTADOR(12, 108, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode("")),
	GARCOM(13, 55, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode("")),
	REPOSITOR(14, 1393, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode("")),
	SEGURADORA(15, 1394, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode("")),
	ADQUIRENTE(16, 1395, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));

	private final Integer id;
	private final String descricao;
	private final Integer trabalharCom;
	private final String tabelaExtra;
	private final String campo;
	private final String tituloPlural;
	private final String tituloSingular;

	/**
	 * descricao is the only string computed here. tabelaExtra, campo, tituloPlural and
	 * tituloSingular come from the constant list in that argument order, so swapping two arguments
	 * there silently swaps what the getters return.
	 */
	private TipoEntidade(Integer id, Integer trabalharCom, String tabelaExtra, String campo, String tituloPlural, String tituloSingular) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.trabalharCom = trabalharCom;
		this.tabelaExtra = tabelaExtra;
		this.campo = campo;
		this.tituloPlural = tituloPlural;
		this.tituloSingular = tituloSingular;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public Integer getTrabalharCom() {
		return trabalharCom;
	}

	public String getTabelaExtra() {
		return tabelaExtra;
	}

	public String getCampo() {
		return campo;
	}

	public String getTituloPlural() {
		return tituloPlural;
	}

	public String getTituloSingular() {
		return tituloSingular;
	}

	/**
	 * Compares with equals on Arrays.asList(valores), e.g. CLIENTE.in(FORNECEDOR, CLIENTE) is
	 * true. An empty call gives false, and a null array argument throws NullPointerException.
	 */
	public boolean in(TipoEntidade... valores) {
		return Arrays.asList(valores).contains(this);
	}

	@Override
	public String toString() {
		return descricao;
	}
}
