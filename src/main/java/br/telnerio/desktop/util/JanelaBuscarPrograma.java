/*
 * Dialog for finding and launching a menu program by typing. Eligible menu items go into a list
 * model, a JIDE QuickListFilterField filters that model as text is typed, and the filtered view
 * feeds the JList. The three components are built lazily and refer to each other, and
 * criarContentPanel requests getField before getLista. Down arrow in the filter text moves into
 * the list, and Enter or a double-click runs the selected item through UnicoCommandBar and closes
 * the dialog.
 */
package br.telnerio.desktop.util;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.ItemMenu;
import br.telnerio.commons.core.sistema.UnicoMenu;
import br.telnerio.commons.domain.pojo.enuns.TipoPermissao;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.sistema.Launcher;
import br.telnerio.desktop.sistema.UnicoCommandBar;

import com.jidesoft.list.QuickListFilterField;
import com.jidesoft.swing.SearchableUtils;

import java.awt.BorderLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.Position;

import unnamed.XorStringDecoderA;

public class JanelaBuscarPrograma extends UnicoDialog {

	public static final long serialVersionUID = -2924118914393140344L;

	private JList lista;

	private DefaultListModel<ItemMenu> model;

	private QuickListFilterField field;

	public JanelaBuscarPrograma() {
		super(XorStringDecoderA.decode(""));
	}
		
	protected JPanel criarContentPanel() {
		UnicoPanel painelBusca = new UnicoPanel(new BorderLayout());
		painelBusca.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		painelBusca.add(this.getField());
		// Installs JIDE type-to-search on the list; the list's own prefix matching is switched off
		// in getLista so the two do not compete.
		SearchableUtils.installSearchable(this.getLista());
		
		JPanel painel = new UnicoPanel(new BorderLayout());
		painel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
		painel.add(new JScrollPane(this.getLista()));
		
		JPanel base = new UnicoPanel(new BorderLayout());
		base.add(painelBusca, XorStringDecoderA.decode(""));
		base.add(painel, XorStringDecoderA.decode(""));
		
		return base;
	}

	public QuickListFilterField getField() {
		if ( this.field == null ) {
			this.field = new QuickListFilterField(this.getModel());
			// field is already stored when setList calls getLista, so getLista's own getField call
			// returns this same field instead of building another.
			this.field.setList(this.getLista());  

			this.field.getTextField().addKeyListener(new KeyAdapter() {
				public void keyPressed (KeyEvent evento) {
					if ( evento.getKeyCode() == KeyEvent.VK_DOWN ) {
						JanelaBuscarPrograma.this.getLista().requestFocus();
						// With an empty filtered view there is no row to select, so focus moves to
						// the list but nothing is selected.
						if ( JanelaBuscarPrograma.this.getLista().getModel().getSize() > 0 ) {
							JanelaBuscarPrograma.this.getLista().setSelectedIndex(0);							
						}
					}
				}
			});
		}
		return this.field;
	}

	public JList getLista() {
		if ( this.lista == null ) {
			// Backed by the filter's display model, not the raw model, so only rows matching the
			// typed text appear.
			this.lista = new JList(this.getField().getDisplayListModel()) {
				// Returning -1 disables JList's built-in jump to the next row whose text starts
				// with the typed keys.
				public int getNextMatch(String prefix, int startIndex, Position.Bias bias) {
					return -1;
				}
			};
			lista.setVisibleRowCount(20);
			
			lista.addKeyListener(new KeyAdapter() {
				public void keyPressed(KeyEvent evento) {
					if ( evento.getKeyCode() == KeyEvent.VK_ENTER ) {
						try {
							gravarObjeto();
						} catch (UnicoMensagemUsuarioException e) {
							UnicoTratamentoExcecao.tratarErro(e);
						}
					}
				}
			});

			lista.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent evento) {
					if ( evento.getClickCount() == 2 ) {
						try {
							gravarObjeto();
						} catch (UnicoMensagemUsuarioException e) {
							UnicoTratamentoExcecao.tratarErro(e);
						}
					} 
				}
			});
		}
		return this.lista; 
	}

	public DefaultListModel<ItemMenu> getModel() {
		if ( this.model == null ) {
			this.model = new DefaultListModel<ItemMenu>();
			// Without a command bar the model is left empty.
			if ( Launcher.getLauncher().getJanelaPrincipal().getCommandBar() != null ) {
				// Keyed by id, so an item repeated in the menu is listed once, with a later
				// duplicate replacing the earlier one; row order follows HashMap iteration, not
				// menu order.
				Map<Integer, ItemMenu> mapAux = new HashMap<Integer, ItemMenu>();
				
				for ( Iterator iterItemMenu = UnicoMenu.getInstance().getListaMenu().iterator(); iterItemMenu.hasNext(); ) {
					ItemMenu item = (ItemMenu) iterItemMenu.next();
					
					// An item is listed only if its id is positive, its access is not denied, its
					// tipo is 2 and it is released for the current session.
					if ( item.getId() > 0 && Contexto.getInstance().getPermissao(item.getId()) != TipoPermissao.ACESSO_NEGADO && item.getTipo() == 2 ) {
						if ( item.isItemMenuLiberado(Contexto.getInstance().getSessao()) )
							mapAux.put(item.getId(), item);
					}
				}
				
				mapAux.values().forEach(
					(item) -> { this.model.addElement(item); }
				);
			}
		}
		return this.model;
	}

	public void gravarObjeto() throws UnicoMensagemUsuarioException {
		// Ok stays false even when an item runs; with no selection nothing happens and the dialog
		// stays open.
		this.setOk(false);

		if ( this.lista.getSelectedIndex() > -1 ) {
			ItemMenu item = (ItemMenu) this.lista.getSelectedValue();

			UnicoCommandBar.getInstance().executaItemMenu(item);
			
			this.dispose();
		}
	}

}
