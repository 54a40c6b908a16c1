/*
 * Manages the per-user count entries of an inventory count. It validates entries against the
 * inventory's stock location, supplier or group rules, and stores them. It makes sure a matching
 * count-zero item exists, and turns unprocessed entries into count items. For a selective count,
 * it builds new entries by comparing quantities with count zero. Each entry owns variation and
 * serial-number rows, handled by sibling RN singletons: these are deleted before the entry and
 * rewritten after it is saved. The processed flag moves from NAO to SIM once
 * processarContagemItens has merged an entry.
 */
package br.telnerio.commons.modulo.inventarioestoque.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.EInventarioProcessado;
import br.telnerio.commons.domain.pojo.enuns.EInventarioTipo;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacao;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoContagem;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoGrupo;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoItemContagem;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoItemContagemUsuario;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoItemContagemUsuarioVariacao;
import br.telnerio.commons.domain.pojo.estoque.InventarioMovimentacaoItemContagemVariacao;
import br.telnerio.commons.domain.regranegocio.InventarioMovimentacaoGrupoRN;
import br.telnerio.commons.domain.regranegocio.InventarioMovimentacaoItemContagemUsuarioCommonRN;
import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;
import br.telnerio.commons.modulo.inventarioestoque.dao.InventarioMovimentacaoItemContagemUsuarioDAO;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.Textos;

public class InventarioMovimentacaoItemContagemUsuarioRN extends InventarioMovimentacaoItemContagemUsuarioCommonRN {

    /**
     * Hands a new DAO to the common superclass; getDao later casts it back to this DAO type so the
     * specific queries below can be reached.
     */
    public InventarioMovimentacaoItemContagemUsuarioRN() {
        super(new InventarioMovimentacaoItemContagemUsuarioDAO());
    }

    /**
     * Lists the user entries of one count, passing null as the DAO's second argument to getLista.
     */
    public List<InventarioMovimentacaoItemContagemUsuario> getByContagem(Long idContagem) {
        return getDao().getLista(idContagem, null);
    }

    /**
     * Entries whose processed flag is not yet set, shared by processarContagemItens and
     * estaTudoProcessado.
     */
    public List<InventarioMovimentacaoItemContagemUsuario> getListaNaoProcessados(Long idContagem) {
        return getDao().getListaNaoProcessados(idContagem);
    }

    /**
     * The lookup is scoped to the session user, so two users counting the same product in the same
     * count get separate ids.
     */
    public Long getIdItemContagemUsuario(Sessao sessao, Long idContagem, Long idProduto) {
        return getDao().getIdItemContagemUsuario(idContagem, idProduto, sessao.getUsuario().getId());
    }

    /**
     * Serial numbers and variations of each entry are deleted before the entry itself, so no child
     * row is left pointing at a removed entry.
     */
    public void excluirItemContagem(Sessao sessao, Long idContagem) throws UnicoMensagemUsuarioException {
        for (InventarioMovimentacaoItemContagemUsuario itemContagemUsuario : getByContagem(idContagem)) {
            InventarioMovimentacaoItemContagemUsuarioNumeroSerieRN.getInstance().excluirSeries(sessao, itemContagemUsuario.getId());
            InventarioMovimentacaoItemContagemUsuarioVariacaoRN.getInstance().excluirVariacoes(sessao, itemContagemUsuario.getId());
            excluir(itemContagemUsuario, sessao);
        }
    }

    /**
     * Convenience overload that always runs the full validation (supplier or group checks
     * included).
     */
    public boolean insertUpdate(Sessao sessao, InventarioMovimentacaoItemContagemUsuario inventarioMovimentacaoItemContagemUsuario,
                                LocalDate data) throws UnicoMensagemUsuarioException {
        return insertUpdate(sessao, inventarioMovimentacaoItemContagemUsuario, true, data);
    }

