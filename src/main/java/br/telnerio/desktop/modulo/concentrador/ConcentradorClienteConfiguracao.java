/*
 * Desktop window that edits a concentrator client's settings. Most settings are kept as system
 * properties and one number is kept in a database. main installs the look and feel, loads the
 * properties into Contexto and opens the shared static connection. The constructor then fills the
 * lazily built fields from the properties and a query (carregaValores) before laying them out
 * (initComponents). The OK button runs salvarValores, which checks the number, writes the
 * properties, updates the database, saves the properties file and exits, while Cancel closes the
 * connection and exits.
 */
package br.telnerio.desktop.modulo.concentrador;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.UnicoProperties;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.Util;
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
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

import unnamed.iIIiIiiiiIiIi;

@SuppressFBWarnings(value = "DM_EXIT", justification = "Não há problema em invocar o System.exit")
public class ConcentradorClienteConfiguracao extends JFrame
{
	public static final long      serialVersionUID				= 4043558952270205313L;

	/**
	 * Opened once in main and shared by loading, saving and the Cancel button; every exit path
	 * closes it before calling System.exit.
	 */
	private static Connection     connection;

	private UnicoTextField        editIp;

	private UnicoTextField        editPorta;

	private UnicoTextField        editPortaStub;

	private UnicoTextField        editBase;

	private UnicoCheckBox         checkEnviaTudo;

	private UnicoTextField        editQuantidadeRegistros;

	private UnicoTextField        editNumeroPonto;

	private UnicoFormPanel                  panelGeral;

	private UnicoPanel            panelBotoes;

	private UnicoButton           botaoOk;

	private UnicoButton           botaoCancelar;

