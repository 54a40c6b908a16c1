/*
 * Swing window that edits a small set of server settings held in the shared Contexto properties
 * and writes them back. main prepares the environment, installs a new UnicoProperties in the
 * Contexto singleton, opens the static database connection and builds the frame. The constructor
 * first copies property values into lazily created fields, then lays them out and shows the
 * window. OK copies the fields back into the properties, runs one parameterized update over the
 * connection, persists the properties and reports success. Both OK and Cancel close the connection
 * and end the process.
 */
package br.telnerio.desktop.modulo.concentrador;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.UnicoProperties;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.aparencia.TemaFactory;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UtilDesktop;

import com.jidesoft.plaf.LookAndFeelFactory;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

import unnamed.iIIiIiiiiIiIi;

/**
 * Both button listeners end the JVM with System.exit, which is the call this suppression covers.
 */
@SuppressFBWarnings(value="DM_EXIT", justification="Não há problema em invocar o System.exit")

public class ConcentradorServidorConfiguracao extends JFrame {
	public static final long serialVersionUID = 5291883938036911209L;

	/**
	 * Static because main opens it before any frame exists; salvarValores and both button
	 * listeners share it, so it must be set before OK or Cancel is pressed.
	 */
	private static Connection		connection;
	/**
	 * Each component field below starts null and is built on the first call of its getter, so
	 * carregaValores and the layout code get the same instance whatever order they run in.
	 */
	private UnicoTextField			editIp;
	private	UnicoTextField			editIpExterno;
	private UnicoTextField			editPorta;
	private UnicoTextField			editPortaStub;
	private UnicoCheckBox			checkEnviaTudo;
	private UnicoTextField			editQuantidadeRegistros;
	private UnicoFormPanel			panelGeral;
	private UnicoPanel				panelBotoes;
	private UnicoButton				botaoOk;
	private UnicoButton				botaoCancelar;

