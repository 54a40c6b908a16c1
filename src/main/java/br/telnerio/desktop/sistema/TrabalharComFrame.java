package br.telnerio.desktop.sistema;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.desktop.licenca.LicencaView;
import br.telnerio.desktop.util.UnicoFocusTracker;
import br.telnerio.desktop.util.UtilDesktop;
import br.telnerio.desktop.util.wiki.ProgramaArtigoWiki;

import com.jidesoft.document.DocumentComponent;
import com.jidesoft.document.DocumentComponentAdapter;
import com.jidesoft.document.DocumentComponentEvent;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.JComponent;
import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

/**
 * Classe responsável por criar e gerenciar os documentos na janela principal.
 */
public class TrabalharComFrame {
	private static ListaJanela listaJanelas = new ListaJanela();

	/**
	 * Completa o registro da criação de um documento configurando as listeners.
	 * 
	 * @param container
	 *            JPanel contendo o conteúdo do documento.
	 * @param id
	 *            ID da nova DocumentComponent.
	 * @param tabTitle
	 *            Título que aparecerá na aba do novo documento.
	 * @param lastFocusedComponent
	 *            Componente que terá foco.
	 * 
	 * @return A DocumentComponent criada.
	 */
	private static DocumentComponent createDocument(Container container,
			String id, String tabTitle, Component lastFocusedComponent) {

		DocumentComponent document = new DocumentComponent(
				(JComponent) container, id, tabTitle) {
			@Override
			public void refocusLastFocusedComponent() {
				TrabalharComFrame.focoNoUltimoComponente(this);
			}
		};

		document.setIcon(IconesFactory
				.getImageIcon(IconesFactory.WindowImages.TRABALHARCOM));

		if (container instanceof Janela) {
			((Janela) container)
					.setUltimoComponenteComFoco(lastFocusedComponent);
			document.setDefaultFocusComponent(lastFocusedComponent);

			UnicoFocusTracker lft = new UnicoFocusTracker(container);
			lft.setFocusListener(new FocusAdapter() {
				@Override
				public void focusGained(FocusEvent e) {
					if (container instanceof Janela
							&& !(e.getComponent() instanceof JPanel)) {
						((Janela) container).setUltimoComponenteComFoco(e
								.getComponent());

						// Janela de Transacao/Alteracao
						if (container instanceof JanelaTransacao
								&& ((JanelaTransacao) container).getFormPanel() != null) {
							((JanelaTransacao) container).getFormPanel()
									.setUltimoComponentComFoco(e.getComponent());
						}
					}
				}
			});
			((Janela) container).setFocusTracker(lft);

		}

		document
				.addDocumentComponentListener(new DocumentComponentAdapter() {
					@Override
					public void documentComponentClosed(
							DocumentComponentEvent event) {
						Janela janela = null;
						String idDocument = event.getDocumentComponent()
								.getName();
						if ((janela = (Janela) listaJanelas
								.getJanela(idDocument)) != null) {
							// Se o que está sendo fechado eh uma tela filha,
							// coloca foco na tela pai.
							if (janela.getIdJanelaPai() != null) {
								activeDocument(janela.getIdJanelaPai());
							} else {
								// Se o que está sendo fechado não eh uma tela
								// filha, coloca foco na aba mais próxima
								String proximoId = listaJanelas
										.getJanelaMaisProxima(idDocument);
								activeDocument(proximoId);
							}
							
							removeDocument(event.getDocumentComponent());
						}
					}

					@Override
					public void documentComponentActivated(
							DocumentComponentEvent event) {
						// Pega o último componente que recebeu foco e atribui
						// foco novamente
						focoNoUltimoComponente(event.getDocumentComponent());
						Janela janela = null;
						if ((janela = (Janela) listaJanelas
								.getJanela(event.getDocumentComponent()
										.getName())) != null) {
							ProgramaArtigoWiki.verificaArtigo(janela
									.getIdPrograma(), janela.getTitulo());
						}
					}

					@Override
					public void documentComponentDeactivated(
							DocumentComponentEvent event) {
						Janela janela = null;
						Component lastFocus = event.getDocumentComponent()
								.getLastFocusedComponent();
						if ((janela = (Janela) listaJanelas
								.getJanela(event.getDocumentComponent()
										.getName())) != null) {
							janela.setUltimoComponenteComFoco(lastFocus);
						}
					}
				});

		return document;
	}

