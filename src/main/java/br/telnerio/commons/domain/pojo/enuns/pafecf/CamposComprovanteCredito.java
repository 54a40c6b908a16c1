package br.telnerio.commons.domain.pojo.enuns.pafecf;

import java.util.Arrays;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import unnamed.XorStringDecoderA;

public enum CamposComprovanteCredito implements AbstractEnum<Integer> {

	INICIO_IMPRESSAO_PARCELAS(0, false),
	FIM_IMPRESSAO_PARCELAS(1, false),
	CODIGO_BARRA(2, true),
	DOCUMENTO(3, true),
	VENCIMENTO_DOCUMENTO(4, true),
	VALOR_DOCUMENTO(5, true),
	PARCELA(6, true),
	ENCARGOS_FINANCEIROS(7, true),
	CODIGO_FILIAL(8, false),
	RAZAO_FILIAL(9, false),
	CNPJ_FILIAL(10, false),
	NOME_FILIAL(11, false),
	TELEFONE_FILIAL(12, false),
	ENDERECO_FILIAL(13, false),
	NUMERO_ENDERECO_FILIAL(14, false),
	CIDADE_FILIAL(15, false),
	ESTADO_FILIAL(16, false),
	IE_FILIAL(17, false),
	CEP_FILIAL(18, false),
	COO_OPERACAO(19, false),
	CONDICAO_PAGAMENTO_OPERACAO(20, false),
	CODIGO_USUARIO(21, false),
	NOME_USUARIO(22, false),
	DATA(23, false),
	FINALIZADORES_OPERACAO(24, false),
	VALORES_FINALIZADORES_OPERACAO(25, false),
	NOME_VENDEDOR(26, false),
	CODIGO_CLIENTE(27, false),
	RAZAO_CLIENTE(28, false),
	NOME_CLIENTE(29, false),
	CPF_CNPJ_CLIENTE(30, false),
	RG_CLIENTE(31, false),
	ENDERECO_CLIENTE(32, false),
	NUMERO_ENDERECO_CLIENTE(33, false),
	CEP_CLIENTE(34, false),
	EMAIL_CLIENTE(35, false),
	CIDADE_CLIENTE(36, false),
	ESTADO_DO_CLIENTE(37, false),
	TELEFONE_CLIENTE(38, false),
	LIMITE_CREDITO_CLIENTE(39, false),
	LIMITE_CREDITO_DISPONIVEL_CLIENTE(40, false),
	NOME_ENTREGA(41, false),
	ENDERECO_ENTREGA(42, false),
	COMPLEMENTO_ENTREGA(43, false),
	BAIRRO_ENTREGA(44, false),
	TELEFONE_ENTREGA(45, false);

	private final Integer id;
	private final String descricao;
	private final boolean variaPorParcela;

	private CamposComprovanteCredito(Integer id, boolean variaPorParcela) {
		this.id = id;
		this.descricao = XorStringDecoderA.decode("");
		this.variaPorParcela = variaPorParcela;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getDescricao() {
		return descricao;
	}

	public boolean isVariaPorParcela() {
		return variaPorParcela;
	}

	public boolean in(CamposComprovanteCredito... valores) {
		return Arrays.asList(valores).contains(this);
	}

	@Override
	public String toString() {
		return descricao;
	}
}
