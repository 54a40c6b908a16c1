package br.telnerio.desktop.modulo.concentrador;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.UnicoProperties;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextArea;
import br.telnerio.desktop.aparencia.TemaFactory;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UtilDesktop;

import com.jidesoft.plaf.LookAndFeelFactory;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import unnamed.iIIiIiiiiIiIi;

/**
 * Classe que representa a tela do Concentrador SERVIDOR.
 */
@SuppressFBWarnings(value = "DM_EXIT", justification = "Usado somente no desktop")
public class ConcentradorServidor extends JFrame {

	// Default UID
	public static final long serialVersionUID = 1L;

	// Tabela de PontosStatus
	private UnicoTable<HashMap<String, Object>> tablePontosStatus;

	// Botao fechar
	private UnicoButton botaoFechar;

	// Text area que mostra as mensagens de erro
	private UnicoTextArea textAreaErro;

	// Mapa de conexoes com o banco de dados
	private transient HashMap<Long, Connection> mapConnection;

	// Mapa de pontos conectados
	private HashMap<Long, Boolean> mapPontosConectados;

	// Numero da porta para conexao
	private int porta;
	// Numero da porta para stub
	private int portaStub;

	// Interface concentradora
	private transient ConcentradorInterface concentradorInterface;

	/**
	 * Construtor.
	 */
	public ConcentradorServidor() {

		// Seta as propriedades para utilizar o RMI
		System.setProperty(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), Contexto.getInstance().getProperties()
				.getProperty(iIIiIiiiiIiIi.iIIIIiiiiIiii("")));
		System.setProperty(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), Contexto.getInstance().getProperties()
				.getProperty(iIIiIiiiiIiIi.iIIIIiiiiIiii("")));

		porta = Integer.parseInt(Contexto.getInstance().getProperties()
				.getProperty(iIIiIiiiiIiIi.iIIIIiiiiIiii("")));
		portaStub = Integer.parseInt(Contexto.getInstance().getProperties()
				.getProperty(iIIiIiiiiIiIi.iIIIIiiiiIiii("")));

		ConcentradorManipulacaoPacote.getInstance().geraLogConcentrador(
				new StringBuilder().insert(0, iIIiIiiiiIiIi.iIIIIiiiiIiii("")).append(porta)
						.toString());

		setTitle(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
		setPreferredSize(new Dimension(800, 450));
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

		initComponents();

		TemaFactory.getInstance();
		setIconImage(TemaFactory.getTema().getIcone().getImage());
	}

	/**
	 * Inicializa os componentes.
	 */
	public void initComponents() {

		// Panel principal da tela
		UnicoFormPanel panel = new UnicoFormPanel<>();

		// Panel para conter a tabela e o botao Fechar
		UnicoTableBotoesPanel panel1 = new UnicoTableBotoesPanel();
		panel1.setTitulo(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
		panel1.setPreferredSize(new Dimension(780, 290));
		panel1.setLarguraPadraoBotao(80);
		panel1.setTable(getTablePontosStatus());
		panel1.addBotao(getBotaoFechar());

		// Form para conter a text area
		UnicoForm form = new UnicoForm();
		form.addFormComponente(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""),
				getTextAreaErro(), 110, 5, false, true);

		panel.add(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), panel1, true);
		panel.add(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), form, true);
		panel.packAllForms();

		// Adiciona o panel
		setContentPane(panel);

		setVisible(true);

		pack();
	}

	/**
	 * Inicializa a comunicacoes RMI, necessario para conversar com os pontos
	 * atraves de RMI.
	 */
	public void inicia() {

		// Tenta inicializar a comunicacoes RMI atraves da porta desejada
		try {
			String url = Contexto.getInstance().getProperties()
					.getProperty(iIIiIiiiiIiIi.iIIIIiiiiIiii(""));
			if (Util.stringNullOrEmpty(url)) {
				url = iIIiIiiiiIiIi.iIIIIiiiiIiii("");
			}

			LocateRegistry.createRegistry(porta);

			// Exporta a interface como um objeto remoto
			concentradorInterface = new ConcentradorImplementacao(getTablePontosStatus(),
					getMapConnection(), getMapPontosConectados());
			Remote stub = UnicastRemoteObject.exportObject(concentradorInterface, portaStub);

			// Vincula o remote stub no registro RMI
			Naming.rebind(new StringBuilder().insert(0, iIIiIiiiiIiIi.iIIIIiiiiIiii("")).append(url)
					.append("").append(porta).append(iIIiIiiiiIiIi.iIIIIiiiiIiii("")).toString(), stub);

			ConcentradorManipulacaoPacote.getInstance().geraLogConcentrador(
					concentradorInterface.toString());
		} catch (RemoteException | MalformedURLException ex) {
			ConcentradorManipulacaoPacote.getInstance().geraLogConcentrador(ex);
		}
	}

	/**
	 * Retorna a tabela de pontos status.
	 * 
	 * @return A tabela.
	 */
	public UnicoTable<HashMap<String, Object>> getTablePontosStatus() {
		if (tablePontosStatus == null) {
			tablePontosStatus = new UnicoTable<HashMap<String, Object>>(getColunas());
			tablePontosStatus.getSelectionModel().addListSelectionListener(
					new ListSelectionListener() {

						@Override
						public void valueChanged(ListSelectionEvent event) {
							int selectedRow = getTablePontosStatus().getSelectedRow();

							if (selectedRow >= 0) {
								HashMap<String, Object> hashMap = getTablePontosStatus()
										.getFonteDados().get(selectedRow);

								if (hashMap != null
										&& ((String) hashMap.get(iIIiIiiiiIiIi
												.iIIIIiiiiIiii(""))).equalsIgnoreCase(iIIiIiiiiIiIi.iIIIIiiiiIiii(""))) {
									getTextAreaErro().setValor(
											hashMap.get(iIIiIiiiiIiIi.iIIIIiiiiIiii("")));
								} else {
									getTextAreaErro().setValor("");
								}
							}
						}
					});
		}
		return tablePontosStatus;
	}

	/**
	 * Retorna a lista de UnicoTableModelTwoColuna para a montagem da tabela.
	 * 
	 * @return A lista de colunas.
	 */
	public List<UnicoTableModelTwoColuna> getColunas() {
		List<UnicoTableModelTwoColuna> lista = new ArrayList<>();
		lista.add(new UnicoTableModelTwoColuna(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii("")));
		lista.add(new UnicoTableModelTwoColuna(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii("")));
		lista.add(new UnicoTableModelTwoColuna(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""),
				iIIiIiiiiIiIi.iIIIIiiiiIiii(""), null, 80));
		lista.add(new UnicoTableModelTwoColuna(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii(""),
				iIIiIiiiiIiIi.iIIIIiiiiIiii(""), null, 80));
		lista.add(new UnicoTableModelTwoColuna(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii("")));
		lista.add(new UnicoTableModelTwoColuna(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii("")));

		return lista;
	}

	/**
	 * Retorna o botao Fechar.
	 * 
	 * @return O botao Fechar.
	 */
	public UnicoButton getBotaoFechar() {
		if (botaoFechar == null) {
			botaoFechar = new UnicoButton(iIIiIiiiiIiIi.iIIIIiiiiIiii(""),
					iIIiIiiiiIiIi.iIIIIiiiiIiii(""), IconesFactory.Botoes.FECHAR);
			botaoFechar.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent event) {
					if (MensagemSistema.showMensagemPerguntaYESNO(
							iIIiIiiiiIiIi.iIIIIiiiiIiii(""), iIIiIiiiiIiIi.iIIIIiiiiIiii("")) == JOptionPane.YES_OPTION) {

						// Seta que nao aceita mais conexoes
						((ConcentradorImplementacao) concentradorInterface).setAceitaConexoes(false);

						// Cria um thread para controlar o desligamento
						Thread t = new Thread(new Runnable() {

							@Override
							public void run() {
								boolean continua = true;

								// Fica no loop enquanto houver algum ponto conectado
								while (continua) {

									continua = false;
									// Pega todos os pontos do mapa e verifica os
									// que estao conectados
									Iterator<Boolean> iterator = getMapPontosConectados().values()
											.iterator();

									// Verifica se algum ponto ainda esta conectado
									while (iterator.hasNext()) {
										Boolean value = iterator.next();
										if (value) {
											continua = true;
											break;
										}
									}
								}

								// Fecha todas as conexoes do banco
								for (Iterator<Connection> iterator = getMapConnection().values()
										.iterator(); iterator.hasNext();) {
									Connection connection = iterator.next();

									try {
										connection.close();
									} catch (SQLException ex) {
										throw new UnicoException(
												iIIiIiiiiIiIi.iIIIIiiiiIiii(""), ex);
									}
								}
								// Fecha o sistema
								System.exit(0);
							}
						});

						// Inicia o thread
						t.start();
					}
				}
			});
		}
		return botaoFechar;
	}

	/**
	 * Retorna a text area para erros.
	 * 
	 * @return Text area para erros.
	 */
	public UnicoTextArea getTextAreaErro() {
		if (textAreaErro == null) {
			textAreaErro = new UnicoTextArea(iIIiIiiiiIiIi.iIIIIiiiiIiii(""), 5, 100);
			textAreaErro.setEditable(false);
		}

		return textAreaErro;
	}

	/**
	 * Retorna o mapa de conexoes com o banco de dados.
	 * 
	 * @return Mapa de conexoes.
	 */
	public HashMap<Long, Connection> getMapConnection() {
		if (mapConnection == null) {
			mapConnection = new HashMap<>();
		}

		return mapConnection;
	}

	/**
	 * Retorna o mapa de pontos conectados.
	 * 
	 * @return Mapa de pontos.
	 */
	public HashMap<Long, Boolean> getMapPontosConectados() {
		if (mapPontosConectados == null) {
			mapPontosConectados = new HashMap<>();
		}

		return mapPontosConectados;
	}

	/**
	 * Metodo main.
	 * 
	 * @param args
	 *            Parametros de entrada.
	 */
	public static void main(String[] args) {
		UtilDesktop.verificarLicenca();

		LookAndFeelFactory.installDefaultLookAndFeelAndExtension();

		// Determina o tipo de sistema a partir dos parametros
		UnicoSistema.determinaTipoSistema(args);

		// Carrega o properties para poder iniciar a conexao RMI
		Contexto.getInstance().setProperties(new UnicoProperties());

		ConcentradorServidor concentrador = new ConcentradorServidor();
		concentrador.inicia();
	}
}
