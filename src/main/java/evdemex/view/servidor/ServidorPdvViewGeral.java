/*
 * Builds the general tab as a form of large bold labels, and starts a background thread that
 * recounts alerts and updates those labels. The form shows whether the server is secondary, the
 * count of pending processing and, when NFCe parameters are filled, the contingency count, plus a
 * date/time line handed to Relogio. Every 60 seconds the thread asks ContadorAlertas to recount,
 * then writes each total and turns it red when above zero and green at zero. Secondary servers
 * leave out the pending and contingency rows. The labels are created lazily by their getters, so
 * the form layout and the refresh loop share the same instances.
 */
package evdemex.view.servidor;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPanel;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.Box;
import javax.swing.JLabel;

import evdemex.Relogio;
import evdemex.servidor.ContadorAlertas;
import evdemex.servidor.ParametrosNfceSatServidor;
import evdemex.servidor.PdvLog;
import evdemex.servidor.PdvSrvLog;

import unnamed.XorStringDecoderA;

/**
 * Painel principal da aplicacao.
 * 
 */
public class ServidorPdvViewGeral extends UnicoPanel {

	private final PdvLog LOG = PdvSrvLog.PDV_SRV;
	/**
	 * Marks the zero-alert state and is the starting color of every label.
	 */
	private final Color VERDE = new Color(34, 176, 77);
	/**
	 * Bold 28-point font shared by every label made in criarLabel.
	 */
	private final Font FONTE = new Font(XorStringDecoderA.decode(""), Font.BOLD, 28);

	private JLabel labelPendencia;
	private JLabel labelQtdPendencia;
	private JLabel labelContigencia;
	private JLabel labelQtdContigencia;
	private JLabel labelDataHora;
	private JLabel labelServidorSecundario;
	

	/**
	 * Set before getPanelGeral runs; decides which rows are added and whether the secondary label
	 * has text.
	 */
	private boolean secundario;

	/**
	 * Construtor basico da classe
	 * 
	 * @param secundario
	 *            Define se o servidor e um servidor secundario
	 */
	public ServidorPdvViewGeral(boolean secundario) {

		this.secundario = secundario;
		setLayout(new FlowLayout(FlowLayout.LEFT));
		add(getPanelGeral());

		// Runs last, so the rows are laid out before the refresh thread and the clock start
		// writing to the labels.
		atualizaView();
	}

	private UnicoPanel getPanelGeral() {
		UnicoFormPanel panelGeral = new UnicoFormPanel<>();

		UnicoPanel panelSecundario = new UnicoPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		panelSecundario.add(getLabelServidorSecundario());
		// This row is always added; its label gets text only when secundario is true.
		panelGeral.add(XorStringDecoderA.decode(""), panelSecundario, true);

		// servidor secundario nao mostra estes parametros
		if (!secundario) {
			UnicoPanel panelPendencia = new UnicoPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
			panelPendencia.add(getLabelPendencia());
			panelPendencia.add(Box.createHorizontalStrut(10));
			panelPendencia.add(getLabelQtdPendencia());
			panelGeral.add(XorStringDecoderA.decode(""), panelPendencia, true);

			// Caso o parametro NFCe esteja preenchido, mostro a quantidade das contigência.
			if (!ParametrosNfceSatServidor.isParametroNfceVazio()) {
				UnicoPanel panelContigencia = new UnicoPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
				panelContigencia.add(getLabelContigencia());
				panelContigencia.add(Box.createHorizontalStrut(10));
				panelContigencia.add(getLabelQtdContigencia());
				panelGeral.add(XorStringDecoderA.decode(""), panelContigencia, true);
			}
		}

		// The larger vertical gap of 40 sets the date/time line apart from the rows above.
		UnicoPanel labelPanelDataHora = new UnicoPanel(new FlowLayout(FlowLayout.LEFT, 5, 40));
		labelPanelDataHora.add(getLabelDataHora());
		panelGeral.add(XorStringDecoderA.decode(""), labelPanelDataHora, true);

		// Called after every row is added so the form is sized for all of them.
		panelGeral.packAllForms();
		return panelGeral;
	}

	// ------------------------------ Metodos ------------------------------//

