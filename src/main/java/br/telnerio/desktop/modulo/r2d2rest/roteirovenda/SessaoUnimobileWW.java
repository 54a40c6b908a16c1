/*
 * A work-with window over mobile sessions, used only to view and delete them. Add, edit,
 * duplicate, print, view and audit buttons are hidden. Deletion goes through podeExcluir, then
 * excluir, then a table refresh. A bulk-delete button for comanda sessions appears only when the
 * license enables comanda. Both excluir and podeExcluir re-read the selected session by its row
 * id.
 */
package br.telnerio.desktop.modulo.r2d2rest.roteirovenda;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.SessaoUnimobile;
import br.telnerio.commons.domain.pojo.enuns.TipoSessaoUnimobile;
import br.telnerio.commons.domain.regranegocio.SessaoUnimobileRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.modulo.cadastros.ww.EstadoTransacao;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.time.temporal.ChronoUnit;

import javax.swing.JOptionPane;

import unnamed.XorStringDecoderA;

public class SessaoUnimobileWW extends JanelaTrabalharCom<SessaoUnimobileRN> {

    private UnicoButton btnExcluirSessoes;

    public SessaoUnimobileWW() {
        super(null, XorStringDecoderA.decode(""));
        setRegraNegocio(SessaoUnimobileRN.getInstance());
        setBtnAlterarVisible(false);
        setBtnDuplicarVisible(false);
        setBtnImprimirVisible(false);
        setBtnIncluirVisible(false);
        setBtnVisualizarVisible(false);
        setBtnAuditoriaVisible(false);
        montaJanela();
        // The description column is set after montaJanela, once the table exists.
        setColunaDescricao(XorStringDecoderA.decode(""));
        if (LicencaManager.getInstance().isUniMobileComanda()) {
            addButtonAcao(getBtnExcluirSessoes());
        }
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        return new EstadoTransacao(getId(), XorStringDecoderA.decode(""));
    }

    @Override
    protected void excluir() throws UnicoMensagemUsuarioException {
        // podeExcluir either returns true, returns false when the user cancels, or throws. A
        // rejected delete therefore surfaces as an exception, not a silent skip.
        if (podeExcluir()) {
            // Looks the selected session up again instead of reusing the one checked in
            // podeExcluir.
            SessaoUnimobileRN.getInstance().excluir(getSessaoUnimobileSelecionada(), Contexto.getInstance().getSessao());
            atualizaTabela();
        }
    }
    
    @Override
    protected boolean podeExcluir() throws UnicoMensagemUsuarioException {
        if (super.podeExcluir()) {
            SessaoUnimobile sessaoUnimobile = getSessaoUnimobileSelecionada();
            // Comanda and integrated-POS sessions skip the age check and the active-session
            // confirmation.
            if (sessaoUnimobile.getTipoSessao().in(TipoSessaoUnimobile.COMANDA, TipoSessaoUnimobile.POS_INTEGRADO)) {
                return true;
            }
            // other sessions may only be removed once both opening and last access are at least a day old
            boolean aberturaHaUmDia = ChronoUnit.MILLIS.between(sessaoUnimobile.getDtAbertura(), DataHoraFactory.getDataHora()) >= ChronoUnit.DAYS.getDuration().toMillis();
            boolean acessoHaUmDia = ChronoUnit.MILLIS.between(sessaoUnimobile.getDtAcesso(), DataHoraFactory.getDataHora()) >= ChronoUnit.DAYS.getDuration().toMillis();
            if (aberturaHaUmDia && acessoHaUmDia) {
                // An old but still active session needs explicit confirmation. Cancel returns
                // false without an error.
                if (sessaoUnimobile.isAtiva()) {
                    if (MensagemSistema.showMensagemPerguntaOKCANCEL(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")) == JOptionPane.OK_OPTION) {
                        return true;
                    }
                    return false;
                } else {
                    return true;
                }
            }
        }
        // Reached when the parent check fails or the session is not old enough.
        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
    }

    private SessaoUnimobile getSessaoUnimobileSelecionada() throws UnicoMensagemUsuarioException {
        // The id comes from the selected table row. Having no matching session is reported as a
        // user-message exception.
        SessaoUnimobile sessaoUnimobile = SessaoUnimobileRN.getInstance().buscarPorId(getValorFromLinhaSelecionadaLong(""));
        if (sessaoUnimobile != null) {
            return sessaoUnimobile;
        }
        throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
    }

    private UnicoButton getBtnExcluirSessoes() {
        if (btnExcluirSessoes == null) {
            btnExcluirSessoes = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
            btnExcluirSessoes.setNomeAcao(XorStringDecoderA.decode(""));
            btnExcluirSessoes.setText(XorStringDecoderA.decode(""));
            btnExcluirSessoes.addActionListener(evento -> {
                if (MensagemSistema.showMensagemPerguntaOKCANCEL(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")) == JOptionPane.OK_OPTION) {
                    // Removes every comanda session in one call, whatever row is selected.
                    SessaoUnimobileRN.getInstance().excluirTodosPorTipo(Contexto.getInstance().getSessao(), TipoSessaoUnimobile.COMANDA);
                }
                // Runs whether or not the user confirmed, so the table is reloaded in both cases.
                atualizaTabela();
            });
        }
        return btnExcluirSessoes;
    }
}
