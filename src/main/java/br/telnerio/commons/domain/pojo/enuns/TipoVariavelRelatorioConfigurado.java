/*
 * Lists the variable kinds a configured report can prompt for, with ids 0 to 42 in declaration
 * order. Each kind holds an array of parameter markers, exposed per kind through getParametros.
 * The static isCampoPrompt scans every constant's markers to decide whether a report field text
 * refers to any of them. The description and the markers are both produced by
 * XorStringDecoderA.decode when the enum class initializes.
 */
package br.telnerio.commons.domain.pojo.enuns;

import unnamed.XorStringDecoderA;

public enum TipoVariavelRelatorioConfigurado implements AbstractEnum<Integer> {

	EMPRESA_FILIAL(0, new String[] { XorStringDecoderA.decode("") }),
	LOCAL_ESTOQUE(1, new String[] { XorStringDecoderA.decode("") }),
	LISTA_PRODUTOS(2, new String[] { XorStringDecoderA.decode("") }),
	LISTA_ENTIDADES(3, new String[] { XorStringDecoderA.decode("") }),
	CARGA(4, new String[] { XorStringDecoderA.decode("") }),
	TIPO_PEDIDO(5, new String[] { XorStringDecoderA.decode("") }),
	COMBO(6, new String[] { XorStringDecoderA.decode("") }),
	CHECKBOX(7, new String[] { XorStringDecoderA.decode("") }),
	REPRESENTANTE(8, new String[] { XorStringDecoderA.decode("") }),
	CLIENTE(9, new String[] { XorStringDecoderA.decode("") }),
	FORNECEDOR(10, new String[] { XorStringDecoderA.decode("") }),
	TRANSPORTADORA(11, new String[] { XorStringDecoderA.decode("") }),
	TECNICO(12, new String[] { XorStringDecoderA.decode("") }),
	COMISSIONADO(13, new String[] { XorStringDecoderA.decode("") }),
	COMPRADOR(14, new String[] { XorStringDecoderA.decode("") }),
	FABRICANTE(15, new String[] { XorStringDecoderA.decode("") }),
	MOTORISTA(16, new String[] { XorStringDecoderA.decode("") }),
	GARCOM(17, new String[] { XorStringDecoderA.decode("") }),
	PORTADOR(18, new String[] { XorStringDecoderA.decode("") }),
	ENTREGADOR(19, new String[] { XorStringDecoderA.decode("") }),
	PROSPECT(20, new String[] { XorStringDecoderA.decode("") }),
	REPOSITOR(21, new String[] { XorStringDecoderA.decode("") }),
	CENTRO_CUSTO(22, new String[] { XorStringDecoderA.decode("") }),
	USUARIO(23, new String[] { XorStringDecoderA.decode("") }),
	GRUPO_PRODUTO_TODOS(24, new String[] { XorStringDecoderA.decode("") }),
	GRUPO_PRODUTO(25, new String[] { XorStringDecoderA.decode("") }),
	FAMILIA_PRODUTO(26, new String[] { XorStringDecoderA.decode("") }),
	TIPO_ORDEM_SERVICO_EVENTO(27, new String[] { XorStringDecoderA.decode("") }),
	PRODUTO(28, new String[] { XorStringDecoderA.decode("") }),
	SERVICO(29, new String[] { XorStringDecoderA.decode("") }),
	CIDADE(30, new String[] { XorStringDecoderA.decode("") }),
	ESTADO(31, new String[] { XorStringDecoderA.decode("") }),
	CONDICAO_PAGAMENTO(32, new String[] { XorStringDecoderA.decode("") }),
	CONTA_CORRENTE(33, new String[] { XorStringDecoderA.decode("") }),
	PLANO_CONTAS(34, new String[] { XorStringDecoderA.decode("") }),
	BANCO(35, new String[] { XorStringDecoderA.decode("") }),
	FILIAL(36, new String[] { XorStringDecoderA.decode("") }),
	CFOP(37, new String[] { XorStringDecoderA.decode("") }),
	TIPO_DOC_FINANCEIRO(38, new String[] { XorStringDecoderA.decode("") }),
	TIPO_COBRANCA(39, new String[] { XorStringDecoderA.decode("") }),
	UNIDADE_MEDIDA(40, new String[] { XorStringDecoderA.decode("") }),
	REGIAO(41, new String[] { XorStringDecoderA.decode("") }),
	MARCA(42, new String[] { XorStringDecoderA.decode("") });

	private final Integer id;
	private final String descricao;
	/**
	 * Marker strings searched for inside a report parameter. getParametros returns this same
	 * array, so a caller that writes into it changes what isCampoPrompt sees on every later call.
	 */
	private final String[] parametros;

	private TipoVariavelRelatorioConfigurado(Integer id, String[] parametros) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.parametros = parametros;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public String[] getParametros() {
		return parametros;
	}

	/**
	 * Walks the constants in declaration order and returns true at the first marker found as a
	 * substring of parametro. Null or empty markers are skipped, because an empty string is
	 * contained in every text and would make every parameter match. parametro is only dereferenced
	 * once a non-empty marker is reached. The method returns false when no marker matches.
	 */
	public static boolean isCampoPrompt(String parametro) {
		for (TipoVariavelRelatorioConfigurado tipo : values()) {
			for (String p : tipo.parametros) {
				if (p != null && !p.isEmpty() && parametro.contains(p)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public String toString() {
		return descricao;
	}
}
