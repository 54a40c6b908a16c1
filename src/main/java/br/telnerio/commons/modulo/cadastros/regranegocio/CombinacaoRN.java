/*
 * Discount combinations: a combination lists product groups with quantities, stored as separate
 * link rows through subgrupoDao and attached to every combination this class loads. gravar keeps
 * those rows in step with the combination's list. gerarCombinacoes matches a bill's undiscounted
 * items against the combinations and hands each match to CombinacaoAplicada.
 * excluirCombinacoesDoItemNaConta undoes discounts across the groups related to an item. Both
 * static methods use the pooled instance returned by getInstance.
 */
package br.telnerio.commons.modulo.cadastros.regranegocio;

import Sistema.Control.Selfcheckout.Gourmet.CombinacaoAplicada;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.SqlNativo;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Combinacao;
import br.telnerio.commons.domain.pojo.CombinacaoSubgrupo;
import br.telnerio.commons.domain.pojo.GrupoProdutoEvlarix;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocio;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.cadastros.dao.CombinacaoDAO;
import br.telnerio.commons.modulo.cadastros.dao.CombinacaoSubgrupoDAO;
import br.telnerio.commons.modulo.evlarix.regranegocio.ItemCombinadoRN;
import br.telnerio.commons.modulo.produto.regranegocio.GrupoProdutoEvlarixRN;
import evlarix.pojo.ContaCliente;
import evlarix.pojo.ContaClienteItem;
import evlarix.regranegocio.ContaClienteItemRN;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sql.usql.ColunaSQL;

public class CombinacaoRN extends AbstractRegraNegocio<Combinacao, CombinacaoDAO> {

    /**
     * One link-row DAO per instance. Reads and deletes of group rows go through it, while inserts
     * in gravar use native SQL.
     */
    private final CombinacaoSubgrupoDAO subgrupoDao = new CombinacaoSubgrupoDAO();

    public CombinacaoRN() {
        super(new CombinacaoDAO());
    }

    public CombinacaoRN(CombinacaoDAO dao) {
        super(dao);
    }