	public ConcentradorServidorConfiguracao() {
		super(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
		// Runs before initComponents; the getters it calls create the fields, and getPanelGeral
		// later adds those same, already filled, instances to the form.
		carregaValores();
		initComponents();
	}

	private void initComponents() {
		// Closing the window from its title bar does nothing, so the only ways out are OK and
		// Cancel, which both close the connection before exiting.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		getContentPane().setLayout(new BorderLayout());

		getContentPane().add(getPanelGeral(), iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
		getContentPane().add(getPanelBotoes(), iIIiIiiiiIiIi.iIIIIiiiiIiii(""));

		setVisible(true);

		TemaFactory.getInstance();
		// pack sizes the frame to its children's preferred sizes, and setLocationRelativeTo(null)
		// centres it on screen.
		setIconImage(TemaFactory.getTema().getIcone().getImage());
		pack();
		setLocationRelativeTo(null);
	}
	private UnicoFormPanel getPanelGeral() {
		if (panelGeral == null) {
			panelGeral = new UnicoFormPanel();

			UnicoForm form = new UnicoForm();
			// Each row pairs two strings with a component and a width; the text rows here use
			// widths of 50 or 10.
			form.addFormComponente(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), getEditIp(), 50, false, true);
			form.addFormComponente(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), getEditIpExterno(), 50, false, true);
			form.addFormComponente(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), getEditPorta(), 10, false, true);
			form.addFormComponente(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), getEditPortaStub(), 10, false, true);
			form.addFormComponente(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), getEditQuantidadeRegistros(), 10, false, true);
			// The check box row passes an empty second string where the text rows pass one.
			form.addFormComponente(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), "", getCheckEnviaTudo(), 50, false, true);

			panelGeral.add(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), form, true);
			panelGeral.packAllForms();
		}
		return panelGeral;
	}
	public UnicoPanel getPanelBotoes() {
		if (panelBotoes == null) {
			// Buttons sit right-aligned with a 5 pixel horizontal gap and no vertical gap.
			panelBotoes = new UnicoPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
			panelBotoes.add(getBotaoOk());
			panelBotoes.add(getBotaoCancelar());
		}
		return panelBotoes;
	}

	public UnicoButton getBotaoOk() {
		if (botaoOk == null) {
			botaoOk = new UnicoButton(iIIiIiiiiIiIi.iIIIIiiiiIiii(""),iIIiIiiiiIiIi.iIIIIiiiiIiii(""),IconesFactory.Botoes.GRAVAR);
			botaoOk.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evento) {
					// If salvarValores throws UnicoException, the listener stops here, so the
					// connection stays open and the frame stays on screen.
					salvarValores();
					try {
						// A failure to close the connection ends the process with status 1;
						// otherwise the exit status is 0.
						connection.close();
					} catch (SQLException e) {
						System.exit(1);
					}
					System.exit(0);
				}
			});
		}
		return botaoOk;
	}

	public UnicoButton getBotaoCancelar() {
		if (botaoCancelar == null) {
			botaoCancelar = new UnicoButton(iIIiIiiiiIiIi.iIIIIiiiiIiii(""),iIIiIiiiiIiIi.iIIIIiiiiIiii(""),IconesFactory.Botoes.CANCELAR);
			botaoCancelar.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evento) {
					try {
						// Cancel discards any edits: nothing is copied back into the properties
						// before the same close-and-exit sequence that OK uses.
						connection.close();
					} catch (SQLException e) {
						System.exit(1);
					}
					System.exit(0);
				}
			});
		}
		return botaoCancelar;
	}
	public UnicoTextField getEditIp() {
		if (editIp == null) {
			editIp = new UnicoTextField(50, iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
		}
		return editIp;
	}

	public UnicoTextField getEditIpExterno() {
		if (editIpExterno == null) {
			editIpExterno = new UnicoTextField(50, iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
		}
		return editIpExterno;
	}

	public UnicoTextField getEditPorta() {
		if (editPorta == null) {
			editPorta = new UnicoTextField(10, iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
		}
		return editPorta;
	}

	public UnicoTextField getEditPortaStub() {
		if (editPortaStub == null) {
			editPortaStub = new UnicoTextField(10, iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
		}
		return editPortaStub;
	}

	public UnicoCheckBox getCheckEnviaTudo() {
		if (checkEnviaTudo == null) {
			checkEnviaTudo = new UnicoCheckBox(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
		}
		return checkEnviaTudo;
	}

	public UnicoTextField getEditQuantidadeRegistros() {
		if (editQuantidadeRegistros == null) {
			editQuantidadeRegistros = new UnicoTextField(5, iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
		}
		return editQuantidadeRegistros;
	}

	public static void main(String[] argumentos) {

		// verifica se a licenca do cliente existe
		UtilDesktop.verificarLicenca();
		
		// instala o l&f
		LookAndFeelFactory.installDefaultLookAndFeelAndExtension();		
		
		// define o tipo de Sistema a ser executado
		UnicoSistema.determinaTipoSistema(argumentos);

		// A fresh UnicoProperties is installed before the connection is opened and before the
		// constructor reads values from it in carregaValores.
		Contexto.getInstance().setProperties(new UnicoProperties());
		connection = ConcentradorManipulacaoPacote.getInstance().conectaNoBanco(null);
		// The frame is not kept in a variable; initComponents makes it visible, and it lives until
		// a button calls System.exit.
		new ConcentradorServidorConfiguracao();
	}

	private void carregaValores() {
		getEditIp().setValor(Contexto.getInstance().getProperties().getProperty(iIIiIiiiiIiIi.iIIIIiiiiIiii("")));
		getEditIpExterno().setValor(Contexto.getInstance().getProperties().getProperty(iIIiIiiiiIiIi.iIIIIiiiiIiii("")));
		getEditPorta().setValor(Contexto.getInstance().getProperties().getProperty(iIIiIiiiiIiIi.iIIIIiiiiIiii("")));
		getEditPortaStub().setValor(Contexto.getInstance().getProperties().getProperty(iIIiIiiiiIiIi.iIIIIiiiiIiii("")));
		getEditQuantidadeRegistros().setValor(Contexto.getInstance().getProperties().getProperty(iIIiIiiiiIiIi.iIIIIiiiiIiii("")));
		// The box is ticked only when the stored value equals the literal that salvarValores
		// writes for a ticked box, so the two lines must change together for the setting to
		// round-trip.
		getCheckEnviaTudo().setSelected((Contexto.getInstance().getProperties().getProperty(iIIiIiiiiIiIi.iIIIIiiiiIiii("")).equals(""))?(true):(false));
	}

	private void salvarValores() {
		// Values go into the in-memory properties first; they reach storage only through
		// salvaProperties below.
		Contexto.getInstance().getProperties().setProperty(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), getEditIp().getValorString());
		Contexto.getInstance().getProperties().setProperty(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), getEditIpExterno().getValorString());
		Contexto.getInstance().getProperties().setProperty(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), getEditPorta().getValorString());
		Contexto.getInstance().getProperties().setProperty(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), getEditPortaStub().getValorString());
		Contexto.getInstance().getProperties().setProperty(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), getEditQuantidadeRegistros().getValorString());
		Contexto.getInstance().getProperties().setProperty(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), (getCheckEnviaTudo().isSelected()?(""):(iIIiIiiiiIiIi.iIIIIiiiiIiii(""))));

		try {
			// One long parameter, always 0, is bound before the update runs.
			PreparedStatement statement = connection.prepareStatement(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
			statement.setLong(1, 0);
			statement.executeUpdate();
			statement.close();
		} catch (SQLException e) {
			// The SQLException is wrapped and rethrown, so salvaProperties and the success message
			// are skipped, although the in-memory properties above already hold the new values.
			throw new UnicoException(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), e);
		}
		
		Contexto.getInstance().getProperties().salvaProperties();

		// Reached only after the update and salvaProperties have both returned.
		MensagemSistema.showMensagemInformacao(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
	}
}