	/**
	 * Cria um novo documento para a janela passada.
	 * 
	 * @param window
	 *            Window que contém o conteúdo do documento novo.
	 * 
	 * @return A DocumentComponent criada.
	 * @throws UnicoMensagemUsuarioException
	 */
	public static DocumentComponent addDocument(Janela window)
			throws UnicoMensagemUsuarioException {
		if (getDocument(window.getId()) == null) {
			LicencaView.getInstance().validarDataLicencaContraMaquina();
			DocumentComponent document = createDocument(window,
					window.getId(), window.getTitulo(), window
							.getComponenteDefault());
			listaJanelas.addJanela(window.getId(), window);

			window.eventoAoAbrirJanela();

			Launcher.getLauncher().getJanelaPrincipal().getDocumentPane()
					.openDocument(document);
			Launcher.getLauncher().getJanelaPrincipal().getDocumentPane()
					.setActiveDocument(document.getName(), false);

			if (window instanceof JanelaTransacao) {
				if (window.getIdJanelaPai() == null
						|| window.getIdJanelaPai().isEmpty()) {
					((JanelaTransacao) window).setNomesToComponents();
				}
			}

			window.eventoDepoisDeAbrirJanela();

			return document;
		} else {
			return activeDocument(window.getId());
		}
	}

	/**
	 * Retorna a janela ativa, ou seja, a Janela do ListaJanelas que
	 * trabalha com o Document ativo
	 * 
	 * @return A janela ativa
	 */
	public static Janela getJanelaAtiva() {
		Janela janela = listaJanelas.getJanela(Launcher.getLauncher()
				.getJanelaPrincipal().getDocumentPane().getActiveDocument()
				.getName());
		return janela;
	}

	/**
	 * Atribui foco ao último Componente que teve foco do Document selecionado
	 * 
	 * @param document
	 *            Document que guarda o último componente com foco
	 */
	private static void focoNoUltimoComponente(DocumentComponent document) {
		Janela janela = null;
		if ((janela = listaJanelas.getJanela(document.getName())) != null) {
			Component componente = janela.getUltimoComponenteComFoco();
			
			if (componente == null ||
				!componente.isFocusable()) {
				return;
			}
			
			if (componente.isEnabled() &&
				componente.isVisible()) {
				UtilDesktop.setFocoNoComponente(componente);
			} else {
				componente = UtilDesktop
						.getProximoComponente((JComponent) componente);
				if (componente != null) {
					UtilDesktop.setFocoNoComponente(componente);
				}
			}
		}
	}

	/**
	 * Exibe o documento mantendo o foco no último elemento com foco que estava
	 * na tela quando a aba foi selecionada
	 * 
	 * @param documentId
	 *            Id da documentComponent que deverá ser ativa
	 * @return O documento selecionado para ser ativo
	 */
	public static DocumentComponent activeDocument(String documentId) {
		DocumentComponent document = null;
		if (documentId != null
				&& (document = getDocument(documentId)) != null) {
			Launcher.getLauncher().getJanelaPrincipal().getDocumentPane()
					.setActiveDocument(documentId);
		}
		return document;
	}

	/**
	 * Fecha e remove o documento da janela principal.
	 * 
	 * @param documentId
	 *            Identificador do documento.
	 */
	public static void removeDocument(String documentId) {
		if (getDocument(documentId) != null) {
			Launcher.getLauncher().getJanelaPrincipal().getDocumentPane()
					.closeDocument(documentId);
		}
		listaJanelas.remove(documentId);
		if (listaJanelas.size() == 0) {
			ProgramaArtigoWiki.habilitaDesabilitaBotaoAjuda(false);
		}
	}

	/**
	 * Fecha e remove o documento da janela principal.
	 * 
	 * @param document
	 *            Documento para ser fechado.
	 */
	public static void removeDocument(DocumentComponent document) {
		if (document != null) {
			Launcher.getLauncher().getJanelaPrincipal().getDocumentPane()
					.closeDocument(document.getName());
			listaJanelas.remove(document.getName());
			if (listaJanelas.size() == 0) {
				ProgramaArtigoWiki.habilitaDesabilitaBotaoAjuda(false);
			}
		}
	}

	/**
	 * Retorna um documento dado seu identificador.
	 * 
	 * @param documentId
	 *            Identificador do documento.
	 * @return O documento com o identificador fornecido.
	 */
	public static DocumentComponent getDocument(String documentId) {
		if (Launcher.getLauncher().getJanelaPrincipal() != null) {
			return Launcher.getLauncher().getJanelaPrincipal()
					.getDocumentPane().getDocument(documentId);
		}
		return null;
	}

