/*
 * Reads the items of a transfer between accounts and fills each one with product data from the
 * account item it points to. The DAO supplies only the link in idContaClienteItem. Code, name,
 * unit, decimal places, cancelled flag and promotional discount are copied from the
 * ContaClienteItem that ContaClienteItemRN returns.
 */
package evlarix.regranegocio;

import br.telnerio.commons.domain.regranegocio.PoolRegraNegocio;

import java.util.List;

import evlarix.dao.TransferenciaContaClienteItemDAO;
import evlarix.pojo.ContaClienteItem;
import evlarix.pojo.TransferenciaContaClienteItem;

// Itens das transferências entre contas do gourmet
public class TransferenciaContaClienteItemRN extends ItemConsumoRN<TransferenciaContaClienteItem, TransferenciaContaClienteItemDAO> {

    public TransferenciaContaClienteItemRN() {
        super(new TransferenciaContaClienteItemDAO());
    }

    public static TransferenciaContaClienteItemRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TransferenciaContaClienteItemRN.class);
    }

    // os dados do produto não são gravados na transferência: vêm do item da conta
    public List<TransferenciaContaClienteItem> buscarListaPorTransferencia(Long idTransferencia) {
        List<TransferenciaContaClienteItem> itens = getDao().buscarListaPorTransferencia(idTransferencia);
        for (TransferenciaContaClienteItem item : itens) {
            // There is one extra lookup per item, so a transfer of 10 items costs 10 reads besides
            // the list query.
            ContaClienteItem itemConta = ContaClienteItemRN.getInstance().buscarPorId(item.getIdContaClienteItem());
            // When the account item is not found, the transfer item is still returned, with
            // whatever product fields the DAO left in it.
            if (itemConta != null) {
                item.setCodigoProduto(itemConta.getCodigoProduto());
                item.setNomeProduto(itemConta.getNomeProduto());
                item.setUnidadeMedida(itemConta.getUnidadeMedida());
                item.setDecimaisQuantidade(itemConta.getDecimaisQuantidade());
                item.setCancelado(itemConta.isCancelado());
                item.setDescontoPromocao(itemConta.getDescontoPromocao());
            }
        }
        return itens;
    }
}
