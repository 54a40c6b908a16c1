/*
 * Builds the fiscal menu for the NFC-e variant. Each item is created lazily by its getter, and the
 * constructor adds them in a fixed order. Most items hand a new action object to
 * `getPc().executaAcao`. The PAF identification item instead opens its view directly. The
 * open-accounts item opens its own dialog and reports that dialog's failure through
 * `getPc().exibeMensagem`.
 */
package Requisitos.View.MenuFiscal;

import Requisitos.Control.MenuFiscal.ControleDavAcao;
import Requisitos.Control.MenuFiscal.PafNfceRegistrosAcao;
import Requisitos.Control.MenuFiscal.RequisicaoExternaAcao;
import Requisitos.Control.MenuFiscal.SaidasIdentificadaNfceAcao;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import javax.swing.JDialog;
import javax.swing.JMenuItem;

public class MenuFiscalNfce extends AbstractMenuFiscal {

    private JMenuItem identificacaoPaf;
    private JMenuItem registrosPaf;
    private JMenuItem saidasIdentificadas;
    private JMenuItem requisicaoExterna;
    private JMenuItem controleDav;
    private JMenuItem mesasAbertas;

    /**
     * The `restaurante` flag is passed up and also decides whether the open-accounts item appears.
     * When it does, it sits between the external-requests item and the DAV-control item, so the
     * menu has six items instead of five.
     */
    public MenuFiscalNfce(JDialog dialog, boolean restaurante) {
        super(dialog, restaurante);
        
        add(getIdentificacaoPaf());
        add(getRegistrosPaf());
        add(getSaidasIdentificadas());
        add(getRequisicaoExterna());
        if (restaurante) {
            add(getMesasAbertas());
        }
        add(getControleDav());
    }

    /**
     * Each getter builds its item and wires the listener only on the first call and returns the
     * cached item afterwards. Calling a getter again therefore never adds a second listener.
     */
    public JMenuItem getIdentificacaoPaf() {
        if (identificacaoPaf == null) {
            identificacaoPaf = new JMenuItem("Identificação do PAF-NFC-e");
            // The view is created on every click and the instance is discarded. Whatever it shows
            // happens inside its constructor.
            identificacaoPaf.addActionListener(e -> new IdentificacaoPafNfceView());
        }
        return identificacaoPaf;
    }

    public JMenuItem getRegistrosPaf() {
        if (registrosPaf == null) {
            registrosPaf = new JMenuItem("Registros do PAF-NFC-e");
            // A fresh action instance is created per click, so no state carries over between
            // executions.
            registrosPaf.addActionListener(e ->
                getPc().executaAcao(new PafNfceRegistrosAcao())
            );
        }
        return registrosPaf;
    }

    public JMenuItem getSaidasIdentificadas() {
        if (saidasIdentificadas == null) {
            saidasIdentificadas = new JMenuItem("Saídas Identificadas pelo CPF/CNPJ");
            saidasIdentificadas.addActionListener(e ->
                getPc().executaAcao(new SaidasIdentificadaNfceAcao())
            );
        }
        return saidasIdentificadas;
    }

    public JMenuItem getRequisicaoExterna() {
        if (requisicaoExterna == null) {
            requisicaoExterna = new JMenuItem("Requisições Externas Registradas");
            requisicaoExterna.addActionListener(e ->
                getPc().executaAcao(new RequisicaoExternaAcao())
            );
        }
        return requisicaoExterna;
    }

    public JMenuItem getControleDav() {
        if (controleDav == null) {
            controleDav = new JMenuItem("Controle dos DAV");
            controleDav.addActionListener(e ->
                getPc().executaAcao(new ControleDavAcao())
            );
        }
        return controleDav;
    }

    public JMenuItem getMesasAbertas() {
        if (mesasAbertas == null) {
            mesasAbertas = new JMenuItem("Contas de Cliente Abertas");
            // `MesasAbertasView` loads its report in its constructor and can throw
            // `UnicoMensagemUsuarioException` there. Catching it here turns a failed load into a
            // user message instead of an exception escaping the Swing event thread.
            mesasAbertas.addActionListener(e -> {
                try {
                    new MesasAbertasView();
                } catch (UnicoMensagemUsuarioException ex) {
                    getPc().exibeMensagem(ex);
                }
            });
        }
        return mesasAbertas;
    }
}
