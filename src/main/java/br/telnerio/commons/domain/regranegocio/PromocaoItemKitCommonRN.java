/*
 * Business rules for the products inside a promotion kit: creating them under a saved kit,
 * deleting them by promotion, DAO lookups, and checks run before a promotion is saved.
 * validaProdutosPromocao walks each kit of the promotion. For COMBO kits it loads the promotion's
 * branches once and prices the kit's items at each branch. For every item it asks the DAO and
 * PromocaoFilialRN whether the product already sits in another active promotion for the same
 * branch, and it stops with a user exception at the first such product. The singleton keeps no
 * state of its own beyond the DAO passed to the base class.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.PromocaoItemKitCommonDAO;
import br.telnerio.commons.domain.pojo.ConsultaPrecoProduto;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.ProdutoPreco;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.PromocaoFilial;
import br.telnerio.commons.domain.pojo.PromocaoItemKit;
import br.telnerio.commons.domain.pojo.PromocaoKit;
import br.telnerio.commons.domain.pojo.ResponsavelPromocao;
import br.telnerio.commons.domain.pojo.enuns.TipoPromocaoKit;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.vendas.regranegocio.PromocaoFilialRN;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class PromocaoItemKitCommonRN extends AbstractRegraNegocio<PromocaoItemKit, PromocaoItemKitCommonDAO> {

    /**
     * Eagerly built singleton using the default DAO; the public constructors still allow separate
     * instances, including one with a different DAO.
     */
    private static final PromocaoItemKitCommonRN instance = new PromocaoItemKitCommonRN();

    public static PromocaoItemKitCommonRN getInstance() {
        return instance;
    }

    public PromocaoItemKitCommonRN() {
        super( new PromocaoItemKitCommonDAO() );
    }

    public PromocaoItemKitCommonRN( PromocaoItemKitCommonDAO promocaoItemKitCommonDAO ) {
        super( promocaoItemKitCommonDAO );
    }

    /**
     * Copies codigo, idPromocao, the kit's id as idPromocaoKit, and sequencia from the parent kit
     * into each item before inserting it. The parent kit must therefore already be inserted and
     * carry its generated id. A null list does nothing, and an exception from incluir stops the
     * loop at that item.
     */
    public void incluirLista(final Sessao sessao, final PromocaoKit itemPromocaoKit, final List<PromocaoItemKit> itensPromocaoKit) throws UnicoMensagemUsuarioException {
        if (itensPromocaoKit != null) {
            for (PromocaoItemKit prkitOn : itensPromocaoKit) {
                prkitOn.setCodigo(itemPromocaoKit.getCodigo());
                prkitOn.setIdPromocao(itemPromocaoKit.getIdPromocao());
                prkitOn.setIdPromocaoKit(itemPromocaoKit.getId());
                prkitOn.setSequencia(itemPromocaoKit.getSequencia());
                incluir(prkitOn, sessao);
            }
        }
    }

    /**
     * Excluí todos os itens da promoção.
     */
    public void excluirPorIdPromocao(Sessao sessao, Long idPromocao) throws UnicoMensagemUsuarioException {
        // Loads the items first and deletes them one at a time through excluir, so any per-object
        // handling in the base class runs for each; a null or empty result deletes nothing.
        List<PromocaoItemKit> listaParar = buscarListaPorPromocao( idPromocao );
        if (!Util.collectionNullOrEmpty(listaParar)) {
            for (PromocaoItemKit objOn : listaParar) {
                excluir(objOn, sessao);
            }
        }
    }

    public List<PromocaoItemKit> buscarListaPorPromocao(Long idPromocao) {
        return getDao().buscarListaPorPromocao(idPromocao);
    }

    public List<PromocaoItemKit> buscarListaPorPromocaoKit(Long idPromocaoKit) {
        return getDao().buscarListaPorPromocaoKit(idPromocaoKit);
    }

    public PromocaoItemKit buscarPorPromocaoPromocaoKitProduto(Long idPromocao, Long idPromocaoKit, Long idProduto) {
        return getDao().buscarPorPromocaoPromocaoKitProduto(idPromocao, idPromocaoKit, idProduto);
    }

    /**
     * valida se os produtos da promoçãos podem fazer parte da promoção. regra: valida se o produto já faz parte de uma promoção
     * ativa para a mesma filial.
     */
    public void validaProdutosPromocao(Promocao promocao) throws UnicoMensagemUsuarioException {
        // Promotions without kits, and those whose responsavel is SCANNTECH, skip every check
        // below.
        if (!Util.collectionNullOrEmpty(promocao.getKits())
                && promocao.getResponsavelPromocao() != ResponsavelPromocao.SCANNTECH) {
            // Loaded lazily on the first COMBO kit and reused for later COMBO kits, so the branch
            // lookup runs at most once per call.
            List<Filial> filiais = null;
            for (PromocaoKit promocaoKitOn : promocao.getKits()) {
                // A kit with no items is skipped for both the combo pricing and the
                // duplicate-product check.
                if (Util.collectionNullOrEmpty(promocaoKitOn.getItens())) {
                    continue;
                }

                if (promocaoKitOn.getTipo() == TipoPromocaoKit.COMBO) {
                    if (filiais == null) {
                        filiais = getFiliaisPromocao(promocao);
                    }
                    validarPromocaoComboValor(filiais, promocaoKitOn);
                }

                for (PromocaoItemKit pormcaoItemOn : promocaoKitOn.getItens()) {
                    // A non-empty description means the product belongs to another active
                    // promotion covering one of the same branches. Only then is the product
                    // loaded, to put its code and name in the message.
                    String descPromocao = buscarProdutoEmOutraPromocaoAtiva(pormcaoItemOn.getIdProduto(), promocao);
                    if (!Util.stringNullOrEmpty(descPromocao)) {
                        Produto produto = ProdutoRN.getInstance().buscarPorId(pormcaoItemOn.getIdProduto());
                        throw new UnicoMensagemUsuarioException(
                                XorStringDecoderB.decode(""),
                                new StringBuilder()
                                        .append(XorStringDecoderB.decode(""))
                                        .append(produto.getCodigo())
                                        .append(XorStringDecoderB.decode(""))
                                        .append(produto.getNome())
                                        .append(XorStringDecoderB.decode(""))
                                        .append(descPromocao)
                                        .append(XorStringDecoderB.decode(""))
                                        .toString());
                    }
                }
            } // for utilizado para percorrer os kits da promocao
        }
    }

    /**
     * Works in two steps. The DAO returns the ids of other active promotions containing the
     * product, and PromocaoFilialRN then picks one registered for the same branch as this
     * promotion and returns its description. A null product id returns null without any query.
     */
    public String buscarProdutoEmOutraPromocaoAtiva(Long idProduto, Promocao promocao) {
        if (idProduto == null) {
            return null;
        }

        List<Long> promocoes = getDao().buscarProdutoEmOutrasPromocoesAtiva(idProduto, promocao);
        return PromocaoFilialRN.getInstance().buscarOutraPromocaoCadastradaParaMesmaFilial(promocao, promocoes);
    }

    private void validarPromocaoComboValor(List<Filial> filiais, PromocaoKit promocaoKit) throws UnicoMensagemUsuarioException {
        for(Filial filial : filiais) {
            validarPromocaoComboValor(filial, promocaoKit);
        }
    }

    /**
     * Adds quantidade times the branch price for each item; for example, 2 units at 5.00 plus 1
     * unit at 3.50 gives 13.50. The kit's valor is then compared with that total, guarded by the
     * kit-type condition.
     */
    private void validarPromocaoComboValor(Filial filial, PromocaoKit promocaoKit) throws UnicoMensagemUsuarioException {
        BigDecimal valorTotal = BigDecimal.ZERO;
        for(PromocaoItemKit item : promocaoKit.getItens()) {
            // The price is looked up per branch, with null as the third argument.
            ConsultaPrecoProduto consultaPreco = new ConsultaPrecoProduto(filial, item.getIdProduto(), null );
            ProdutoPreco preco = ProdutoRN.getInstance().getPreco(consultaPreco);
            valorTotal = valorTotal.add(item.getQuantidade().multiply(preco.getPreco()));
        }
        if (promocaoKit.getTipo() != TipoPromocaoKit.COMBO && promocaoKit.getValor().compareTo(valorTotal) > 0) {
            throw new UnicoMensagemUsuarioException(
                    XorStringDecoderB.decode(""),
                    new StringBuilder()
                            .append(XorStringDecoderB.decode(""))
                            .append( Util.formataNumero(promocaoKit.getValor(), "") )
                            .append(XorStringDecoderB.decode(""))
                            .append( Util.formataNumero(valorTotal, "") )
                            .append(XorStringDecoderB.decode(""))
                            .toString());
        }
    }

    /**
     * When the promotion's branch list is null or empty, the promotion covers every branch, so all
     * branches are returned. Otherwise each PromocaoFilial entry is loaded by its idFilial, in
     * list order.
     */
    private List<Filial> getFiliaisPromocao(Promocao promocao) {
        if (Util.collectionNullOrEmpty(promocao.getFiliaisPromocao())) {
            // todas as filiais.
            return FilialCommonRN.getInstance().buscarLista();
        } else {
            List<Filial> result = new ArrayList<Filial>(promocao.getFiliaisCadastroPromocao().size());
            for(PromocaoFilial pf : promocao.getFiliaisCadastroPromocao()) {
                result.add( FilialCommonRN.getInstance().buscarPorId(pf.getIdFilial()) );
            }
            return result;
        }
    }
}