    public static CombinacaoRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(CombinacaoRN.class);
    }

    @Override
    public CombinacaoDAO getDao() {
        return (CombinacaoDAO) super.getDao();
    }

    /** Combinacoes do grupo do self-checkout, cada uma com os seus grupos (a montagem do combo percorre os grupos). */
    public List<Combinacao> buscarPorIdGrupoSelfCheckout(Long idGrupoSelfCheckout) {
        // Runs one buscarSubgrupos query per combination, plus one group lookup per link row
        // inside it.
        List<Combinacao> combinacoes = getDao().buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idGrupoSelfCheckout));
        for (Combinacao combinacao : combinacoes) {
            combinacao.setSubgrupos(buscarSubgrupos(combinacao.getId()));
        }
        return combinacoes;
    }

    /** Os grupos da combinacao nao sao coluna da tabela: vem junto com os atributos lazy (imagem). */
    @Override
    public Combinacao carregarAtributosLazy(Combinacao combinacao) {
        Combinacao carregada = super.carregarAtributosLazy(combinacao);
        // Groups are added only when the base load returned an object with an id; otherwise the
        // result passes through unchanged.
        if (carregada != null && carregada.getId() != null) {
            carregada.setSubgrupos(buscarSubgrupos(carregada.getId()));
        }
        return carregada;
    }

    /** Grava a combinacao e troca os grupos gravados pelos da combinacao (na exclusao, apaga os grupos antes). */
    @Override
    public Long gravar(int tipo, Combinacao combinacao, boolean lazy, Sessao sessao) throws UnicoMensagemUsuarioException {
        // Delete: the link rows go first, so no group row is left pointing at a combination that
        // no longer exists.
        if (tipo == 2) {
            subgrupoDao.excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, combinacao.getId()));
            return super.gravar(tipo, combinacao, lazy, sessao);
        }
        // The parent is saved first. The child rows are then keyed by combinacao.getId() read from
        // the object after the save, not by the returned id, and nothing is written when that id
        // is null.
        Long id = super.gravar(tipo, combinacao, lazy, sessao);
        Long idCombinacao = combinacao.getId();
        // A null group list leaves the stored rows untouched, while an empty list deletes them
        // all: replace-all, not merge.
        if (idCombinacao != null && combinacao.getSubgrupos() != null) {
            subgrupoDao.excluirLista(sessao, new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCombinacao));
            for (CombinacaoSubgrupo subgrupo : combinacao.getSubgrupos()) {
                // One native insert per group with the combination id, group id and quantity as
                // positional parameters, in that order.
                SqlNativo.executaComandoSql(XorStringDecoderB.decode(""), idCombinacao, subgrupo.getIdGrupo(), subgrupo.getQuantidade());
            }
        }
        return id;
    }

    /** Grupos (e quantidades de cada grupo) que formam a combinacao. */
    public List<CombinacaoSubgrupo> buscarSubgrupos(Long idCombinacao) {
        // A null or zero id yields a new empty list without any query.
        if (Util.longNullOuZero(idCombinacao)) {
            return new ArrayList<>();
        }
        List<CombinacaoSubgrupo> subgrupos = subgrupoDao.buscarLista(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, idCombinacao));
        for (CombinacaoSubgrupo subgrupo : subgrupos) {
            // One lookup per row. A row with no group id, or whose group is not found, gets a null
            // description instead of failing.
            GrupoProdutoEvlarix grupo = subgrupo.getIdGrupo() == null ? null : GrupoProdutoEvlarixRN.getInstance().buscarPorId(subgrupo.getIdGrupo());
            subgrupo.setDescricaoGrupo(grupo == null ? null : grupo.getNome());
        }
        return subgrupos;
    }

    /** Combinacoes cadastradas, cada uma com os seus grupos. */
    public List<Combinacao> buscarCombinacoesComSubgrupos() {
        List<Combinacao> combinacoes = getDao().buscarLista();
        for (Combinacao combinacao : combinacoes) {
            combinacao.setSubgrupos(buscarSubgrupos(combinacao.getId()));
        }
        return combinacoes;
    }

    /**
     * Aplica nos itens da conta o desconto das combinacoes cadastradas: os itens ainda sem desconto, agrupados pelo
     * grupo do produto, que completam os grupos de uma combinacao recebem o desconto dela, rateado entre eles, tantas
     * vezes quantas a combinacao se completa.
     */
    public static void gerarCombinacoes(ContaCliente conta, List<ContaClienteItem> itens, Sessao sessao) {
        // A null bill or an empty item list is a no-op, and so is an empty combination list below.
        if (conta == null || Util.listNullOrEmpty(itens)) {
            return;
        }
        List<Combinacao> combinacoes = getInstance().buscarCombinacoesComSubgrupos();
        if (Util.listNullOrEmpty(combinacoes)) {
            return;
        }

        // Only items still open to an automatic discount are kept: not cancelled, no manual
        // discount, with a group and a quantity above zero. This is a new list, so the caller's
        // list is never shortened.
        List<ContaClienteItem> disponiveis = itens.stream()
                .filter(item -> !item.isCancelado() && !item.isDescontoManual() && item.getIdGrupo() != null
                        && item.getQuantidade() != null && item.getQuantidade().compareTo(BigDecimal.ZERO) > 0)
                .collect(Collectors.toList());

        for (Combinacao combinacao : combinacoes) {
            // Combinations with no groups, or with a missing, zero or negative discount, are
            // skipped.
            if (Util.listNullOrEmpty(combinacao.getSubgrupos()) || combinacao.getDesconto() == null
                    || combinacao.getDesconto().compareTo(BigDecimal.ZERO) <= 0) {
                continue;
            }
            Set<Long> grupos = getGrupos(combinacao);
            // For groups {10, 20} and items A (group 10), B (group 20) and C (group 30), the
            // eligible items are A and B; C stays available for later combinations.
            List<ContaClienteItem> elegiveis = disponiveis.stream().filter(item -> grupos.contains(item.getIdGrupo()))
                    .collect(Collectors.toList());
            if (elegiveis.isEmpty()) {
                continue;
            }
            CombinacaoAplicada aplicada = new CombinacaoAplicada(combinacao, elegiveis);
            int aplicacoes = aplicada.calcularAplicacoes();
            // Zero applications and Integer.MAX_VALUE are both treated as no match and skipped.
            if (aplicacoes <= 0 || aplicacoes == Integer.MAX_VALUE) {
                continue;
            }
            aplicada.aplicarDesconto(aplicacoes);
            // Every eligible item is withdrawn, even one not needed to complete the combination. A
            // later combination sharing a group therefore sees none of them, and the order in
            // which buscarCombinacoesComSubgrupos returns combinations decides which one wins.
            disponiveis.removeAll(elegiveis);
        }
    }

    /**
     * Desfaz as combinacoes de que o item participa na conta: os itens da conta que receberam o desconto de uma
     * combinacao que inclui o grupo do item voltam sem o desconto, e as ligacoes do item com a combinacao sao apagadas.
     */
    public static void excluirCombinacoesDoItemNaConta(UUID hashConta, UUID hashItem, List<ContaClienteItem> itensConta, Sessao sessao)
            throws UnicoMensagemUsuarioException {
        // A null hash or an empty bill returns before anything happens, including the link
        // deletion at the end.
        if (hashItem == null || Util.listNullOrEmpty(itensConta)) {
            return;
        }
        // Looks the item up by hash among the bill's items; when it is absent, or has no group,
        // only the link deletion at the end runs.
        ContaClienteItem itemCombinado = itensConta.stream().filter(item -> hashItem.equals(item.getHash())).findFirst().orElse(null);
        if (itemCombinado != null && itemCombinado.getIdGrupo() != null) {
            Set<Long> grupos = new HashSet<>();
            // Collects the union of groups of every combination containing the item's group. For
            // combinations {10, 20} and {10, 30}, an item in group 10 gives {10, 20, 30}, and an
            // item in group 20 gives {10, 20}.
            for (Combinacao combinacao : getInstance().buscarCombinacoesComSubgrupos()) {
                Set<Long> gruposCombinacao = getGrupos(combinacao);
                if (gruposCombinacao.contains(itemCombinado.getIdGrupo())) {
                    grupos.addAll(gruposCombinacao);
                }
            }
            for (ContaClienteItem item : itensConta) {
                // Only items flagged as manual discount with a non-zero promotional discount in
                // one of those groups are reset.
                if (item.isDescontoManual() && grupos.contains(item.getIdGrupo()) && item.getDescontoPromocao() != null
                        && item.getDescontoPromocao().compareTo(BigDecimal.ZERO) != 0) {
                    item.setDescontoPromocao(BigDecimal.ZERO);
                    item.setDescontoManual(false);
                    // Each reset item is saved individually through ContaClienteItemRN with the
                    // caller's session.
                    ContaClienteItemRN.getInstance().alterar(item, sessao);
                }
            }
        }
        // Runs whenever hashItem and the list are present, whether or not any discount was reset
        // above.
        ItemCombinadoRN.getInstance().excluirCombinacoesDoItem(hashItem, sessao);
    }

    /**
     * Null-safe set of group ids: duplicates collapse, and rows with a null group are ignored.
     */
    private static Set<Long> getGrupos(Combinacao combinacao) {
        Set<Long> grupos = new HashSet<>();
        if (combinacao.getSubgrupos() != null) {
            for (CombinacaoSubgrupo subgrupo : combinacao.getSubgrupos()) {
                if (subgrupo.getIdGrupo() != null) {
                    grupos.add(subgrupo.getIdGrupo());
                }
            }
        }
        return grupos;
    }

    /** Grade da janela de trabalho e das tabelas da tela (UnicoTablePanel.setRegraNegocio/createTable a pedem). */
    @Override
    public GridControler getGrid(Sessao sessao) {
        List<ColunaSQL> colunas = new ArrayList<>();
        // Three columns in display order; the first has an empty title and width 0, and the next
        // two have widths 50 and 200.
        colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
        colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
        return new GridControler<>(sessao, this, colunas);
    }
}
