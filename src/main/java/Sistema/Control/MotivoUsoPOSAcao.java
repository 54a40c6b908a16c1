/*
 * Asks why the POS terminal is being used during payment and stores the answer in the payment
 * buffer. The leitura field drives a two-step dialog. trataEntradaDados sends the first reply to
 * the hardware-failure menu and later replies to the reason reading. informarMotivo records the
 * result and hands control to the next finalization action chosen by FinalizaAcao, while ESC
 * returns to FinalizaAcao.
 */
package Sistema.Control;

import Sistema.Control.Selfcheckout.SelfCheckoutAcaoFactory;
import Sistema.Model.BufferPagamento;
import Sistema.Model.PagamentoFechamentoCupom;
import Sistema.RN.Operacao.OperacaoContexto;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.pafecf.MotivoUtilizacaoPos;
import br.telnerio.commons.modulo.pdv.regranegocio.MotivoUtilizacaoPosRN;

import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.List;

public class MotivoUsoPOSAcao extends AbstractAcao {

    private static final String MSG_MENU = "Ocorreu uma falha no hardware do sistema?";
    private static final int LEITURA_MENU = 1;
    private static final int LEITURA_MOTIVO = 2;

    /**
     * contexto and bufferPagamento are taken when the action is constructed, so getPC() must
     * already be set up by then. The chosen motive is written into this buffer.
     */
    private OperacaoContexto contexto = getPC().getOperacaoContexto();
    private BufferPagamento bufferPagamento = contexto.getBufferPagamento();
    private List<MotivoUtilizacaoPos> motivos;
    /**
     * Starts at LEITURA_MENU. lerMotivo switches it to LEITURA_MOTIVO, and nothing in this class
     * switches it back.
     */
    private int leitura = LEITURA_MENU;

    @Override
    public void executa() {
        getPC().getLog().escreve("INFO    ", this.getClass().getSimpleName());
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaESC(PagamentoFechamentoCupom.xorDecode(""));

        // The list is reloaded on every executa and sorted by description, so the numbers from
        // montaMenuMotivos follow that order.
        motivos = MotivoUtilizacaoPosRN.getInstance().buscarLista();
        if (!Util.collectionNullOrEmpty(motivos)) {
            motivos.sort((m1, m2) -> m1.getDescricao().compareTo(m2.getDescricao()));
        }
        montaMenu();
    }

    private void montaMenu() {
        getPC().getPainelEntradaSaida().leituraOpcaoMenu(MSG_MENU, SelfCheckoutAcaoFactory.decodeXorString(""), 1, 1, true);
    }

    private void lerMotivo() {
        leitura = LEITURA_MOTIVO;
        String titulo = PagamentoFechamentoCupom.xorDecode("");
        if (Util.collectionNullOrEmpty(motivos)) {
            // Without registered motives the operator types free text of up to 60 characters.
            getPC().getPainelEntradaSaida().leituraAlfanumerica(titulo, 60);
        } else {
            getPC().getPainelEntradaSaida().leituraOpcaoMenu(titulo, montaMenuMotivos());
        }
    }

    private String montaMenuMotivos() {
        StringBuilder builder = new StringBuilder();
        int cont = 1;
        Iterator<MotivoUtilizacaoPos> it = motivos.iterator();
        for (MotivoUtilizacaoPos motivo; it.hasNext(); cont++) {
            motivo = it.next();
            builder.append(cont).append(SelfCheckoutAcaoFactory.decodeXorString("")).append(motivo.getDescricao()).append(PagamentoFechamentoCupom.xorDecode(""));
        }
        return builder.toString();
    }

    @Override
    public void trataEntradaDados(String entrada) {
        if (leitura == LEITURA_MENU) {
            tratarLeituraMenu(entrada);
        } else if (leitura == LEITURA_MOTIVO) {
            tratarLeituraMotivo(entrada);
        }
    }

    private void tratarLeituraMenu(String entrada) {
        int opcao = Util.string2int(entrada);
        // Option 1 moves on to reading a reason, option 2 records an empty motive and proceeds,
        // and any other reply shows the menu again.
        if (opcao == 1) {
            lerMotivo();
        } else if (opcao == 2) {
            informarMotivo("");
        } else {
            montaMenu();
        }
    }

    private void tratarLeituraMotivo(String entrada) {
        if (!Util.collectionNullOrEmpty(motivos)) {
            int opcao = Util.string2int(entrada);
            // For example, with four motives "3" picks the third description, while "0" or "5"
            // shows the list again.
            if (opcao > 0 && opcao <= motivos.size()) {
                informarMotivo(motivos.get(opcao - 1).getDescricao());
            } else {
                lerMotivo();
            }
        } else if (entrada.length() < 15) {
            getPC().getPainelEntradaSaida().retomaLeituraComErro(SelfCheckoutAcaoFactory.decodeXorString(""), false);
        } else {
            informarMotivo(entrada);
        }
    }

    private void informarMotivo(String motivo) {
        bufferPagamento.setMotivoPagamentoPOS(motivo);
        // After the motive is stored, the next action is chosen by FinalizaAcao from the operation
        // context.
        getPC().executaAcao(FinalizaAcao.getProximaAcaoFinalizacao(contexto));
    }

    @Override
    public void trataRequisicaoControle(int codigo) {
        // ESC returns to FinalizaAcao without setting a motive.
        if (codigo == KeyEvent.VK_ESCAPE) {
            getPC().executaAcao(new FinalizaAcao());
        }
    }

}