    /**
     * Returns false only when validarItem returns false; in the shown validation a rule failure
     * throws UnicoMensagemUsuarioException instead, so callers must handle the exception.
     */
    public boolean insertUpdate(Sessao sessao, InventarioMovimentacaoItemContagemUsuario inventarioMovimentacaoItemContagemUsuario,
                                boolean validarCompleto, LocalDate data) throws UnicoMensagemUsuarioException {
        if (validarItem(inventarioMovimentacaoItemContagemUsuario, validarCompleto)) {
            // The timestamp is replaced on every save, not only on insert.
            inventarioMovimentacaoItemContagemUsuario.setDatahora(DataHoraFactory.getDataHora());
            // An existing processed flag is kept, so re-saving an already processed entry does not
            // reopen it.
            if (inventarioMovimentacaoItemContagemUsuario.getProcessado() == null) {
                inventarioMovimentacaoItemContagemUsuario.setProcessado(EInventarioProcessado.NAO);
            }
            inventarioMovimentacaoItemContagemUsuario.setIdUsuario(sessao.getUsuario().getId());
            // Variation is forced to 0 before the count-zero lookup, so both the lookup and any
            // count-zero item created below use variation 0.
            inventarioMovimentacaoItemContagemUsuario.setVariacao(0);

            // When count zero has no item for this product, lot and variation, one is inserted
            // with its variation and serial-number data, giving later processing a base item to
            // merge into.
            if (!InventarioMovimentacaoItemContagemRN.getInstance().existeProdutoContagemZero(inventarioMovimentacaoItemContagemUsuario.getIdProduto(), inventarioMovimentacaoItemContagemUsuario.getIdLote(), inventarioMovimentacaoItemContagemUsuario.getVariacao())) {
                InventarioMovimentacaoItemContagem itemContagem = new InventarioMovimentacaoItemContagem();
                itemContagem.setIdLote(inventarioMovimentacaoItemContagemUsuario.getIdLote());
                itemContagem.setIdproduto(inventarioMovimentacaoItemContagemUsuario.getIdProduto());
                itemContagem.setVariacao(inventarioMovimentacaoItemContagemUsuario.getVariacao());
                itemContagem.setGeradoProcessarContagem(inventarioMovimentacaoItemContagemUsuario.isGeradoProcessarContagem());
                InventarioMovimentacaoItemContagemRN.getInstance().insereProdutoContagemZero(sessao, itemContagem, data);
                InventarioMovimentacaoItemContagemVariacaoRN.getInstance().arrumarVariacaoContagemZero(sessao, itemContagem.getIdproduto(), inventarioMovimentacaoItemContagemUsuario.getListaVariacao());
                InventarioMovimentacaoItemContagemNumeroSerieRN.getInstance().arrumarSerieContagemZero(sessao, itemContagem.getIdproduto());
            }

            // The id returned by gravar is stored first because the variation and serial-number
            // updates that follow are keyed by this entry id.
            inventarioMovimentacaoItemContagemUsuario.setId(gravar(0, inventarioMovimentacaoItemContagemUsuario, sessao));
            InventarioMovimentacaoItemContagemUsuarioVariacaoRN.getInstance().atualizarVariacoes(sessao, inventarioMovimentacaoItemContagemUsuario.getId(), inventarioMovimentacaoItemContagemUsuario.getListaVariacao());
            InventarioMovimentacaoItemContagemUsuarioNumeroSerieRN.getInstance().atualizarSerie(sessao, inventarioMovimentacaoItemContagemUsuario.getId(), inventarioMovimentacaoItemContagemUsuario.getListaNumeroSerie());

            return true;
        }
        return false;
    }

