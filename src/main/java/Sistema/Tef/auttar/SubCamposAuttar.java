/*
 * Lists the field codes read from and written to the library buffers, each with a code and a
 * description. AuttarUtil.getSubCampoAuttar maps a received code to its description by getId.
 */
package Sistema.Tef.auttar;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderB;

// Subcampos (códigos de campo) lidos e gravados na troca de dados com a biblioteca CTFClient
public enum SubCamposAuttar implements AbstractEnum<String> {

    /**
     * Fallback when a code matches no constant, so getSubCampoAuttar always has a description to
     * return.
     */
    DEFAULT,
    ERRO,
    MENSAGEM,
    STATUS_TRANSACAO,
    CODIGO_RESPOSTA,
    NUMERO_CARTAO,
    NUMERO_PARCELAS,
    RETORNO_7029,
    IDENTIFICADOR_CONSULTA,
    NSU_CTF,
    NSU_ORIGINAL,
    NSU_AUTORIZADORA,
    DATA_TRANSACAO_ORIGINAL,
    CODIGO_APROVACAO_AUTORIZADORA,
    CODIGO_ERRO_AUTORIZADORA,
    IMPRESSAO_VIA_CLIENTE,
    IMPRESSAO_VIA_LOJA,
    REIMPRESSAO_VIA_CLIENTE,
    REIMPRESSAO_VIA_LOJA,
    NOME_REDE_ADQUIRENTE,
    ULTIMOS_DIGITOS,
    NOME_BANDEIRA_CARTAO,
    IDENTIFICADOR_TRANSACAO_PIX,
    PSP_PIX;

    private final String id;
    private final String descricao;

    /**
     * Code and description are read through XorStringDecoderB when the enum is first loaded.
     */
    SubCamposAuttar() {
        this.id = XorStringDecoderB.decode("");
        this.descricao = XorStringDecoderB.decode("");
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getDescricao() {
        return descricao;
    }
}
