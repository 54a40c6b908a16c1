/*
 * Describes one menu entry with its id, parent id, type, display texts, shortcut, icon, optional
 * report and required license product. The id and parent id let a caller build the tree.
 * isItemMenuLiberado combines the entry's own flags with the license manager and the permissions
 * held by Contexto to decide whether a session sees it. Equality uses only id, parent, type and
 * name, so alias, icon, report and flags do not affect it.
 */
package br.telnerio.commons.core.sistema;

import javax.swing.KeyStroke;
import br.telnerio.commons.domain.pojo.relatorio.Relatorio;
import br.telnerio.commons.domain.pojo.enuns.TipoPermissao;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.licenca.ProdutoLicenca;

import java.util.Collections;
import java.util.Objects;

/**
 * Item do menu principal: programa (tipo 2), grupo ou relatório gerado, com o pai, o atalho e o ícone.
 */
public class ItemMenu {

    private final int id;
    private final int idPai;
    private String nome;
    private final int tipo;
    private String alias;
    private String atalho;
    private String icone;
    private Relatorio relatorio;
    private boolean invisivel;
    /**
     * Entries start active and visible, and only the setters turn them off.
     */
    private boolean ativo = true;
    private ProdutoLicenca licencaRequerida;

    public ItemMenu(int id, int idPai, String nome, int tipo) {
        this.id = id;
        this.idPai = idPai;
        this.nome = nome;
        // The alias starts equal to the name, and a later setNome does not update it.
        this.alias = nome;
        this.tipo = tipo;
    }

    public int getId() {
        return id;
    }

    public int getIdPai() {
        return idPai;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public int getTipo() {
        return tipo;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    /** O atalho gravado como texto (por exemplo "ctrl F5"), como tecla do menu. */
    public KeyStroke getAtalho() {
        // The text is parsed on every call. KeyStroke.getKeyStroke returns null for text it cannot
        // parse, so callers get null both with no shortcut and with a malformed one.
        return atalho == null ? null : KeyStroke.getKeyStroke(atalho);
    }

    public void setAtalho(String atalho) {
        this.atalho = atalho;
    }

    public String getIcone() {
        return icone;
    }

    public void setIcone(String icone) {
        this.icone = icone;
    }

    public Relatorio getRelatorio() {
        return relatorio;
    }

    public void setRelatorio(Relatorio relatorio) {
        this.relatorio = relatorio;
    }

    public boolean isRelatorio() {
        // A report item is recognized only by having a report set, not by its type.
        return relatorio != null;
    }

    public boolean isInvisivel() {
        return invisivel;
    }

    public void setInvisivel(boolean invisivel) {
        this.invisivel = invisivel;
    }

    public boolean isAtivo() {
        return ativo;
    }

    public void setAtivo(boolean ativo) {
        this.ativo = ativo;
    }

    /** Produto de licença exigido para o item (null = nenhum além das regras do menu). */
    public ProdutoLicenca getLicencaRequerida() {
        return licencaRequerida;
    }

    public void setLicencaRequerida(ProdutoLicenca licencaRequerida) {
        this.licencaRequerida = licencaRequerida;
    }

    /**
     * O item aparece para a sessão: está ativo, visível, a licença exigida libera o menu e o perfil do usuário tem
     * acesso ao programa.
     */
    public boolean isItemMenuLiberado(Sessao sessao) {
        // The checks stop at the first false. The license manager is asked only for active,
        // visible items with a required product, and the permission lookup runs only for type 2.
        // The sessao argument feeds only the license check, while the permission comes from
        // Contexto. Example: an active visible type 2 item with no license and permission
        // ACESSO_NEGADO is hidden, and the same item with type 1 is shown.
        return ativo && !invisivel
            && (licencaRequerida == null || LicencaManager.getInstance().liberarMenu(sessao, Collections.singletonList(licencaRequerida)))
            && (tipo != 2 || Contexto.getInstance().getPermissao(id) != TipoPermissao.ACESSO_NEGADO);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ItemMenu)) {
            return false;
        }
        ItemMenu outro = (ItemMenu) o;
        // Two null names count as equal. hashCode uses the same four fields, so renaming an item
        // held in a hash set or map changes its hash and it can no longer be found there.
        return id == outro.id && idPai == outro.idPai && tipo == outro.tipo && Objects.equals(nome, outro.nome);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, idPai, nome, tipo);
    }

    /** O nome do item: é o texto mostrado e filtrado na busca de programas. */
    @Override
    public String toString() {
        return nome;
    }
}
