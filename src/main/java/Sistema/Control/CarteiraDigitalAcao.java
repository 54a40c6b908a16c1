/*
 * Picks the digital wallet to use for the current payment and then moves on to the next
 * finalization step. The wallet name comes from the finalizer's network name when one is set, is
 * left empty when the finalizer's back-office type is 0, and otherwise comes from the
 * administrators flagged as digital wallets. One wallet is chosen on its own, and several are
 * offered as numbered menu options starting at 1. Escape goes back to the finalization action.
 */
package Sistema.Control;

import Sistema.Componentes.ByteToImageIcon;
import Sistema.Model.FinalizadorPdv;
import Sistema.Monitor.PdvTarefa;
import Sistema.RN.Operacao.OperacaoContexto;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.pafecf.AdministradoraCartao;
import br.telnerio.commons.modulo.pdv.regranegocio.AdministradoraCartaoRN;

import java.awt.event.KeyEvent;
import java.util.List;
import java.util.stream.Collectors;

public class CarteiraDigitalAcao extends AbstractAcao {

    private List<AdministradoraCartao> carteirasDigitais;
    /**
     * Both the context and the finalizer are read once, when the object is built.
     */
    private OperacaoContexto contexto = getPC().getOperacaoContexto();
    private FinalizadorPdv finalizador = contexto.getBufferPagamento().getFinalizador();

    @Override
    public void executa() throws UnicoMensagemUsuarioException {
        getPC().getLog().escreve("", getClass().getSimpleName());
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaESC(ByteToImageIcon.decodeXor(""));
        getPC().getPainelEntradaSaida().habilitaMensagem(PdvTarefa.decodeString(""));
        if(!Util.stringNullOrEmpty(finalizador.getNomeRede())) {
            setCarteiraDigital(finalizador.getNomeRede());
            return;
        }
        habilitarOpcoes();
    }

    private void habilitarOpcoes() throws UnicoMensagemUsuarioException {
        if(finalizador.getTipoRetaguarda() == 0) {
            setCarteiraDigital("");
            return;
        }
        // Loaded only on this path, so trataRequisicaoFuncao works only after the list has been
        // filled here.
        carteirasDigitais = AdministradoraCartaoRN.getInstance().buscarLista().
                stream().filter(AdministradoraCartao::isCarteiraDigital).collect(Collectors.toList());
        // A single wallet is chosen as if the operator had pressed option 1. With zero wallets no
        // options appear, and only Escape is left.
        if(carteirasDigitais.size() == 1) {
            trataRequisicaoFuncao(1);
            return;
        }
        int i = 1;
        for (AdministradoraCartao administradora : carteirasDigitais) {
            getPC().getPainelMenu().habilitaOpcao(i, administradora.getNome());
            i++;
        }
    }

    @Override
    public void trataRequisicaoFuncao(int numRequisicao) throws UnicoMensagemUsuarioException {
        // Option n maps to index n - 1. For example, option 2 is the second wallet in the filtered
        // list. The number must lie between 1 and the list size.
        setCarteiraDigital(carteirasDigitais.get(numRequisicao - 1).getNome());
    }

    private void setCarteiraDigital(String nome) {
        contexto.getBufferPagamento().setCarteiraDigital(nome);
        // Storing the name before asking for the next action lets that action see the chosen
        // wallet.
        getPC().executaAcao(FinalizaAcao.getProximaAcaoFinalizacao(contexto));
    }

    @Override
    public void trataRequisicaoControle(int tecla) throws UnicoMensagemUsuarioException {
        if(tecla == KeyEvent.VK_ESCAPE) {
            getPC().executaAcao(new FinalizaAcao());
        }
    }
}
