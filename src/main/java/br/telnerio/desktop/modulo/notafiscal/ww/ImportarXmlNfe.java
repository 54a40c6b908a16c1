/*
 * Import window for an NF-e XML file. It keeps the file bytes and two lists of import criticisms
 * (general and CFOP), and shows them in a stepped view moved by previous and next buttons. The
 * view reports back through enableDisableButton which buttons should be active. Saving requires
 * every criticism to be resolved. It then either opens the generated invoice or re-validates the
 * file and reloads both lists into the view.
 */
package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.documentosfiscais.common.enums.TipoImportacaoXML;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ItemCriticaImportacaoCfopXmlNfe;
import br.telnerio.commons.domain.pojo.ItemCriticaImportacaoXmlNfe;
import br.telnerio.commons.modulo.notafiscal.regranegocio.ValidadorXMLEntrada;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.sistema.TrabalharComFrame;
import br.telnerio.desktop.tooltip.MensagemSistema;

import com.jidesoft.document.DocumentComponent;

import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.SwingUtilities;

import unnamed.XorStringDecoderA;

public class ImportarXmlNfe extends JanelaTransacao<ImportarXmlNfeView> {

    /**
     * Cloned in the constructor, so later changes to the caller's array do not reach invoice
     * generation or re-validation. A null array fails there with NullPointerException.
     */
    private byte[] arquivo;
    private List<ItemCriticaImportacaoXmlNfe> criticas;
    private List<ItemCriticaImportacaoCfopXmlNfe> listaCfop;
    private UnicoButton btnAnterior;
    private UnicoButton btnProximo;

    public ImportarXmlNfe(final String p_titulo, final byte[] arquivo, final List<ItemCriticaImportacaoXmlNfe> criticas, final List<ItemCriticaImportacaoCfopXmlNfe> listaCfop) {
        super(p_titulo, XorStringDecoderA.decode(""));
        this.arquivo = arquivo.clone();
        this.criticas = criticas;
        this.listaCfop = listaCfop;

        setUsarTransacaoAoGravar(false);
        // The view gets a callback that takes the enable flags for previous and next, so it can
        // drive this window's navigation buttons.
        setFormPanel(new ImportarXmlNfeView((b, b2) -> enableDisableButton(b, b2), criticas, listaCfop));

        // The save button is taken out of its default place. It is added back at the end of the
        // button row only when both lists are non-empty, and starts disabled until the user
        // navigates.
        this.remove(getBtnGravar());
        this.getBtnGravar().setToolTipText(XorStringDecoderA.decode(""));
        this.getBtnGravar().setText(XorStringDecoderA.decode(""));

        if (!Util.listNullOrEmpty(listaCfop) && !Util.listNullOrEmpty(criticas)) {
            this.addButtonAcao(getBtnAnterior());
            this.configuraTeclaAtalho(KeyEvent.VK_F7, getBtnAnterior().getActionPerformed());
            this.addButtonAcao(getBtnProximo());
            this.configuraTeclaAtalho(KeyEvent.VK_F8, getBtnProximo().getActionPerformed());
            this.addButtonAcao(getBtnGravar());
            this.getBtnGravar().setEnabled(false);
        }
    }

    /**
     * Created lazily so every caller shares one instance. The first click also enables saving.
     */
    private UnicoButton getBtnProximo() {
        if (btnProximo == null) {
            btnProximo = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.PROXIMO);

            btnProximo.addActionListener(e -> {
                getBtnGravar().setEnabled(true);
                getFormPanel().doProximoPasso();
                // Queued after doProximoPasso returns, so it runs after any enableDisableButton
                // update the view scheduled during that call. Its states therefore take effect
                // last.
                SwingUtilities.invokeLater(() -> {
                    getBtnAnterior().setEnabled(true);
                    ((UnicoButton) e.getSource()).setEnabled(false);
                });
            });
        }

        return btnProximo;
    }

    private UnicoButton getBtnAnterior() {
        if (btnAnterior == null) {
            btnAnterior = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ANTERIOR);
            // Disabled at creation because the view starts on its first step.
            btnAnterior.setEnabled(false);

            btnAnterior.addActionListener(e -> {
                // Mirrors the next button: the view steps back, then a deferred update disables
                // this button and re-enables next.
                getFormPanel().doPassoAnterior();
                SwingUtilities.invokeLater(() -> {
                    ((UnicoButton) e.getSource()).setEnabled(false);
                    getBtnProximo().setEnabled(true);
                });

            });
        }

        return btnAnterior;
    }

    /**
     * Each callback from the view also enables saving, whatever the two flags are.
     */
    private void enableDisableButton(final boolean enableAnterior, final boolean enableProximo){
        SwingUtilities.invokeLater(() -> {
            getBtnGravar().setEnabled(true);
            getBtnAnterior().setEnabled(enableAnterior);
            getBtnProximo().setEnabled(enableProximo);
        });

    }

    @Override
    protected void grava(final Sessao s) throws UnicoMensagemUsuarioException {
        int criticasNaoResolvidas;
        // verifica se existem critas não resolvidas
        if((criticasNaoResolvidas = getFormPanel().getTotalCriticasNaoResolvidas()) > 0) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""),
                    new StringBuilder(XorStringDecoderA.decode("")).append(criticasNaoResolvidas).append(XorStringDecoderA.decode("")).toString());
        }

        // verifica se antes de gravar todos as criticas do cfop estão OK
        getFormPanel().validarCriticasCfops();

        DocumentComponent docNfe;
        // A null result means no invoice was generated.
        if((docNfe = NotaFiscalTransacao2.gerarNotaFiscal(TipoImportacaoXML.PADRAO, arquivo, criticas, listaCfop, getIdJanelaPai())) != null) { // gera a nota fiscal
            SwingUtilities.invokeLater(() -> TrabalharComFrame.activeDocument(docNfe.getName()) );
        } else {
            // The stored bytes are validated again with the current session, and the fresh lists
            // replace the old ones in both this window and the view.
            ValidadorXMLEntrada validadorXMLEntrada = new ValidadorXMLEntrada(this.arquivo, Contexto.getInstance().getSessao());
            criticas = validadorXMLEntrada.getListaCriticas();
            listaCfop = validadorXMLEntrada.getListaCriticasCfop();

            getFormPanel().atualizaCriticas(criticas);
            getFormPanel().atualizaCriticasCfop(listaCfop);
         }

        // fecha a janela somente se a nota foi gerada
        setFecharAoGravar(docNfe != null);
    }

    @Override
    public void fechar() throws UnicoMensagemUsuarioException {
        // The user must confirm before closing; the base close runs only when an option other than
        // index 1 is chosen.
        int retorno = MensagemSistema.showMensagemEscolha(XorStringDecoderA.decode(""),
                XorStringDecoderA.decode(""),
                1,
                new String[]{XorStringDecoderA.decode(""), XorStringDecoderA.decode("")});

        // 1 - segunda opção escolhida: não fecha
        if(retorno == 1)
                return;

        super.fechar();
    }
}
