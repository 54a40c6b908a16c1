/*
 * Names the result states the library reports, each with its code and a message text. AuttarUtil
 * resolves a returned code through getId and builds the operator message from getDescricao.
 */
package Sistema.Tef.auttar;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderB;

// Situação de uma transação devolvida pela biblioteca CTFClient (resultado e subcampos de status)
public enum StatusRetornoTransacaoAuttar implements AbstractEnum<String> {

    SUCESSO,
    ERRO_DLL,
    ERRO_NOS_PARAMETROS,
    DADOS_ENTRADA_INVALIDOS,
    /**
     * Fallback for codes not found by id, so getRespostaRetornoAuttar still has a description to
     * show.
     */
    NAO_MAPEADO;

    private final String id;
    private final String descricao;

    StatusRetornoTransacaoAuttar() {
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

    /**
     * True when this constant is among the arguments. No arguments give false. Example:
     * SUCESSO.in(SUCESSO, NAO_MAPEADO) is true.
     */
    public boolean in(StatusRetornoTransacaoAuttar... valores) {
        for (StatusRetornoTransacaoAuttar valor : valores) {
            if (this == valor) {
                return true;
            }
        }
        return false;
    }
}