    /**
     * Children are removed first, then the entry, then the count item found by product id alone;
     * lot and variation are not passed to that last delete.
     */
    public void delete(Sessao sessao, InventarioMovimentacaoItemContagemUsuario inventarioMovimentacaoItemContagemUsuario) throws UnicoMensagemUsuarioException {
        InventarioMovimentacaoItemContagemUsuarioVariacaoRN.getInstance().excluirVariacoes(sessao, inventarioMovimentacaoItemContagemUsuario.getId());
        InventarioMovimentacaoItemContagemUsuarioNumeroSerieRN.getInstance().excluirSeries(sessao, inventarioMovimentacaoItemContagemUsuario.getId());
        gravar(2,inventarioMovimentacaoItemContagemUsuario, sessao);
        InventarioMovimentacaoItemContagemRN.getInstance().delete(sessao, inventarioMovimentacaoItemContagemUsuario.getIdProduto());
    }

    /**
     * Each unprocessed entry is merged into a count item, linked to it by id and marked SIM before
     * saving, so a later run skips it.
     */
    public void processarContagemItens(Sessao sessao, Long idContagem) throws UnicoMensagemUsuarioException {
        for (InventarioMovimentacaoItemContagemUsuario itemContagemUsuario : getListaNaoProcessados(idContagem)) {
            Long idItemContagem = InventarioMovimentacaoItemContagemRN.getInstance().processarContagemUsuario(sessao, itemContagemUsuario);
            itemContagemUsuario.setIdItemContagem(idItemContagem);
            itemContagemUsuario.setProcessado(EInventarioProcessado.SIM);
            gravar(1, itemContagemUsuario, sessao);
        }
    }

    /**
     * Stops at the first count that still has unprocessed entries; an inventory with no counts
     * yields true.
     */
    public boolean isTudoProcessado(Long idInventario) {
        for(InventarioMovimentacaoContagem contagem : InventarioMovimentacaoContagemRN.getInstance().getContagensOnlyByInventario(idInventario)) {
           if(!estaTudoProcessado(contagem.getId())) {
               return false;
           }
        }
        return true;
    }

    /**
     * A null or empty list of unprocessed entries means the count is fully processed.
     */
    public boolean estaTudoProcessado(Long idContagem) {
        return Util.listNullOrEmpty(getListaNaoProcessados(idContagem));
    }

    /**
     * Loads the count and then its inventory. Partial validation only applies the lot rule when
     * the inventory has a stock location. Full validation also checks the supplier for FORNECEDOR
     * inventories and the groups for GRUPO inventories; other types get only the location check.
     * Failures throw rather than return false.
     */
    private boolean validarItem(InventarioMovimentacaoItemContagemUsuario inventarioMovimentacaoItemContagemUsuario, boolean validarCompleto) throws UnicoMensagemUsuarioException {
        InventarioMovimentacaoContagem contagem = InventarioMovimentacaoContagemRN.getInstance().buscarPorId(inventarioMovimentacaoItemContagemUsuario.getIdContagem());
        InventarioMovimentacao inventario = InventarioMovimentacaoRN.getInstance().buscarPorId(contagem.getIdInventario());
        if(!validarCompleto) {
            if(!Util.longNullOuZero(inventario.getIdLocalEstoque())) {
                validarLocalEstoque(inventarioMovimentacaoItemContagemUsuario);
            }
            return true;
        }

        if(!Util.longNullOuZero(inventario.getIdLocalEstoque())) {
            validarLocalEstoque(inventarioMovimentacaoItemContagemUsuario);
        }
        if(inventario.getTipo() == EInventarioTipo.FORNECEDOR) {
            validarFornecedor(inventarioMovimentacaoItemContagemUsuario, inventario.getIdFornecedor());
        } else if (inventario.getTipo() == EInventarioTipo.GRUPO) {
            List<InventarioMovimentacaoGrupo> gruposList = InventarioMovimentacaoGrupoRN.getInstance().buscaListaPorIdInventario(inventario.getId());
            List<Long> idsHierarquia = gruposList.stream().map(InventarioMovimentacaoGrupo::getIdHierarquia).collect(Collectors.toList());
            validarGrupo(inventarioMovimentacaoItemContagemUsuario, idsHierarquia);
        }
        return true;
    }

