/*
 * Lists the products whose subtotal discount is above their maximum and asks the operator whether
 * to go on. The caller passes rows as maps keyed by the first entry of each colunas row.
 * PdvTableModel reads the column setup from colunas and the rows from that list. The answer is
 * kept in ok, which stays false unless OK is pressed, so closing the window any other way counts
 * as a refusal. The caller shows the dialog and then reads isOk.
 */
package Sistema.View;

import Sistema.Componentes.BigDecimalCellRenderer;
import Sistema.Componentes.Button;
import Sistema.Componentes.Dialog;
import Sistema.Componentes.PdvTableModel;
import Sistema.Componentes.RoundedPanel;
import Sistema.Componentes.Scroll;
import Sistema.Componentes.Tabela;
import Sistema.Control.PdvControl;
import Sistema.Util.FontePdv;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderA;

/**
 * Lista os produtos cujo desconto no subtotal passa do percentual máximo permitido (código, descrição,
 * percentual máximo e percentual aplicado). O operador confirma para seguir à liberação do supervisor.
 */
public class JanelaProdutosDescontoMaximo extends Dialog {

	private static final long serialVersionUID = 1L;
	private static final PdvControl PC = PdvControl.getPdvControl();

	// Chaves dos mapas montados por JanelaDescontoSubtotalAcao, títulos, tipo e largura das colunas
	private final Object[][] colunas = new Object[][] {
			{ XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), String.class, 100 },
			{ XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), String.class, 300 },
			{ XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), BigDecimal.class, 100 },
			{ XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), BigDecimal.class, 100 } };

	/**
	 * The caller's list, held as given and handed directly to the table model.
	 */
	private final List<Map<String, Object>> produtos;
	private boolean ok;

	public JanelaProdutosDescontoMaximo(List<Map<String, Object>> produtos) {
		super(PC.getFrame(), XorStringDecoderA.decode(""), true, false);
		this.produtos = produtos;
		initComponents();
		setSize(700, 400);
		setLocationRelativeTo(PC.getFrame());
	}

	private void initComponents() {
		PdvTableModel<Map<String, Object>> model = new PdvTableModel<>(colunas, produtos);
		Tabela tabela = new Tabela(model);
		tabela.setFont(FontePdv.NEGRITO_14);
		tabela.setFocusable(false);
		// The two percentage columns are typed BigDecimal in colunas, so this renderer formats
		// them.
		tabela.setDefaultRenderer(BigDecimal.class, new BigDecimalCellRenderer());
		tabela.ajustarTamanhoColunas();

		Scroll scroll = new Scroll();
		scroll.setOpaque(false);
		scroll.setViewportView(tabela);

		Button botaoOk = new Button(XorStringDecoderA.decode(""));
		botaoOk.addActionListener(e -> fecha(true));
		Button botaoCancelar = new Button(XorStringDecoderA.decode(""));
		botaoCancelar.addActionListener(e -> fecha(false));

		RoundedPanel panelBotoes = new RoundedPanel(false);
		panelBotoes.setLayout(new FlowLayout(FlowLayout.CENTER));
		panelBotoes.add(botaoOk);
		panelBotoes.add(botaoCancelar);

		setLayout(new BorderLayout());
		add(scroll, BorderLayout.CENTER);
		add(panelBotoes, BorderLayout.SOUTH);
		// Enter presses OK, so a plain Enter goes on to the supervisor release.
		getRootPane().setDefaultButton(botaoOk);
	}

	private void fecha(boolean confirmado) {
		// Both buttons funnel through here: OK stores true, Cancelar stores false, and the dialog
		// is disposed either way.
		ok = confirmado;
		dispose();
	}

	public boolean isOk() {
		return ok;
	}
}