	/**
	 * Retorna o número de Janelas abertas
	 * 
	 * @return O n° de Janelas abertas
	 */
	public static int getQuantidadeJanelasAbertas() {
		return listaJanelas.size();
	}

	/**
	 * Remove todas as janelas, com exceção daquela passada por parâmetro
	 * 
	 * @param idDocumento
	 *            Janela que não deve ser removida
	 */
	public static void removeTodasExceto(String idDocumento) {

		// Copia as chaves, pois a remoção altera o mapa
		Object[] ids = listaJanelas.getJanelas().keySet().toArray();

		for (int i = 0; i < ids.length; i++) {
			String id = (String) ids[i];
			if (!id.equalsIgnoreCase(idDocumento)) {
				listaJanelas.remove(id);
			}
		}
		Launcher.getLauncher().getJanelaPrincipal().getDocumentPane()
				.closeAllButThis(idDocumento);
		activeDocument(idDocumento);
	}

	/**
	 * Remove todas as janelas, inclusive aquela que estiver com foco
	 */
	public static void removeTodas() {

		// Copia as chaves, pois a remoção altera o mapa
		Object[] ids = listaJanelas.getJanelas().keySet().toArray();
		for (int i = 0; i < ids.length; i++) {
			String id = (String) ids[i];
			listaJanelas.remove(id);
		}

		if (Launcher.getLauncher() != null
				&& Launcher.getLauncher().getJanelaPrincipal() != null) {
			Launcher.getLauncher().getJanelaPrincipal().getDocumentPane()
					.closeAll();
		}
		ProgramaArtigoWiki.habilitaDesabilitaBotaoAjuda(false);
	}

	/**
	 * Retorna uma Janela do ListaJanelas que é <b>Trabalhar Com</b><br>
	 * Caso não exista nem uma Janela com esse id, retorna null
	 * 
	 * @param id
	 *            Identificador da Janela desejada
	 * @return Janela - Tipo <b>Trabalhar Com</b>
	 */
	@SuppressWarnings("unchecked")
	public static <E> E getJanelaTrabalharCom(String id) {
		E e = null;
		e = (E) listaJanelas.getJanela(id);
		return e;
	}

	/**
	 * Retorna uma Lista de Janelas de um determinado tipo
	 * 
	 * @param classe
	 *            - Classe da qual se quer achar as janelas
	 * @return Lista de Janelas da Classe
	 */
	@SuppressWarnings("unchecked")
	public static List<Janela> getListaJanelaPorInstancia(Class classe) {
		List<Janela> janelaArray = new ArrayList<Janela>();
		Iterator it = listaJanelas.getJanelas().keySet().iterator();
		while (it.hasNext()) {
			String chave = (String) it.next();
			Janela janela = listaJanelas.getJanela(chave);
			if (classe.isInstance(janela)) {
				janelaArray.add(janela);
			}
		}
		return janelaArray;
	}

	/**
	 * Retorna uma lista com as janelas filhas de uma janela.
	 * 
	 * @param idJanelaPai
	 *            Id da janela principal.
	 * @return Lista de Janelas filhas.
	 */
	@SuppressWarnings("unchecked")
	private static List<Janela> getJanelasFilhas(String idJanelaPai) {
		List<Janela> janelaArray = new ArrayList<Janela>();
		Iterator it = listaJanelas.getJanelas().keySet().iterator();
		while (it.hasNext()) {
			String chave = (String) it.next();
			Janela janela = listaJanelas.getJanela(chave);
			if (janela != null && janela.getIdJanelaPai() != null
					&& janela.getIdJanelaPai().equals(idJanelaPai)) {
				janelaArray.add(janela);
			}
		}
		return janelaArray;
	}

