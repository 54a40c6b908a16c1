/*
 * Builds an on-screen keyboard of 40 buttons (ten digits, the 26 letters, period, space, backspace
 * and Enter) in a GridBagLayout of four rows of ten cells. Each click becomes a call to
 * PdvControl.teclaPressionada with the matching java.awt.event.KeyEvent virtual-key code. The
 * constructor stores the controller and lets initComponents create, style, place and wire every
 * button. It then resizes all of them by the monitor resolution that PdvControl reports. Each
 * listener calls a private handler, and a UnicoMensagemUsuarioException from the controller is
 * shown through pdvControl.exibeMensagem instead of leaving the listener.
 */
package Sistema.View;

import Sistema.Componentes.RoundedPanel;
import Sistema.Control.PdvControl;
import Sistema.Tef.auttar.AuttarUtil;
import Sistema.Util.FontePdv;
import Sistema.Util.INIFile;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;

/**
 * Painel de teclas alfanumericas que repassa as teclas pressionadas ao PdvControl.
 */
public class PainelTecladoAlfaNumerico extends RoundedPanel {
	/**
	 * Fixed serial version for this Serializable Swing component; changing it makes previously
	 * serialized instances unreadable.
	 */
	static final long	serialVersionUID	= 1L;

	/**
	 * Controller that receives every key code and displays user-facing errors. It is set once in
	 * the constructor and read by each listener at click time, so it must be non-null before any
	 * button is clicked.
	 */
	private PdvControl	pdvControl;

	/**
	 * One field per key. By gridy row and gridx column 0 to 9: row 2 holds 1 to 9 then 0; row 3
	 * holds Q W E R T Y U I O P; row 4 holds A to L, then backspace at column 9; row 5 holds Z X C
	 * V B N M, then period, space and Enter. Rows 0 and 1 hold nothing, and GridBagLayout gives
	 * empty rows no height.
	 */
	private JButton	botao0;
	private JButton	botao1;
	private JButton	botao2;
	private JButton	botao3;
	private JButton	botao4;
	private JButton	botao5;
	private JButton	botao6;
	private JButton	botao7;
	private JButton	botao8;
	private JButton	botao9;
	private JButton	botaoA;
	private JButton	botaoB;
	private JButton	botaoBS;
	private JButton	botaoC;
	private JButton	botaoD;
	private JButton	botaoE;
	private JButton	botaoEnter;
	private JButton	botaoEspaco;
	private JButton	botaoF;
	private JButton	botaoG;
	private JButton	botaoH;
	private JButton	botaoI;
	private JButton	botaoJ;
	private JButton	botaoK;
	private JButton	botaoL;
	private JButton	botaoM;
	private JButton	botaoN;
	private JButton	botaoO;
	private JButton	botaoP;
	private JButton	botaoPonto;
	private JButton	botaoQ;
	private JButton	botaoR;
	private JButton	botaoS;
	private JButton	botaoT;
	private JButton	botaoU;
	private JButton	botaoV;
	private JButton	botaoW;
	private JButton	botaoX;
	private JButton	botaoY;
	private JButton	botaoZ;
	
	/**
	 * Stores the controller, builds the buttons, then replaces each button's preferred size set in
	 * initComponents. The size pass has to come after initComponents, because only then does the
	 * panel have children to walk.
	 */
	public PainelTecladoAlfaNumerico(PdvControl control) {
		this.pdvControl = control;
		initComponents();
		// getComponents returns the children in add order, which here is creation order (botao8,
		// botao9, botao4, ... botaoEspaco), not grid order; the order does not matter because
		// every button gets the same size. Every child is a JButton because initComponents adds
		// nothing else, so the cast below holds; adding any other component type to this panel
		// would make it throw ClassCastException.
		Component[] componentes = this.getComponents();
		// The resolution is read again on each of the 40 passes, from the static
		// PdvControl.getPdvControl() instance rather than from the control passed to the
		// constructor.
		for (int i = 0; i < componentes.length; i++) {
			// resolucao 1 usa botoes menores
			switch (PdvControl.getPdvControl().getResolucaoMonitor()) {
			// Resolution 1 gives 25x27 buttons. The constraints have no insets or weights, so a
			// row of ten asks for 250 pixels of width and the four rows ask for 108 of height,
			// before the panel's border insets.
			case 1:
				((JButton) componentes[i]).setPreferredSize(new Dimension(25, 27));
				break;
			// Any other resolution value gives 40x60 buttons, so the grid asks for 400 by 240
			// pixels. The 50x50 minimum and maximum from initComponents are kept. GridBagLayout
			// ignores the maximum and uses the minimum sizes when the panel gets less room than
			// its preferred size.
			default:
				((JButton) componentes[i]).setPreferredSize(new Dimension(40, 60));
				break;
			}
		}
	}
	
