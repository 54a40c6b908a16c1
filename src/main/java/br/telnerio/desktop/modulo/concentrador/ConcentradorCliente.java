/*
 * Runs a desktop client that repeatedly swaps record packages with a remote concentrator over RMI
 * and shows the progress in a Swing window. main opens one static database connection, stops if
 * the stored concentrator point id is zero, then loops forever calling processaPacote and updating
 * the speed field. Each exchange looks up the remote object when not yet connected, reads the last
 * sent and received ids from the database, and builds and compresses an outgoing package through
 * ConcentradorManipulacaoPacote. It then sends the package and applies the reply inside one
 * transaction. Closing goes only through the close button, which sets a flag that the next cycle
 * checks.
 */
package br.telnerio.desktop.modulo.concentrador;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.UnicoProperties;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.SGBDManager;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.aparencia.TemaFactory;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UtilDesktop;

import com.jidesoft.plaf.LookAndFeelFactory;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import unnamed.StringDecoder;

@SuppressFBWarnings(value = {"DM_EXIT", "IS2_INCONSISTENT_SYNC", "OBL_UNSATISFIED_OBLIGATION_EXCEPTION_EDGE"}, justification = "Não há problema em invocar o System.exit")
public class ConcentradorCliente extends JFrame {

	public static final long serialVersionUID = 8562124299284433349L;

	private UnicoButton      botaoFechar;
	private UnicoTextField   labelConectado;
	private UnicoTextField   labelQuantidadeMatrizFilial;
	private UnicoTextField   labelQuantidadeFilialMatriz;
	private UnicoTextField   labelUltimoPacoteEnviado;
	private UnicoTextField   labelUltimoPacoteRecebido;
	private UnicoTextArea    textAreaErro;
	// Static so the static main loop can update the speed display without a reference to the
	// frame.
	private static UnicoTextField   labelVelocidade;
	private UnicoLabel       labelRegistrosPorHora;

	// Remote stub set by conecta; only meaningful while conectado is true.
	private ConcentradorInterface 	concentradorInterface;
	// Set by a successful lookup and cleared when an exchange fails, which forces a fresh lookup
	// on the next cycle.
	private boolean conectado;
	private String ip;
	private int porta;
	// Set by the close button after confirmation; the JVM exits at the start of the next
	// processaPacote call, so a running exchange completes first.
	private boolean fechar = false;
	// Opened once in main before the frame exists; every query and transaction in this class runs
	// on it.
	private static Connection connection;
	// List attached to the next outgoing package.
	private List<ConcentradorRegistro> registrosComProblema;

	public ConcentradorCliente() {
		// Address and port come from the properties loaded in main; parseInt throws
		// NumberFormatException if the port property is missing or not numeric, so the frame is
		// never built.
		this.ip = Contexto.getInstance().getProperties().getProperty(StringDecoder.decode(""));
		this.porta = Integer.parseInt(Contexto.getInstance().getProperties().getProperty(StringDecoder.decode("")));
		this.conectado = false;
		this.setTitle(StringDecoder.decode(""));
		this.setPreferredSize(new Dimension(800, 380));
		// The window's own close control does nothing; shutdown only goes through botaoFechar and
		// the fechar flag.
		this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		this.initComponents();
		this.setIconImage(TemaFactory.getInstance().getTema().getIcone().getImage());

	}

