/*
 * Cancels one sale item and brings the sale back in line. The fiscal printer is asked to cancel
 * first, and only if it succeeds is the item marked cancelled, given the supervisor code, saved,
 * reported to monitoring and logged as a supervisor release. Promotion discounts are then
 * re-totalled and the item's base value is computed. The last launched item is refreshed before
 * that value goes to SubtotalizarOperacao.
 */
package Sistema.RN.Operacao;

import Sistema.Control.GravaSupervisorControlePdv;
import Sistema.Control.PdvControl;
import Sistema.Model.DetalheItem;
import Sistema.RN.Promocoes.TotalizaDescontoPromocoes;
import Sistema.Util.Log;

import br.telnerio.commons.domain.pojo.Item;
import br.telnerio.commons.domain.pojo.enuns.TipoLiberacaoSupervisorPdv;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class CancelaItem {

    private final PdvControl pc = PdvControl.getPdvControl();

    public void gravaImprime(DetalheItem detalhe) {
        // On printer failure the error is reported and nothing is marked or saved, so the item
        // stays active.
        if (!pc.getImpressoraFiscal().cancelaItem(detalhe)) {
            pc.erroFatal(Log.decodeText(""), pc.getImpressoraFiscal().getMensagemErro());
            return;
        }
        Item item = detalhe.getItem();
        item.setCancelado(true);
        item.setSupervisorCancelamento(pc.getSupervisor().getCodigo());
        new AlteraItem(item).alterar();
        pc.getMonitoramento().cancelaItem(detalhe);
        GravaSupervisorControlePdv.gravar(pc.getSupervisor()
                , pc.getOperacaoContexto().getOperacao().getId()
                , item.getId(), TipoLiberacaoSupervisorPdv.CANCELA_ITEM);
        // The discount is read only after this re-totalling, so it reflects whatever that step
        // leaves on the item.
        new TotalizaDescontoPromocoes().totalizar();
        BigDecimal desconto = item.getDescontoItemMaisPromocao();
        desconto = desconto.setScale(2, RoundingMode.HALF_EVEN);
        // Example: gross 10.00, discount 1.234 rounded to 1.23 and surcharge 0.50 give a base of
        // 9.27.
        BigDecimal totalBase = item.getPrecoBruto().subtract(desconto).add(item.getAcrescimoItem());
        atualizarUltimoItemLancado(detalhe);
        SubtotalizarOperacao.getInstance().atualizaValorTotalVenda(totalBase, false
                , ItemUtil.getInstance().getNumeroItens(detalhe), detalhe);
    }

    /**
     * Se o item cancelado for o último item lançado (mesmo uuid), substitui
     * o último item lançado pelo detalhe cancelado.
     *
     * @param detalhe
     */
    private void atualizarUltimoItemLancado(DetalheItem detalhe) {
        DetalheItem ultimoItemLancado = pc.getOperacaoContexto()
                .getUltimoItemLancado();
        if (ultimoItemLancado == null) {
            return;
        }
        // An item with no uuid cannot be matched, and checking here also keeps the equals call
        // below from running on null.
        if (ultimoItemLancado.getItem().getUuid() == null) {
            return;
        }
        if (!ultimoItemLancado.getItem().getUuid().equals(
                detalhe.getItem().getUuid())) {
            return;
        }
        // The stored detail is replaced by the cancelled one, so later reads of the last launched
        // item see the item with its cancelled flag set.
        pc.getOperacaoContexto().setUltimoItemLancado(detalhe);
    }
}
