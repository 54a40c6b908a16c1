/*
 * A window that hosts a StatusNfceView and adds three action buttons. Each button forwards its
 * click to one view method: view.atualizarStatus, view.alterarFormaEmissao or
 * view.consultarStatus. The view is created with the window, so all three buttons act on the same
 * instance. Each button is created lazily on the constructor's single call to its getter.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.sistema.Janela;

import unnamed.XorStringDecoderA;

public class StatusNfceJanela extends Janela {

    private UnicoButton botaoRefresh;
    private UnicoButton botaoAlterarFormaEmissao;
    private UnicoButton botaoConsultarStatus;
    /**
     * Field initializers run before the constructor body, so the view already exists when
     * addPainelTrabalho and the listeners use it.
     */
    private StatusNfceView view = new StatusNfceView();

    public StatusNfceJanela() {
        super(null, XorStringDecoderA.decode(""));
        this.addPainelTrabalho(view);
        this.addButtonAcao(getBotaoRefresh());
        this.addButtonAcao(getBotaoAlterarFormaEmissao());
        this.addButtonAcao(getBotaoConsultarStatus());
    }

    private UnicoButton getBotaoRefresh() {
        // Created on first call only, so the listener is attached once.
        if (botaoRefresh == null) {
            botaoRefresh = new UnicoButton(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""),
                    IconesFactory.Botoes.REFRESH);
            botaoRefresh.addActionListener(evento -> view.atualizarStatus());
        }
        return botaoRefresh;
    }

    private UnicoButton getBotaoAlterarFormaEmissao() {
        // Same single creation, so this listener is not attached twice.
        if (botaoAlterarFormaEmissao == null) {
            botaoAlterarFormaEmissao = new UnicoButton(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""),
                    IconesFactory.Botoes.ALTERAR);
            botaoAlterarFormaEmissao.addActionListener(evento -> view.alterarFormaEmissao());
        }
        return botaoAlterarFormaEmissao;
    }

    private UnicoButton getBotaoConsultarStatus() {
        // Same single creation as the other two buttons; it forwards to consultarStatus on the
        // shared view.
        if (botaoConsultarStatus == null) {
            botaoConsultarStatus = new UnicoButton(XorStringDecoderA.decode(""),
                    XorStringDecoderA.decode(""),
                    IconesFactory.Botoes.CONECTAR);
            botaoConsultarStatus.addActionListener(evento -> view.consultarStatus());
        }
        return botaoConsultarStatus;
    }

}
