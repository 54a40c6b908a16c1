/*
 * Goods-exchange action built on BuscaOperacaoAcao, with a StandbyAcao passed to the superclass
 * constructor. executa sets up the standby display and the menu, then runs the inherited executa.
 * Given series, number, PDV and COO, executaProximaAcao asks the remote service for the sale and
 * opens TrocaInfoAcao with the reply. A missing or cancelled sale is shown as a message, and the
 * inherited executa runs again. Supervisor release for this action uses the TROCAR_MERCADORIA
 * type.
 */
package Sistema.Control;

import Sistema.RN.CarregaItemPromocao;
import Sistema.RN.CateriraDigital.ParametrosCarteiraDigital;
import Sistema.View.PainelStandBy;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.enuns.TipoLiberacaoSupervisorPdv;

import evdemex.dto.pdv.OperacaoTrocaRequest;
import evdemex.dto.pdv.OperacaoTrocaResponse;

public class TrocaAcao extends BuscaOperacaoAcao {
    
    public TrocaAcao(){
        super(new StandbyAcao());
    }

    @Override
    public void executa() {
        getPC().getLog().escreve("", getClass().getSimpleName());
        getPC().getPainelEntradaSaida().habilitaMensagem("");
        getPC().getPainelMenu().iniciaMenu();
        getPC().getPainelMenu().habilitaESC(ParametrosCarteiraDigital.decodeObfuscatedString(""));
        getPC().mostraPainelProdutoVendido(false);
        getPC().setaAreaDisplay(new PainelStandBy(CarregaItemPromocao.decodeString("")));
        // Panels are prepared first, and only then does the inherited executa run.
        super.executa();
    }

    @Override
    public void executaProximaAcao(String serie, String numero, Integer pdv, Integer coo) throws UnicoMensagemUsuarioException{
        try {
            OperacaoTrocaRequest operacaoTrocaRequest = new OperacaoTrocaRequest();
            operacaoTrocaRequest.setSessao(getPC().getSessao());
            operacaoTrocaRequest.setCoo(coo);
            operacaoTrocaRequest.setPdv(pdv);
            operacaoTrocaRequest.setSerie(serie);
            operacaoTrocaRequest.setNumero(numero);
            // Tells the server whether the terminal issues NFC-e or SAT; the environment type is
            // sent only for NFC-e.
            operacaoTrocaRequest.setNfceSat(getPC().isNfceOuSat());
            if (getPC().isNfce()) {
                operacaoTrocaRequest.setTipoAmbiente(getPC().getSessao().getFilial().getParametroNfceSat().getTipoAmbienteNfce());
            }
            OperacaoTrocaResponse operacaoTroca = getPC().getRemotoClient().getOperacaoTroca(operacaoTrocaRequest);
            // A null response and a cancelled operation both raise a user message, which the catch
            // below shows.
            if (operacaoTroca == null) {
                throw new UnicoMensagemUsuarioException(ParametrosCarteiraDigital.decodeObfuscatedString(""),
                        CarregaItemPromocao.decodeString(""));
            }
            if (operacaoTroca.getOperacao().isCancelado()) {
                throw new UnicoMensagemUsuarioException(ParametrosCarteiraDigital.decodeObfuscatedString(""),
                        CarregaItemPromocao.decodeString(""));
            }
            getPC().executaAcao(new TrocaInfoAcao(operacaoTroca));
        } catch (UnicoMensagemUsuarioException ex) {
            // The error is shown and the inherited executa runs again so another sale can be
            // looked up; this block does not rethrow.
            getPC().exibeMensagem(ex);
            super.executa();
        }
    }

    @Override
    public TipoLiberacaoSupervisorPdv getTipoLiberacaoSupervisor() {
        return TipoLiberacaoSupervisorPdv.TROCAR_MERCADORIA;
    }

}
