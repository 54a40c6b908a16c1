/*
 * Lists the variables a duplicata print template can reference (customer, branch, document and
 * value fields), each with a sequence number and a description.
 */
package br.telnerio.commons.core.impressao;

import unnamed.XorStringDecoderB;

public enum VariavelImpressaoDuplicata {

    BAIRRO_CLIENTE(1),
    BAIRRO_FILIAL(2),
    CELULAR_CLIENTE(3),
    CEP_CLIENTE(4),
    CEP_FILIAL(5),
    CIDADE_CLIENTE(6),
    CIDADE_FILIAL(7),
    CNPJ_CLIENTE(8),
    CNPJ_FILIAL(9),
    CODIGO_CLIENTE(10),
    COMPLEMENTO_CLIENTE(11),
    COMPLEMENTO_FILIAL(12),
    DATA_IMPRESSAO(13),
    EMISSAO(14),
    ENCARGOS(15),
    ENDERECO_CLIENTE(16),
    ENDERECO_FILIAL(17),
    FONE_CLIENTE(18),
    FONE_FILIAL(19),
    HORA_IMPRESSAO(20),
    ID(21),
    IE_CLIENTE(22),
    IE_FILIAL(23),
    NOME_CLIENTE(24),
    NOME_FILIAL(25),
    NUMERO_CLIENTE(26),
    NUMERO_DUPLICATA(27),
    NUMERO_FATURA(28),
    NUMERO_FILIAL(29),
    OBSERVACAO(30),
    RAZAO_SOCIAL_CLIENTE(31),
    RAZAO_SOCIAL_FILIAL(32),
    TOTAL_PARCELAS(33),
    UF_CLIENTE(34),
    UF_FILIAL(35),
    VALOR(36),
    VALOR_1(37),
    VALOR_2(38),
    VALOR_3(39),
    VALOR_FATURA(40),
    VENCIMENTO(41),
    VENDEDOR(42);

    private final Integer numero;
    private final String descricao;

    /**
     * The numero values follow declaration order, from 1 for BAIRRO_CLIENTE to 42 for VENDEDOR.
     */
    VariavelImpressaoDuplicata(Integer numero) {
        this.numero = numero;
        this.descricao = XorStringDecoderB.decode("");
    }

    /** Código da variável no modelo de impressão (a chave do valor no mapa da impressão). */
    public String getId() {
        // Returns the constant name rather than numero, so renaming a constant changes the key
        // templates must use; for example VALOR_1 yields "VALOR_1".
        return name();
    }

    public String getDescricao() {
        return descricao;
    }
}
