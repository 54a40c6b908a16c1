/*
 * Edits and saves user profiles. getPerfilEdicao turns the system menu into a tree of groups,
 * programs and their actions, with the profile's stored permission on each node. gravar writes the
 * profile, then walks that same tree through gravarPermissoes and gravarPermissaoAcao, then syncs
 * branch links in gravarFiliais. The record ids assigned on insert are written back onto the tree
 * items. A second save of the same tree therefore updates those rows instead of inserting them
 * again. TIPO_ITEM_MENU_PROGRAMA decides both which menu items carry actions and which items get a
 * permission row.
 */
package br.telnerio.commons.modulo.cadastros.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.ItemMenu;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoMenu;
import br.telnerio.commons.core.util.TreeNode;
import br.telnerio.commons.domain.pojo.Perfil;
import br.telnerio.commons.domain.pojo.PerfilEdicao;
import br.telnerio.commons.domain.pojo.PerfilFilial;
import br.telnerio.commons.domain.pojo.PerfilItemEdicao;
import br.telnerio.commons.domain.pojo.Permissao;
import br.telnerio.commons.domain.pojo.PermissaoAcao;
import br.telnerio.commons.domain.pojo.enuns.TipoPermissao;
import br.telnerio.commons.domain.pojo.enuns.TipoPermissaoAcao;
import br.telnerio.commons.domain.regranegocio.PerfilCommonRN;
import br.telnerio.commons.domain.regranegocio.PermissaoAcaoCommonRN;
import br.telnerio.commons.domain.regranegocio.PermissaoCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class PerfilRN extends PerfilCommonRN {

    /** Tipo do item de menu que e um programa (janela); os demais sao grupos/submenus. */
    private static final int TIPO_ITEM_MENU_PROGRAMA = 2;

    public static PerfilRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(PerfilRN.class);
    }

    /**
     * Arvore de edicao das permissoes do perfil: os grupos e programas do menu do sistema (na hierarquia do menu),
     * cada programa com as suas acoes. A permissao de cada programa/acao vem das gravadas para o perfil
     * ({@code idPerfil} nulo = perfil novo, tudo negado); o grupo fica liberado quando algum filho nao esta negado.
     */
    public PerfilEdicao getPerfilEdicao(Long idPerfil, Sessao sessao) {
        // If the menu is empty it is rebuilt once and read again. If it is still empty, the tree
        // holds only the root.
        List<ItemMenu> itensMenu = UnicoMenu.getInstance().getListaMenu();
        if (itensMenu.isEmpty()) {
            UnicoMenu.getInstance().recriarMenus();
            itensMenu = UnicoMenu.getInstance().getListaMenu();
        }

        Map<Integer, TipoPermissao> permissoes = new HashMap<>();
        Map<Integer, Long> idsPermissao = new HashMap<>();
        // A new profile (null id) leaves both maps empty, so every program defaults to denied and
        // no node gets a stored id.
        if (idPerfil != null) {
            permissoes.putAll(PermissaoCommonRN.getInstance().buscarPermissoes(idPerfil));
            for (Permissao permissao : PermissaoCommonRN.getInstance().buscarListaPorIdPerfil(idPerfil)) {
                idsPermissao.put(permissao.getPrograma(), permissao.getId());
            }
        }

        Map<Integer, List<ItemMenu>> filhosPorPai = new LinkedHashMap<>();
        Map<Integer, ItemMenu> porId = new LinkedHashMap<>();
        // Report items are left out entirely. putIfAbsent keeps the first occurrence of a repeated
        // id, so later duplicates in the menu list are ignored.
        for (ItemMenu item : itensMenu) {
            if (item.isRelatorio()) {
                continue;
            }
            porId.putIfAbsent(item.getId(), item); // na ordem do menu
        }
        for (ItemMenu item : porId.values()) {
            // An item is attached to its parent only if the parent survived the filter above and
            // is not the item itself. Otherwise it hangs under 0, the root. For example, an item 5
            // with parent 5, or with a report as parent, is listed under 0.
            int pai = porId.containsKey(item.getIdPai()) && item.getIdPai() != item.getId() ? item.getIdPai() : 0;
            filhosPorPai.computeIfAbsent(pai, k -> new ArrayList<>()).add(item);
        }

        PerfilItemEdicao raiz = new PerfilItemEdicao();
        raiz.setTipo(PerfilItemEdicao.TipoItem.PROGRAMA_MENU);
        raiz.setDescricaoPrograma(XorStringDecoderB.decode(""));
        raiz.setPermissao(TipoPermissao.ACESSO_NEGADO);
        // The root stands for the whole menu and starts as denied. Its own permission is not
        // recalculated from its children.
        TreeNode<PerfilItemEdicao> root = new TreeNode<>(raiz);

        adicionarFilhos(sessao, idPerfil, root, 0, filhosPorPai, permissoes, idsPermissao, new java.util.HashSet<>());

        PerfilEdicao edicao = new PerfilEdicao();
        edicao.setId(idPerfil);
        edicao.setRoot(root);
        return edicao;
    }

    /**
     * Adds the children of idPai under the node, recursing into each one. It returns the strongest
     * permission among those children: liberado beats apenas visualizar, which beats negado. For
     * example, children that are visualizar, negado and liberado move maior from negado to
     * visualizar and then to liberado, and liberado is returned.
     */
    private TipoPermissao adicionarFilhos(Sessao sessao, Long idPerfil, TreeNode<PerfilItemEdicao> no, int idPai,
            Map<Integer, List<ItemMenu>> filhosPorPai, Map<Integer, TipoPermissao> permissoes, Map<Integer, Long> idsPermissao,
            java.util.Set<Integer> visitados) {
        TipoPermissao maior = TipoPermissao.ACESSO_NEGADO;
        List<ItemMenu> filhos = filhosPorPai.get(idPai);
        if (filhos == null) {
            return maior;
        }
        for (ItemMenu item : filhos) {
            // Set.add returns false for an id already placed, so each menu item appears in the
            // tree at most once.
            if (!visitados.add(item.getId())) {
                continue;
            }
            PerfilItemEdicao edicao = new PerfilItemEdicao();
            edicao.setTipo(PerfilItemEdicao.TipoItem.PROGRAMA_MENU);
            edicao.setCodigo(String.valueOf(item.getId()));
            edicao.setDescricaoPrograma(item.getNome());
            // The stored permission record id, or null when none exists. gravarPermissoes uses
            // this to choose between update and insert.
            edicao.setId(idsPermissao.get(item.getId()));
            TreeNode<PerfilItemEdicao> filho = no.addChild(edicao);

            TipoPermissao permissao;
            // A program takes its own stored permission and gets one ACAO child per action
            // returned for this profile and program.
            if (item.getTipo() == TIPO_ITEM_MENU_PROGRAMA) {
                permissao = permissoes.getOrDefault(item.getId(), TipoPermissao.ACESSO_NEGADO);
                for (PermissaoAcao acao : PermissaoAcaoCommonRN.getInstance()
                        .buscarListaPermissaoAcaoPorIdPerfilIdPrograma(sessao, idPerfil, item.getId())) {
                    PerfilItemEdicao edicaoAcao = new PerfilItemEdicao();
                    edicaoAcao.setTipo(PerfilItemEdicao.TipoItem.ACAO);
                    edicaoAcao.setId(acao.getId());
                    edicaoAcao.setCodigo(acao.getIdAcao());
                    edicaoAcao.setDescricaoPrograma(acao.getDescricao() != null && !acao.getDescricao().isEmpty()
                            ? acao.getDescricao() : acao.getAcao());
                    edicaoAcao.setPermissaoAcao(acao);
                    // The action's own permission is used first, then its type's default, then
                    // denied.
                    edicaoAcao.setTipoPermissaoAcao(acao.getPermissao() != null ? acao.getPermissao()
                            : acao.getTipoPermissao() != null ? acao.getTipoPermissao() : TipoPermissaoAcao.ACESSO_NEGADO);
                    filho.addChild(edicaoAcao);
                }
                // programa que tambem agrupa outros itens
                TipoPermissao dosFilhos = adicionarFilhos(sessao, idPerfil, filho, item.getId(), filhosPorPai, permissoes,
                        idsPermissao, visitados);
                // A denied program that groups permitted sub-items is raised to the children's
                // level. A program stored as visualizar keeps visualizar even when a child is
                // liberado.
                if (permissao == TipoPermissao.ACESSO_NEGADO && dosFilhos != TipoPermissao.ACESSO_NEGADO) {
                    permissao = dosFilhos;
                }
            } else {
                // A group or other non-program item has no stored permission of its own; it shows
                // the strongest permission among its children.
                permissao = adicionarFilhos(sessao, idPerfil, filho, item.getId(), filhosPorPai, permissoes, idsPermissao,
                        visitados);
            }
            edicao.setPermissao(permissao);
            // Other TipoPermissao values never change maior. Visualizar only replaces negado, so
            // once liberado is reached it stays.
            if (permissao == TipoPermissao.ACESSO_LIBERADO
                    || (permissao == TipoPermissao.APENAS_VISUALIZAR && maior == TipoPermissao.ACESSO_NEGADO)) {
                maior = permissao;
            }
        }
        return maior;
    }

    /**
     * Grava o perfil editado: o nome, a permissao de cada grupo, programa e acao da arvore e as filiais do perfil.
     * Com {@code duplicar} (ou perfil novo) tudo e incluido num perfil novo; senao as permissoes existentes sao
     * alteradas, as que faltam incluidas e as filiais desmarcadas excluidas.
     */
    public Long gravar(Sessao sessao, Long idPerfil, String nome, PerfilEdicao perfilEdicao, List<Long> idsFiliais,
            boolean duplicar) throws UnicoMensagemUsuarioException {
        // The name is checked before anything is written, so a blank name leaves the database
        // untouched.
        if (nome == null || nome.trim().isEmpty()) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }
        // Duplicating an existing profile reads it only to copy the three menu flags. Everything
        // else goes into a fresh record whose id comes from incluir.
        boolean novo = idPerfil == null || duplicar;
        Perfil origem = idPerfil == null ? null : buscarPorId(idPerfil);

        Perfil perfil;
        if (novo) {
            perfil = new Perfil();
            if (origem != null) {
                perfil.setMenuReorganizavel(origem.isMenuReorganizavel());
                perfil.setMenuOcultavel(origem.isMenuOcultavel());
                perfil.setMenuFlutuavel(origem.isMenuFlutuavel());
            }
            perfil.setNome(nome.trim());
            perfil.setId(incluir(perfil, sessao));
        } else {
            // When the id no longer resolves to a record, a bare Perfil carrying only the id and
            // the name is sent to alterar.
            perfil = origem != null ? origem : new Perfil();
            perfil.setId(idPerfil);
            perfil.setNome(nome.trim());
            alterar(perfil, sessao);
        }
        Long id = perfil.getId();

        if (perfilEdicao != null && perfilEdicao.getRoot() != null) {
            // The profile is written first, so id is known before permissions and branches
            // reference it. With novo set, every permission and action is inserted, even those
            // that already carry ids.
            gravarPermissoes(sessao, id, perfilEdicao.getRoot(), null, novo);
        }
        // Branches are synced even when no edit tree was given.
        gravarFiliais(sessao, id, idsFiliais, novo);
        return id;
    }

    /**
     * Walks the children of a node in order. idPrograma is the nearest program recorded above, and
     * it is passed down so that ACAO nodes know which program they belong to. The root node itself
     * is never written.
     */
    private void gravarPermissoes(Sessao sessao, Long idPerfil, TreeNode<PerfilItemEdicao> no, Integer idPrograma,
            boolean novo) throws UnicoMensagemUsuarioException {
        for (TreeNode<PerfilItemEdicao> filho : no.children()) {
            PerfilItemEdicao item = filho.get();
            Integer programaDoFilho = idPrograma;
            if (item != null && item.getTipo() == PerfilItemEdicao.TipoItem.ACAO) {
                // An action with no recorded program above it is skipped silently.
                if (idPrograma != null) {
                    gravarPermissaoAcao(sessao, idPerfil, idPrograma, item, novo);
                }
            } else if (item != null && item.getCodigo() != null) {
                // Only a numeric code becomes a program id. A code that does not parse writes
                // nothing, but its children are still visited and inherit the enclosing program.
                Integer programa = parsePrograma(item.getCodigo());
                boolean ehPrograma = programa != null && possuiAcoes(filho);
                // A permission row is written for a node that has action children, already has a
                // stored id, or is a menu program or group. Other numeric codes, such as
                // separators or ids not in the menu, are passed over.
                if (programa != null && (ehPrograma || item.getId() != null || isItemMenuComPermissao(programa))) {
                    Permissao permissao = new Permissao();
                    permissao.setIdPerfil(idPerfil);
                    permissao.setPrograma(programa);
                    permissao.setPermissao(item.getPermissao() != null ? item.getPermissao() : TipoPermissao.ACESSO_NEGADO);
                    if (novo || item.getId() == null) {
                        // The new id is written back onto the tree item, so later saves of this
                        // tree take the update branch.
                        item.setId(PermissaoCommonRN.getInstance().incluir(permissao, sessao));
                    } else {
                        permissao.setId(item.getId());
                        PermissaoCommonRN.getInstance().alterar(permissao, sessao);
                    }
                    // Only a node that was actually written becomes the program for its
                    // descendants.
                    programaDoFilho = programa;
                }
            }
            if (filho.hasChildren()) {
                gravarPermissoes(sessao, idPerfil, filho, programaDoFilho, novo);
            }
        }
    }

    /**
     * Saves one action permission. It updates the existing record only when the profile is not new
     * and both the tree item and its source record have ids. Otherwise it inserts a new record
     * built from the program id, the action code and a description, which comes from the source
     * record or falls back to the item's label.
     */
    private void gravarPermissaoAcao(Sessao sessao, Long idPerfil, int idPrograma, PerfilItemEdicao item, boolean novo)
            throws UnicoMensagemUsuarioException {
        PermissaoAcao base = item.getPermissaoAcao();
        // The source record's action code is preferred over the item's code. With neither present,
        // nothing is saved.
        String acao = base != null && base.getAcao() != null ? base.getAcao() : item.getCodigo();
        if (acao == null) {
            return;
        }
        TipoPermissaoAcao tipo = item.getTipoPermissaoAcao() != null ? item.getTipoPermissaoAcao() : TipoPermissaoAcao.ACESSO_NEGADO;
        boolean alterar = !novo && item.getId() != null && base != null && base.getId() != null;
        // When updating, the source record itself is changed. When duplicating, the source record
        // is left as it is and replaced on the item by the new one.
        PermissaoAcao permissao = alterar ? base
                : new PermissaoAcao(idPrograma, acao, base != null ? base.getDescricao() : item.getDescricaoPrograma(), tipo);
        permissao.setIdPerfil(idPerfil);
        permissao.setPermissao(tipo);
        if (alterar) {
            PermissaoAcaoCommonRN.getInstance().alterar(permissao, sessao);
        } else {
            item.setId(PermissaoAcaoCommonRN.getInstance().incluir(permissao, sessao));
            item.setPermissaoAcao(permissao);
        }
    }

    /**
     * A null list leaves the branch links untouched. An empty list on an existing profile deletes
     * them all.
     */
    private void gravarFiliais(Sessao sessao, Long idPerfil, List<Long> idsFiliais, boolean novo)
            throws UnicoMensagemUsuarioException {
        if (idsFiliais == null) {
            return;
        }
        List<Long> jaGravadas = new ArrayList<>();
        if (!novo) {
            // For example, stored links {1, 2} and a request of [2, 3, 3, null] delete 1 and keep
            // 2. The loop below then inserts 3 once and skips null.
            for (PerfilFilial perfilFilial : PerfilFilialRN.getInstance().buscarListaPorIdPerfil(idPerfil)) {
                if (idsFiliais.contains(perfilFilial.getIdFilial())) {
                    jaGravadas.add(perfilFilial.getIdFilial());
                } else {
                    PerfilFilialRN.getInstance().excluir(perfilFilial, sessao);
                }
            }
        }
        for (Long idFilial : idsFiliais) {
            if (idFilial != null && !jaGravadas.contains(idFilial)) {
                PerfilFilialRN.getInstance().incluir(new PerfilFilial(idFilial, idPerfil), sessao);
                // Adding the id to jaGravadas also stops a duplicate in the input from being
                // inserted twice.
                jaGravadas.add(idFilial);
            }
        }
    }

    private static Integer parsePrograma(String codigo) {
        try {
            // Surrounding spaces are ignored, so " 7 " gives 7. Non-numeric text gives null.
            // Callers pass only non-null codes.
            return Integer.valueOf(codigo.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Looks only at the direct children. Actions always sit directly under their program in the
     * tree built by adicionarFilhos.
     */
    private static boolean possuiAcoes(TreeNode<PerfilItemEdicao> no) {
        for (TreeNode<PerfilItemEdicao> filho : no.children()) {
            if (filho.get() != null && filho.get().getTipo() == PerfilItemEdicao.TipoItem.ACAO) {
                return true;
            }
        }
        return false;
    }

    /** Programa ou grupo do menu (tipos 0 a 2): o menu (UnicoCommandBar) so mostra o grupo liberado ao perfil; separadores nao. */
    private static boolean isItemMenuComPermissao(int id) {
        // Scans the full menu list, reports included, and the first item with a matching id
        // decides. An id not in the menu gives false.
        for (ItemMenu item : UnicoMenu.getInstance().getListaMenu()) {
            if (item.getId() == id) {
                return item.getTipo() <= TIPO_ITEM_MENU_PROGRAMA;
            }
        }
        return false;
    }
}