	/**
	 * Obtem a quantidade de Pendencias e Contingencias da aplicacao e atualiza os labels
	 * 
	 * @throws UnicoMensagemUsuarioException
	 *             Exception que e mostrada ao usuario
	 */
	private void contarAlertas() throws UnicoMensagemUsuarioException {
		// The recount must come before the totals are read; the argument tells the counter whether
		// NFCe is configured.
		ContadorAlertas.getInstance().contarAlertas(!ParametrosNfceSatServidor.isParametroNfceVazio());

		// Buscar a quantidade da pendencia
		int qtdPendencia = ContadorAlertas.getInstance().getTotalPendenciasProcessamento();
		Color corPendencia = VERDE;
		// Example: 3 pending gives a red label reading 3, and 0 leaves it green with 0.
		if (qtdPendencia > 0) {
			corPendencia = Color.RED;
		}

		getLabelPendencia().setForeground(corPendencia);
		getLabelQtdPendencia().setForeground(corPendencia);
		getLabelQtdPendencia().setText(String.valueOf(qtdPendencia));

		// Buscar a quantidade da contigencia
		int qtdContigencia = ContadorAlertas.getInstance().getTotalContingencias();
		Color corContigencia = VERDE;
		if (qtdContigencia > 0) {
			corContigencia = Color.RED;
		}
		getLabelContigencia().setForeground(corContigencia);
		getLabelQtdContigencia().setForeground(corContigencia);
		getLabelQtdContigencia().setText(String.valueOf(qtdContigencia));

	}

	/**
	 * Inicializa a Thread que atualiza a View da aplicacao
	 */
	private void atualizaView() {
		// Inicializo a Thread para buscar e adicionar as notificacoes.
		Thread atualizaDadosApartirBanco = new Thread(() -> atualizaView0(), XorStringDecoderA.decode(""));
		atualizaDadosApartirBanco.start();

		Relogio definirLabelSistimaOperacionalDataHora = new Relogio(getLabelDataHora());
		definirLabelSistimaOperacionalDataHora.start();
	}

	/**
	 * Atualiza a View da aplicacao a cada 60 segundos
	 */
	private void atualizaView0() {
		while (true) {
			// Atualiza as informacoes a cada 60 segundos.
			// Caso ocorra alguma exception, pulo a iteracao.
			try {
				contarAlertas();
			} catch (Throwable e) {
				LOG.erro(e);
			} finally {
				ConnectionSql.closeConnection();
			}
			// Waits 60000 ms, or 60 seconds, between counts; the first count runs at once when the
			// tab is built.
			Util.espera(60000);
		}
	}

	// ------------------------------ Componentes Graficos ------------------------------//

	private JLabel getLabelPendencia() {
		if (labelPendencia == null) {
			labelPendencia = criarLabel(XorStringDecoderA.decode(""));
		}
		return labelPendencia;
	}

	private JLabel getLabelQtdPendencia() {
		if (labelQtdPendencia == null) {
			labelQtdPendencia = criarLabel(XorStringDecoderA.decode(""));
		}
		return labelQtdPendencia;
	}

	private JLabel getLabelContigencia() {
		if (labelContigencia == null) {
			labelContigencia = criarLabel(XorStringDecoderA.decode(""));
		}
		return labelContigencia;
	}

	private JLabel getLabelQtdContigencia() {
		if (labelQtdContigencia == null) {
			labelQtdContigencia = criarLabel(XorStringDecoderA.decode(""));
		}
		return labelQtdContigencia;
	}

	private JLabel getLabelServidorSecundario() {
		if (labelServidorSecundario == null) {
			labelServidorSecundario = criarLabel(secundario ? XorStringDecoderA.decode("") : "");
		}
		return labelServidorSecundario;
	}

	private JLabel getLabelDataHora() {
		if (labelDataHora == null) {
			// Starts without text and is passed to Relogio in atualizaView.
			labelDataHora = criarLabel("");
		}
		return labelDataHora;
	}

	private JLabel criarLabel(String label) {
		JLabel jLabel = new JLabel(label);
		// Every label starts green; contarAlertas later recolors the count rows from their totals.
		jLabel.setForeground(VERDE);
		jLabel.setFont(FONTE);
		return jLabel;
	}

}
