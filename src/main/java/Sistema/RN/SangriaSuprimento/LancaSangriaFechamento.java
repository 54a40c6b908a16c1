/*
 * Runs the cash-closing withdrawal. It first records a surplus or shortage derived from the
 * closing history, then the normal withdrawal flagged as closing. After that it waits for network
 * replication, optionally prints the closing report and a Z reduction, and returns the terminal to
 * the standby login screen. The order matters: the surplus value and surplus/shortage id are
 * stored on this instance before super.lancar builds the operation from them.
 */
package Sistema.RN.SangriaSuprimento;

import Sistema.Control.LoginAcao;
import Sistema.Model.FinalizadorPdv;
import Sistema.RN.EsperaReplicacaoTerminar;
import Sistema.RN.GeraCupomPromocional;
import Sistema.RN.RelatorioFechamentoPdv;
import Sistema.View.PainelStandBy;
import Sistema.evlarix.ListagemComanda;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.modulo.financeiro.relatorio.fechamento.novo.FechamentoHistorico;
import br.telnerio.commons.modulo.financeiro.relatorio.fechamento.novo.FechamentoPdvParam;
import br.telnerio.commons.modulo.financeiro.relatorio.fechamento.novo.GeraFechamentoPdv;

import java.math.BigDecimal;

public class LancaSangriaFechamento extends LancaSangriaSuprimento {
    private boolean perguntaReducaoz;
    public LancaSangriaFechamento(boolean perguntaReducaoZ) {
        super(TipoOperacao.SANGRIA);
        setFechamento(true);
        perguntaReducaoz = perguntaReducaoZ;
    }

    @Override
    public Long lancar(BigDecimal valor, FinalizadorPdv finalizador)  throws UnicoMensagemUsuarioException {
        lancarSobraOuFaltaCaixa(valor, finalizador);
        super.lancar(valor, finalizador);
        esperarReplicarOperacoes();
        imprimirFechamento();
        if (perguntaReducaoz) {
            imprimirReducaoZ();
        }
        loginAcao();
		return null;
    }

    /**
     * Difference = total out + declared balance - total in. Example: in 500.00, out 120.00,
     * declared 400.00 gives 20.00 surplus; declared 360.00 gives -20.00 shortage. Zero when the
     * user has no open closing.
     */
    private BigDecimal getValorSobraFaltaCaixa(BigDecimal saldoInformado) {
        if (!pc.getUsuario().temFechamento()) {
            return BigDecimal.ZERO;
        }
        FechamentoPdvParam param = new FechamentoPdvParam();
        param.setLocal(true);
        param.setIdFechamento(pc.getUsuario().getFechamento().getId());
        FechamentoHistorico gerar = new GeraFechamentoPdv(param).getHistorico();
        return gerar.getTotalSaida().add(saldoInformado).subtract(gerar.getTotalEntrada());
    }

    private void lancarSobraOuFaltaCaixa(BigDecimal saldoInformado, FinalizadorPdv finalizador)  throws UnicoMensagemUsuarioException {
        // Skipped when PDV closing is active or when the configuration value read here is 0; a
        // zero difference also records nothing.
        if (pc.fechamentoPdvAtivo() || pc.getConfiguracao().getInt(GeraCupomPromocional.decodeXorString("")) == 0) {
            return;
        }
        BigDecimal valorSobraFaltaCaixa = getValorSobraFaltaCaixa(saldoInformado);
        if (valorSobraFaltaCaixa.compareTo(BigDecimal.ZERO) > 0) {
            BigDecimal sobra = valorSobraFaltaCaixa;
            // Stored here so the withdrawal operation built next carries the surplus; the shortage
            // branch leaves it unset.
            setValorSobra(sobra);
            LancaSobraCaixa caixa = new LancaSobraCaixa();
            caixa.setMotivo(getMotivo());
            // The surplus is flagged as generating an outflow only when it is larger than the
            // declared balance itself.
            caixa.setSobraGeraSaida(sobra.compareTo(saldoInformado) > 0);
            setIdSobraFalta(caixa.lancar(sobra, finalizador));
        } else if (valorSobraFaltaCaixa.compareTo(BigDecimal.ZERO) < 0) {
            BigDecimal falta = valorSobraFaltaCaixa.abs();
            LancaFaltaCaixa caixa = new LancaFaltaCaixa();
            caixa.setMotivo(getMotivo());
            // The new entry's id is kept so the closing withdrawal is linked to it.
            setIdSobraFalta(caixa.lancar(falta, finalizador));
        }
    }

    private void imprimirFechamento() {
        // The closing report is printed only when this configuration value is exactly 1.
        if (pc.getConfiguracao().getInt(ListagemComanda.decodeString("")) == 1) {
            pc.getPainelInfo().setaMensagem(GeraCupomPromocional.decodeXorString(""));
            new RelatorioFechamentoPdv(true);
        }
    }

    private void esperarReplicarOperacoes() {
        // Waits only in network mode with PDV closing active.
        if (pc.isModoOperacaoRede() && pc.fechamentoPdvAtivo()) {
            new EsperaReplicacaoTerminar(true).esperarFechamento();
        }
    }

    private void imprimirReducaoZ() {
        if (pc.isPdvEcf()) {
            // The Z reduction is offered only on ECF terminals and runs only after the operator
            // confirms.
            if (pc.confirma(ListagemComanda.decodeString(""), GeraCupomPromocional.decodeXorString(""),
                    ListagemComanda.decodeString(""), false, GeraCupomPromocional.decodeXorString(""),
                    ListagemComanda.decodeString(""))) {
                pc.getImpressoraFiscalUtil().reducaoZ();
            }
        }
    }

    /**
     * Resets the display to the standby panel, runs the login action and disables the menus.
     */
    private void loginAcao() {
        pc.restauraPainelAreaDisplay();
        pc.setaAreaDisplay(new PainelStandBy(GeraCupomPromocional.decodeXorString("")));
        pc.executaAcao(new LoginAcao());
        pc.getPdv().habilitaMenus(false);
    }
}