    /**
     * With a stock location set on the inventory, products that use lots are rejected.
     */
    private void validarLocalEstoque(InventarioMovimentacaoItemContagemUsuario inventarioMovimentacaoItemContagemUsuario) throws UnicoMensagemUsuarioException {
        if(ProdutoRN.getInstance().buscarPorId(inventarioMovimentacaoItemContagemUsuario.getIdProduto()).isPossuiLote()) {
            throw new UnicoMensagemUsuarioException(Textos.obterTexto(""),
                    Textos.obterTexto(""));
        }
    }

    /**
     * The product's supplier id must equal the inventory's supplier id, compared with equals on
     * the product's value.
     */
    private void validarFornecedor(InventarioMovimentacaoItemContagemUsuario inventarioMovimentacaoItemContagemUsuario, Long idFornecedor) throws UnicoMensagemUsuarioException {
        if(!ProdutoRN.getInstance().buscarPorId(inventarioMovimentacaoItemContagemUsuario.getIdProduto()).getIdFornecedor().equals(idFornecedor)) {
            throw new UnicoMensagemUsuarioException(Textos.obterTexto(""),
                    Textos.obterTexto(""));
        }
    }

    /**
     * The product's hierarchy id must match one of the inventory's group hierarchy ids; compareTo
     * equal to 0 is numeric equality for Long. An empty group list always throws.
     */
    private void validarGrupo(InventarioMovimentacaoItemContagemUsuario inventarioMovimentacaoItemContagemUsuario, List<Long> idsHierarquia) throws UnicoMensagemUsuarioException {
        Produto produto = ProdutoRN.getInstance().buscarPorId(inventarioMovimentacaoItemContagemUsuario.getIdProduto());
        if(idsHierarquia.stream().noneMatch(id -> {
            if(id.compareTo(produto.getIdHierarquia()) == 0) {
                return true;
            } else {
                return false;
            }
        })) {
            throw new UnicoMensagemUsuarioException(Textos.obterTexto(""),
                    Textos.obterTexto(""));
        }
    }

