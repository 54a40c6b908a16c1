/*
 * Finishes an operation that has just been paid. It shows any change owed on the input panel, asks
 * TrocoRepique whether that change should be posted as a repique, re-marks the start of operation
 * for certain operation types, and then runs TarefaConcluiOperacao with that decision. The context
 * is read from PdvControl when the action is constructed.
 */
package Sistema.Control;

import Sistema.RN.InicioOperacao;
import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.Operacao.TarefaConcluiOperacao;
import Sistema.RN.Promocoes.LancaPromocaoQuota;
import Sistema.RN.TrocoRepique;
import Sistema.View.Tecladonumerico.TecladoNumerico;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;

import java.math.BigDecimal;

public class FimOperacaoAcao extends AbstractAcao {

    private final OperacaoContexto contexto = getPC().getOperacaoContexto();
    /**
     * Stays false unless a positive change was computed, so TarefaConcluiOperacao gets false when
     * there is no change.
     */
    private boolean lancarTrocoComoRepique;

    @Override
    public void executa() {
        getPC().getLog().escreve("", this.getClass().getSimpleName());
        getPC().getPainelMenu().iniciaMenu();

        String mensagemTroco = "";
        BigDecimal troco = contexto.getTotalizadores().getTroco();

        // Only a positive change builds a message. With zero change the panel is shown with an
        // empty text.
        if (troco.compareTo(BigDecimal.ZERO) > 0) {
            StringBuilder sb = new StringBuilder();
            sb.insert(0, LancaPromocaoQuota.decryptString("")).
                    append(Util.formataNumero(troco, TecladoNumerico.decodeXorString(""), 0));
            mensagemTroco = sb.toString();

            lancarTrocoComoRepique = TrocoRepique.lancarTrocoComoRepique(contexto, troco);
        }

        getPC().getPainelEntradaSaida().habilitaMensagem("", mensagemTroco);

        // A null operation type skips this step. Only the listed types call marcaInicioOperacao
        // before the operation is concluded.
        if (contexto.getOperacao().getTipo() != null && contexto.getOperacao().getTipo().in(
                TipoOperacao.RECEBIMENTO, TipoOperacao.VALE_PRESENTE, TipoOperacao.DOACAO, TipoOperacao.TROCO_REPIQUE,
                TipoOperacao.PRE_PAGO, TipoOperacao.RECARGA_CELULAR, TipoOperacao.TICKET_REFEICAO,
                TipoOperacao.VALE_GAS))
            new InicioOperacao().marcaInicioOperacao();

        new TarefaConcluiOperacao(lancarTrocoComoRepique).execute();
    }
}
