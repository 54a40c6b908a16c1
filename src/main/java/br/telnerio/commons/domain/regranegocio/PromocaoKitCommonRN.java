/*
 * Business rules for the kits of a promotion. validarObjeto adjusts and checks item quantities and
 * the gift requirement. incluirLista numbers the kits, inserts each one, then cascades to
 * PromocaoItemKitCommonRN and PromocaoKitBinCartaoRN, which copy the kit's id and sequence into
 * its children. Deletion and lookups go to the DAO.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.PromocaoKitCommonDAO;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.PromocaoItemKit;
import br.telnerio.commons.domain.pojo.PromocaoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoPromocaoKit;

import java.math.BigDecimal;
import java.util.List;

import unnamed.XorStringDecoderB;

public class PromocaoKitCommonRN extends AbstractRegraNegocio<PromocaoKit, PromocaoKitCommonDAO> {

    private static final PromocaoKitCommonRN instance = new PromocaoKitCommonRN();

    public static PromocaoKitCommonRN getInstance() {
        return instance;
    }

    public PromocaoKitCommonRN() {
        super( new PromocaoKitCommonDAO() );
    }

    public PromocaoKitCommonRN( PromocaoKitCommonDAO pormocaoCommonDAO ) {
        super( pormocaoCommonDAO );
    }

    /**
     * If the kit has a positive quantity and is not COMBO, the quantity is set at kit level and
     * every item's quantity is overwritten with zero. Otherwise a non-COMBO kit with an item at
     * zero or below is rejected. Example: a BRINDE kit with quantidade 3 has all its items zeroed.
     * COMBO kits leave item quantities unchecked.
     */
    @Override
    public void validarObjeto(int operacao, PromocaoKit objeto, Sessao sessao) throws UnicoMensagemUsuarioException {
        // The whole validation is skipped when operacao equals 2.
        if (operacao != 2) {
            boolean prodAomenosUmItemBrinde = false;
            // quantidade definida no kit: os itens ficam com quantidade zero
            boolean zerarQuantidadeItens = false;

            if (objeto.getQuantidade().compareTo(BigDecimal.ZERO) > 0  &&
                !objeto.getTipo().equals(TipoPromocaoKit.COMBO)) {
                zerarQuantidadeItens = true;
            }

            if (objeto.getItens() != null) {
                for (PromocaoItemKit promocaoItemKitOn : objeto.getItens()) {
                    if (zerarQuantidadeItens) {
                        promocaoItemKitOn.setQuantidade(BigDecimal.ZERO);
                    } else if (promocaoItemKitOn.getQuantidade().compareTo(BigDecimal.ZERO) <= 0 &&
                            !objeto.getTipo().equals(TipoPromocaoKit.COMBO)) {
                        throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                                new StringBuilder()
                                        .append(XorStringDecoderB.decode(""))
                                        .append(promocaoItemKitOn.getProduto())
                                        .append(XorStringDecoderB.decode(""))
                                        .append(objeto.getSequencia())
                                        .toString()
                        );
                    }
                    // An item counts as a gift when it is flagged brinde or has a percentual above
                    // zero; a BRINDE kit needs at least one such item, otherwise it is rejected
                    // below.
                    if (promocaoItemKitOn.isBrinde() || promocaoItemKitOn.getPercentual().compareTo(BigDecimal.ZERO) > 0) {
                        prodAomenosUmItemBrinde = true;
                    }
                }
            }
            if (objeto.getTipo() == TipoPromocaoKit.BRINDE && !prodAomenosUmItemBrinde) {
                throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
                        new StringBuilder()
                                .append(XorStringDecoderB.decode(""))
                                .append(objeto.getSequencia())
                                .toString()
                );
            }
        }
    }


    public void incluirLista(final Sessao sessao, final Promocao promocao, final List<PromocaoKit> promocaoKitLista)
            throws UnicoMensagemUsuarioException {
        // Sequence starts at 1 and rises with each kit in list order, so three kits get 1, 2 and
        // 3. These values then flow into each kit's items and card BINs.
        int sequencia = 1;
        if (promocaoKitLista != null) {
            for (PromocaoKit promocaoKitOn : promocaoKitLista) {
                promocaoKitOn.setSequencia(sequencia++);
                promocaoKitOn.setCodigo(promocao.getCodigo());
                promocaoKitOn.setIdPromocao(promocao.getId());
                // The kit is inserted before its children because both child calls read its
                // generated id.
                incluir(promocaoKitOn, sessao);
                PromocaoItemKitCommonRN.getInstance().incluirLista(sessao, promocaoKitOn, promocaoKitOn.getItens());
                PromocaoKitBinCartaoRN.getInstance().incluirLista(sessao, promocaoKitOn, promocaoKitOn.getBinCartao());
            }
        }
    }

    /**
     * Excluí todos os itens da promoção.
     */
    public void excluirPorIdPromocao(Sessao sessao, Long idPromocao) throws UnicoMensagemUsuarioException {
        // Removes only the kit rows; items and card BINs are removed by their own
        // excluirPorIdPromocao methods.
        List<PromocaoKit> listaParar = buscarListaPorPromocao( idPromocao );
        if (!Util.collectionNullOrEmpty(listaParar)) {
            for (PromocaoKit prOn : listaParar) {
                excluir(prOn, sessao);
            }
        }
    }

    public List<PromocaoKit> buscarListaPorPromocao(Long idPromocao) {
        return getDao().buscarListaPorPromocao(idPromocao);
    }

    public PromocaoKit buscarPorPromocaoTipo(Long idPromocao, TipoPromocaoKit tipo) {
        return getDao().buscarPorPromocaoTipo(idPromocao, tipo);
    }

    public PromocaoKit buscarPorPromocaoTipoInicioNome(Long idPromocao, TipoPromocaoKit tipo, String inicioNome) {
        return getDao().buscarPorPromocaoTipoInicioNome(idPromocao, tipo, inicioNome);
    }
    
    /**
     * Delegates to the DAO, which looks up a promotion id from the branch, product and
     * entry-method ids.
     */
    public Long getIdPromocao(Long idFilial, Long idProduto, Long idMeioEntrada) {
        return getDao().getIdPromocao(idFilial, idProduto, idMeioEntrada);
    }
}
