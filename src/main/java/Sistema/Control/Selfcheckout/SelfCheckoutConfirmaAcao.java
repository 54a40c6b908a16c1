/*
 * Shows a yes/no confirmation screen in the checkout display area and leaves what yes does to
 * subclasses. executa resets the menu, hides the right panel, turns off the serial barcode reader
 * and installs a panel. The panel's text pane and two buttons are built on first use and cached
 * per instance. The no button runs the action given to the constructor, and the yes button calls
 * acaoSim. Because the text pane is created lazily, a subclass can fill it in its own constructor
 * before executa lays it out.
 */
package Sistema.Control.Selfcheckout;

import Sistema.Componentes.RoundedPanel;
import Sistema.Componentes.TextPane;
import Sistema.Componentes.TipoBotaoPdv;
import Sistema.Control.AbstractAcao;
import Sistema.Control.Acao;
import Sistema.RN.ConfiguraContaCorrentePix;
import Sistema.RN.Operacao.CancelaOperacao;
import Sistema.Util.FontePdv;
import Sistema.View.BotaoMenu;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * Dialogo de confirmacao
 *
 */
public abstract class SelfCheckoutConfirmaAcao extends AbstractAcao implements TimeoutAcao {
	
	/**
	 * Action run when the no button is pressed.
	 */
	private Acao acaoRetorno;
	private TextPane txtPane;
	private BotaoMenu btnSim;
	private BotaoMenu btnNao;
	
	protected SelfCheckoutConfirmaAcao(Acao acao) {
		this.acaoRetorno = acao;
	}
	
	@Override
	public void executa() throws UnicoMensagemUsuarioException {
		getPC().getLog().escreve("", getClass().getSimpleName());
		getPC().getPainelMenu().iniciaMenu();
		getPC().getPdv().esconderPainelDireita();
		getPC().getLeitorCodigoBarrasSerial().setHabilitado(false);
		getPC().setaAreaDisplay(getPanel());
	}
	
	/**
	 * Stacks vertical glue, the text pane, a 10 px gap and the button row, so extra height goes
	 * above the content; each call builds new containers but reuses the cached text pane and
	 * buttons.
	 */
	private RoundedPanel getPanel() {
		JPanel btnPanel = new JPanel();
		btnPanel.setLayout(new BoxLayout(btnPanel, BoxLayout.Y_AXIS));
		btnPanel.setOpaque(false);
		btnPanel.add(Box.createVerticalGlue());
		btnPanel.add(getTxtPane());
		btnPanel.add(Box.createVerticalStrut(10));
		btnPanel.add(getPanelBotoes());
		RoundedPanel panel = new RoundedPanel();
		panel.setLayout(new BorderLayout());
		panel.add(btnPanel, CancelaOperacao.xorDecodeText(""));
		return panel;
	}
	
	private JPanel getPanelBotoes() {
		JPanel btnPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
		btnPanel.setOpaque(false);
		btnPanel.add(getBtnSim());
		btnPanel.add(Box.createHorizontalStrut(100));
		btnPanel.add(getBtnNao());
		return btnPanel;
	}

	public TextPane getTxtPane() {
		if (this.txtPane == null) {
			this.txtPane = new TextPane();
			this.txtPane.setEditable(false);
			this.txtPane.setFocusable(false);
			this.txtPane.setFont(FontePdv.NEGRITO_24);
			this.txtPane.setMargin(new Insets(4, 4, 4, 4));
			this.txtPane.setContentType(ConfiguraContaCorrentePix.decodeString(""));
			this.txtPane.setOpaque(false);
			// Minimum, maximum and preferred sizes are all 900x300, so BoxLayout neither stretches
			// nor shrinks the text area.
			Dimension dim = new Dimension(900, 300);
			this.txtPane.setMaximumSize(dim);
			this.txtPane.setMinimumSize(dim);
			this.txtPane.setPreferredSize(dim);
		}
		return this.txtPane;
	}
	
	private BotaoMenu getBtnSim() {
		if (this.btnSim == null) {
			this.btnSim = new BotaoMenu(CancelaOperacao.xorDecodeText(""));
			this.btnSim.setTipo(TipoBotaoPdv.NEGATIVO);
			this.btnSim.setPreferredSize(new Dimension(120, 110));
			this.btnSim.setFont(FontePdv.NEGRITO_18);
			// The listener is attached only when the button is first created, so laying out the
			// screen again does not add a second handler.
			this.btnSim.addActionListener((e) -> acaoSim());
		}
		return this.btnSim;
	}
	
	/**
	 * Called from the yes button's action listener on the Swing event thread; subclasses decide
	 * what confirming means.
	 */
	protected abstract void acaoSim();
	
	private BotaoMenu getBtnNao() {
		if (this.btnNao == null) {
			this.btnNao = new BotaoMenu(ConfiguraContaCorrentePix.decodeString(""));
			this.btnNao.setTipo(TipoBotaoPdv.NEUTRO);
			this.btnNao.setPreferredSize(new Dimension(120, 110));
			this.btnNao.setFont(FontePdv.NEGRITO_18);
			this.btnNao.addActionListener((e) -> getPC().executaAcao(acaoRetorno));
		}
		return this.btnNao;
	}

	/**
	 * Nothing to stop on interruption, since the screen holds no running work of its own.
	 */
	@Override
	public void interromperAcao() {
	}
}
