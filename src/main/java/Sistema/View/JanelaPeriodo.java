/*
 * Asks for a start and end date. OK accepts the pair only when both are filled and the start is
 * not after the end; it then sets ok and disposes the dialog. Cancel clears ok and disposes.
 * Fields and buttons are created lazily by their getters, so initComponents and outside callers
 * share the same instances. After the dialog closes, callers check isOk and read the dates through
 * the public getters.
 */
package Sistema.View;

import Sistema.BaseRemota.MonitorArquivosPaf;
import Sistema.Componentes.Button;
import Sistema.Componentes.DateInput;
import Sistema.Componentes.Densidade;
import Sistema.Componentes.Dialog;
import Sistema.Componentes.FormPanel;
import Sistema.Componentes.RoundedPanel;
import Sistema.Control.PdvControl;
import Sistema.RN.Operacao.CancelaOperacao;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.time.LocalDate;

import javax.swing.SwingConstants;

public class JanelaPeriodo extends Dialog {
	private static final long serialVersionUID = 1L;

	/**
	 * Stays false unless OK validation passes, including when the window is closed some other way.
	 */
	private boolean ok;
	private PdvControl pc;
	private Button btnCancela;
	private Button btnOk;
	private DateInput textDataInicial;
	private DateInput textDataFinal;
	
	public JanelaPeriodo(PdvControl pc, String titulo) {
		super(pc.getFrame(), titulo);
		
		// Set before initComponents, which uses pc for positioning.
		this.pc = pc;
		initComponents();
	}
	
	private void initComponents() {
		this.setLayout(new BorderLayout());
		
		desabilitaMenuFiscal();
		
		FormPanel painelCampos = new FormPanel(Densidade.BAIXA);
		painelCampos.addComponent(getTextDataInicial(), CancelaOperacao.xorDecodeText(""));
		painelCampos.addComponent(getTextDataFinal(), MonitorArquivosPaf.decodeText(""));
		
		RoundedPanel panelBotoes = new RoundedPanel(false);
		panelBotoes.setLayout(new FlowLayout(FlowLayout.RIGHT));
		panelBotoes.add(getBtnOk());
		panelBotoes.add(getBtnCancela());
		
		this.add(painelCampos, CancelaOperacao.xorDecodeText(""));
		this.add(panelBotoes, MonitorArquivosPaf.decodeText(""));
		// Packing first gives the dialog its real size, so the centering below is computed
		// correctly.
		pack();	
		this.setLocationRelativeTo(pc.getFrame());
	}
	
	private Button getBtnCancela() {
		if(btnCancela == null) {
			btnCancela = new Button(CancelaOperacao.xorDecodeText(""));
			btnCancela.addActionListener(e -> {
				ok = false;
				this.dispose();
			});
		}
		
		return btnCancela;
	}
	
	private Button getBtnOk() {
		if(btnOk == null) {
			btnOk = new Button("");
			btnOk.addActionListener(e -> {
				LocalDate dtIncial = getTextDataInicial().getValor();
				LocalDate dtFinal = getTextDataFinal().getValor();
				
				// Checks run in order and the first failure shows a message while the dialog stays
				// open; the same day for both dates passes, because only compareTo > 0 is
				// rejected.
				if(dtIncial == null) {
					pc.exibeMensagem(MonitorArquivosPaf.decodeText(""), CancelaOperacao.xorDecodeText(""));
				} else if(dtFinal == null) {
					pc.exibeMensagem(MonitorArquivosPaf.decodeText(""), CancelaOperacao.xorDecodeText(""));
				} else if(dtIncial.compareTo(dtFinal) > 0) {
					pc.exibeMensagem(MonitorArquivosPaf.decodeText(""), CancelaOperacao.xorDecodeText(""));
				} else {
					ok = true;
					this.dispose();
				}
			});
		}
		
		return btnOk;
	}
	
	/**
	 * Public so callers can read getValor() after isOk returns true.
	 */
	public DateInput getTextDataInicial() {
		if(textDataInicial == null) {
			textDataInicial = new DateInput();
			textDataInicial.setColumns(10);
			textDataInicial.setFocusable(true);
			textDataInicial.setHorizontalAlignment(SwingConstants.RIGHT);
			textDataInicial.setEnviaTeclaAcao(false);
		}
		
		return textDataInicial;
	}
	
	public DateInput getTextDataFinal() {
		if(textDataFinal == null) {
			textDataFinal = new DateInput();
			textDataFinal.setColumns(10);
			textDataFinal.setFocusable(true);
			textDataFinal.setHorizontalAlignment(SwingConstants.RIGHT);
			textDataFinal.setEnviaTeclaAcao(false);
		}
		
		return textDataFinal;
	}
	
	public boolean isOk() {
		return ok;
	}
}
