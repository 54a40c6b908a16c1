/*
 * Starts a mobile top-up. If no non-fiscal product is configured for RECARGA_CELULAR it returns to
 * standby. Otherwise it resets the input message and menu, switches the menus off, shows a standby
 * panel and hands control to the TEF.
 */
package Sistema.Control;

import Sistema.RN.BuscaProdutoNfceOperacaoNaoFiscal;
import Sistema.RN.GeraCupomPromocional;
import Sistema.RN.Operacao.ProcessamentoOperacao;
import Sistema.View.PainelStandBy;

import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;

import java.math.BigDecimal;

public class RecargaCelularAcao extends AbstractAcao {

    @Override
    public void executa() {
        getPC().getLog().escreve("", this.getClass().getSimpleName());

        if (!new BuscaProdutoNfceOperacaoNaoFiscal().isProdutoConfigurado(TipoOperacao.RECARGA_CELULAR, true)) {
            getPC().executaAcao(new StandbyAcao());
            return;
        }
        getPC().getPainelEntradaSaida().habilitaMensagem("");
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPdv().habilitaMenus(false);
        PainelStandBy painel = new PainelStandBy(ProcessamentoOperacao.decode(""));
        getPC().setaAreaDisplay(painel);
        // The TEF transaction opens with a zero amount, so the value is not fixed here.
        getPC().getTef().inicializaTransacao(3, -1, BigDecimal.ZERO, getPC().getConfiguracao().getString(GeraCupomPromocional.decodeXorString("")));
    }
}
