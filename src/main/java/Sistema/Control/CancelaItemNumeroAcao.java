/*
 * Cancels an item chosen by its number in the current operation. executa prompts for the number,
 * trataItem stores it, and cancelaItem fetches the item. The item is refused, with a message and a
 * new read, when the operation has no id, the item is missing, has freight or other expenses, is
 * already cancelled, is a kit component or belongs to a Gourmet order. Otherwise cancelarItem
 * performs the cancellation. Function key 3 switches to CancelaKitAcao.
 */
package Sistema.Control;

import Sistema.Model.DetalheItem;
import Sistema.Model.VasilhameTotalizacao;
import Sistema.Periferico.ImpressorasCheque.ImpressoraChequeFactory;
import Sistema.RN.Operacao.ItemUtil;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;

public class CancelaItemNumeroAcao extends AbstractCancelaItemAcao {
    private static final String MSG_PRODUTO_OK = "Informe o número do item para cancelar";
    private static final String ERR_ITEM_NAO_PODE_SER_CANCELADO = "Item não pode ser cancelado. Informe outro item";
    private static final String ERR_ITEM_NAO_ENCONTRADO = "Item não encontrado. Informe outro item";

    /**
     * Set by trataItem just before cancelaItem reads it.
     */
    private int numeroItem;

    public CancelaItemNumeroAcao(Acao acao) {
        super(acao);
    }

    @Override
    public void executa() {
        getPC().getLog().escreve("ACAO    ", getClass().getSimpleName());
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaESC(VasilhameTotalizacao.decodeString(""));
        getPC().getPainelMenu().habilitaOpcao(3, ImpressoraChequeFactory.decodeXor(""));

        getPC().getPainelEntradaSaida().leituraNumerica(MSG_PRODUTO_OK, 4, 0, false, false, false);
    }

    @Override
    public void trataRequisicaoFuncao(int r) {
        if (r == 3) {
            getPC().executaAcao(new CancelaKitAcao(this));
        }
    }

    @Override
    protected void trataItem(String entrada) {
        numeroItem = Util.string2int(entrada);
        cancelaItem();
    }

    /**
     * método para cancelar um determinado item da operação
     */
    @Override
    protected void cancelaItem() {
        Long idOperacao = getPC().getOperacaoContexto().getOperacao().getId();
        // A null or zero id means the operation has nothing registered yet; unlike the code-based
        // cancel, there is no state to reset here.
        if (Util.longNullOuZero(idOperacao)) {
            getPC().getPainelEntradaSaida().retomaLeituraComErro("Operação sem itens.", true);
            return;
        }
        DetalheItem item = ItemUtil.getInstance().getItem(numeroItem, idOperacao, true);
        if (item == null) {
            getPC().getPainelEntradaSaida().retomaLeituraComErro(ERR_ITEM_NAO_ENCONTRADO, true);
            return;
        }
        Item i = item.getItem();

        // The checks run in a fixed order, so an item with both freight and other expenses reports
        // only the freight message.
        if (!Util.bigDecimalNullOrZero(i.getFrete())) {
            getPC().getPainelEntradaSaida().retomaLeituraComErro("O item tem frete e portanto não pode ser cancelado no PDV.", true);
            return;
        }

        if (!Util.bigDecimalNullOrZero(i.getOutrasDespesas())) {
            getPC().getPainelEntradaSaida().retomaLeituraComErro("O item possuí outras despesas e portanto não pode ser cancelado no PDV.", true);
            return;
        }

        // Cancelled items and kit components share one message and ask for another item number.
        if (i.isCancelado() || i.getKit() == TipoKit.KIT_COMPONENTE) {
            getPC().getPainelEntradaSaida().retomaLeituraComErro(ERR_ITEM_NAO_PODE_SER_CANCELADO, true);
            return;
        }
        //item de pedido Gourmet nao pode ser cancelado
        if(i.getHashContaClienteItem() != null ){
            getPC().getPainelEntradaSaida().retomaLeituraComErro("O item pertence a um pedido Gourmet e não pode ser cancelado no PDV.", true);
            return;
        }

        cancelarItem(item);
    }

}
