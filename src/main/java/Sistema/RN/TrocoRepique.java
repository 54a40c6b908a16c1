/*
 * Handles surplus change as a "repique" through static helpers sharing one PdvControl.
 * lancarTrocoComoRepique records the change on the operation only when configuration allows it, no
 * repique surcharge exists yet and the operator confirms. lancarTrocoComoAcrescimoRepique records
 * it as a surcharge and updates the payment panel. criarOperacaoTrocoRepique opens a new
 * TROCO_REPIQUE operation paid entirely by the change and returns the action that ends it.
 */
package Sistema.RN;

import Sistema.Control.Acao;
import Sistema.Control.CancelaOperacaoAcao;
import Sistema.Control.FimOperacaoAcao;
import Sistema.Control.PdvControl;
import Sistema.Model.DetalhePagamento;
import Sistema.Model.FinalizadorPdv;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.Operacao.SubtotalizarOperacao;
import Sistema.Tef.Elgin.ElginTefColeta;

import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;

import java.math.BigDecimal;

public class TrocoRepique {

    /**
     * Fetched when the class loads, so the PdvControl singleton must already exist before any
     * method here first runs.
     */
    private static final PdvControl pdvControl = PdvControl.getPdvControl();
    
    public static boolean lancarTrocoComoRepique(OperacaoContexto operacaoContexto, BigDecimal valorTroco) {
        // Only the value 1 enables the feature; a missing setting falls back to 0.
        if (pdvControl.getConfiguracao().getInt(CancelaOperacaoAcao.decodeString(""), 0) != 1) return false;

        // A surcharge already applied blocks a second one, so the change is never recorded twice.
        boolean acrescimoRepiqueAplicado = !Util.bigDecimalNullOrZero(operacaoContexto.getTotalizadores().getValorAcrescimoRepique());
        if (acrescimoRepiqueAplicado) return false;

        String mensagem = ElginTefColeta.decodeColetaText("");
        if (!pdvControl.confirma(mensagem, CancelaOperacaoAcao.decodeString(""), ElginTefColeta.decodeColetaText(""))) return false;

        operacaoContexto.getOperacao().setValorRepique(valorTroco);
        return true;
    }

    public static void lancarTrocoComoAcrescimoRepique(OperacaoContexto operacaoContexto, BigDecimal valorTroco) {
        // The previous surcharge is read before it is overwritten so the panel can show both the
        // old entry and the new one.
        BigDecimal valorRepique = operacaoContexto.getTotalizadores().getValorAcrescimoRepique();
        operacaoContexto.getOperacao().setValorRepique(valorTroco);
        operacaoContexto.getTotalizadores().setValorAcrescimoRepique(valorTroco);

        // Null or zero amounts write no panel line.
        if (!Util.bigDecimalNullOrZero(valorRepique))
            pdvControl.getPainelPagamento().escreveItem(CancelaOperacaoAcao.decodeString(""), valorRepique, false);
        if (!Util.bigDecimalNullOrZero(valorTroco))
            pdvControl.getPainelPagamento().escreveItem(ElginTefColeta.decodeColetaText(""), valorTroco, true);
    }

    public static Acao criarOperacaoTrocoRepique(OperacaoContexto operacaoContexto, FinalizadorPdv finalizadorPdv) {
        // The same change value becomes the new operation's subtotal and its single payment, due
        // today with the given finalizer, so that payment covers the whole total.
        BigDecimal valorTroco = operacaoContexto.getTotalizadores().getTroco();

        new InicioOperacao().iniciaNovaOperacao(TipoOperacao.TROCO_REPIQUE);

        SubtotalizarOperacao.getInstance().subtotalizaDoacao(valorTroco);

        Pagamento pagamento = new Pagamento();
        pagamento.setDataVencimento(DataHoraFactory.getData());
        pagamento.setValorTotal(valorTroco);

        DetalhePagamento detalhePagamento = new DetalhePagamento();
        detalhePagamento.setPagamento(pagamento);
        detalhePagamento.setFinalizador(finalizadorPdv);

        SubtotalizarOperacao.getInstance().adicionaPagamento(detalhePagamento);

        return new FimOperacaoAcao();
    }
}
