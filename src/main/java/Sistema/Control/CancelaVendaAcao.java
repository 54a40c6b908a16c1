/*
 * Cancels the fiscal coupon open on the printer under supervisor release type
 * CANCELA_VENDA_ABERTA. executa reads a configuration value: when it is 1 the operator must give a
 * justification through MotivoCancelamentoHelper, which arrives via trataEntradaDados; otherwise
 * the coupon is cancelled at once with an empty justification. ESC resumes the capture panel.
 */
package Sistema.Control;

import Sistema.RN.Operacao.MensagemCupomFiscal;
import Sistema.Tef.Elgin.ElginTefInicioOperacaoDTO;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.enuns.TipoLiberacaoSupervisorPdv;

import java.awt.event.KeyEvent;

public class CancelaVendaAcao implements Acao
{
    public CancelaVendaAcao()
    {
    }

    @Override
    public void setaPdvControl(PdvControl pdv)
    {
        pdvControl = pdv;
        // The helper is created here, so setaPdvControl must run before executa or
        // trataEntradaDados.
        motivoCancelamentoHelper = new MotivoCancelamentoHelper();
    }

    @Override
    public void executa() throws UnicoMensagemUsuarioException
    {
        pdvControl.getLog().escreve("",
                ElginTefInicioOperacaoDTO.decodeInicioText(""));
        pdvControl.getPainelMenu().iniciaMenu();
        pdvControl.getPainelMenu().habilitaESC(MensagemCupomFiscal.decodeString(""));

        // Any value other than 1, for example 0 or 2, skips the justification.
        boolean justificar = (pdvControl.getConfiguracao().getInt(
                ElginTefInicioOperacaoDTO.decodeInicioText("")) == 1);

        if(justificar)
        {
            motivoCancelamentoHelper.leJustificativa();
        }
        else
        {
            cancelaCupomAberto("");
        }
    }

    @Override
    public void trataRequisicaoFuncao(int tecla)
    {
    }

    @Override
    public void trataEntradaDados(String dados) throws UnicoMensagemUsuarioException
    {
        dados = motivoCancelamentoHelper.trataJustificativa(dados);

        // On a null result from the helper, this entry cancels nothing.
        if(dados == null)
        {
            return;
        }

        cancelaCupomAberto(dados);
    }

    @Override
    public void trataRequisicaoControle(int tecla) throws UnicoMensagemUsuarioException
    {
        switch(tecla)
        {
            case KeyEvent.VK_ESCAPE:
                pdvControl.retomaPainelCaptura();
            break;
        }
    }

    private void cancelaCupomAberto(String justificativa) throws UnicoMensagemUsuarioException
    {
        // The grand-total control is updated before the cancel command, while the coupon is still
        // open.
        pdvControl.getImpressoraFiscalUtil().atualizaControleGrandeTotal();

        // The operation is cancelled in the system only when the printer reports success; a
        // printer failure goes to erroFatal and cancelaOperacaoAtual is not called.
        if(pdvControl.getImpressoraFiscal().cancelaCupomFiscalAberto())
        {
            pdvControl.cancelaOperacaoAtual(justificativa);
        }
        else
        {
            pdvControl.erroFatal(MensagemCupomFiscal.decodeString(""), "");
        }
    }

    private MotivoCancelamentoHelper motivoCancelamentoHelper;
    private PdvControl pdvControl;

    @Override
    public TipoLiberacaoSupervisorPdv getTipoLiberacaoSupervisor()
    {
        return TipoLiberacaoSupervisorPdv.CANCELA_VENDA_ABERTA;
    }
}
