/*
 * Holds one saved data import: how to reach the source database and the ordered list of layouts to
 * apply. Connection fields are plain values kept as given. The layout list is created on demand,
 * so callers of getLayouts, addLayout and removeLayout never see null.
 */
package unico.importacao;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

// Uma importação de dados guardada pelo usuário: a conexão com o banco de origem (banco, codificação, servidor,
// porta, base, usuário e senha) e os layouts que levam as tabelas de origem para as do sistema
public class ImportacaoDado implements Serializable {

    private static final long serialVersionUID = 1L;

    private String descricao;
    /**
     * The database picked from the configured list; it is compared with others by driver and URL
     * only.
     */
    private BancoDadosImportacao bancoDadosImportacao;
    // banco das importações gravadas antes da lista configurável de bancos: só driver e URL
    private BancoDadosImportacao bancoDados;
    private Encoding enconding;
    private String host;
    private String porta;
    private String baseDados;
    private String usuario;
    private String senha;
    private List<LayoutImportacao> layouts = new ArrayList<>();

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public BancoDadosImportacao getBancoDadosImportacao() {
        return bancoDadosImportacao;
    }

    public void setBancoDadosImportacao(BancoDadosImportacao bancoDadosImportacao) {
        this.bancoDadosImportacao = bancoDadosImportacao;
    }

    public BancoDadosImportacao getBancoDados() {
        return bancoDados;
    }

    public void setBancoDados(BancoDadosImportacao bancoDados) {
        this.bancoDados = bancoDados;
    }

    public Encoding getEnconding() {
        return enconding;
    }

    public void setEnconding(Encoding enconding) {
        this.enconding = enconding;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPorta() {
        return porta;
    }

    public void setPorta(String porta) {
        this.porta = porta;
    }

    public String getBaseDados() {
        return baseDados;
    }

    public void setBaseDados(String baseDados) {
        this.baseDados = baseDados;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getSenha() {
        return senha;
    }

    public void setSenha(String senha) {
        this.senha = senha;
    }

    public List<LayoutImportacao> getLayouts() {
        // Replaces a null list, e.g. after setLayouts(null), so the caller always gets a live,
        // mutable list; changing it changes this import.
        if (layouts == null) {
            layouts = new ArrayList<>();
        }
        return layouts;
    }

    public void setLayouts(List<LayoutImportacao> layouts) {
        this.layouts = layouts;
    }

    public void addLayout(LayoutImportacao layout) {
        // Appends at the end, going through getLayouts so a null list is replaced first.
        getLayouts().add(layout);
    }

    public void removeLayout(int linha) {
        // Removes by position (the int overload of List.remove): linha 0 drops the first layout
        // and shifts the rest up, and a position outside 0..size-1 throws
        // IndexOutOfBoundsException.
        getLayouts().remove(linha);
    }
}
