/*
 * Shows self-checkout prompts, a text with an optional scaled picture, in one of two screen
 * layouts chosen by whether the PDV reports a vertical monitor. Each public setup method picks a
 * picture and size and passes into the private setupPainelMensagem. On a vertical monitor that
 * method enlarges the display area and shows the prompt in the upper panel; otherwise it opens the
 * right-hand panel and fills auxiliary area 1. encerra undoes the vertical layout only.
 */
package Sistema.Control.Selfcheckout;

import Sistema.Control.AbstractAcao;
import Sistema.Imagens.EvdeMexImagem;
import Sistema.Model.VasilhameTotalizacao;
import Sistema.View.PanelMensagemComImagem;

import bemajava.BemaInteger;

import javax.swing.ImageIcon;

public class AbstractSelfCheckoutAcao extends AbstractAcao {

	/**
	 * Read once when the action is created, so a later change to the PDV setting does not affect
	 * an action already built.
	 */
	private final boolean MONITOR_VERTICAL = getPC().getPdv().isMonitorVertical();

    /**
     * Mostrar mensagem do selfcheckout
     */
    protected void setupPainelCodigoBarrasProduto() {
	setupPainelMensagem(VasilhameTotalizacao.decodeString(""), EvdeMexImagem.CODIGO_BARRA.escalar(80));
    }

    /**
     * Mostrar mensagem do selfcheckout
     */
    protected void setupPainelCodigoBarrasComanda() {
	setupPainelMensagem(BemaInteger.IIiIiiiIIIII(""), EvdeMexImagem.CODIGO_BARRA.escalar(80));
    }

    protected void setupPainelColoqueProdutoBalanca() {
	// Vertical screens have less room, so the scale picture shrinks from 100 to 40.
	int size = MONITOR_VERTICAL ? 40 : 100;
	setupPainelMensagem(VasilhameTotalizacao.decodeString(""), EvdeMexImagem.BALANCA.escalar(size));
    }

    protected void setupPainelColoqueProdutoSacola() {
	setupPainelSacola(BemaInteger.IIiIiiiIIIII(""));
    }

    protected void setupPainelSacola(String mesagemAdicional) {
	setupPainelMensagem(mesagemAdicional, EvdeMexImagem.SACOLA.escalar(60));
    }

    protected void setupPainelMensagem(String mensagem) {
	// A null icon gives a text-only prompt.
	setupPainelMensagem(mensagem, null);
    }

    protected void setupPainelRemovaProdutoSacola() {
	setupPainelMensagem(VasilhameTotalizacao.decodeString(""), EvdeMexImagem.SACOLA.escalar(60));
    }

    /**
     * The flag is also passed to the panel so it can lay itself out for a vertical screen; the
     * display area is enlarged before the panel is placed in it.
     */
    private void setupPainelMensagem(String mensagem, ImageIcon imagemIcone) {
	PanelMensagemComImagem imagem = new PanelMensagemComImagem(mensagem, imagemIcone, MONITOR_VERTICAL);

	if (MONITOR_VERTICAL) {
	    getPC().getPdv().ampliaPainelAreaDisplay();
	    getPC().getPdv().setaPainelSuperior(imagem);
	    getPC().getPdv().setaPainelSuperiorVisivel(true, 150);
	} else {
	    getPC().getPdv().mostrarPainelDireita();
	    getPC().setaAreaAuxiliar1(imagem);
	}
    }

    @Override
    public void encerra() {
	// Only the vertical layout opened the upper panel, so only it is hidden here; the horizontal
	// layout's right panel is left as it is.
	if (MONITOR_VERTICAL) {
	    getPC().getPdv().setaPainelSuperiorVisivel(false, 0);
	}
    }
}