	/**
	 * carregaValores runs first and creates each field through its lazy getter while filling it,
	 * so initComponents only places components that already hold their values.
	 */
	public ConcentradorClienteConfiguracao()
	{
		super(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
		carregaValores();
		initComponents();
	}

	private void initComponents()
	{
		// The window's close button is ignored, so OK and Cancel are the only ways out, and both
		// close the connection first.
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		this.getContentPane().setLayout(new BorderLayout());
		this.getContentPane().add(getPanelGeral(), iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
		this.getContentPane().add(getPanelBotoes(), iIIiIiiiiIiIi.iIIIIiiiiIiii(""));

		this.setVisible(true);
		// getInstance is called only for its effect before the theme's icon is read; its return
		// value is discarded.
		TemaFactory.getInstance();
		this.setIconImage(TemaFactory.getTema().getIcone().getImage());
		this.pack();
		this.setLocationRelativeTo(null);
	}

	@SuppressWarnings("unchecked")
	private UnicoFormPanel getPanelGeral()
	{
		// Built once; the seven fields are added in display order with the number first, and
		// packAllForms runs only after all of them are in the form.
		if (panelGeral == null)
		{
			panelGeral = new UnicoFormPanel();
			UnicoForm form = new UnicoForm();
			form.addFormComponente(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), getEditNumeroPonto(), 10, false, true);
			form.addFormComponente(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), getEditIp(), 50, false, true);
			form.addFormComponente(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), getEditPorta(), 10, false, true);
			form.addFormComponente(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), getEditPortaStub(), 10, false, true);
			form.addFormComponente(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), getEditBase(), 50, false, true);
			form.addFormComponente(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), getEditQuantidadeRegistros(), 10, false, true);
			form.addFormComponente(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), "", getCheckEnviaTudo(), 50, false, true);

			panelGeral.add(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), form, true);
			panelGeral.packAllForms();
		}
		return panelGeral;
	}

	@SuppressWarnings("unchecked")
	public UnicoPanel getPanelBotoes()
	{
		if (panelBotoes == null)
		{
			// Right-aligned, with a 5 px horizontal gap and no vertical gap.
			panelBotoes = new UnicoPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
			panelBotoes.add(getBotaoOk());
			panelBotoes.add(getBotaoCancelar());
		}
		return panelBotoes;
	}

	public UnicoButton getBotaoOk()
	{
		if (botaoOk == null)
		{
			botaoOk = new UnicoButton(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), IconesFactory.Botoes.GRAVAR);
			botaoOk.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e)
				{
					// The window stays open when the number is rejected; on success the program
					// exits.
					salvarValores();
				}
			});
		}
		return botaoOk;
	}

	public UnicoButton getBotaoCancelar()
	{
		if (botaoCancelar == null)
		{
			botaoCancelar = new UnicoButton(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""), IconesFactory.Botoes.CANCELAR);
			botaoCancelar.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e)
				{
					try
					{
						connection.close();
					}
					catch (SQLException e2)
					{
						System.exit(1);
					}
					// NORMAL is the java.awt.Frame state constant inherited through JFrame, and
					// its value is 0, so a clean close exits with status 0 while a failed close
					// exits with 1 in the catch above.
					System.exit(NORMAL);
				}
			});
		}
		return botaoCancelar;
	}

	public UnicoTextField getEditIp()
	{
		if (editIp == null)
			editIp = new UnicoTextField(50, iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
		return editIp;
	}

	public UnicoTextField getEditPorta()
	{
		if (editPorta == null)
			editPorta = new UnicoTextField(10, iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
		return editPorta;
	}

	public UnicoTextField getEditPortaStub()
	{
		if (editPortaStub == null)
			editPortaStub = new UnicoTextField(10, iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
		return editPortaStub;
	}

	public UnicoTextField getEditBase()
	{
		if (editBase == null)
			editBase = new UnicoTextField(30, iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
		return editBase;
	}

	public UnicoCheckBox getCheckEnviaTudo()
	{
		if (checkEnviaTudo == null)
			checkEnviaTudo = new UnicoCheckBox(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
		return checkEnviaTudo;
	}

	public UnicoTextField getEditQuantidadeRegistros()
	{
		if (editQuantidadeRegistros == null)
			editQuantidadeRegistros = new UnicoTextField(5, iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
		return editQuantidadeRegistros;
	}

	public UnicoTextField getEditNumeroPonto()
	{
		if (editNumeroPonto == null)
			editNumeroPonto = new UnicoTextField(3, iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
		return editNumeroPonto;
	}

	public static void main(String[] args)
	{
		// Setup order matters: the properties must be in Contexto and the connection open before
		// the constructor runs, because carregaValores reads both.
		UtilDesktop.verificarLicenca();

		LookAndFeelFactory.installDefaultLookAndFeelAndExtension();
		UnicoSistema.determinaTipoSistema(args);
		// Instanciando as propriedades do sistema
		Contexto.getInstance().setProperties(new UnicoProperties());
		connection = ConcentradorManipulacaoPacote.getInstance().conectaNoBanco(null);
		new ConcentradorClienteConfiguracao();
	}

	private void carregaValores()
	{
		getEditIp().setValor(Contexto.getInstance().getProperties().getProperty(iIIiIiiiiIiIi.iIIIIiiiiIiii("")));
		getEditBase().setValor(Contexto.getInstance().getProperties().getProperty(iIIiIiiiiIiIi.iIIIIiiiiIiii("")));
		getEditPorta().setValor(Contexto.getInstance().getProperties().getProperty(iIIiIiiiiIiIi.iIIIIiiiiIiii("")));
		getEditPortaStub().setValor(Contexto.getInstance().getProperties().getProperty(iIIiIiiiiIiIi.iIIIIiiiiIiii("")));
		getEditQuantidadeRegistros().setValor(Contexto.getInstance().getProperties().getProperty(iIIiIiiiiIiIi.iIIIIiiiiIiii("")));
		// The box is checked when the stored value equals the literal that salvarValores writes
		// for a checked box, so a save followed by a load gives back the same state.
		getCheckEnviaTudo().setSelected(Contexto.getInstance().getProperties().getProperty(iIIiIiiiiIiIi.iIIIIiiiiIiii(""))
				.equals(""));

		try
		{
			// Only the first row is used. With no row the number field is left empty, and a found
			// long is shown as its decimal string.
			PreparedStatement ps = connection.prepareStatement(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
			ResultSet rs = ps.executeQuery();
			if (rs.next())
				getEditNumeroPonto().setValor(String.valueOf(rs.getLong(iIIiIiiiiIiIi.iIIIIiiiiIiii(""))));
			rs.close();
			ps.close();
		}
		catch (SQLException e)
		{
			// Wrapping in the unchecked UnicoException lets the failure leave the constructor, so
			// no window is built.
			throw new UnicoException(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), e);
		}
	}

	private void salvarValores()
	{
		// The number is rejected when it is empty or equal to the literal compared here; an error
		// message is shown and nothing is written.
		String numeroPonto = getEditNumeroPonto().getValorString();
		if (Util.stringNullOrEmpty(numeroPonto) || numeroPonto.equals(iIIiIiiiiIiIi.iIIIIiiiiIiii("")))
		{
			MensagemSistema.showMensagemErro(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
		}
		else
		{
			Contexto.getInstance().getProperties()
					.setProperty(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), getEditIp().getValorString());
			// A null base is stored as an empty string, while the other fields are passed to
			// setProperty as returned.
			Contexto.getInstance()
					.getProperties()
					.setProperty(iIIiIiiiiIiIi.iIIIIiiiiIiii(""),
							getEditBase().getValorString() != null ? getEditBase().getValorString() : "");
			Contexto.getInstance().getProperties()
					.setProperty(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), getEditPorta().getValorString());
			Contexto.getInstance().getProperties()
					.setProperty(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), getEditPortaStub().getValorString());
			Contexto.getInstance()
					.getProperties()
					.setProperty(iIIiIiiiiIiIi.iIIIIiiiiIiii(""),
							getEditQuantidadeRegistros().getValorString());
			// Writes the literal that carregaValores compares against when the box is checked, and
			// a second literal otherwise.
			Contexto.getInstance()
					.getProperties()
					.setProperty(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), getCheckEnviaTudo().isSelected() ? "" : iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
			try
			{
				PreparedStatement ps = connection.prepareStatement(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
				// A value that is not a decimal long makes parseLong throw NumberFormatException
				// out of the handler. Then, as with a SQLException below, the properties changed
				// above stay in memory but salvaProperties is never reached.
				ps.setLong(1, Long.parseLong(numeroPonto));
				ps.executeUpdate();
				ps.close();
			}
			catch (SQLException e)
			{
				throw new UnicoException(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), e);
			}
			// Runs only after the database update succeeds, so the properties file is written only
			// when the database has taken the new number.
			Contexto.getInstance().getProperties().salvaProperties();
			MensagemSistema.showMensagemInformacao(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
			try
			{
				connection.close();
			}
			catch (SQLException e2)
			{
				System.exit(1);
			}
			System.exit(NORMAL);
		}
	}
}