	// Places the status fields, error area and close button on one form inside the root panel and
	// shows the frame; each getter creates its component on first call and then returns that same
	// instance.
	public void initComponents() {
		UnicoFormPanel panPai = new UnicoFormPanel();
		UnicoForm formConcentradorCliente = new UnicoForm();
		formConcentradorCliente.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), this.getLabelConectado(), 20, false, false);
		formConcentradorCliente.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""),
				this.getLabelVelocidade(), 20, false, false);
		formConcentradorCliente.addFormComponente(StringDecoder.decode(""), null,
				this.getLabelRegistrosPorHora(), 90, false, true);
		formConcentradorCliente.addFormComponente(StringDecoder.decode(""),
				StringDecoder.decode(""),
				this.getLabelQuantidadeFilialMatriz(), 20, false, true);
		formConcentradorCliente.addFormComponente(StringDecoder.decode(""),
				StringDecoder.decode(""),
				this.getLabelQuantidadeMatrizFilial(), 20, false, true);
		formConcentradorCliente.addFormComponente(StringDecoder.decode(""),
				StringDecoder.decode(""),
				this.getLabelUltimoPacoteEnviado(), 20, false, true);
		formConcentradorCliente.addFormComponente(StringDecoder.decode(""),
				StringDecoder.decode(""),
				this.getLabelUltimoPacoteRecebido(), 20, false, true);
		formConcentradorCliente.addFormComponente(StringDecoder.decode(""),
				StringDecoder.decode(""),
				this.getTextAreaErro(), 70, 10, false, false);
		formConcentradorCliente.addFormComponente(StringDecoder.decode(""), this.getBotaoFechar(), 10, true);

		panPai.add(StringDecoder.decode(""), formConcentradorCliente, true);
		panPai.packAllForms();
		this.setContentPane(panPai);
		this.setVisible(true);
		this.pack();
	}

	// Looks up the remote object only while disconnected. A failed lookup is logged and leaves
	// conectado false, so the caller shows the disconnected state and retries next cycle.
	private synchronized boolean conecta() {

		if(!conectado){
			try{
				this.concentradorInterface = (ConcentradorInterface) Naming.lookup(StringDecoder.decode("") + ip + "" + porta 
							+ StringDecoder.decode(""));
				conectado = true;
			} catch (RemoteException | NotBoundException | MalformedURLException e){
				ConcentradorManipulacaoPacote.getInstance().geraLogConcentrador(e);
			}
		}
		return conectado;
	}

	// Runs one full exchange and returns the records moved in both directions. It returns 0 when
	// disconnected, when the remote side refuses connections, or after a SQL or remote failure.
	public int processaPacote(boolean forcaPacote) {
		if (fechar) {
			System.exit(0); 
		}
		if (conecta()) {
			this.getLabelConectado().setValor(StringDecoder.decode(""));
			int registros = 0;
			try {

				// A refusing remote side means nothing is sent this cycle.
				if (!concentradorInterface.isAceitaConexoes()) {
					return registros;
				}


				// All three values are read before the package is built; each is 0 when its query
				// finds no row, since retorno starts at 0 and JDBC getLong maps SQL NULL to 0.
				Long numeroPonto = buscaNumeroPontoConcentrador(connection);
				Long ultimoIdEnviado = buscaUltimoIdEnviadoParaMatriz(connection);
				Long ultimoIdRecebido = buscaUltimoIdRecebidoDaMatriz(connection);



				int quantidadeRestante = ConcentradorManipulacaoPacote.getInstance().getQuantidadeRestante(
						connection, ultimoIdEnviado, numeroPonto, 0L);
				this.getLabelQuantidadeFilialMatriz().setValor("" + quantidadeRestante);

				ConcentradorPacote pacoteEnviado = ConcentradorManipulacaoPacote.getInstance().montaPacote(connection, 
						numeroPonto, 0L, ultimoIdEnviado, ultimoIdRecebido, quantidadeRestante, forcaPacote);
				pacoteEnviado.setRegistrosComProblema(registrosComProblema);
				registros += pacoteEnviado.getRegistros().size();
				Remessa remessa = ConcentradorManipulacaoPacote.getInstance()
							.compactaPacote(pacoteEnviado);
				// Cleared right after compression so the same list is never attached to a later
				// package.
				registrosComProblema = null;
				
				this.getLabelUltimoPacoteEnviado().setValor(
						Util.localDateTime2String(DataHoraFactory.getDataHora(), StringDecoder.decode("")));
				
				ConcentradorManipulacaoPacote.getInstance().geraLogConcentrador(StringDecoder.decode(""));
				
				// Blocking remote call; a RemoteException here lands in the catch below, which
				// marks the client disconnected.
				Remessa retorno = concentradorInterface.enviaRecebePacote(remessa);
				
				ConcentradorManipulacaoPacote.getInstance().geraLogConcentrador(StringDecoder.decode(""));
				
				this.getLabelUltimoPacoteRecebido().setValor(
						Util.localDateTime2String(DataHoraFactory.getDataHora(), StringDecoder.decode("")));
				
				ConcentradorPacote pacoteRecebido =ConcentradorManipulacaoPacote.getInstance().extraiPacote(retorno);

				
				registros += pacoteRecebido.getRegistros().size();
				this.getLabelQuantidadeMatrizFilial().setValor("" + pacoteRecebido.getQuantidadeRestante());
				// Applying the received records and saving the new ids share one transaction, so a
				// SQL failure in either rolls both back.
				SGBDManager.getInstance().inicioTransacao(connection);
				ConcentradorManipulacaoPacote.getInstance().processaPacote(connection, pacoteRecebido);

				
				PreparedStatement preparedStatement = connection.prepareStatement(StringDecoder.decode(""));

				// Só substitui os ids gravados quando o pacote recebido trouxer valores positivos
				preparedStatement.setLong(1, pacoteRecebido.getUltimoIdEnviadoParaMatriz().compareTo(0L)==1 ? pacoteRecebido.getUltimoIdEnviadoParaMatriz() : ultimoIdEnviado);
				preparedStatement.setLong(2, pacoteRecebido.getUltimoIdRecebidoDaMatriz().compareTo(0L)==1 ? pacoteRecebido.getUltimoIdRecebidoDaMatriz() : ultimoIdRecebido);
				preparedStatement.executeUpdate();
				preparedStatement.close();
				SGBDManager.getInstance().commit(connection);

			} catch (SQLException | RemoteException e) {
				// On failure the work is rolled back, the next cycle repeats the RMI lookup, and a
				// timestamped message is shown in the error area.
				SGBDManager.getInstance().rollback(connection);
				this.conectado = false;
				ConcentradorManipulacaoPacote.getInstance().geraLogConcentrador(e);
				this.getTextAreaErro().setValor(Util.localDateTime2String(DataHoraFactory.getDataHora(), StringDecoder.decode(""))+StringDecoder.decode("") +e.getMessage());
				return 0;
			}
			return registros;
		} else {
			// While disconnected the status field shows its disconnected text and any earlier
			// error message is cleared.
			this.getLabelConectado().setValor(StringDecoder.decode(""));
			this.getTextAreaErro().setValor("");
			return 0;
		}


	}





	// On YES the handler only sets fechar and disables the button; the actual exit is left to
	// processaPacote.
	public UnicoButton getBotaoFechar() {
		if (botaoFechar == null) {
			botaoFechar = new UnicoButton(StringDecoder.decode(""), StringDecoder.decode(""), IconesFactory.Botoes.FECHAR);
			botaoFechar.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evento) {

					int decisao = MensagemSistema.showMensagemPerguntaYESNO(
							StringDecoder.decode(""), StringDecoder.decode(""));
					if (decisao == JOptionPane.YES_OPTION) {
						fechar = true;
						botaoFechar.setEnabled(false);
					}
				}
			});
		}
		return botaoFechar;
	}

	// Each status getter creates its field lazily and disables it, so the field only displays
	// values.
	public UnicoTextField getLabelConectado() {
		if (labelConectado == null) {
			labelConectado = new UnicoTextField(20, StringDecoder.decode(""));
			labelConectado.setEnabled(false);
		}
		return labelConectado;
	}

	public UnicoTextField getLabelQuantidadeFilialMatriz() {
		if (labelQuantidadeFilialMatriz == null) {
			labelQuantidadeFilialMatriz = new UnicoTextField(20, StringDecoder.decode(""));
			labelQuantidadeFilialMatriz.setEnabled(false);
		}
		return labelQuantidadeFilialMatriz;
	}

	public UnicoTextField getLabelQuantidadeMatrizFilial() {
		if (labelQuantidadeMatrizFilial == null) {
			labelQuantidadeMatrizFilial = new UnicoTextField(20, StringDecoder.decode(""));
			labelQuantidadeMatrizFilial.setEnabled(false);
		}
		return labelQuantidadeMatrizFilial;
	}

	public UnicoTextField getLabelUltimoPacoteEnviado() {
		if (labelUltimoPacoteEnviado == null) {
			labelUltimoPacoteEnviado = new UnicoTextField(20, StringDecoder.decode(""));
			labelUltimoPacoteEnviado.setEnabled(false);
		}
		return labelUltimoPacoteEnviado;
	}

	public UnicoTextField getLabelUltimoPacoteRecebido() {
		if (labelUltimoPacoteRecebido == null) {
			labelUltimoPacoteRecebido = new UnicoTextField(20, StringDecoder.decode(""));
			labelUltimoPacoteRecebido.setEnabled(false);
		}
		return labelUltimoPacoteRecebido;
	}

	public UnicoTextArea getTextAreaErro() {
		if (textAreaErro == null) {
			textAreaErro = new UnicoTextArea(StringDecoder.decode(""), 20, 200);
			textAreaErro.setEditable(false);
		}
		return textAreaErro;
	}
	
	public static UnicoTextField getLabelVelocidade() {
		if (labelVelocidade == null) {
			labelVelocidade = new UnicoTextField(20, StringDecoder.decode(""));
			labelVelocidade.setEnabled(false);

		}
		return labelVelocidade;
	}


	// Properties must be loaded before the constructor reads ip and port, and the connection must
	// exist before the start-up query and the loop.
	public static void main(String[] args) {
		
			UtilDesktop.verificarLicenca();
	
			LookAndFeelFactory.installDefaultLookAndFeelAndExtension();
	
		UnicoSistema.determinaTipoSistema(args);
		Contexto.getInstance().setProperties(new UnicoProperties());
		connection = ConcentradorManipulacaoPacote.getInstance().conectaNoBanco(null);
		
		try {
			Long idPontoConcentrador = null;
			// A stored point id of 0 stops start-up with a warning, but if no row exists the id
			// stays null and start-up continues.
			PreparedStatement preparedStatement = connection.prepareStatement(StringDecoder.decode(""));
			ResultSet rs = preparedStatement.executeQuery();
			if (rs.next()) {
				idPontoConcentrador = rs.getLong(StringDecoder.decode("")); 
			}
			rs.close();
			preparedStatement.close();
			if (idPontoConcentrador !=null && idPontoConcentrador.equals(0L)) {
				MensagemSistema.showMensagemAtencao(StringDecoder.decode(""),
						StringDecoder.decode(""));
				
				return ;
				
			}
		} catch (SQLException e) {
			
			// A query failure also stops start-up before any frame is created.
			MensagemSistema.showMensagemAtencao(StringDecoder.decode(""),
					StringDecoder.decode(""));
			return ;		
		}
		
		
		
		DecimalFormat df = new DecimalFormat(StringDecoder.decode(""));
		ConcentradorCliente cliente = new ConcentradorCliente();
		// Starting at 49 makes the first cycle reach 50, so cycles 1, 51, 101 and so on force a
		// package.
		int contadorInicio = 49;
		boolean forcaPacote = false;
		while (true) {
			// A cada 50 ciclos o envio do pacote é forçado
			contadorInicio++;
			forcaPacote = false;
			if (contadorInicio >= 50) {
				contadorInicio = 0;
				forcaPacote = true;
			}
			// The interval passed to getRegistrosPorHora covers the exchange plus the 500 ms
			// pause.
			Long inicioProcessamento = System.currentTimeMillis();
			int registros = cliente.processaPacote(forcaPacote);
			Util.espera(500);
			BigDecimal registrosPorHora = ConcentradorManipulacaoPacote.getInstance().getRegistrosPorHora(registros, inicioProcessamento, System.currentTimeMillis());
			// A null or zero rate leaves the speed field showing its previous value.
			if (Util.bigDecimalNullOrZero(registrosPorHora)) {
				continue;
			}
			getLabelVelocidade().setValor(df.format(registrosPorHora));

		}
	}






	// Returns 0 when no row is found and rethrows a SQL failure as UnicoException.
	public Long buscaNumeroPontoConcentrador(Connection conexao) {
		PreparedStatement preparedStatement;
		Long retorno = 0L;
		try {
			preparedStatement = conexao.prepareStatement(StringDecoder.decode(""));
			ResultSet rs = preparedStatement.executeQuery();
			if (rs.next()) {
				retorno  = rs.getLong(StringDecoder.decode(""));
			}
			rs.close();
			preparedStatement.close();
		} catch (SQLException e) {
			throw new UnicoException(StringDecoder.decode(""), StringDecoder.decode(""));
		}
		return retorno;
	}
	
	// Returns 0 when no row is found; processaPacote writes this value back when the reply carries
	// no positive sent id.
	public Long buscaUltimoIdEnviadoParaMatriz(Connection conexao) {
		Long retorno = 0L;
		try {
			PreparedStatement preparedStatement;
			preparedStatement = conexao.prepareStatement(StringDecoder.decode(""));
			ResultSet rs = preparedStatement.executeQuery();
			if (rs.next()) {
				retorno = rs.getLong(StringDecoder.decode(""));
			}
			rs.close();
			preparedStatement.close();
		} catch (SQLException e) {
			throw new UnicoException(StringDecoder.decode(""), e);
		}
		return retorno;

	}

	// Returns 0 when no row is found; processaPacote keeps this value when the reply carries no
	// positive received id.
	public Long buscaUltimoIdRecebidoDaMatriz(Connection conexao) {
		Long retorno = 0L;
		try {
			PreparedStatement preparedStatement;
			preparedStatement = conexao.prepareStatement(StringDecoder.decode(""));
			ResultSet rs = preparedStatement.executeQuery();
			if (rs.next()) {
				retorno = rs.getLong(StringDecoder.decode("")); 
			}
			rs.close();
			preparedStatement.close();
		} catch (SQLException e) {
			throw new UnicoException(StringDecoder.decode(""), e);
		}
		return retorno;
	}

	public UnicoLabel getLabelRegistrosPorHora() {
		if (labelRegistrosPorHora == null) {
			labelRegistrosPorHora = new UnicoLabel(StringDecoder.decode(""));
		}
		return labelRegistrosPorHora;
	}

}
