/*
 * Removes one Vasilhame from the current operation by its numeric id. executa puts ESC in the menu
 * and prompts for an id. trataEntradaDados looks the id up, asks for confirmation and removes the
 * match. It then returns control to the TotalizacaoVasilhameAcao given at construction, either by
 * calling its subtotalizaVenda or by executing it. An unknown id or a refused confirmation goes
 * back to the prompt, and ESC executes that action without removing anything.
 */
package Sistema.Control;

import Sistema.RN.Periferico.CapturaPesoBalancaVenda;
import Sistema.Tef.Elgin.ElginTefInicioOperacaoDTO;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.estoque.Vasilhame;

import java.awt.event.KeyEvent;
import java.util.List;

public class ExclusaoVasilhameAcao extends AbstractAcao {

    /**
     * Read once at construction; the removal below acts on whatever list getVasilhames returned.
     */
    private final List<Vasilhame> vasilhames = getPC().getOperacaoContexto().getVasilhames();
    private TotalizacaoVasilhameAcao acao;

    public ExclusaoVasilhameAcao(TotalizacaoVasilhameAcao acao) {
        this.acao = acao;
    }

    @Override
    public void executa() throws UnicoMensagemUsuarioException {
        getPC().getLog().escreve("", this.getClass().getSimpleName());
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaESC(CapturaPesoBalancaVenda.decryptString(""));

        leitura();
    }

    private void leitura() {
        // Called again after each rejected entry, so the operator stays on this prompt until a
        // removal or ESC.
        getPC().getPainelEntradaSaida().leituraNumerica(ElginTefInicioOperacaoDTO.decodeInicioText(""), 10, 0, false, false);
    }

    @Override
    public void trataEntradaDados(String dados) {
        Long id = Util.string2long(dados);

        // Compared with equals on the Long id, and the first match wins, so with duplicate ids
        // each entry removes only one.
        Vasilhame vasilhame = (Vasilhame) vasilhames.stream()
                .filter(v -> v.getId().equals(id))
                .findFirst()
                .orElse(null);

        if (vasilhame == null) {
            getPC().exibeMensagem(
                    CapturaPesoBalancaVenda.decryptString(""),
                    ElginTefInicioOperacaoDTO.decodeInicioText("") + dados + CapturaPesoBalancaVenda.decryptString("")
            );

            leitura();
            return;
        }

        if (!getPC().confirma(ElginTefInicioOperacaoDTO.decodeInicioText(""), "",
                CapturaPesoBalancaVenda.decryptString("") + vasilhame.getId() + ElginTefInicioOperacaoDTO.decodeInicioText(""))) {
            leitura();
            return;
        }

        vasilhames.remove(vasilhame);

        // When neither totalizarVasilhames() nor isTelaVenda() is true, the sale is subtotalled
        // directly; otherwise the totalization action is executed again.
        if (!(acao.totalizarVasilhames() || acao.isTelaVenda())) {
            acao.subtotalizaVenda();
        } else {
            getPC().executaAcao(acao);
        }
    }

    @Override
    public void trataRequisicaoControle(int codigo) {
        if (codigo == KeyEvent.VK_ESCAPE) {
            getPC().executaAcao(acao);
        }
    }
}
