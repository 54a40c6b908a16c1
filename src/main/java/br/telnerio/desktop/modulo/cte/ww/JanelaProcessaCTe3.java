/*
 * Runs one CT-e operation in a process dialog and shows its progress. The operation can be a
 * transmission, cancellation, status refresh, number-range voiding, correction letter, or a
 * service-disagreement send or cancel. Each constructor stores the object for its kind of
 * operation next to the final tipoProcesso. processar then picks the matching CTeManagerView call
 * from tipoProcesso and routes progress messages to logar. After a transmission, terminarProcesso
 * reloads the document and, if it is authorized, may send an email automatically and enables the
 * print and email buttons. Those buttons, and the WhatsApp action, each reload the document and
 * act only when its status is authorized.
 */
package br.telnerio.desktop.modulo.cte.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.ListenerProcesso;
import br.telnerio.commons.core.util.TipoNotificacao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.conhecimento.CartaCorrecaoConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.conhecimento.InutilizacaoCte;
import br.telnerio.commons.domain.pojo.conhecimento.PrestacaoServicoDesacordoCTe;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.StatusConhecimento;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoProcessoCTe;
import br.telnerio.commons.modulo.cte.regranegocio.ConhecimentoTransporteRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.modulo.notafiscal.nfe.JanelaEntradaTexto;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.util.JanelaProcesso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaProcessaCTe3 extends JanelaProcesso {

    /**
     * Set only by the document constructor and replaced with a fresh copy from
     * ConhecimentoTransporteRN on each reload in terminarProcesso and the button listeners.
     */
    private ConhecimentoTransporte conhecimento;
    /**
     * Decides which branch processar takes and whether terminarProcesso does anything after the
     * process ends.
     */
    private final TipoProcessoCTe tipoProcesso;
    /**
     * This field and the next two are each set only by their matching constructor and stay null
     * otherwise.
     */
    private InutilizacaoCte inutilizacao;
    private CartaCorrecaoConhecimentoTransporte cartaCorrecao;
    private PrestacaoServicoDesacordoCTe prestacaoServicoDesacordoCTe;
    private UnicoButton btnImprimir;
    private UnicoButton btnEmail;
    private UnicoButton btnWhatsApp;

    public JanelaProcessaCTe3(ConhecimentoTransporte documento, TipoProcessoCTe tipoProcesso) {
        super(tipoProcesso.getDescricao());
        this.conhecimento = documento;
        this.tipoProcesso = tipoProcesso;
    }

    public JanelaProcessaCTe3(InutilizacaoCte inutilizacao, TipoProcessoCTe tipoProcesso) {
        super(tipoProcesso.getDescricao());
        this.inutilizacao = inutilizacao;
        this.tipoProcesso = tipoProcesso;
        // Print and email are hidden for voiding, as they are in the correction and disagreement
        // constructors, since those carry no document to print or send.
        getBtnImprimir().setVisible(false);
        getBtnEmail().setVisible(false);
    }

    public JanelaProcessaCTe3(CartaCorrecaoConhecimentoTransporte cartaCorrecao, TipoProcessoCTe tipoProcesso) {
        super(tipoProcesso.getDescricao());
        this.cartaCorrecao = cartaCorrecao;
        this.tipoProcesso = tipoProcesso;
        getBtnImprimir().setVisible(false);
        getBtnEmail().setVisible(false);
    }

    public JanelaProcessaCTe3(PrestacaoServicoDesacordoCTe prestacaoServicoDesacordoCTe, TipoProcessoCTe tipoProcesso) {
        super(tipoProcesso.getDescricao());
        this.prestacaoServicoDesacordoCTe = prestacaoServicoDesacordoCTe;
        this.tipoProcesso = tipoProcesso;
        getBtnImprimir().setVisible(false);
        getBtnEmail().setVisible(false);
    }

    @Override
    protected boolean processar() throws UnicoMensagemUsuarioException {

        // Binds Ctrl+I, Ctrl+E and Ctrl+W to the action of the print, email and WhatsApp buttons
        // on the content pane.
        Janela.configuraTeclaAtalho((JComponent) getContentPane(), KeyEvent.VK_I, KeyEvent.CTRL_DOWN_MASK, getBtnImprimir().getActionPerformed());
        Janela.configuraTeclaAtalho((JComponent) getContentPane(), KeyEvent.VK_E, KeyEvent.CTRL_DOWN_MASK, getBtnEmail().getActionPerformed());
        Janela.configuraTeclaAtalho((JComponent) getContentPane(), KeyEvent.VK_W, KeyEvent.CTRL_DOWN_MASK, getBtnWhatsApp().getActionPerformed());

        // Both stay disabled until terminarProcesso finds the transmitted document authorized.
        getBtnImprimir().setEnabled(false);
        getBtnEmail().setEnabled(false);

        // Each message is passed to logar and the priority is ignored. Setting the listener on the
        // shared CTeManagerView replaces any listener set earlier.
        ListenerProcesso listenerProcesso = (mensagem, prioridade) -> logar(mensagem);
        CTeManagerView.getInstance().setListenerProcesso(listenerProcesso);

        if (tipoProcesso.equals(TipoProcessoCTe.TRANSMISSAO)) {
            CTeManagerView.getInstance().processarCTe(Contexto.getInstance().getSessao(), conhecimento);
        } else if (tipoProcesso.equals(TipoProcessoCTe.CANCELAMENTO)) {
            // A null or empty justification returns false before cancelCTe is called, so nothing
            // is sent to the manager.
            String justificativa = JanelaEntradaTexto.mostraJanelaTexto(XorStringDecoderA.decrypt(""), 15);
            if (Util.stringNullOrEmpty(justificativa)) {
                return false;
            }
            CTeManagerView.getInstance().cancelarCTe(Contexto.getInstance().getSessao(), conhecimento, justificativa);
        } else if (tipoProcesso.equals(TipoProcessoCTe.ATUALIZANDO_STATUS)) {
            CTeManagerView.getInstance().atualizarStatus(Contexto.getInstance().getSessao(), conhecimento);
        } else if (tipoProcesso.equals(TipoProcessoCTe.INUTILIZANDO_CTE)) {
            // The voiding request passes the fields of the stored InutilizacaoCte one by one, in
            // the same order that JanelaInutilizacaoCte.getObjeto fills them.
            CTeManagerView.getInstance().inutilizarNumeracao(Contexto.getInstance().getSessao(),
                    inutilizacao.getAno(),
                    inutilizacao.getIdSerie(),
                    inutilizacao.getNumeroInicial(),
                    inutilizacao.getNumeroFinal(),
                    inutilizacao.getJustificativa());
        } else if (tipoProcesso.equals(TipoProcessoCTe.CCE)) {
            CTeManagerView.getInstance().enviarCartaCorrecao(Contexto.getInstance().getSessao(), cartaCorrecao);
        } else if (tipoProcesso.equals(TipoProcessoCTe.DESACORDO)) {
            CTeManagerView.getInstance().enviarPrestacaoServicoDesacordo(Contexto.getInstance().getSessao(), prestacaoServicoDesacordoCTe);
        } else if (tipoProcesso.equals(TipoProcessoCTe.CANCELAMENTO_DESACORDO)) {
            CTeManagerView.getInstance().cancelarPrestacaoServicoDesacordo(Contexto.getInstance().getSessao(), prestacaoServicoDesacordoCTe);
        }

        // Returned for every type after dispatch, including any type that matches none of the
        // branches above.
        return true;
    }

    @Override
    protected void terminarProcesso() {
        // The parent's finishing logic runs first, and only a transmission gets the follow-up
        // below.
        super.terminarProcesso();
        if (tipoProcesso.equals(TipoProcessoCTe.TRANSMISSAO)) {
            // Reloaded by id because the transmission may have changed the stored status, and the
            // local copy would not show it.
            conhecimento = ConhecimentoTransporteRN.getInstance().buscarPorId(conhecimento.getId());
            if (conhecimento.getStatus() != null && conhecimento.getStatus().equals(StatusConhecimento.CTE_AUTORIZADA)) {

                // propriedade 473: envio automatico por e-mail apos autorizacao
                boolean enviaEmailAutomaticoCTe = PropriedadeRN.getInstance().getPropriedadeBoolean(Contexto.getInstance().getFilial(), 473);
                if (enviaEmailAutomaticoCTe) {
                    try {
                        JanelaEnviarNotificacaoCte janelaEnviarNotificacaoCte = new JanelaEnviarNotificacaoCte(TipoNotificacao.EMAIL);
                        janelaEnviarNotificacaoCte.setConhecimento(conhecimento);
                        janelaEnviarNotificacaoCte.enviarCTeAutomaticamente();
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }

                // Reached only for an authorized document, so any other status leaves both buttons
                // disabled.
                getBtnImprimir().setEnabled(true);
                getBtnEmail().setEnabled(true);
            }
        }
    }

    public UnicoButton getBtnImprimir() {
        if (btnImprimir == null) {
            btnImprimir = new UnicoButton(XorStringDecoderA.decrypt(""), IconesFactory.Botoes.IMPRIMIR);
            btnImprimir.setText(XorStringDecoderA.decrypt(""));
            btnImprimir.setName(XorStringDecoderA.decrypt(""));
            btnImprimir.setNomeAcao(XorStringDecoderA.decrypt(""));
            btnImprimir.addActionListener(evento -> {
                try {
                    // The document is reloaded on every click, and the listener returns silently
                    // unless the fresh status is authorized. Errors from reading the document or
                    // generating the DACTE are passed to UnicoTratamentoExcecao.
                    conhecimento = ConhecimentoTransporteRN.getInstance().buscarPorId(conhecimento.getId());
                    if (!StatusConhecimento.CTE_AUTORIZADA.equals(conhecimento.getStatus())) {
                        return;
                    }

                    CTeManagerView.getInstance().gerarDacte(conhecimento, false);
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return btnImprimir;
    }

    public UnicoButton getBtnEmail() {
        if (btnEmail == null) {
            btnEmail = new UnicoButton(XorStringDecoderA.decrypt(""), IconesFactory.Botoes.EMAIL);
            btnEmail.setText(XorStringDecoderA.decrypt(""));
            btnEmail.setName(XorStringDecoderA.decrypt(""));
            btnEmail.setNomeAcao(XorStringDecoderA.decrypt(""));
            btnEmail.addActionListener(evento -> {
                conhecimento = ConhecimentoTransporteRN.getInstance().buscarPorId(conhecimento.getId());
                // Unlike the automatic send in terminarProcesso, this opens the notification
                // dialog so the user can send it by hand, and it has no exception handler of its
                // own.
                if (conhecimento.getStatus() != null && conhecimento.getStatus().equals(StatusConhecimento.CTE_AUTORIZADA)) {

                    JanelaEnviarNotificacaoCte janelaEnviarNotificacaoCte = new JanelaEnviarNotificacaoCte(TipoNotificacao.EMAIL);
                    janelaEnviarNotificacaoCte.setConhecimento(conhecimento);
                    janelaEnviarNotificacaoCte.setVisible(true);

                }
            });
        }
        return btnEmail;
    }

    public UnicoButton getBtnWhatsApp() {
        if (btnWhatsApp == null) {
            btnWhatsApp = new UnicoButton(XorStringDecoderA.decrypt(""), IconesFactory.Botoes.WHATSAPP);
            btnWhatsApp.setText(XorStringDecoderA.decrypt(""));
            btnWhatsApp.setName(XorStringDecoderA.decrypt(""));
            btnWhatsApp.setNomeAcao(XorStringDecoderA.decrypt(""));
            btnWhatsApp.addActionListener(evento -> {
                conhecimento = ConhecimentoTransporteRN.getInstance().buscarPorId(conhecimento.getId());
                if (conhecimento.getStatus() != null && conhecimento.getStatus().equals(StatusConhecimento.CTE_AUTORIZADA)) {

                    // Same flow as the email button, but the dialog is built with
                    // TipoNotificacao.WHATSAPP.
                    JanelaEnviarNotificacaoCte janelaEnviarNotificacaoCte = new JanelaEnviarNotificacaoCte(TipoNotificacao.WHATSAPP);
                    janelaEnviarNotificacaoCte.setConhecimento(conhecimento);
                    janelaEnviarNotificacaoCte.setVisible(true);
                }
            });
        }
        return btnWhatsApp;
    }

    @Override
    protected JPanel criarContentPanel() {
        JPanel painel = super.criarContentPanel();
        // The buttons placed by the parent are cleared and only print, email and cancel are added.
        // The WhatsApp button is not placed here, so its action is reached through the Ctrl+W
        // binding set in processar.
        getPanelBotoes().removeAll();
        getPanelBotoes().add(getBtnImprimir());
        getPanelBotoes().add(getBtnEmail());
        getPanelBotoes().add(getBotaoCancelar());
        return painel;
    }
}
