/*
 * Reads one data-collection request from a result map so that DestaxaFinalizacao.coletarDados can
 * decide what to show or answer.
 */
package br.telnerio.tef.infraestrutura.destaxa;

import br.telnerio.tef.utils.EnchantedMap;

class DestaxaColeta {
    private String mensagem;
    private String tipo;
    private String opcao;
    private String mascara;
    private String chave;

    public DestaxaColeta(EnchantedMap<String> map) {
        mensagem = get(map, "mensagem", "automacao_coleta_mensagem", "");
        tipo = get(map, "tipo", "automacao_coleta_tipo", "");
        opcao = get(map, "opcao", "automacao_coleta_opcao", "");
        chave = get(map, "chave", "automacao_coleta_chave", "");
        // mascara is read only under its short key, with no prefixed fallback.
        mascara = map.getString("mascara", "");
    }

    /**
     * Prefers the short key, then the automacao_coleta_ key, then the default. For example, a map
     * holding only automacao_coleta_opcao=Sim|Nao gives opcao "Sim|Nao".
     */
    private String get(EnchantedMap<String> map, String chave1, String chave2, String valorPadrao) {
        return map.getString(chave1, map.getString(chave2, valorPadrao));
    }

    public String getMensagem() {
        return mensagem;
    }

    public String getTipo() {
        return tipo;
    }

    public String getOpcao() {
        return opcao;
    }

    public String getChave() {
        return chave;
    }

    public String getMascara() {
        return mascara;
    }
}
