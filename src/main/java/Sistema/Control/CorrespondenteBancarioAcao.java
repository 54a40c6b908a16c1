/*
 * Starts a banking correspondent transaction on the TEF, but only after confirming that a
 * non-fiscal product is configured for CORRESPONDENTE_BANCARIO; without one it switches to
 * StandbyAcao. When the product is configured, it clears the message, resets the menu, disables
 * the PDV menus and shows a standby panel before calling the TEF.
 */
package Sistema.Control;

import Sistema.Componentes.InformacoesCliente;
import Sistema.RN.BuscaProdutoNfceOperacaoNaoFiscal;
import Sistema.RN.Operacao.GravarOperacao;
import Sistema.View.PainelStandBy;

import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;

import java.math.BigDecimal;

public class CorrespondenteBancarioAcao extends AbstractAcao {

    @Override
    public void executa() {
        getPC().getLog().escreve("", getClass().getSimpleName());

        BuscaProdutoNfceOperacaoNaoFiscal bpn = new BuscaProdutoNfceOperacaoNaoFiscal();
        if (!bpn.isProdutoConfigurado(TipoOperacao.CORRESPONDENTE_BANCARIO, true)) {
            getPC().executaAcao(new StandbyAcao());
            // Returning right after switching to standby keeps the TEF from being started when no
            // product is configured.
            return;
        }
        getPC().getPainelEntradaSaida().habilitaMensagem("");
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPdv().habilitaMenus(false);
        getPC().setaAreaDisplay(new PainelStandBy(InformacoesCliente.decryptString("")));
        // 2: transaction type passed to the TEF for the banking correspondent menu
        getPC().getTef().inicializaTransacao(2, -1, BigDecimal.ZERO,
                getPC().getConfiguracao().getString(GravarOperacao.decryptString("")));
    }
}
