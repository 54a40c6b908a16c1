/*
 * Builds the cockpit screen as a Swing panel. It has a toolbar with previous, pause and next
 * controls and a configuration button, a CardLayout container with one panel per widget category,
 * and a scrolling footer. A controller adds widget views with addWidgetView, switches the visible
 * category with exibirCategoria, and calls atualizar periodically to make the paused label blink.
 * User actions are forwarded to the CockpitViewEventListener given in setEventListener. The pause,
 * next and previous handlers call it without a null check, so it must be set before those buttons
 * are clicked.
 */
package br.telnerio.desktop.modulo.cockpit.core.app;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.RSS;
import br.telnerio.commons.domain.pojo.Widget;
import br.telnerio.commons.domain.pojo.enuns.CategoriaWidget;
import br.telnerio.commons.modulo.cadastros.regranegocio.WidgetRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableBotoesPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.aparencia.TemaDefault;
import br.telnerio.desktop.modulo.cockpit.core.api.widget.view.IWidgetView;
import br.telnerio.desktop.modulo.cockpit.core.api.widget.view.swing.WrapLayout;
import br.telnerio.desktop.modulo.tabelaprecos.painelpreco.MarqueePanel;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.border.TitledBorder;

import unnamed.XorStringDecoderA;

/**
 * View para exibição do cockpit.
 */