    /**
     * Returns the pooled instance, so callers share one object rather than constructing their own.
     */
    public static InventarioMovimentacaoItemContagemUsuarioRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(InventarioMovimentacaoItemContagemUsuarioRN.class);
    }

    /**
     * Entry creation for an inventory and count is done entirely by the DAO.
     */
    public List<InventarioMovimentacaoItemContagemUsuario> criaItens(Sessao sessao, InventarioMovimentacao inventario, Long idContagem) {
        return getDao().criaItens(sessao, inventario, idContagem);
    }

    /**
     * Entries found for the product get their stored variations attached; entries with no stored
     * variations keep whatever list they already had.
     */
    public List<InventarioMovimentacaoItemContagemUsuario> buscaProdutoNaContagem(Long idContagem, Long idProduto) {
        List<InventarioMovimentacaoItemContagemUsuario> listaContagemUsuario = getDao().getContagemUsuarioByIdContagemIdProduto(idContagem, idProduto);
        for (InventarioMovimentacaoItemContagemUsuario contagemUsuario: listaContagemUsuario) {
            List<InventarioMovimentacaoItemContagemUsuarioVariacao> listaVariacao = InventarioMovimentacaoItemContagemUsuarioVariacaoRN.getInstance().getPorIdContagemUsuario(contagemUsuario.getId());
            if (!Util.listNullOrEmpty(listaVariacao)) {
                contagemUsuario.setListaVariacao(listaVariacao);
            }
        }
        return listaContagemUsuario;
    }

    /**
     * Product and lot total for one count, read from the DAO; used below as the selective quantity
     * of products without variations.
     */
    public BigDecimal getQuantidadeProduto(Long idContagem, Long idProduto, Long idLote) {
        return getDao().getQuantidadeProduto(idContagem, idProduto, idLote);
    }

    /**
     * Builds one unsaved entry per count-zero item of the inventory. It compares the selective
     * quantity with the count-zero quantity, per variation when the item has variations. Each
     * comparison calls getPercentualDiferenca with the smaller value first. A difference below
     * percentualMinimo keeps the selective quantity with no recount. Otherwise the quantity
     * becomes zero and the entry is flagged for recount.
     */
    public List<InventarioMovimentacaoItemContagemUsuario> getItensContagemSeletiva(Sessao sessao, InventarioMovimentacaoContagem contagemSeletiva, BigDecimal percentualMinimo) {
        List<InventarioMovimentacaoItemContagemUsuario> listaRetorno = new ArrayList<>();
        Long contagemZero = InventarioMovimentacaoContagemRN.getInstance().getContagemZero(contagemSeletiva.getIdInventario());
        List<InventarioMovimentacaoItemContagem> listaContagem = InventarioMovimentacaoItemContagemRN.getInstance().getByIdContagem(contagemZero);
        // The count-zero items are iterated through this map, so the result holds one entry per
        // map key.
        Map<String, InventarioMovimentacaoItemContagem> mapItem = InventarioMovimentacaoContagemRN.getInstance().getMapFromList(listaContagem);

        for (Map.Entry<String, InventarioMovimentacaoItemContagem> entry : mapItem.entrySet()) {
            InventarioMovimentacaoItemContagem item = entry.getValue();
            InventarioMovimentacaoItemContagemUsuario usuario = new InventarioMovimentacaoItemContagemUsuario();
            usuario.setIdUsuario(sessao.getUsuario().getId());
            usuario.setDatahora(DataHoraFactory.getDataHora());
            usuario.setIdProduto(item.getIdproduto());
            usuario.setIdLote(item.getIdLote());
            usuario.setProcessado(EInventarioProcessado.NAO);
            usuario.setVariacao(0);
            // Entries built here are marked with variation configured and start with variation 0,
            // like entries saved through insertUpdate.
            usuario.setVariacaoConfigurada(true);

            Map<String, InventarioMovimentacaoItemContagemVariacao> variacaoMap = InventarioMovimentacaoItemContagemVariacaoRN.getInstance().getMapFromList(item.getId());

            // For products with variations the entry quantity is zero with no recount, and the
            // recount decision is made per variation instead.
            if (!variacaoMap.entrySet().isEmpty()) {
                usuario.setQuantidade(BigDecimal.ZERO);
                usuario.setRecontagem(false);

                for (Map.Entry<String, InventarioMovimentacaoItemContagemVariacao> entryVariacao : variacaoMap.entrySet()) {
                    InventarioMovimentacaoItemContagemVariacao variacao = entryVariacao.getValue();

                    // Selective quantity for this product and variation in the selective count;
                    // the lot is not part of this lookup.
                    BigDecimal qtdeSeletivo = InventarioMovimentacaoItemContagemUsuarioVariacaoRN.getInstance().getQuantidade(contagemSeletiva.getId(), item.getIdproduto(), variacao.getVariacao());

                    BigDecimal result;
                    if (variacao.getQuantidade().compareTo(qtdeSeletivo) > 0) {
                        result = Util.getPercentualDiferenca(qtdeSeletivo, variacao.getQuantidade(), false);
                    } else {
                        result = Util.getPercentualDiferenca(variacao.getQuantidade(), qtdeSeletivo, true);
                    }

                    InventarioMovimentacaoItemContagemUsuarioVariacao usuarioVariacao = new InventarioMovimentacaoItemContagemUsuarioVariacao();
                    usuarioVariacao.setVariacao(variacao.getVariacao());

                    // When exactly one side is zero, for example count zero 10 and selective 0,
                    // this is true and the variation is recounted whatever the percentage.
                    boolean recontagemFornecedorGrupo =
                            (variacao.getQuantidade().compareTo(BigDecimal.ZERO) == 0 && qtdeSeletivo.compareTo(BigDecimal.ZERO) != 0) ||
                                    (qtdeSeletivo.compareTo(BigDecimal.ZERO) == 0 && variacao.getQuantidade().compareTo(BigDecimal.ZERO) != 0);

                    // Both conditions must hold to accept the selective quantity; otherwise the
                    // variation gets quantity zero and recontagem true.
                    if (result.compareTo(percentualMinimo) < 0 && !recontagemFornecedorGrupo) {
                        usuarioVariacao.setQuantidade(qtdeSeletivo);
                        usuarioVariacao.setRecontagem(false);
                    } else {
                        usuarioVariacao.setQuantidade(BigDecimal.ZERO);
                        usuarioVariacao.setRecontagem(true);
                    }

                    usuario.getListaVariacao().add(usuarioVariacao);
                }
            } else {
                // Without variations the comparison uses the product and lot total of the
                // selective count.
                BigDecimal qtdeSeletivo = getQuantidadeProduto(contagemSeletiva.getId(), item.getIdproduto(), item.getIdLote());

                BigDecimal result;
                if (item.getQuantidade().compareTo(qtdeSeletivo) > 0) {
                    result = Util.getPercentualDiferenca(qtdeSeletivo, item.getQuantidade(), false);
                } else {
                    result = Util.getPercentualDiferenca(item.getQuantidade(), qtdeSeletivo, true);
                }

                // Same one-side-zero rule as for variations: count zero 0 and selective 5 forces a
                // recount of the whole entry.
                boolean recontagemFornecedorGrupo =
                        (item.getQuantidade().compareTo(BigDecimal.ZERO) == 0 && qtdeSeletivo.compareTo(BigDecimal.ZERO) != 0) ||
                                (qtdeSeletivo.compareTo(BigDecimal.ZERO) == 0 && item.getQuantidade().compareTo(BigDecimal.ZERO) != 0);

                if (result.compareTo(percentualMinimo) < 0 && !recontagemFornecedorGrupo) {
                    usuario.setQuantidade(qtdeSeletivo);
                    usuario.setRecontagem(false);
                } else {
                    usuario.setQuantidade(BigDecimal.ZERO);
                    usuario.setRecontagem(true);
                }
            }

            listaRetorno.add(usuario);
        }

        return listaRetorno;
    }

    /**
     * Variation 0 checks the entry for product and lot; any other variation checks the variation
     * row by product and variation only. A missing row means no recount is allowed.
     */
    public boolean podeSerRecontado(Long idContagem, Long idProduto, Long idLote, int variacao) {
        if (variacao == 0) {
            InventarioMovimentacaoItemContagemUsuario item = getDao().getItemPorIdContagemProduto(idContagem, idProduto, idLote);
            if (item == null) {
                return false;
            }
            return item.isRecontagem();
        } else {
            InventarioMovimentacaoItemContagemUsuarioVariacao itemVariacao = InventarioMovimentacaoItemContagemUsuarioVariacaoRN.getInstance().getItemContagemSeletiva(idContagem, idProduto, variacao);
            if (itemVariacao == null) {
                return false;
            }
            return itemVariacao.isRecontagem();
        }
    }

    /**
     * Returns false as soon as any count of the inventory has no entries, and true when all counts
     * have entries or there are no counts.
     */
    public boolean isPossuiItens(Long idInventario) {
        for(InventarioMovimentacaoContagem contagem : InventarioMovimentacaoContagemRN.getInstance().getContagensOnlyByInventario(idInventario)) {
            if(Util.listNullOrEmpty(getByContagem(contagem.getId()))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Narrows the superclass DAO to the type given in the constructor so methods such as
     * getListaNaoProcessados and criaItens are reachable.
     */
    @Override
    public InventarioMovimentacaoItemContagemUsuarioDAO getDao() {
        return (InventarioMovimentacaoItemContagemUsuarioDAO)super.getDao();
    }

}
