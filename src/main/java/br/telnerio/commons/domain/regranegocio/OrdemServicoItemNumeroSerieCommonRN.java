/*
 * Serial-number rules for service order items. Lookups and deletion go to the DAO by item or
 * product id. Saving a list stamps each entry with the item id and includes it with the session. A
 * separate check asks the DAO for orders that are still open with a given serial number. If any
 * are found, it raises a user-message exception listing those orders.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.OrdemServicoItemNumeroSerieCommonDAO;
import br.telnerio.commons.domain.pojo.OrdemServicoItemNumeroSerie;

import java.util.List;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class OrdemServicoItemNumeroSerieCommonRN
    extends AbstractRegraNegocio<OrdemServicoItemNumeroSerie, OrdemServicoItemNumeroSerieCommonDAO> {

    public OrdemServicoItemNumeroSerieCommonRN() {
        super(new OrdemServicoItemNumeroSerieCommonDAO());
    }

    public OrdemServicoItemNumeroSerieCommonRN(OrdemServicoItemNumeroSerieCommonDAO dao) {
        super(dao);
    }

    public List<OrdemServicoItemNumeroSerie> buscarListaPorIdOSItem(Long idOSItem) {
        return getDao().buscarListaPorIdOSItem(idOSItem);
    }

    public void excluirListaPorIdOSItem(Sessao sessao, Long idOSItem) {
        getDao().excluirListaPorIdOSItem(sessao, idOSItem);
    }

    public void gravarListaPorIdOSItem(Sessao sessao, Long idOSItem, List<OrdemServicoItemNumeroSerie> lista)
        throws UnicoMensagemUsuarioException {
        // A null or empty list is a no-op, so nothing is included.
        if (!Util.listNullOrEmpty(lista)) {
            for (OrdemServicoItemNumeroSerie o : lista) {
                o.setIdOrdemServicoItem(idOSItem);
                this.incluir(o, sessao);
            }
        }
    }

    public String buscarNumerosSerieParaImpressao(Long idItemOrdem) {
        return getDao().buscarNumerosSerieParaImpressao(idItemOrdem);
    }

    /**
     * Returns normally when the DAO finds no open orders. Otherwise it builds a message from
     * decoded text fragments, the serial number, and the order identifiers joined by a decoded
     * separator.
     */
    public void verificarSeExisteOSComNumeroSerieEmAberto(Long idOSItemExcluir, String numeroSerie)
        throws UnicoMensagemUsuarioException {
        // The item id and the serial number are both handed to the same DAO query that
        // buscarOSPorNumeroSerieEmAberto exposes.
        List<String> listaOs = getDao().buscarOSPorNumeroSerieEmAberto(idOSItemExcluir, numeroSerie);

        if (!Util.listNullOrEmpty(listaOs)) {

            StringBuilder msg = new StringBuilder();
            msg.append(XorStringDecoderB.decode(""));
            msg.append(numeroSerie);
            msg.append(XorStringDecoderB.decode(""));
            // distinct drops repeated identifiers but keeps the order they were first seen in, so
            // ["12","12","15"] becomes two joined entries.
            msg.append(listaOs.stream().distinct().collect(Collectors.joining(XorStringDecoderB.decode(""))));

            // The first argument is a decoded text, and the second is the assembled message that
            // names the serial number and the orders.
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), msg.toString());
        }
    }

    /**
     * Same DAO query as the check, but the raw list is returned with duplicates kept.
     */
    public List<String> buscarOSPorNumeroSerieEmAberto(Long idOrdemServico, String numeroSerie) {
        return getDao().buscarOSPorNumeroSerieEmAberto(idOrdemServico, numeroSerie);
    }

    public List<OrdemServicoItemNumeroSerie> buscarIdProdutoNumeroSerie(Long idProduto, String numeroSerie) {
        return getDao().buscarIdProdutoNumeroSerie(idProduto, numeroSerie);
    }

    public List<String> buscarNumeroSerieEmAbertoPorIdProduto(Long idProduto){
        return getDao().buscarNumeroSerieEmAbertoPorIdProduto(idProduto);
    }

    public static OrdemServicoItemNumeroSerieCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(OrdemServicoItemNumeroSerieCommonRN.class);
    }

}
