/*
 * Lists the label models of one layout and opens either a script edit window or a graphic edit
 * window for the chosen action. A one-shot flag decides which child window criaTransacaoFilha
 * builds. The script include button sets the flag to true. Alter, view and delete set it from the
 * selected row's type column before delegating to the base class.
 */
package br.telnerio.desktop.modulo.etiqueta.ww.deluxe;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.enuns.TipoEtiqueta;
import br.telnerio.commons.modulo.etiqueta.ModeloEtiquetaModelDeluxe;
import br.telnerio.commons.modulo.etiqueta.regranegocio.ModeloEtiquetaRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.modulo.etiqueta.ww.ModeloEtiquetaScriptTransacao;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.KeyEvent;

import static unnamed.XorStringDecoderA.decryptWithFixedKey;

public class ModeloEtiquetaDeluxeWW extends JanelaTrabalharCom<ModeloEtiquetaRN> {
    private final ModeloEtiquetaModelDeluxe model;

    /**
     * One-shot selector for the next child window. It is reset to false as soon as a script window
     * is created.
     */
    private boolean transacaoScript;
    private UnicoButton btnIncluirScript;

    public ModeloEtiquetaDeluxeWW(final ModeloEtiquetaModelDeluxe modelo) {
        super(null, decryptWithFixedKey("") + modelo.getLayoutEtiqueta().getDescricao());
        this.model = modelo;

        // The grid shows only models of this model's layout, queried with the current session.
        getTablePanel().setGridControler(
                ModeloEtiquetaRN.getInstance().getGridDeluxe(Contexto.getInstance().getSessao(),
                        modelo.getLayoutEtiqueta()));
        setColunaDescricao("");
        montaJanela();
        getBtnIncluir().setText(decryptWithFixedKey(""));
        // The standard include button is relabelled and hidden. The script include button is
        // placed at action position 1 and bound to Alt+F2.
        setBtnIncluirVisible(false);
        addButtonAcao(getBtnIncluirScript(), 1);
        configuraTeclaAtalho(KeyEvent.VK_F2, KeyEvent.ALT_DOWN_MASK, getBtnIncluirScript().getActionPerformed());
    }

    @Override
    protected JanelaTransacao criaTransacaoFilha() {
        final String descricao = decryptWithFixedKey("") + this.model.getLayoutEtiqueta().getDescricao();
        if (this.transacaoScript) {
            // Resetting here makes the next creation default to the graphic window unless
            // something sets the flag again.
            this.transacaoScript = false;
            return new ModeloEtiquetaScriptTransacao(getId(), descricao, this.model);
        }
        return new ModeloEtiquetaDeluxeTransacao(getId(), descricao, this.model);
    }

    @Override
    protected void alterar() throws UnicoMensagemUsuarioException {
        atualizarVariavelTransacaoScript();
        super.alterar();
    }

    @Override
    protected void visualizar() throws UnicoMensagemUsuarioException {
        atualizarVariavelTransacaoScript();
        super.visualizar();
    }

    @Override
    protected void excluir() throws UnicoMensagemUsuarioException {
        atualizarVariavelTransacaoScript();
        super.excluir();
    }

    private void atualizarVariavelTransacaoScript() {
        // With no selected row, the flag keeps whatever value it already had.
        if (isLinhaSelecionada()) {
            final String valor = getTablePanel().getValorFromLinhaSelecionadaString(decryptWithFixedKey(""));
            // The type column may hold either the SCRIPT description or its id as text, and both
            // count as script.
            this.transacaoScript = valor.equals(TipoEtiqueta.SCRIPT.getDescricao())
                    || valor.equals(TipoEtiqueta.SCRIPT.getId().toString());
        }
    }

    public UnicoButton getBtnIncluirScript() {
        if (this.btnIncluirScript == null) {
            this.btnIncluirScript = new UnicoButton(decryptWithFixedKey(""), decryptWithFixedKey(""), IconesFactory.Botoes.INCLUIR);
            this.btnIncluirScript.addActionListener(evento -> {
                try {
                    // The flag is raised before incluir, so if incluir creates the child window,
                    // criaTransacaoFilha returns the script transaction.
                    ModeloEtiquetaDeluxeWW.this.transacaoScript = true;
                    incluir();
                } catch (final UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }
        return this.btnIncluirScript;
    }
}