public class CockpitSwingView extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Listener para eventos disparados a partir da view
	 */
	CockpitViewEventListener eventListener;

	/**
	 * Painel de container das categorias
	 */
	JPanel categoriaContainer;

	/**
	 * Jlabel para exibir mensagem de painel pausado.
	 */
	JLabel labelPausado;

	/**
	 * Botão de pausar/continuar a apresentação automática de uma widget.
	 */
	JToggleButton btnPausar;

	/**
	 * Borda da categoria
	 */
	private TitledBorder categoriaTitulo;
	
	/**
	 * Painéis por categoria
	 */
	private Map<CategoriaWidget,JPanel> cardsPorCategoria;

	/**
	 * Rodapé Marquee
	 */
	private MarqueePanel rodapeMarquee;
	
	/**
	 * Label do texto do rodapé.
	 */
	private JLabel marqueeLabel;
	
	/**
	 * Construtor padrão.
	 */
	public CockpitSwingView() {
		// Held in a local variable because the configuration dialog's listener below uses it as
		// that dialog's window icon.
		Image icon = new TemaDefault().getIcone().getImage();
		Font fonte = new Font(XorStringDecoderA.decryptWithFixedKey(""), Font.BOLD, 22);
		// This single border instance stays attached to the container, so exibirCategoria only has
		// to change its title to relabel the visible category.
		categoriaTitulo = BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder(),"", TitledBorder.LEFT, TitledBorder.ABOVE_TOP, fonte);
		// The cards are keyed by CategoriaWidget.getDescricao(), both when addWidgetView adds them
		// and when exibirCategoria shows them.
		categoriaContainer = new JPanel(new CardLayout());
		categoriaContainer.setBorder(categoriaTitulo);
		cardsPorCategoria = new HashMap<CategoriaWidget,JPanel>();
		
		JButton btnConfig = new JButton(IconesFactory.getImageIcon(IconesFactory.Botoes.CONFIG));
		btnConfig.setFocusable(false);
		btnConfig.setFocusPainted(false);
		btnConfig.setText(XorStringDecoderA.decryptWithFixedKey(""));
		btnConfig.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent arg0) {			
				// A new modal dialog is built on every click, so the widget list is reloaded each
				// time and setVisible(true) at the end blocks until the dialog is closed.
				JDialog dlg = new JDialog();
				dlg.setModal(true);
				dlg.setIconImage(icon);
				dlg.setTitle(XorStringDecoderA.decryptWithFixedKey(""));
				
				List<UnicoTableModelTwoColuna> colunas = new ArrayList<UnicoTableModelTwoColuna>();
				colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
				colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
				colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
				
				final UnicoTable<Widget> table = new UnicoTable<Widget>(colunas);
				// The table's rows come from WidgetRN once, when the dialog opens. After that, the
				// add and delete handlers keep the table in step locally.
				table.getModelo().setFonteDados(WidgetRN.getInstance().buscarLista());
				// With sorting enabled, view row indices can differ from model indices, which is
				// why getWidgetSelecionadoNaTabela converts the selected row before reading the
				// model.
				table.setAutoCreateRowSorter(true);
				
				UnicoTableBotoesPanel tableBotoesPanel = new UnicoTableBotoesPanel();
				tableBotoesPanel.setTable(table);
				
				final JButton btnAdicionar = new JButton(XorStringDecoderA.decryptWithFixedKey(""));
				btnAdicionar.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.INCLUIR));
				
				btnAdicionar.addActionListener(new ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent arg0) {
						exibirFormParaCriarWidget(table);		
					}
				});
				
				final JButton btnAlterar = new JButton(XorStringDecoderA.decryptWithFixedKey(""));
				btnAlterar.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.ALTERAR));
				btnAlterar.addActionListener(new ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent arg0) {
						// With no row selected, a warning is shown instead of the form. On a
						// selection, a confirmation answer of 0 opens the edit form, which reads
						// the selection again itself.
						Widget widgetSelecionado = getWidgetSelecionadoNaTabela(table);
						if(widgetSelecionado != null){
							if(MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""))== 0){
								exibirFormParaAlterarWidget(table);
							}
						}else{
							MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
						}
					}

				});
				
				final JButton btnExcluir = new JButton(XorStringDecoderA.decryptWithFixedKey(""));
				btnExcluir.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.EXCLUIR));
				btnExcluir.addActionListener(new ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent arg0) {
						Widget widgetSelecionado = getWidgetSelecionadoNaTabela(table);
						if(widgetSelecionado != null){
							if(MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""))== 0){
								// The row leaves the table only when a listener is set and reports
								// the deletion as successful. A false result or a missing listener
								// leaves the table unchanged.
								if(eventListener != null){
									if(eventListener.excluirWidget(widgetSelecionado)){
										table.remover(widgetSelecionado);
										table.fireTableDataChanged();
										categoriaContainer.revalidate();
									}
								}
							}
						}else{
							MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
						}
					}


				});
				
				JPanel botoesContainer = new JPanel();
				botoesContainer.setLayout(new FlowLayout(FlowLayout.LEFT));
				botoesContainer.add(btnAdicionar);
				botoesContainer.add(btnAlterar);
				botoesContainer.add(btnExcluir);
				
				JPanel tabelaConfigPanel = new JPanel(new BorderLayout());
				tabelaConfigPanel.setBorder(BorderFactory.createTitledBorder(XorStringDecoderA.decryptWithFixedKey("")));
				tabelaConfigPanel.add(botoesContainer,XorStringDecoderA.decryptWithFixedKey(""));
				tabelaConfigPanel.add(tableBotoesPanel,XorStringDecoderA.decryptWithFixedKey(""));
				
				JPanel rssPanel = new JPanel();
				rssPanel.setBorder(BorderFactory.createTitledBorder(XorStringDecoderA.decryptWithFixedKey("")));
				rssPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
				
				final UnicoTextField txtFeedUrl = new UnicoTextField(2048, XorStringDecoderA.decryptWithFixedKey(""));
				txtFeedUrl.setColumns(20);
				// The field is prefilled with a property read for the current filial from
				// Contexto, so it shows the feed URL currently stored there.
				txtFeedUrl.setText(PropriedadeRN.getInstance().getPropriedadeString(Contexto.getInstance().getFilial(), 563));
				
				UnicoButton btnFeedRefresh = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.REFRESH);
				btnFeedRefresh.addActionListener(new ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent arg0) {
						try {
							// The typed URL is read as a test before it is saved. Reading failures
							// arrive as UnicoMensagemUsuarioException and go to the standard error
							// handler.
							List<?> mensagens = RSS.lerMensagens(txtFeedUrl.getText(), 1);
							// An empty result shows an error, and the listener is not told about
							// the URL. The URL is passed on only for a non-empty result plus a
							// confirmation answer of 0.
							if(mensagens.size() > 0){
								if(MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""))== 0){
									if(eventListener != null){
										eventListener.alterarFeedUrl(txtFeedUrl.getText());
									}
								}
							}else{
								MensagemSistema.showMensagemErro(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
							}
						} catch (UnicoMensagemUsuarioException e) {
							UnicoTratamentoExcecao.tratarErro(e);
						}
					}
				});
				
				rssPanel.add(txtFeedUrl);
				
				// This is the same panel as rssPanel, so the refresh button sits in the same row
				// as the URL field.
				JPanel refreshBtnPanel = rssPanel;
				refreshBtnPanel.add(btnFeedRefresh);
				
				JPanel configPainel = new JPanel();
				configPainel.setLayout(new BoxLayout(configPainel, BoxLayout.Y_AXIS));
				configPainel.add(tabelaConfigPanel);
				configPainel.add(refreshBtnPanel);
				// The table section and the feed section are stacked vertically. The dialog is 450
				// by 300 pixels and is centered on the screen because no relative component is
				// given.
				dlg.getContentPane().add(configPainel);
				dlg.setSize(new Dimension(450, 300));
				dlg.setLocationRelativeTo(null);
				dlg.setVisible(true);
			}
		});
		
		// Toolbar para controle de apresentação
		JToolBar controlesBar = new JToolBar();
		controlesBar.setFloatable(false);
	    // Kept in a field because atualizar reads its selected state to decide whether the paused
	    // label should blink.
	    btnPausar = new JToggleButton();
		JButton btnAnterior = new JButton();
		JButton btnProximo = new JButton();
		controlesBar.add(btnAnterior);
		controlesBar.add(btnPausar);
		controlesBar.add(btnProximo);
		labelPausado = new JLabel(XorStringDecoderA.decryptWithFixedKey(""));
		labelPausado.setForeground(Color.RED);
		labelPausado.setVisible(false);
		controlesBar.add(labelPausado);
		final ImageIcon iconePause = IconesFactory.getImageIcon(IconesFactory.Botoes.PAUSE);
		final ImageIcon iconePlay = IconesFactory.getImageIcon(IconesFactory.Botoes.PLAY);
		btnPausar.setFocusable(false);
		btnPausar.setFocusPainted(false);
		btnPausar.setIcon(iconePause);
		btnPausar.setToolTipText(XorStringDecoderA.decryptWithFixedKey(""));
		btnPausar.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent ae) {
				// pausarGaleria is called both when pausing and when resuming, so the listener has
				// to track which state it is in. The toggle's selected state has already flipped
				// by the time this runs.
				eventListener.pausarGaleria();
				// While selected (paused), the button shows the play icon, so the icon always
				// shows what the next click will do.
				if (btnPausar.isSelected()) {
					btnPausar.setIcon(iconePlay);
				} else {
					btnPausar.setIcon(iconePause);
				}
				labelPausado.setVisible(btnPausar.isSelected());
			}
		});
		
		btnProximo.setFocusable(false);
		btnProximo.setFocusPainted(false);
		btnProximo.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.PROXIMO));
		btnProximo.setToolTipText(XorStringDecoderA.decryptWithFixedKey(""));
		btnProximo.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent ae) {
				eventListener.avancarGaleria();
			}
		});
		
		btnAnterior.setFocusable(false);
		btnAnterior.setFocusPainted(false);
		btnAnterior.setIcon(IconesFactory.getImageIcon(IconesFactory.Botoes.ANTERIOR));
		btnAnterior.setToolTipText(XorStringDecoderA.decryptWithFixedKey(""));
		btnAnterior.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent ae) {
				eventListener.retrocederGaleria();
			}
		});
		
		// The glue fills the free space so the configuration button ends up at the far end of the
		// toolbar.
		controlesBar.add(Box.createHorizontalGlue());
		controlesBar.add(btnConfig);
		
		marqueeLabel = new JLabel(XorStringDecoderA.decryptWithFixedKey(""));
		marqueeLabel.setFont(new Font(XorStringDecoderA.decryptWithFixedKey(""),Font.BOLD,20));
		rodapeMarquee = new MarqueePanel();
		rodapeMarquee.setScrollFrequency(15);
		rodapeMarquee.setOpaque(false);
		rodapeMarquee.add(marqueeLabel);
		// Scrolling starts at construction. setTextoMarquee later stops it around each text change
		// and starts it again.
		rodapeMarquee.startScrolling();
	
		setLayout(new BorderLayout());
		add(controlesBar,XorStringDecoderA.decryptWithFixedKey(""));
		add(new JScrollPane(categoriaContainer),XorStringDecoderA.decryptWithFixedKey(""));
		add(rodapeMarquee,XorStringDecoderA.decryptWithFixedKey(""));
	}
	
	/**
	 * Atualiza a mensagem disposta na barra de rolagem no rodapé.
	 * @param textoMarquee
	 */
	public void setTextoMarquee(String textoMarquee){
		// Scrolling is paused while the label text is replaced and restarted afterwards, so the
		// new text is shown by a fresh scroll.
		rodapeMarquee.stopScrolling();
		marqueeLabel.setText(textoMarquee);
		rodapeMarquee.startScrolling();
	}

	/**
	 * Adiciona um widget ao painel.
	 * 
	 * @param categoriaWidget
	 *            - Categoria do widget
	 * @param widget
	 *            - Widget em si.
	 */
	public void addWidgetView(CategoriaWidget categoriaWidget,IWidgetView widget) {
		// Views that are not JPanel instances are ignored without any message.
		if(widget instanceof JPanel){
			// A category's panel is created lazily on its first widget and registered in both the
			// map and the card container. Later widgets of the same category reuse it.
			if(!cardsPorCategoria.containsKey(categoriaWidget)){
				JPanel panel = new JPanel(new WrapLayout(1,40, 40));
				panel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
				cardsPorCategoria.put(categoriaWidget, panel);
				categoriaContainer.add(panel,categoriaWidget.getDescricao());
			}
			JPanel panel = cardsPorCategoria.get(categoriaWidget);
			panel.add((JPanel) widget);
			// validate lays out the newly added child, and repaint refreshes the whole view.
			panel.validate();
			repaint();
		}
	}
	
	/**
	 * Exibe as widgets marcadas com a categoria selecionada.
	 * @param categoriaWidget
	 */
	public void exibirCategoria(CategoriaWidget categoriaWidget) {
		// Categories with no panel yet, because none of their widgets were ever added, are
		// ignored, and the current card and title stay as they are.
		if(cardsPorCategoria.containsKey(categoriaWidget)){
			categoriaTitulo.setTitle(categoriaWidget.getDescricao());
			((CardLayout)categoriaContainer.getLayout()).show(categoriaContainer, categoriaWidget.getDescricao());
			categoriaContainer.repaint();
		}
	}

	/**
	 * Remove um widget do painel.
	 * 
	 * @param categoriaWidget
	 * @param widgetView
	 */
	public void removeWidgetView(CategoriaWidget categoriaWidget,IWidgetView widgetView) {
		// The category panel stays registered even after its last widget is removed, so
		// exibirCategoria can still show it as an empty card.
		if(widgetView instanceof JPanel){
			if(cardsPorCategoria.containsKey(categoriaWidget)){
				JPanel panel = cardsPorCategoria.get(categoriaWidget);
				panel.remove((JPanel) widgetView);
				panel.validate();
				repaint();
			}
		}
	}

	/**
	 * Define o listener de eventos da view.
	 */
	public void setEventListener(CockpitViewEventListener eventListener) {
		this.eventListener = eventListener;
	}

	/**
	 * Cria um formulário de widget para adicionar uma nova widget.
	 * 
	 * @param table
	 */
	private void exibirFormParaCriarWidget(final UnicoTable<Widget> table) {
		// Without a listener, no form is opened, because there would be nothing to save the widget
		// through.
		if(eventListener != null){
			
			// Iniciando pojo de uma nova widget.
			Widget widget = new Widget();
			// A new widget starts enabled, with a width of 250 and a height of 260, as the form's
			// initial values.
			widget.setHabilitado(true);
			widget.setLargura(250);
			widget.setAltura(260);
			
			final WidgetSwingFormDialog form = new WidgetSwingFormDialog(null, widget);
			
			form.addSalvarActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						// If validation fails, it throws, and the catch below reports the error.
						// setVisible(false) is then skipped, so the form stays open for
						// correction.
						form.validaForm();
						if(eventListener != null){
							Widget wdg = form.getWidgetModificado();
							// The table gets the new row only when the listener accepts the
							// widget. The form is hidden afterwards even when the listener returns
							// false.
							if(eventListener.adicionarWidget(wdg)){
								table.getModelo().add(wdg);
								table.fireTableDataChanged();
							}
						}
						form.setVisible(false);
						categoriaContainer.revalidate();
					} catch (UnicoMensagemUsuarioException e1) {
						UnicoTratamentoExcecao.tratarErro(e1);
					}								
				}
			});
			 form.setVisible(true);
		}
	}

	/**
	 * delta is not used. While paused, each call flips the label's visibility, so it blinks once
	 * per pair of calls. When not paused, the label keeps the hidden state the pause button set.
	 */
	public void atualizar(long delta) {
		if(btnPausar.isSelected()){
			labelPausado.setVisible(!labelPausado.isVisible());
		}
	}

	/**
	 * Retorna o widget selecionado na tabela
	 * 
	 * @param table
	 * @return
	 */
	private Widget getWidgetSelecionadoNaTabela(UnicoTable<Widget> table) {
		Widget widgetSelecionado = null;
		// getSelectedRow returns -1 when nothing is selected, and the method then returns null.
		int rowSelecionada = table.getSelectedRow();
		if(rowSelecionada >= 0){
			// The view row is translated through the sorter. For example, with the table sorted,
			// view row 0 can be model row 2, and the model row is what indexes the data list.
			widgetSelecionado = table.getModelo().get(table.convertRowIndexToModel(rowSelecionada));
		}
		return widgetSelecionado;
	}

	/**
	 * Cria um formulário de widget para alterar uma widget selecionada.
	 * 
	 * @param table
	 */
	private void exibirFormParaAlterarWidget(final UnicoTable<Widget> table) {
		Widget wdgSelecionado = getWidgetSelecionadoNaTabela(table);
		if(eventListener != null){
			// The form receives the selected widget object taken straight from the table's data
			// list, with a null owner window.
			final WidgetSwingFormDialog form = new WidgetSwingFormDialog(null, wdgSelecionado);
			form.addSalvarActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						form.validaForm();
						if(eventListener != null){
							Widget wdg = form.getWidgetModificado();
							if(eventListener.alterarWidget(wdg)){
								
								// The loop only triggers a table refresh, at most once, when a
								// listed widget has the same id as the saved one. It does not
								// replace any row. Each listed widget must have a non-null id for
								// the equals call.
								for(Widget wdgAlvo : table.getModelo().getFonteDados()){
									if(wdgAlvo.getId().equals(wdg.getId())){
										table.fireTableDataChanged();
										break;
									}
								}
								
							}
						}
						// The form is hidden whether the listener accepted the change or not. Only
						// validation errors keep it open.
						form.setVisible(false);
						categoriaContainer.revalidate();
					} catch (UnicoMensagemUsuarioException e1) {
						UnicoTratamentoExcecao.tratarErro(e1);
					}								
				}
			});
			 form.setVisible(true);
		}
	}

}
