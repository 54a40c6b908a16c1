/*
 * Holds one data-collection step the DLL asks for: prompt text, field keyword, input type, option
 * list and mask, all read from the reply's tef map. Any missing key becomes "". The operator's
 * answer is stored in valorRetorno, which starts as "", and in retornoMenu, which stays null until
 * set.
 */
package br.telnerio.tef.infraestrutura.elgin;

import br.telnerio.tef.utils.EnchantedMap;

class ElginTefColeta {
    private String mensagem;
    private String campo;
    private String tipo;
    private String opcao;
    private String mascara;
    private String valorRetorno;
    private String[] retornoMenu;

    public ElginTefColeta(final EnchantedMap<String> map) {
        mensagem = map.getString("mensagemResultado", "");
        campo = map.getString("automacao_coleta_palavra_chave", "");
        tipo = map.getString("automacao_coleta_tipo", "");
        opcao = map.getString("automacao_coleta_opcao", "");
        mascara = map.getString("automacao_coleta_mascara", "");
        valorRetorno = "";
    }

    public String getMensagem() {
        return mensagem;
    }

    public String getCampo() {
        return campo;
    }

    public String getTipo() {
        return tipo;
    }

    public String getOpcao() {
        return opcao;
    }

    public String getMascara() {
        return mascara;
    }

    public String getValorRetorno() {
        return valorRetorno;
    }

    public void setValorRetorno(final String valorRetorno) {
        this.valorRetorno = valorRetorno;
    }

    public String[] getRetornoMenu() {
        return retornoMenu;
    }

    public void setRetornoMenu(final String[] retornoMenu) {
        this.retornoMenu = retornoMenu;
    }

}
