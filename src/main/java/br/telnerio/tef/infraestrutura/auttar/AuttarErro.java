/*
 * Immutable error text split into description, cause and solution; toString joins the parts that
 * are present into one message.
 */
package br.telnerio.tef.infraestrutura.auttar;

// Erro do TEF Auttar: descrição, e quando há, a causa e a solução
public class AuttarErro {

    private final String descricao;
    private final String causa;
    private final String solucao;

    public AuttarErro(String descricao, String causa, String solucao) {
        this.descricao = descricao;
        this.causa = causa;
        this.solucao = solucao;
    }

    @Override
    public String toString() {
        // A null description adds nothing, so the text then starts with a newline if a cause or
        // solution exists.
        StringBuilder sb = new StringBuilder(descricao == null ? "" : descricao);
        // Empty or null parts are skipped: description "A", cause "" and solution "C" give "A\nC".
        if (causa != null && !causa.isEmpty()) sb.append('\n').append(causa);
        if (solucao != null && !solucao.isEmpty()) sb.append('\n').append(solucao);
        return sb.toString();
    }

    public String getDescricao() {
        return descricao;
    }

    public String getCausa() {
        return causa;
    }

    public String getSolucao() {
        return solucao;
    }
}
