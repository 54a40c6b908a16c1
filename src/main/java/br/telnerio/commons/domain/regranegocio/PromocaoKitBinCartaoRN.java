/*
 * Saves and removes the card BIN entries attached to promotion kits. incluirLista stamps each
 * entry with the parent kit's promotion id, kit id and sequence before inserting it, so it must
 * run after the kit itself has been inserted. Deletion loads every entry of a promotion and
 * removes them one by one.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.PromocaoKitBinCartaoDAO;
import br.telnerio.commons.domain.pojo.PromocaoKit;
import br.telnerio.commons.domain.pojo.PromocaoKitBinCartao;

import java.util.List;

public class PromocaoKitBinCartaoRN extends AbstractRegraNegocio<PromocaoKitBinCartao, PromocaoKitBinCartaoDAO> {

    private static final PromocaoKitBinCartaoRN instance = new PromocaoKitBinCartaoRN();

    public static PromocaoKitBinCartaoRN getInstance() {
        return instance;
    }

    public PromocaoKitBinCartaoRN() {
        super( new PromocaoKitBinCartaoDAO() );
    }

    /**
     * A null list is ignored. Unlike the item version, codigo is not copied from the kit.
     */
    public void incluirLista(final Sessao sessao, final PromocaoKit promocaoKit, final List<PromocaoKitBinCartao> binCartaoLista)
            throws UnicoMensagemUsuarioException {
        if (binCartaoLista != null) {
            for (PromocaoKitBinCartao binCartaoOn : binCartaoLista) {
                binCartaoOn.setIdPromocao(promocaoKit.getIdPromocao());
                binCartaoOn.setIdPromocaoKit(promocaoKit.getId());
                binCartaoOn.setSequencia(promocaoKit.getSequencia());
                incluir(binCartaoOn, sessao);
            }
        }
    }

    /**
     * Excluí todos os itens da promoção.
     */
    public void excluirPorIdPromocao(Sessao sessao, Long idPromocao) throws UnicoMensagemUsuarioException {
        // Iterates the DAO result directly and passes each entry through excluir.
        for (PromocaoKitBinCartao objOn : buscarListaPorPromocao( idPromocao )) {
            excluir(objOn, sessao);
        }
    }

    public List<PromocaoKitBinCartao> buscarListaPorPromocao(Long idPromocao) {
        return getDao().buscarListaPorPromocao(idPromocao);
    }

    public List<PromocaoKitBinCartao> buscarListaPorPromocaoKit(Long idPromocaoKit) {
        return getDao().buscarListaPorPromocaoKit(idPromocaoKit);
    }
}