	/**
	 * Creates all 40 buttons, then for each one sets font, label, focus, sizes and listener and
	 * adds it at a fixed grid cell. Each button gets its own new GridBagConstraints, so only gridx
	 * and gridy differ from the defaults: one cell, no fill, no weights, centered, zero insets.
	 * With no weights, any extra room in the panel is left around the grid instead of going into
	 * the buttons.
	 */
	private void initComponents() {
		// Creation order has no effect on layout; the add calls below set the child order that the
		// constructor walks.
		botao8 = new JButton();
		botao9 = new JButton();
		botao4 = new JButton();
		botao7 = new JButton();
		botao5 = new JButton();
		botao6 = new JButton();
		botao1 = new JButton();
		botao0 = new JButton();
		botao2 = new JButton();
		botao3 = new JButton();
		botaoPonto = new JButton();
		botaoEnter = new JButton();
		botaoBS = new JButton();
		botaoA = new JButton();
		botaoB = new JButton();
		botaoC = new JButton();
		botaoD = new JButton();
		botaoE = new JButton();
		botaoF = new JButton();
		botaoG = new JButton();
		botaoH = new JButton();
		botaoI = new JButton();
		botaoJ = new JButton();
		botaoK = new JButton();
		botaoL = new JButton();
		botaoM = new JButton();
		botaoN = new JButton();
		botaoO = new JButton();
		botaoP = new JButton();
		botaoQ = new JButton();
		botaoR = new JButton();
		botaoS = new JButton();
		botaoT = new JButton();
		botaoU = new JButton();
		botaoV = new JButton();
		botaoX = new JButton();
		botaoY = new JButton();
		botaoW = new JButton();
		botaoZ = new JButton();
		botaoEspaco = new JButton();
		
		// One-pixel empty margin on every side of the key grid.
		this.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		// The layout must be in place before the add calls, because add(component, constraints)
		// passes the constraints to the layout manager present at that moment.
		this.setLayout(new GridBagLayout());
		
		// FontePdv.NORMAL_10 is set on 39 of the buttons; botaoEspaco does not set a font.
		botao8.setFont(FontePdv.NORMAL_10);
		botao8.setText("8");
		// Not focusable, so clicking a key leaves keyboard focus on whatever component had it
		// instead of moving it to the button.
		botao8.setFocusable(false);
		// Every button starts with these 50x50 sizes; the constructor later replaces only the
		// preferred size.
		botao8.setMaximumSize(new Dimension(50, 50));
		botao8.setMinimumSize(new Dimension(50, 50));
		botao8.setPreferredSize(new Dimension(50, 50));
		// The listener runs on the Swing event dispatch thread, so teclaPressionada is called on
		// that thread.
		botao8.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evento) {
				// Only UnicoMensagemUsuarioException is turned into a message through
				// exibeMensagem; unchecked exceptions are not caught here and propagate out of
				// actionPerformed.
				try {
					botao8ActionPerformed(evento);
				}
				catch (UnicoMensagemUsuarioException e) {
					pdvControl.exibeMensagem(e);
				}
			}
		});
		
		// GridBagLayout clones the constraints when the button is added, so each object is only
		// needed until add returns.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		// Column 7 of row 2. With 1 at column 0 and 0 at column 9, digit n sits at column n minus
		// 1, so 8 lands at 7.
		gridBagConstraints.gridx = 7;
		gridBagConstraints.gridy = 2;
		add(botao8, gridBagConstraints);
		
		botao9.setFont(FontePdv.NORMAL_10);
		botao9.setText(AuttarUtil.decodeXorString(""));
		botao9.setFocusable(false);
		botao9.setMaximumSize(new Dimension(50, 50));
		botao9.setMinimumSize(new Dimension(50, 50));
		botao9.setPreferredSize(new Dimension(50, 50));
		botao9.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evento) {
				try {
					botao9ActionPerformed(evento);
				}
				catch (UnicoMensagemUsuarioException e) {
					pdvControl.exibeMensagem(e);
				}
			}
		});
		
		gridBagConstraints = new GridBagConstraints();
		// Column 8, between 8 and the 0 key at column 9.
		gridBagConstraints.gridx = 8;
		gridBagConstraints.gridy = 2;
		add(botao9, gridBagConstraints);
		
		botao4.setFont(FontePdv.NORMAL_10);
		botao4.setText(INIFile.decodeString(""));
		botao4.setFocusable(false);
		botao4.setMaximumSize(new Dimension(50, 50));
		botao4.setMinimumSize(new Dimension(50, 50));
		botao4.setPreferredSize(new Dimension(50, 50));
		botao4.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evento) {
				try {
					botao4ActionPerformed(evento);
				}
				catch (UnicoMensagemUsuarioException e) {
					pdvControl.exibeMensagem(e);
				}
			}
		});
		
		gridBagConstraints = new GridBagConstraints();
		// Column 3 of the digit row, the same column as R, F and V below it.
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 2;
		add(botao4, gridBagConstraints);
		
		botao7.setFont(FontePdv.NORMAL_10);
		botao7.setText("7");
		botao7.setFocusable(false);
		botao7.setMaximumSize(new Dimension(50, 50));
		botao7.setMinimumSize(new Dimension(50, 50));
		botao7.setPreferredSize(new Dimension(50, 50));
		botao7.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evento) {
				try {
					botao7ActionPerformed(evento);
				}
				catch (UnicoMensagemUsuarioException e) {
					pdvControl.exibeMensagem(e);
				}
			}
		});
		
		gridBagConstraints = new GridBagConstraints();
		// Column 6, above U, J and M.
		gridBagConstraints.gridx = 6;
		gridBagConstraints.gridy = 2;
		add(botao7, gridBagConstraints);
		
		botao5.setFont(FontePdv.NORMAL_10);
		botao5.setText(AuttarUtil.decodeXorString(""));
		botao5.setFocusable(false);
		botao5.setMaximumSize(new Dimension(50, 50));
		botao5.setMinimumSize(new Dimension(50, 50));
		botao5.setPreferredSize(new Dimension(50, 50));
		botao5.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evento) {
				try {
					botao5ActionPerformed(evento);
				}
				catch (UnicoMensagemUsuarioException e) {
					pdvControl.exibeMensagem(e);
				}
			}
		});
		
		gridBagConstraints = new GridBagConstraints();
		// Column 4, above T, G and B.
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 2;
		add(botao5, gridBagConstraints);
		
		botao6.setFont(FontePdv.NORMAL_10);
		botao6.setText(INIFile.decodeString(""));
		botao6.setFocusable(false);
		botao6.setMaximumSize(new Dimension(50, 50));
		botao6.setMinimumSize(new Dimension(50, 50));
		botao6.setPreferredSize(new Dimension(50, 50));
		botao6.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evento) {
				try {
					botao6ActionPerformed(evento);
				}
				catch (UnicoMensagemUsuarioException e) {
					pdvControl.exibeMensagem(e);
				}
			}
		});
		
		gridBagConstraints = new GridBagConstraints();
		// Column 5, above Y, H and N.
		gridBagConstraints.gridx = 5;
		gridBagConstraints.gridy = 2;
		add(botao6, gridBagConstraints);
		
		botao1.setFont(FontePdv.NORMAL_10);
		botao1.setText("1");
		botao1.setFocusable(false);
		botao1.setMaximumSize(new Dimension(50, 50));
		botao1.setMinimumSize(new Dimension(50, 50));
		botao1.setPreferredSize(new Dimension(50, 50));
		botao1.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evento) {
				try {
					botao1ActionPerformed(evento);
				}
				catch (UnicoMensagemUsuarioException e) {
					pdvControl.exibeMensagem(e);
				}
			}
		});
		
		gridBagConstraints = new GridBagConstraints();
		// Column 0, the leftmost cell of the top occupied row, above Q, A and Z.
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 2;
		add(botao1, gridBagConstraints);
		
		botao0.setFont(FontePdv.NORMAL_10);
		botao0.setText("0");
		botao0.setFocusable(false);
		botao0.setMaximumSize(new Dimension(50, 50));
		botao0.setMinimumSize(new Dimension(50, 50));
		botao0.setPreferredSize(new Dimension(50, 50));
		botao0.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evento) {
				try {
					botao0ActionPerformed(evento);
				}
				catch (UnicoMensagemUsuarioException e) {
					pdvControl.exibeMensagem(e);
				}
			}
		});
		
		gridBagConstraints = new GridBagConstraints();
		// Column 9: 0 follows 9 at the right end of the number row, above P, backspace and Enter.
		gridBagConstraints.gridx = 9;
		gridBagConstraints.gridy = 2;
		add(botao0, gridBagConstraints);
		
		botao2.setFont(FontePdv.NORMAL_10);
		botao2.setText("2");
		botao2.setFocusable(false);
		botao2.setMaximumSize(new Dimension(50, 50));
		botao2.setMinimumSize(new Dimension(50, 50));
		botao2.setPreferredSize(new Dimension(50, 50));
		botao2.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evento) {
				try {
					botao2ActionPerformed(evento);
				}
				catch (UnicoMensagemUsuarioException e) {
					pdvControl.exibeMensagem(e);
				}
			}
		});
		
		gridBagConstraints = new GridBagConstraints();
		// Column 1, above W, S and X.
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 2;
		add(botao2, gridBagConstraints);
		
		botao3.setFont(FontePdv.NORMAL_10);
		botao3.setText(AuttarUtil.decodeXorString(""));
		botao3.setFocusable(false);
		botao3.setMaximumSize(new Dimension(50, 50));
		botao3.setMinimumSize(new Dimension(50, 50));
		botao3.setPreferredSize(new Dimension(50, 50));
		botao3.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evento) {
				try {
					botao3ActionPerformed(evento);
				}
				catch (UnicoMensagemUsuarioException e) {
					pdvControl.exibeMensagem(e);
				}
			}
		});
		
		gridBagConstraints = new GridBagConstraints();
		// Column 2, above E, D and C.
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 2;
		add(botao3, gridBagConstraints);
		
		botaoPonto.setFont(FontePdv.NORMAL_10);
		botaoPonto.setText(INIFile.decodeString(""));
		botaoPonto.setFocusable(false);
		botaoPonto.setMaximumSize(new Dimension(50, 50));
		botaoPonto.setMinimumSize(new Dimension(50, 50));
		botaoPonto.setPreferredSize(new Dimension(50, 50));
		botaoPonto.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evento) {
				try {
					botaoPontoActionPerformed(evento);
				}
				catch (UnicoMensagemUsuarioException e) {
					pdvControl.exibeMensagem(e);
				}
			}
		});
		
		gridBagConstraints = new GridBagConstraints();
		// Row 5, column 7, between M at column 6 and the space key at column 8.
		gridBagConstraints.gridx = 7;
		gridBagConstraints.gridy = 5;
		add(botaoPonto, gridBagConstraints);
		
		botaoEnter.setFont(FontePdv.NORMAL_10);
		botaoEnter.setText(AuttarUtil.decodeXorString(""));
		botaoEnter.setFocusable(false);
		botaoEnter.setMaximumSize(new Dimension(50, 50));
		botaoEnter.setMinimumSize(new Dimension(50, 50));
		botaoEnter.setPreferredSize(new Dimension(50, 50));
		botaoEnter.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evento) {
				try {
					botaoEnterActionPerformed(evento);
				}
				catch (UnicoMensagemUsuarioException e) {
					pdvControl.exibeMensagem(e);
				}
			}
		});
		
		gridBagConstraints = new GridBagConstraints();
		// Bottom-right cell, column 9 of row 5, directly under backspace.
		gridBagConstraints.gridx = 9;
		gridBagConstraints.gridy = 5;
		add(botaoEnter, gridBagConstraints);
		
		botaoBS.setFont(FontePdv.NORMAL_10);
		botaoBS.setText(INIFile.decodeString(""));
		botaoBS.setFocusable(false);
		botaoBS.setMaximumSize(new Dimension(50, 50));
		botaoBS.setMinimumSize(new Dimension(50, 50));
		botaoBS.setPreferredSize(new Dimension(50, 50));
		botaoBS.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evento) {
				try {
					botaoBSActionPerformed(evento);
				}
				catch (UnicoMensagemUsuarioException e) {
					pdvControl.exibeMensagem(e);
				}
			}
		});
		
		gridBagConstraints = new GridBagConstraints();
		// Column 9 of row 4, the cell after L, because the home row has only nine letters.
		gridBagConstraints.gridx = 9;
		gridBagConstraints.gridy = 4;
		add(botaoBS, gridBagConstraints);
		
		botaoA.setFont(FontePdv.NORMAL_10);
		botaoA.setText(AuttarUtil.decodeXorString(""));
		botaoA.setFocusable(false);
		botaoA.setMaximumSize(new Dimension(50, 50));
		botaoA.setMinimumSize(new Dimension(50, 50));
		botaoA.setPreferredSize(new Dimension(50, 50));
		botaoA.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evento) {
				try {
					botaoAActionPerformed(evento);
				}
				catch (UnicoMensagemUsuarioException e) {
					pdvControl.exibeMensagem(e);
				}
			}
		});
		
		gridBagConstraints = new GridBagConstraints();
		// Row 4 starts with A at column 0; rows are not offset, so A lines up under Q and 1.
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 4;
		add(botaoA, gridBagConstraints);
		
		botaoB.setFont(FontePdv.NORMAL_10);
		botaoB.setText(INIFile.decodeString(""));
		botaoB.setFocusable(false);
		botaoB.setMaximumSize(new Dimension(50, 50));
		botaoB.setMinimumSize(new Dimension(50, 50));
		botaoB.setPreferredSize(new Dimension(50, 50));
		botaoB.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evento) {
				try {
					botaoBActionPerformed(evento);
				}
				catch (UnicoMensagemUsuarioException e) {
					pdvControl.exibeMensagem(e);
				}
			}
		});
		
		gridBagConstraints = new GridBagConstraints();
		// Row 5, column 4, between V and N.
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 5;
		add(botaoB, gridBagConstraints);
		
		botaoC.setFont(FontePdv.NORMAL_10);
		botaoC.setText(AuttarUtil.decodeXorString(""));
		botaoC.setFocusable(false);
		botaoC.setMaximumSize(new Dimension(50, 50));
		botaoC.setMinimumSize(new Dimension(50, 50));
		botaoC.setPreferredSize(new Dimension(50, 50));
		botaoC.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evento) {
				try {
					botaoCActionPerformed(evento);
				}
				catch (UnicoMensagemUsuarioException e) {
					pdvControl.exibeMensagem(e);
				}
			}
		});
		
		gridBagConstraints = new GridBagConstraints();
		// Row 5, column 2, under D.
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 5;
		add(botaoC, gridBagConstraints);
		
		botaoD.setFont(FontePdv.NORMAL_10);
		botaoD.setText(INIFile.decodeString(""));
		botaoD.setFocusable(false);
		botaoD.setMaximumSize(new Dimension(50, 50));
		botaoD.setMinimumSize(new Dimension(50, 50));
		botaoD.setPreferredSize(new Dimension(50, 50));
		botaoD.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evento) {
				try {
					botaoDActionPerformed(evento);
				}
				catch (UnicoMensagemUsuarioException e) {
					pdvControl.exibeMensagem(e);
				}
			}
		});
		
		gridBagConstraints = new GridBagConstraints();
		// Row 4, column 2, under E.
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 4;
		add(botaoD, gridBagConstraints);
		
		botaoE.setFont(FontePdv.NORMAL_10);
		botaoE.setText(AuttarUtil.decodeXorString(""));
		botaoE.setFocusable(false);
		botaoE.setMaximumSize(new Dimension(50, 50));
		botaoE.setMinimumSize(new Dimension(50, 50));
		botaoE.setPreferredSize(new Dimension(50, 50));
		botaoE.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evento) {
				try {
					botaoEActionPerformed(evento);
				}
				catch (UnicoMensagemUsuarioException e) {
					pdvControl.exibeMensagem(e);
				}
			}
		});
		
		gridBagConstraints = new GridBagConstraints();
		// Row 3, column 2, between W and R.
		gridBagConstraints.gridx = 2;
		gridBagConstraints.gridy = 3;
		add(botaoE, gridBagConstraints);
		
		botaoF.setFont(FontePdv.NORMAL_10);
		botaoF.setText(INIFile.decodeString(""));
		botaoF.setFocusable(false);
		botaoF.setMaximumSize(new Dimension(50, 50));
		botaoF.setMinimumSize(new Dimension(50, 50));
		botaoF.setPreferredSize(new Dimension(50, 50));
		botaoF.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evento) {
				try {
					botaoFActionPerformed(evento);
				}
				catch (UnicoMensagemUsuarioException e) {
					pdvControl.exibeMensagem(e);
				}
			}
		});
		
		gridBagConstraints = new GridBagConstraints();
		// Row 4, column 3, under R.
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 4;
		add(botaoF, gridBagConstraints);
		
		botaoG.setFont(FontePdv.NORMAL_10);
		botaoG.setText(AuttarUtil.decodeXorString(""));
		botaoG.setFocusable(false);
		botaoG.setMaximumSize(new Dimension(50, 50));
		botaoG.setMinimumSize(new Dimension(50, 50));
		botaoG.setPreferredSize(new Dimension(50, 50));
		botaoG.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evento) {
				try {
					botaoGActionPerformed(evento);
				}
				catch (UnicoMensagemUsuarioException e) {
					pdvControl.exibeMensagem(e);
				}
			}
		});
		
		gridBagConstraints = new GridBagConstraints();
		// Row 4, column 4, under T.
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 4;
		add(botaoG, gridBagConstraints);
		
		botaoH.setFont(FontePdv.NORMAL_10);
		botaoH.setText(INIFile.decodeString(""));
		botaoH.setFocusable(false);
		botaoH.setMaximumSize(new Dimension(50, 50));
		botaoH.setMinimumSize(new Dimension(50, 50));
		botaoH.setPreferredSize(new Dimension(50, 50));
		botaoH.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evento) {
				try {
					botaoHActionPerformed(evento);
				}
				catch (UnicoMensagemUsuarioException e) {
					pdvControl.exibeMensagem(e);
				}
			}
		});
		
		gridBagConstraints = new GridBagConstraints();
		// Row 4, column 5, under Y.
		gridBagConstraints.gridx = 5;
		gridBagConstraints.gridy = 4;
		add(botaoH, gridBagConstraints);
		
		botaoI.setFont(FontePdv.NORMAL_10);
		botaoI.setText(AuttarUtil.decodeXorString(""));
		botaoI.setFocusable(false);
		botaoI.setMaximumSize(new Dimension(50, 50));
		botaoI.setMinimumSize(new Dimension(50, 50));
		botaoI.setPreferredSize(new Dimension(50, 50));
		botaoI.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evento) {
				try {
					botaoIActionPerformed(evento);
				}
				catch (UnicoMensagemUsuarioException e) {
					pdvControl.exibeMensagem(e);
				}
			}
		});
		
		gridBagConstraints = new GridBagConstraints();
		// Row 3, column 7, between U and O.
		gridBagConstraints.gridx = 7;
		gridBagConstraints.gridy = 3;
		add(botaoI, gridBagConstraints);
		
		botaoJ.setFont(FontePdv.NORMAL_10);
		botaoJ.setText(INIFile.decodeString(""));
		botaoJ.setFocusable(false);
		botaoJ.setMaximumSize(new Dimension(50, 50));
		botaoJ.setMinimumSize(new Dimension(50, 50));
		botaoJ.setPreferredSize(new Dimension(50, 50));
		botaoJ.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evento) {
				try {
					botaoJActionPerformed(evento);
				}
				catch (UnicoMensagemUsuarioException e) {
					pdvControl.exibeMensagem(e);
				}
			}
		});
		
		gridBagConstraints = new GridBagConstraints();
		// Row 4, column 6, under U.
		gridBagConstraints.gridx = 6;
		gridBagConstraints.gridy = 4;
		add(botaoJ, gridBagConstraints);
		
		botaoK.setFont(FontePdv.NORMAL_10);
		botaoK.setText(AuttarUtil.decodeXorString(""));
		botaoK.setFocusable(false);
		botaoK.setMaximumSize(new Dimension(50, 50));
		botaoK.setMinimumSize(new Dimension(50, 50));
		botaoK.setPreferredSize(new Dimension(50, 50));
		botaoK.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evento) {
				try {
					botaoKActionPerformed(evento);
				}
				catch (UnicoMensagemUsuarioException e) {
					pdvControl.exibeMensagem(e);
				}
			}
		});
		
		gridBagConstraints = new GridBagConstraints();
		// Row 4, column 7, under I.
		gridBagConstraints.gridx = 7;
		gridBagConstraints.gridy = 4;
		add(botaoK, gridBagConstraints);
		
		botaoL.setFont(FontePdv.NORMAL_10);
		botaoL.setText(INIFile.decodeString(""));
		botaoL.setFocusable(false);
		botaoL.setMaximumSize(new Dimension(50, 50));
		botaoL.setMinimumSize(new Dimension(50, 50));
		botaoL.setPreferredSize(new Dimension(50, 50));
		botaoL.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evento) {
				try {
					botaoLActionPerformed(evento);
				}
				catch (UnicoMensagemUsuarioException e) {
					pdvControl.exibeMensagem(e);
				}
			}
		});
		
		gridBagConstraints = new GridBagConstraints();
		// Row 4, column 8, the last letter of the home row; backspace follows at column 9.
		gridBagConstraints.gridx = 8;
		gridBagConstraints.gridy = 4;
		add(botaoL, gridBagConstraints);
		
		botaoM.setFont(FontePdv.NORMAL_10);
		botaoM.setText(AuttarUtil.decodeXorString(""));
		botaoM.setFocusable(false);
		botaoM.setMaximumSize(new Dimension(50, 50));
		botaoM.setMinimumSize(new Dimension(50, 50));
		botaoM.setPreferredSize(new Dimension(50, 50));
		botaoM.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evento) {
				try {
					botaoMActionPerformed(evento);
				}
				catch (UnicoMensagemUsuarioException e) {
					pdvControl.exibeMensagem(e);
				}
			}
		});
		
		gridBagConstraints = new GridBagConstraints();
		// Row 5, column 6, the last letter of the bottom row; period follows at column 7.
		gridBagConstraints.gridx = 6;
		gridBagConstraints.gridy = 5;
		add(botaoM, gridBagConstraints);
		
		botaoN.setFont(FontePdv.NORMAL_10);
		botaoN.setText(INIFile.decodeString(""));
		botaoN.setFocusable(false);
		botaoN.setMaximumSize(new Dimension(50, 50));
		botaoN.setMinimumSize(new Dimension(50, 50));
		botaoN.setPreferredSize(new Dimension(50, 50));
		botaoN.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evento) {
				try {
					botaoNActionPerformed(evento);
				}
				catch (UnicoMensagemUsuarioException e) {
					pdvControl.exibeMensagem(e);
				}
			}
		});
		
		gridBagConstraints = new GridBagConstraints();
		// Row 5, column 5, between B and M.
		gridBagConstraints.gridx = 5;
		gridBagConstraints.gridy = 5;
		add(botaoN, gridBagConstraints);
		
		botaoO.setFont(FontePdv.NORMAL_10);
		botaoO.setText(AuttarUtil.decodeXorString(""));
		botaoO.setFocusable(false);
		botaoO.setMaximumSize(new Dimension(50, 50));
		botaoO.setMinimumSize(new Dimension(50, 50));
		botaoO.setPreferredSize(new Dimension(50, 50));
		botaoO.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evento) {
				try {
					botaoOActionPerformed(evento);
				}
				catch (UnicoMensagemUsuarioException e) {
					pdvControl.exibeMensagem(e);
				}
			}
		});
		
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 8;
		gridBagConstraints.gridy = 3;
		add(botaoO, gridBagConstraints);
		
		botaoP.setFont(FontePdv.NORMAL_10);
		botaoP.setText(INIFile.decodeString(""));
		botaoP.setFocusable(false);
		botaoP.setMaximumSize(new Dimension(50, 50));
		botaoP.setMinimumSize(new Dimension(50, 50));
		botaoP.setPreferredSize(new Dimension(50, 50));
		botaoP.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evento) {
				try {
					botaoPActionPerformed(evento);
				}
				catch (UnicoMensagemUsuarioException e) {
					pdvControl.exibeMensagem(e);
				}
			}
		});
		
		gridBagConstraints = new GridBagConstraints();
		// Row 3, column 9, the end of the top letter row.
		gridBagConstraints.gridx = 9;
		gridBagConstraints.gridy = 3;
		add(botaoP, gridBagConstraints);
		
		botaoQ.setFont(FontePdv.NORMAL_10);
		botaoQ.setText(AuttarUtil.decodeXorString(""));
		botaoQ.setFocusable(false);
		botaoQ.setMaximumSize(new Dimension(50, 50));
		botaoQ.setMinimumSize(new Dimension(50, 50));
		botaoQ.setPreferredSize(new Dimension(50, 50));
		botaoQ.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evento) {
				try {
					botaoQActionPerformed(evento);
				}
				catch (UnicoMensagemUsuarioException e) {
					pdvControl.exibeMensagem(e);
				}
			}
		});
		
		gridBagConstraints = new GridBagConstraints();
		// Row 3, column 0, the start of the top letter row.
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 3;
		add(botaoQ, gridBagConstraints);
		
		botaoR.setFont(FontePdv.NORMAL_10);
		botaoR.setText(INIFile.decodeString(""));
		botaoR.setFocusable(false);
		botaoR.setMaximumSize(new Dimension(50, 50));
		botaoR.setMinimumSize(new Dimension(50, 50));
		botaoR.setPreferredSize(new Dimension(50, 50));
		botaoR.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evento) {
				try {
					botaoRActionPerformed(evento);
				}
				catch (UnicoMensagemUsuarioException e) {
					pdvControl.exibeMensagem(e);
				}
			}
		});
		
		gridBagConstraints = new GridBagConstraints();
		// Row 3, column 3, between E and T.
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 3;
		add(botaoR, gridBagConstraints);
		
		botaoS.setFont(FontePdv.NORMAL_10);
		botaoS.setText("");
		botaoS.setFocusable(false);
		botaoS.setMaximumSize(new Dimension(50, 50));
		botaoS.setMinimumSize(new Dimension(50, 50));
		botaoS.setPreferredSize(new Dimension(50, 50));
		botaoS.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evento) {
				try {
					botaoSActionPerformed(evento);
				}
				catch (UnicoMensagemUsuarioException e) {
					pdvControl.exibeMensagem(e);
				}
			}
		});
		
		gridBagConstraints = new GridBagConstraints();
		// Row 4, column 1, between A and D.
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 4;
		add(botaoS, gridBagConstraints);
		
		botaoT.setFont(FontePdv.NORMAL_10);
		botaoT.setText("");
		botaoT.setFocusable(false);
		botaoT.setMaximumSize(new Dimension(50, 50));
		botaoT.setMinimumSize(new Dimension(50, 50));
		botaoT.setPreferredSize(new Dimension(50, 50));
		botaoT.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evento) {
				try {
					botaoTActionPerformed(evento);
				}
				catch (UnicoMensagemUsuarioException e) {
					pdvControl.exibeMensagem(e);
				}
			}
		});
		
		gridBagConstraints = new GridBagConstraints();
		// Row 3, column 4, between R and Y.
		gridBagConstraints.gridx = 4;
		gridBagConstraints.gridy = 3;
		add(botaoT, gridBagConstraints);
		
		botaoU.setFont(FontePdv.NORMAL_10);
		botaoU.setText(AuttarUtil.decodeXorString(""));
		botaoU.setFocusable(false);
		botaoU.setMaximumSize(new Dimension(50, 50));
		botaoU.setMinimumSize(new Dimension(50, 50));
		botaoU.setPreferredSize(new Dimension(50, 50));
		botaoU.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evento) {
				try {
					botaoUActionPerformed(evento);
				}
				catch (UnicoMensagemUsuarioException e) {
					pdvControl.exibeMensagem(e);
				}
			}
		});
		
		gridBagConstraints = new GridBagConstraints();
		// Row 3, column 6, between Y and I.
		gridBagConstraints.gridx = 6;
		gridBagConstraints.gridy = 3;
		add(botaoU, gridBagConstraints);
		
		botaoV.setFont(FontePdv.NORMAL_10);
		botaoV.setText(INIFile.decodeString(""));
		botaoV.setFocusable(false);
		botaoV.setMaximumSize(new Dimension(50, 50));
		botaoV.setMinimumSize(new Dimension(50, 50));
		botaoV.setPreferredSize(new Dimension(50, 50));
		botaoV.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evento) {
				try {
					botaoVActionPerformed(evento);
				}
				catch (UnicoMensagemUsuarioException e) {
					pdvControl.exibeMensagem(e);
				}
			}
		});
		
		gridBagConstraints = new GridBagConstraints();
		// Row 5, column 3, between C and B.
		gridBagConstraints.gridx = 3;
		gridBagConstraints.gridy = 5;
		add(botaoV, gridBagConstraints);
		
		botaoX.setFont(FontePdv.NORMAL_10);
		botaoX.setText(AuttarUtil.decodeXorString(""));
		botaoX.setFocusable(false);
		botaoX.setMaximumSize(new Dimension(50, 50));
		botaoX.setMinimumSize(new Dimension(50, 50));
		botaoX.setPreferredSize(new Dimension(50, 50));
		botaoX.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evento) {
				try {
					botaoXActionPerformed(evento);
				}
				catch (UnicoMensagemUsuarioException e) {
					pdvControl.exibeMensagem(e);
				}
			}
		});
		
		gridBagConstraints = new GridBagConstraints();
		// Row 5, column 1, between Z and C.
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 5;
		add(botaoX, gridBagConstraints);
		
		botaoY.setFont(FontePdv.NORMAL_10);
		botaoY.setText(INIFile.decodeString(""));
		botaoY.setFocusable(false);
		botaoY.setMaximumSize(new Dimension(50, 50));
		botaoY.setMinimumSize(new Dimension(50, 50));
		botaoY.setPreferredSize(new Dimension(50, 50));
		botaoY.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evento) {
				try {
					botaoYActionPerformed(evento);
				}
				catch (UnicoMensagemUsuarioException e) {
					pdvControl.exibeMensagem(e);
				}
			}
		});
		
		gridBagConstraints = new GridBagConstraints();
		// Row 3, column 5, between T and U.
		gridBagConstraints.gridx = 5;
		gridBagConstraints.gridy = 3;
		add(botaoY, gridBagConstraints);
		
		botaoW.setFont(FontePdv.NORMAL_10);
		botaoW.setText(AuttarUtil.decodeXorString(""));
		botaoW.setFocusable(false);
		botaoW.setMaximumSize(new Dimension(50, 50));
		botaoW.setMinimumSize(new Dimension(50, 50));
		botaoW.setPreferredSize(new Dimension(50, 50));
		botaoW.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evento) {
				try {
					botaoWActionPerformed(evento);
				}
				catch (UnicoMensagemUsuarioException e) {
					pdvControl.exibeMensagem(e);
				}
			}
		});
		
		gridBagConstraints = new GridBagConstraints();
		// Row 3, column 1. botaoW is created and added after botaoY, but this cell puts it second
		// in its row.
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 3;
		add(botaoW, gridBagConstraints);
		
		botaoZ.setFont(FontePdv.NORMAL_10);
		botaoZ.setText(INIFile.decodeString(""));
		botaoZ.setFocusable(false);
		botaoZ.setMaximumSize(new Dimension(50, 50));
		botaoZ.setMinimumSize(new Dimension(50, 50));
		botaoZ.setPreferredSize(new Dimension(50, 50));
		botaoZ.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evento) {
				try {
					botaoZActionPerformed(evento);
				}
				catch (UnicoMensagemUsuarioException e) {
					pdvControl.exibeMensagem(e);
				}
			}
		});
		
		gridBagConstraints = new GridBagConstraints();
		// Row 5, column 0, the start of the bottom row.
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 5;
		add(botaoZ, gridBagConstraints);
		
		// No FontePdv font is set on this button, so it keeps the font the look and feel gives a
		// JButton.
		botaoEspaco.setText(AuttarUtil.decodeXorString(""));
		botaoEspaco.setFocusable(false);
		botaoEspaco.setMaximumSize(new Dimension(50, 50));
		botaoEspaco.setMinimumSize(new Dimension(50, 50));
		botaoEspaco.setPreferredSize(new Dimension(50, 50));
		botaoEspaco.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evento) {
				try {
					botaoEspacoActionPerformed(evento);
				}
				catch (UnicoMensagemUsuarioException e) {
					pdvControl.exibeMensagem(e);
				}
			}
		});
		
		gridBagConstraints = new GridBagConstraints();
		// Row 5, column 8. It takes a single cell like every other key, so the space key is the
		// same size as a letter.
		gridBagConstraints.gridx = 8;
		gridBagConstraints.gridy = 5;
		add(botaoEspaco, gridBagConstraints);
	}
	
	/**
	 * Each handler ignores its ActionEvent and passes one KeyEvent virtual-key code to
	 * teclaPressionada, so the controller receives codes from the same set a KeyEvent carries.
	 * Digit codes run from VK_0 = 48 to VK_9 = 57, so this one sends 52.
	 */
	private void botao4ActionPerformed(java.awt.event.ActionEvent evento) throws UnicoMensagemUsuarioException {
		pdvControl.teclaPressionada(KeyEvent.VK_4);
	}
	
	/**
	 * Sends VK_7, 55.
	 */
	private void botao7ActionPerformed(java.awt.event.ActionEvent evento) throws UnicoMensagemUsuarioException {
		pdvControl.teclaPressionada(KeyEvent.VK_7);
	}
	
	/**
	 * Sends VK_8, 56.
	 */
	private void botao8ActionPerformed(java.awt.event.ActionEvent evento) throws UnicoMensagemUsuarioException {
		pdvControl.teclaPressionada(KeyEvent.VK_8);
	}
	
	/**
	 * Sends VK_9, 57, the highest digit code.
	 */
	private void botao9ActionPerformed(java.awt.event.ActionEvent evento) throws UnicoMensagemUsuarioException {
		pdvControl.teclaPressionada(KeyEvent.VK_9);
	}
	
	/**
	 * Sends VK_5, 53.
	 */
	private void botao5ActionPerformed(java.awt.event.ActionEvent evento) throws UnicoMensagemUsuarioException {
		pdvControl.teclaPressionada(KeyEvent.VK_5);
	}
	
	/**
	 * Sends VK_6, 54.
	 */
	private void botao6ActionPerformed(java.awt.event.ActionEvent evento) throws UnicoMensagemUsuarioException {
		pdvControl.teclaPressionada(KeyEvent.VK_6);
	}
	
	/**
	 * Sends VK_1, 49.
	 */
	private void botao1ActionPerformed(java.awt.event.ActionEvent evento) throws UnicoMensagemUsuarioException {
		pdvControl.teclaPressionada(KeyEvent.VK_1);
	}
	
	/**
	 * Sends VK_2, 50.
	 */
	private void botao2ActionPerformed(java.awt.event.ActionEvent evento) throws UnicoMensagemUsuarioException {
		pdvControl.teclaPressionada(KeyEvent.VK_2);
	}
	
	/**
	 * Sends VK_3, 51.
	 */
	private void botao3ActionPerformed(java.awt.event.ActionEvent evento) throws UnicoMensagemUsuarioException {
		pdvControl.teclaPressionada(KeyEvent.VK_3);
	}
	
	/**
	 * Sends VK_0, 48, the lowest digit code, even though its button is the rightmost in the row.
	 */
	private void botao0ActionPerformed(java.awt.event.ActionEvent evento) throws UnicoMensagemUsuarioException {
		pdvControl.teclaPressionada(KeyEvent.VK_0);
	}
	
	/**
	 * VK_PERIOD is 46, which is not the numeric-keypad VK_DECIMAL (110), so the controller gets
	 * the main-keyboard period code.
	 */
	private void botaoPontoActionPerformed(java.awt.event.ActionEvent evento) throws UnicoMensagemUsuarioException {
		pdvControl.teclaPressionada(KeyEvent.VK_PERIOD);
	}
	
	/**
	 * Sends VK_ENTER, 10, the code a KeyEvent carries for the Enter key.
	 */
	private void botaoEnterActionPerformed(java.awt.event.ActionEvent evento) throws UnicoMensagemUsuarioException {
		pdvControl.teclaPressionada(KeyEvent.VK_ENTER);
	}
	
	/**
	 * Sends VK_BACK_SPACE, 8; what that key does to any input is decided in PdvControl, not here.
	 */
	private void botaoBSActionPerformed(java.awt.event.ActionEvent evento) throws UnicoMensagemUsuarioException {
		pdvControl.teclaPressionada(KeyEvent.VK_BACK_SPACE);
	}
	
	/**
	 * Letter codes equal the uppercase ASCII values, VK_A = 65 to VK_Z = 90, so Q sends 81. The
	 * panel has no shift key, so it never sends anything that marks upper or lower case.
	 */
	private void botaoQActionPerformed(java.awt.event.ActionEvent evento) throws UnicoMensagemUsuarioException {
		pdvControl.teclaPressionada(KeyEvent.VK_Q);
	}
	
	/**
	 * Sends VK_W, 87.
	 */
	private void botaoWActionPerformed(java.awt.event.ActionEvent evento) throws UnicoMensagemUsuarioException {
		pdvControl.teclaPressionada(KeyEvent.VK_W);
	}
	
	/**
	 * Sends VK_E, 69.
	 */
	private void botaoEActionPerformed(java.awt.event.ActionEvent evento) throws UnicoMensagemUsuarioException {
		pdvControl.teclaPressionada(KeyEvent.VK_E);
	}
	
	/**
	 * Sends VK_R, 82.
	 */
	private void botaoRActionPerformed(java.awt.event.ActionEvent evento) throws UnicoMensagemUsuarioException {
		pdvControl.teclaPressionada(KeyEvent.VK_R);
	}
	
	/**
	 * Sends VK_T, 84.
	 */
	private void botaoTActionPerformed(java.awt.event.ActionEvent evento) throws UnicoMensagemUsuarioException {
		pdvControl.teclaPressionada(KeyEvent.VK_T);
	}
	
	/**
	 * Sends VK_Y, 89.
	 */
	private void botaoYActionPerformed(java.awt.event.ActionEvent evento) throws UnicoMensagemUsuarioException {
		pdvControl.teclaPressionada(KeyEvent.VK_Y);
	}
	
	/**
	 * Sends VK_U, 85.
	 */
	private void botaoUActionPerformed(java.awt.event.ActionEvent evento) throws UnicoMensagemUsuarioException {
		pdvControl.teclaPressionada(KeyEvent.VK_U);
	}
	
	/**
	 * Sends VK_I, 73.
	 */
	private void botaoIActionPerformed(java.awt.event.ActionEvent evento) throws UnicoMensagemUsuarioException {
		pdvControl.teclaPressionada(KeyEvent.VK_I);
	}
	
	/**
	 * Sends VK_O, 79.
	 */
	private void botaoOActionPerformed(java.awt.event.ActionEvent evento) throws UnicoMensagemUsuarioException {
		pdvControl.teclaPressionada(KeyEvent.VK_O);
	}
	
	/**
	 * Sends VK_P, 80.
	 */
	private void botaoPActionPerformed(java.awt.event.ActionEvent evento) throws UnicoMensagemUsuarioException {
		pdvControl.teclaPressionada(KeyEvent.VK_P);
	}
	
	/**
	 * Sends VK_A, 65, the lowest letter code.
	 */
	private void botaoAActionPerformed(java.awt.event.ActionEvent evento) throws UnicoMensagemUsuarioException {
		pdvControl.teclaPressionada(KeyEvent.VK_A);
	}
	
	/**
	 * Sends VK_S, 83.
	 */
	private void botaoSActionPerformed(java.awt.event.ActionEvent evento) throws UnicoMensagemUsuarioException {
		pdvControl.teclaPressionada(KeyEvent.VK_S);
	}
	
	/**
	 * Sends VK_D, 68.
	 */
	private void botaoDActionPerformed(java.awt.event.ActionEvent evento) throws UnicoMensagemUsuarioException {
		pdvControl.teclaPressionada(KeyEvent.VK_D);
	}
	
	/**
	 * Sends VK_F, 70.
	 */
	private void botaoFActionPerformed(java.awt.event.ActionEvent evento) throws UnicoMensagemUsuarioException {
		pdvControl.teclaPressionada(KeyEvent.VK_F);
	}
	
	/**
	 * Sends VK_G, 71.
	 */
	private void botaoGActionPerformed(java.awt.event.ActionEvent evento) throws UnicoMensagemUsuarioException {
		pdvControl.teclaPressionada(KeyEvent.VK_G);
	}
	
	/**
	 * Sends VK_H, 72.
	 */
	private void botaoHActionPerformed(java.awt.event.ActionEvent evento) throws UnicoMensagemUsuarioException {
		pdvControl.teclaPressionada(KeyEvent.VK_H);
	}
	
	/**
	 * Sends VK_J, 74.
	 */
	private void botaoJActionPerformed(java.awt.event.ActionEvent evento) throws UnicoMensagemUsuarioException {
		pdvControl.teclaPressionada(KeyEvent.VK_J);
	}
	
	/**
	 * Sends VK_K, 75.
	 */
	private void botaoKActionPerformed(java.awt.event.ActionEvent evento) throws UnicoMensagemUsuarioException {
		pdvControl.teclaPressionada(KeyEvent.VK_K);
	}
	
	/**
	 * Sends VK_L, 76.
	 */
	private void botaoLActionPerformed(java.awt.event.ActionEvent evento) throws UnicoMensagemUsuarioException {
		pdvControl.teclaPressionada(KeyEvent.VK_L);
	}
	
	/**
	 * Sends VK_Z, 90, the highest letter code.
	 */
	private void botaoZActionPerformed(java.awt.event.ActionEvent evento) throws UnicoMensagemUsuarioException {
		pdvControl.teclaPressionada(KeyEvent.VK_Z);
	}
	
	/**
	 * Sends VK_X, 88.
	 */
	private void botaoXActionPerformed(java.awt.event.ActionEvent evento) throws UnicoMensagemUsuarioException {
		pdvControl.teclaPressionada(KeyEvent.VK_X);
	}
	
	/**
	 * Sends VK_C, 67.
	 */
	private void botaoCActionPerformed(java.awt.event.ActionEvent evento) throws UnicoMensagemUsuarioException {
		pdvControl.teclaPressionada(KeyEvent.VK_C);
	}
	
	/**
	 * Sends VK_V, 86.
	 */
	private void botaoVActionPerformed(java.awt.event.ActionEvent evento) throws UnicoMensagemUsuarioException {
		pdvControl.teclaPressionada(KeyEvent.VK_V);
	}
	
	/**
	 * Sends VK_B, 66.
	 */
	private void botaoBActionPerformed(java.awt.event.ActionEvent evento) throws UnicoMensagemUsuarioException {
		pdvControl.teclaPressionada(KeyEvent.VK_B);
	}
	
	/**
	 * Sends VK_N, 78.
	 */
	private void botaoNActionPerformed(java.awt.event.ActionEvent evento) throws UnicoMensagemUsuarioException {
		pdvControl.teclaPressionada(KeyEvent.VK_N);
	}
	
	/**
	 * Sends VK_M, 77.
	 */
	private void botaoMActionPerformed(java.awt.event.ActionEvent evento) throws UnicoMensagemUsuarioException {
		pdvControl.teclaPressionada(KeyEvent.VK_M);
	}
	
	/**
	 * Sends VK_SPACE, 32, the same code as the ASCII space character.
	 */
	private void botaoEspacoActionPerformed(java.awt.event.ActionEvent evento) throws UnicoMensagemUsuarioException {
		pdvControl.teclaPressionada(KeyEvent.VK_SPACE);
	}
	
	
}