	/**
	 * Verifica se uma janela tem filhos abertos.
	 * 
	 * @param idJanelaPai
	 *            Id da janela a ser verificada.
	 * @return true se a tela tem filhos e false se não tem.
	 */
	public static boolean temJanelaFilhaAberta(String idJanelaPai) {
		if (getJanelasFilhas(idJanelaPai).size() > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Retorna uma Janela dado seu identificador.
	 * 
	 * @param idJanela
	 *            Identificador da Janela.
	 * @return A Janela cujo ID é o fornecido
	 */
	public static Janela getJanela(String idJanela) {
		return listaJanelas.getJanela(idJanela);
	}

	/**
	 * Fecha a janela informada, se houver.
	 * 
	 * @param janela
	 */
	static void verificaSeTransacaoPrecisaSerSalva(Janela janela)
			throws UnicoMensagemUsuarioException {
		if (janela != null) {
			janela.fechar();
		}
	}

	/**
	 * Classe responsável por guardar as Janelas Abertas
	 */
	static class ListaJanela {

		// Atributo responsável por guardar a posição das Janelas Abertas
		private SortedMap<Integer, String> posicao = new TreeMap<Integer, String>();

		private Map<String, Janela> janelas = new HashMap<String, Janela>();

		Janela getJanela(String id) {
			return janelas.get(id);
		}

		void addJanela(String id, Janela janela) {
			janelas.put(id, janela);
			if (!posicao.containsValue(id)) {
				posicao.put(janelas.size(), id);
			}
			if (janela instanceof JanelaTransacao) {
				LogSistema.escreve(
						Log.INFO,
						XorStringDecoderA.decode("")
								+ (janela.getTitulo() + XorStringDecoderA.decode("")
										+ janela.getIdPrograma() + XorStringDecoderA.decode("")
										+ getDescricaoModo(((JanelaTransacao) janela)
												.getModo())));
			} else if (janela instanceof JanelaTrabalharCom) {
				LogSistema.escreve(Log.INFO, XorStringDecoderA.decode("")
						+ (janela.getTitulo() + XorStringDecoderA.decode("")
								+ janela.getIdPrograma() + XorStringDecoderA.decode("")));
			} else if (janela instanceof JanelaRelatorio) {
				LogSistema.escreve(Log.INFO, XorStringDecoderA.decode("")
						+ (janela.getTitulo() + XorStringDecoderA.decode("")
								+ janela.getIdPrograma() + XorStringDecoderA.decode("")));
			} else {
				LogSistema.escreve(Log.INFO, XorStringDecoderA.decode("")
						+ (janela.getTitulo() + XorStringDecoderA.decode("")
								+ janela.getIdPrograma() + XorStringDecoderA.decode("")));
			}
		}

		public Map<String, Janela> getJanelas() {
			return janelas;
		}

		public int size() {
			return janelas.size();
		}

		public void remove(String id) {
			Janela janela = null;
			if ((janela = janelas.remove(id)) != null) {
				for (Map.Entry<Integer, String> entry : posicao.entrySet()) {
					Integer key = entry.getKey();
					String value = entry.getValue();
					if (value.equalsIgnoreCase(id)) {
						posicao.remove(key);
						break;
					}
				}
				if (janela instanceof JanelaTransacao) {
					LogSistema.escreve(
							Log.INFO,
							XorStringDecoderA.decode("")
									+ (janela.getTitulo() + XorStringDecoderA.decode("")
											+ getDescricaoModo(((JanelaTransacao) janela)
													.getModo())));
				} else if (janela instanceof JanelaTrabalharCom) {
					LogSistema.escreve(Log.INFO, XorStringDecoderA.decode("")
							+ janela.getTitulo());
				} else if (janela instanceof JanelaRelatorio) {
					LogSistema.escreve(Log.INFO, XorStringDecoderA.decode("")
							+ janela.getTitulo());
				} else {
					LogSistema.escreve(Log.INFO, XorStringDecoderA.decode("")
							+ janela.getTitulo());
				}
				janela.liberarJanela();
				janela = null;
			}
		}

		/**
		 * Retorna a descrição de um modo
		 * 
		 * @param modo
		 *            Modo de transação
		 * @return Descrição do modo
		 */
		private String getDescricaoModo(int modo) {
			switch (modo) {
			case 0: {
				return XorStringDecoderA.decode("");
			}
			case 1: {
				return XorStringDecoderA.decode("");
			}
			case 2: {
				return XorStringDecoderA.decode("");
			}
			case 3: {
				return XorStringDecoderA.decode("");
			}
			case 4: {
				return XorStringDecoderA.decode("");
			}
			case 5: {
				return XorStringDecoderA.decode("");
			}
			case 6: {
				return XorStringDecoderA.decode("");
			}
			}
			return ""; //$NON-NLS-1$
		}

		/**
		 * Método que retorna o id da janela aberta mais próxima para ativar.
		 * 
		 * @param id
		 *            Id da janela recém fechada.
		 */
		String getJanelaMaisProxima(String id) {
			String retorno = null;
			Integer key = null;
			for (Map.Entry<Integer, String> entry : posicao.entrySet()) {
				Integer onCursor = entry.getKey();
				String value = entry.getValue();
				if (value.equalsIgnoreCase(id)) {
					key = onCursor;
					break;
				}
			}
			if (key != null) {
				retorno = posicao.get(key + 1);
				if (retorno == null) {
					retorno = posicao.get(key - 1);
				}
			}
			return retorno;
		}
	}
}
