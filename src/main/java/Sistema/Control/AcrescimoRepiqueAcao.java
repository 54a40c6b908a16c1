/*
 * Reads an amount with up to 12 digits and 2 decimals. A non-negative amount below the sale's
 * balance-or-entry total is posted as a change-as-surcharge through TrocoRepique, and the flow
 * then moves to FinalizaAcao. ESC also moves to FinalizaAcao, without posting anything. The
 * controller comes from the PdvControl singleton at construction, so setaPdvControl is ignored.
 */
package Sistema.Control;

import Sistema.RN.Operacao.OperacaoContexto;
import Sistema.RN.TrocoRepique;
import Sistema.RN.VendaManual;
import Sistema.Util.DownloadArquivo;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;

import java.awt.event.KeyEvent;
import java.math.BigDecimal;

public class AcrescimoRepiqueAcao implements Acao {

    /**
     * Taken from the singleton when the object is built, so it does not wait for setaPdvControl.
     */
    private final PdvControl pdvControl = PdvControl.getPdvControl();

    /**
     * The operation context is captured once here.
     */
    private final OperacaoContexto operacaoContexto = pdvControl.getOperacaoContexto();

    public AcrescimoRepiqueAcao() {
    }

    @Override
    public void setaPdvControl(PdvControl pdvControl) {
    }

    @Override
    public void executa() throws UnicoMensagemUsuarioException {
        pdvControl.getLog().escreve("", getClass().getSimpleName());
        pdvControl.getPainelEntradaSaida().leituraNumerica(VendaManual.decryptText(""), 12, 2, true, false);
    }

    @Override
    public void trataEntradaDados(String dados) {
        // The limit is read again on every input, so it reflects the current totals.
        BigDecimal totalOperacao = operacaoContexto.getTotalizadores().getValorSaldoOuEntrada();
        BigDecimal valor = Util.string2BigDecimal(dados);
        // Negative amounts show an error and the same reading resumes.
        if (valor.compareTo(BigDecimal.ZERO) < 0) {
            pdvControl.getPainelEntradaSaida().retomaLeituraComErro(DownloadArquivo.decodeString(""), true);
        } else {
            // With a total of 50.00, entering 50.00 or 60.00 is rejected, while 49.99 or 0 is
            // posted.
            if (valor.compareTo(totalOperacao) >= 0) {
                pdvControl.getPainelEntradaSaida().retomaLeituraComErro(VendaManual.decryptText(""), true);
            } else {
                TrocoRepique.lancarTrocoComoAcrescimoRepique(operacaoContexto, valor);
                pdvControl.executaAcao(new FinalizaAcao());
            }
        }
    }

    @Override
    public void trataRequisicaoFuncao(int tecla) throws UnicoMensagemUsuarioException {
    }

    @Override
    public void trataRequisicaoControle(int tecla) throws UnicoMensagemUsuarioException {
        if (tecla == KeyEvent.VK_ESCAPE) {
            pdvControl.executaAcao(new FinalizaAcao());
        }
    }

}
