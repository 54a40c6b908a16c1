/*
 * Names the commands the library issues while a transaction runs, each with its code and
 * description. AuttarUtil.getComandoAuttar resolves a received code against getId and falls back
 * to AGUARDA_ENCERRA.
 */
package Sistema.Tef.auttar;

import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;

import unnamed.XorStringDecoderB;

// Comandos trocados com a biblioteca CTFClient em continuaTransacaoCTF
public enum ComandosAuttar implements AbstractEnum<String> {

    ARMAZENA_VALOR_CONTINUA_TRANSACAO,
    MENSAGEM,
    LIMPAR_MENSAGEM,
    TITULO_MENU_OPCOES,
    MENU_OPCOES,
    MENSAGEM_CONFIRMACAO,
    LER_CAMPO,
    AGUARDA_ENCERRA,
    EXIBIR_DIALOG_ALERTA,
    MENU_TEMPORARIO;

    private final String id;
    private final String descricao;

    /**
     * Code and description are read through XorStringDecoderB when the enum is first loaded.
     */
    ComandosAuttar() {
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
