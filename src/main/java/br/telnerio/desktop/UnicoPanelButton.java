package br.telnerio.desktop;

import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.util.FontesSistema;

import com.jidesoft.swing.JideSplitButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

/**
 * Componente que cria um panel para os botoes de acao da tela.
 */
public class UnicoPanelButton extends JPanel {

	public static final long serialVersionUID = 575195126895293041L;
	
	/**
	 * Panel com os botoes de acao.
	 **/
	private final JPanel panelPricipal;
	
	/**
	 * Panel com os botoes default.
	 **/
	private final JPanel panelEast;
	
	/**
	 * Panel com o botao mais opcoes.
	 **/
	private final JPanel panelCenter;
	
	/**
	 * Botao mais opcoes
	 **/
	private UnicoSplitButton btnMenu;
	
	/**
	 * Lista de botoes que estao invisiveis.
	 **/
	private final List<AbstractButton> btnsInvisiveis;
	
	/**
	 * Lista de botoes de acao.
	 **/
	private Set<JButton> botoesAdicionados;
	
	/**
	 * Lista de menus dos botoes adicionados.
	 **/
	private Set<JMenuItem> menusAdicionados;
	
	public UnicoPanelButton(){
		super();
		setLayout(new BorderLayout());
		
		//cria a lista de botoes invisiveis
		btnsInvisiveis = new ArrayList<>();
		
		//cria o panel principal onde fica os botoes de acao
		panelPricipal = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 2));
		add(panelPricipal, XorStringDecoderA.decryptWithFixedKey(""));
		
		//cria o panel onde fica o botao "mais opcoes" e adiciona o listener
		panelCenter = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 2));
		add(panelCenter, XorStringDecoderA.decryptWithFixedKey(""));
		addComponentListener(new ComponentAdapter() {
			
			@Override
			public void componentShown(ComponentEvent e) {
				calculaEspacoBotoes();
				createBtnMenu();
			}
			
			@Override
			public void componentResized(ComponentEvent e) {
				calculaEspacoBotoes();
				createBtnMenu();
			}
			
		});
		
		//cria o panel onde ficam os botoes default
		panelEast = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 2));
		add(panelEast, XorStringDecoderA.decryptWithFixedKey(""));
	}
	
	/**
	 * Funcao que remove todos os botoes de acao do panel principal.
	 **/
	public void removeTodosBotoes() {
		panelPricipal.removeAll();
	}
	
	/**
	 * Funcao que seta o background nos panels
	 **/
	public void setBackgroundPersonalizado(Color panelDefaultBackground) {
		if (panelPricipal != null) {
			panelPricipal.setBackground(panelDefaultBackground);
		}
		if (panelCenter != null) {
			panelCenter.setBackground(panelDefaultBackground);
		}
		if (panelEast != null) {
			panelEast.setBackground(panelDefaultBackground);
		}
	}
	
	/**
	 * Adiciona o botao passado ao panel default na primeira posicao (ordem 0).
	 */
	public void addBotaoDefault(JButton btnDefault){
		panelEast.add(btnDefault, 0);
		setComponentName(btnDefault.getText(), btnDefault);
	}
		
	/**
	 * Adiciona o botao passado ao final do panel principal.
	 */
	public void addBotaoAcao(JButton btnAcao) {
		panelPricipal.add(btnAcao);
		getBotoesAdicionados().add(btnAcao);
		//se o botao estiver invisivel adiciona a lista de botoes invisiveis
		if (!btnAcao.isVisible()) {
			btnsInvisiveis.add(btnAcao);
		}
		setComponentName(btnAcao.getText(), btnAcao);
	}
	
	/**
	 * Adiciona o botao passado ao final do panel principal.
	 */
	public void addBotaoAcao(UnicoSplitButton btnAcao) {
		addBotaoAcao(btnAcao, -1);
	}
	
	/**
	 * Adiciona o botao passado ao panel principal com a ordem especificada no parametro
	 * @param btnAcao botao a adicionar
	 * @param index posicao no panel, -1 para adicionar ao final
	 */
	public void addBotaoAcao(UnicoSplitButton btnAcao, int index) {
		if (btnAcao != null) {
			if (index == -1) {
				panelPricipal.add(btnAcao);
			}else {
				panelPricipal.add(btnAcao, index);
			}
			//adiciona seus itens na lista itens adicionados
			if (btnAcao.getPopupMenu() != null) {
				Component[] items = btnAcao.getPopupMenu().getComponents();
				if (items != null) {
					for (Component item : items) {
						if (item instanceof JMenuItem) {
							getMenusAdicionados().add((JMenuItem) item);
						}
					}
				}
			}
			//se o botao estiver invisivel adiciona a lista de botoes invisiveis
			if (!btnAcao.isVisible()) {
				btnsInvisiveis.add(btnAcao);
			}
			setComponentName(btnAcao.getText(), btnAcao);
		}
	}

	/**
	 * Adiciona o botao passado ao panel principal com a ordem especificada no parametro
	 * @param btnAcao botao a adicionar
	 * @param index posicao no panel
	 */
	public void addBotaoAcao(JButton btnAcao, int index) {
		panelPricipal.add(btnAcao, index);
		getBotoesAdicionados().add(btnAcao);
		//se o botao estiver invisivel adiciona a lista de botoes invisiveis
		if (!btnAcao.isVisible()) {
			btnsInvisiveis.add(btnAcao);
		}
		setComponentName(btnAcao.getText(), btnAcao);
	}
	
	/**
	 * Habilita ou desabilita os botoes de acao.
	 * @param enabled true para habilitar, false para desabilitar
	 */
	public void enableBotoesAcao(boolean enabled) {
		for (int i = 0; i < panelPricipal.getComponentCount();) {
			panelPricipal.getComponent(i++).setEnabled(enabled);
		}
	}
	
	/**
	 * Calcula o espaco dos botoes e oculta os botoes de acao que nao cabem no panel.
	 * 
	 */
	private void calculaEspacoBotoes() {
		int largura = getWidth();
		int tamanhoBotoesAcao = getTamanhoBotoesAcao();
		int totalLarguraBtnPadrao = getTamanhoBotoesDefault();
		int largurasAcao = 0;

		//se for visivel o botao mas opcoes
		boolean mostrarBtnMenu = tamanhoBotoesAcao - largura > 0;
		for (int i = 0; i < panelPricipal.getComponentCount();) {
			Component component = panelPricipal.getComponent(i);
			if ((component instanceof JButton || component instanceof JideSplitButton) && !btnsInvisiveis.contains(component)) {
				if (!mostrarBtnMenu) {
					component.setVisible(true);
				} else {
					largurasAcao = largurasAcao + component.getWidth() + 20;
					
					//se a largura da tela for suficiente para mostrar o botao mostra
					if (largura - totalLarguraBtnPadrao - 200 > largurasAcao) {
						component.setVisible(true);
					} else {
						//senao for suficiente oculta
						component.setVisible(false);
					}
				}
			}
			i++;
		}
	}
	
	/**
	 * Retona o tamanho de todos os botoes do panel default.
	 * 
	 * @return int
	 **/
	private int getTamanhoBotoesDefault() {
		int i = 0;
		int largura = 0;
		for (; i < panelEast.getComponentCount();) {
			Component component = panelEast.getComponent(i++);
			if (component instanceof JButton) {
				largura += (component.getWidth() + 5);
			}
		}
		return largura;
	}
	
	/**
	 * Retona o tamanho de todos os botoes do panel principal e central.
	 * 
	 * @return int
	 **/
	private int getTamanhoBotoesAcao() {
		int i = 0;
		int largura = 0;
		for (; i < panelCenter.getComponentCount();) {
			Component component = panelCenter.getComponent(i++);
			if (component instanceof JButton || component instanceof JideSplitButton) {
				largura += (component.getWidth() + 5);
			}
		}
		for (i = 0; i < panelPricipal.getComponentCount();) {
			Component component = panelPricipal.getComponent(i++);
			if (component instanceof JButton || component instanceof JideSplitButton) {
				largura += (component.getWidth() + 5);
			}
		}
		return largura + 8;
	}
	
	private void createBtnMenu() {
		int qtdOverflowMenu = 0;
			if (btnMenu != null) {
				btnMenu.removeAll();
			}
			
			for (int i = 0; i < panelPricipal.getComponentCount();) {
				Component layoutButton = panelPricipal.getComponent(i++);
				if ((layoutButton instanceof JButton || layoutButton instanceof JideSplitButton) && !btnsInvisiveis.contains(layoutButton)) {
					
					if (!layoutButton.isVisible()) {
						if (btnMenu == null) {
							//cria o botao mais opcoes
							btnMenu = new UnicoSplitButton(XorStringDecoderA.decryptWithFixedKey(""));
							//o botao mais opcoes nao e removido automaticamente do componente pai
							btnMenu.setAutoRemoverDeComponentPai(false);
							btnMenu.setToolTipText(XorStringDecoderA.decryptWithFixedKey(""));
							btnMenu.setAlwaysDropdown(true);
							//seta fonte
							FontesSistema.aplicaFonte(btnMenu, 6);
							panelCenter.add(btnMenu);
							setComponentName(btnMenu.getText(), btnMenu);
						}
						//adiciona cada botao oculto como item do menu
						if (layoutButton instanceof JButton) {
							//pega as informacoes do botao de acao
							JMenuItem menuItem = new UnicoMenuItem(((JButton) layoutButton).getText());
							menuItem.setIcon(((JButton) layoutButton).getIcon());
							menuItem.setEnabled(layoutButton.isEnabled());
							
							//se o botao do menu for do tipo tela de acao pega as informacoes da tela de acao
							JMenuItem menuItemAux = menuItem;
							if (layoutButton instanceof UnicoButton) {
								((UnicoMenuItem) menuItem).setNomeAcao(((UnicoButton) layoutButton).getNomeAcao());
								//adiciona os listeners ao menu do botao
								ActionListener[] actionListeners = ((UnicoButton) layoutButton).getActionListeners();
								if (actionListeners != null) {
									for (ActionListener actionListener : actionListeners) {
										menuItem.addActionListener(actionListener);
									}
								}
								//adiciona o menu no botao
								((UnicoButton) layoutButton).setItemMenu(((UnicoMenuItem) menuItem));
							} else {
								//adiciona acao para executar o botao.
								menuItem.addActionListener((event) -> {
									((JButton) layoutButton).doClick();
								});
							}
							//atribui a fonte
							FontesSistema.aplicaFonte(menuItemAux, 6);
							//adiciona o item ao botao menu
							btnMenu.add(menuItem);
							setComponentName(menuItem.getText(), menuItem);
						} else if (layoutButton instanceof JideSplitButton) {
							adicionarItensSplitButton((JideSplitButton) layoutButton, btnMenu);
						}
						qtdOverflowMenu++;
					}
				}
			}
			//verifica se tem botoes para ser adicionados ao icone mais opcoes.
			if (qtdOverflowMenu <= 0) {
				panelCenter.removeAll();
				btnMenu = null;
			}
	}	

	/**
	 * Verifica se o botoes com o nome passado ja foi adicionado a lista de opcoes(mais opcoes).
	 * 
	 * @param nomeAcao - nome do botao que verificar (nao case sensitive)
	 * 
	 * @return booleand - true para caso este botao ja tem sido adicionado na lista de acao.
	 */
	public boolean isBotaoAdicionadoMaisOpcoes(String nomeAcao) {
		if (btnMenu != null) {
			for (Component component : btnMenu.getMenuComponents()) {
				if (component instanceof UnicoMenuItem) {
					if (nomeAcao.equalsIgnoreCase(((UnicoMenuItem) component).getNomeAcao())) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Adiciona os filhos componentes de um botao split em outro
	 * @param master botao split de origem
	 * @param slave botao split que recebe as copias dos itens
	 */
	private void adicionarItensSplitButton(JideSplitButton master, JideSplitButton slave) {
		for (Component child : master.getMenuComponents()) {
			AbstractButton abstractButton = null;
			
			if (child instanceof UnicoSplitButton) {
				abstractButton = new UnicoSplitButton(((AbstractButton) child).getText());
			} else if (child instanceof AbstractButton) {
				abstractButton = new UnicoMenuItem(((AbstractButton)child).getText());
			} else {
				continue;
			}
			abstractButton.setIcon(((AbstractButton) child).getIcon());
			abstractButton.setEnabled(child.isEnabled());
			abstractButton.setName(child.getName());
			//adiciona os listeners ao menu do botao
			for (ActionListener actionListener : child.getListeners(ActionListener.class)) {
				abstractButton.addActionListener(actionListener);
			}
			
			FontesSistema.aplicaFonte(abstractButton, 6);
			setComponentName(abstractButton.getText(), abstractButton);
			slave.add(abstractButton);
			
			if (child instanceof UnicoSplitButton) {
				adicionarItensSplitButton((JideSplitButton)child, (JideSplitButton)abstractButton);
			}
		}
	}

	private void setComponentName(String texto, Component component) {
		if (texto != null && component.getName() == null) {
			String nomeCompTratado = texto.replace(XorStringDecoderA.decryptWithFixedKey(""), "");
			if (nomeCompTratado.contains(XorStringDecoderA.decryptWithFixedKey(""))) {
				nomeCompTratado = nomeCompTratado.replace(nomeCompTratado.substring(nomeCompTratado.indexOf(XorStringDecoderA.decryptWithFixedKey("")), nomeCompTratado.indexOf(XorStringDecoderA.decryptWithFixedKey("")) + 1), "");
			}
			nomeCompTratado = Util.removerAcentos(nomeCompTratado);
			nomeCompTratado = nomeCompTratado.toLowerCase();
			component.setName(nomeCompTratado);
		}
	}

	public Set<JButton> getBotoesAdicionados() {
		if (botoesAdicionados == null) {
			botoesAdicionados = new HashSet<JButton>();
		}
		return botoesAdicionados;
	}
	
	private Set<JMenuItem> getMenusAdicionados() {
		if (menusAdicionados == null) {
			menusAdicionados = new HashSet<JMenuItem>();
		}
		return menusAdicionados;
	}

	public JPanel getPanelPricipal() {
		return panelPricipal;
	}

	public JPanel getPanelDefault() {
		return panelEast;
	}
}
