/*
 * A generic Swing panel that keeps a list of E objects in a UnicoTable and edits one object at a
 * time in a caller-supplied UnicoForm. The include, alter and delete buttons call incluir, alterar
 * and excluir, and the OK button placed in the form calls adicionar. adicionar validates the form,
 * lets the include listener replace or veto the object, checks the item limit and the duplicate
 * field, then either replaces the row at idxItemAlterado or appends. idxItemAlterado is the shared
 * edit state: -1 means the next OK appends, otherwise it is the row loaded by alterar, and
 * limparCampos resets it. setFormCampos must run before adicionar or getObjeto, because formCampos
 * and panelGeral start null.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import unnamed.IIiIIiiiiiiII;

public class UnicoCadastroLista <E> extends UnicoPanel {

	private UnicoTable<E> table;
	
	private UnicoButton btnOk;
	private UnicoButton btnIncluir;
	private UnicoButton btnAlterar;
	private UnicoButton btnExcluir;
	
	private UnicoTableBotoesPanel tableBotoesPanel;
	
	private UnicoForm formCampos;
	private UnicoFormPanel panelGeral;
	private IncluirObjetoListener<E> incluirObjetoListener;
	private AlterarObjetoListener<E> alterarObjetoListener;
	private ExcluirObjetoListener<E> excluirObjetoListener;
	private AlterouCadastroListaListener<E> alterouCadastroListaListener;
	/**
	 * Receives focus after a clear or a save; when never set, the first limparCampos fills it with
	 * the first form component found.
	 */
	private Component primeiroComponente;
	private Class classe;
	/**
	 * Only checked when greater than zero, so the default 0 means no limit.
	 */
	private int quantidadeMaximaItens;
	/**
	 * Bean property read through BeanUtil to detect repeated values; null or empty turns the check
	 * off.
	 */
	private String campoValidacaoDuplicado;
	private String campoMensagemValidacaoDuplicado;
	private String mensagemValidacaoDuplicado;
	
	/**
	 * Value of the duplicate-check property on the row loaded by alterar, so saving that row with
	 * its own value is not reported as a duplicate.
	 */
	private Object objEditar;
	
	private int idxItemAlterado = -1;
	/**
	 * True only while alterar loads a row into the form, so listeners can tell programmatic
	 * filling from user edits.
	 */
	private boolean carregandoObjetoParaAlterar;
	private boolean exibeIncluir = true;
	private boolean exibeAlterar = true;
	private boolean exibeExcluir = true;
	private boolean exibeOkForm = true;
	
	private List<UnicoTableModelTwoColuna> colunas;
	
	public UnicoCadastroLista(Class classeEntidade, List<UnicoTableModelTwoColuna> colunasTabela) {
		this.classe = classeEntidade;
		this.colunas = colunasTabela;
		initComponent();
	}	

	/**
	 * The flags are assigned before initComponent because it reads them to decide which buttons
	 * join the button panel; exibeOkForm is read later by setFormCampos.
	 */
	public UnicoCadastroLista(Class classeEntidade, List<UnicoTableModelTwoColuna> colunasTabela, boolean exibirIncluir, boolean exibirAlterar, boolean exibirExcluir, boolean exibirOkForm) {
		this.classe = classeEntidade;
		this.colunas = colunasTabela;
		this.exibeAlterar = exibirAlterar;
		this.exibeExcluir = exibirExcluir;
		this.exibeIncluir = exibirIncluir;
		this.exibeOkForm = exibirOkForm;
		initComponent();
	}	
	
	public UnicoCadastroLista(Class classeEntidade) {
		this.classe = classeEntidade;
		initComponent();
	}
	
	private void initComponent() {
		setLayout(new BorderLayout());
		
		table = criarTable();
		
		table.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// A double click edits the clicked row only while the alter button is enabled;
				// user-message errors are shown through UnicoTratamentoExcecao instead of leaving
				// the event handler.
				if (e.getClickCount() == 2) {
					if (getBtnAlterar().isEnabled()) {
						try {
							alterar();
						} catch (UnicoMensagemUsuarioException e1) {
							UnicoTratamentoExcecao.tratarErro(e1);
						}
					}
				}
			}
		});
		
		tableBotoesPanel = new UnicoTableBotoesPanel();
		tableBotoesPanel.setTable(this.table);
        // Sizes come from overridable hooks, so subclasses change button size by overriding
        // getLarguraPadraoBotoes and getAlturaPadraoBotoes.
        tableBotoesPanel.setLarguraPadraoBotao(getLarguraPadraoBotoes());
        tableBotoesPanel.setAlturaPadraoBotao(getAlturaPadraoBotoes());

		if (exibeIncluir) {
			tableBotoesPanel.addBotao(getBtnIncluir());
		} 
		if (exibeAlterar) {
			tableBotoesPanel.addBotao(getBtnAlterar());
		}
		if (exibeExcluir) {
			tableBotoesPanel.addBotao(getBtnExcluir());
		}
		
		adicionarTableBotoes(tableBotoesPanel);
		
	}

	/**
	 * Hook for subclasses to place the button panel elsewhere; the default adds it to this
	 * BorderLayout panel under a layout constraint.
	 */
	protected void adicionarTableBotoes(UnicoTableBotoesPanel tableBotoesPanel) {
		UnicoCadastroLista.this.add(tableBotoesPanel, IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
	}

	protected int getLarguraPadraoBotoes() {
		return 50;
	}
	
	protected int getAlturaPadraoBotoes() {
		return 40;
	}

	protected List<UnicoTableModelTwoColuna> getColunas() {
		return colunas;
	}

	protected UnicoTable<E> criarTable() {
		return new UnicoTable<E>(getColunas());
	}

	/**
	 * Created lazily once and reused; setEnabled also creates it even when it was never added to
	 * the panel.
	 */
	public UnicoButton getBtnIncluir() {
		if (btnIncluir == null) {
			btnIncluir = new UnicoButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IconesFactory.Botoes.INCLUIR);
			btnIncluir.setNomeAcao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
			btnIncluir.addActionListener(e->{
				try {
					incluir();
				} catch (UnicoMensagemUsuarioException e1) {
					UnicoTratamentoExcecao.tratarErro(e1);
				}
			});
		}
		return btnIncluir;
	}

	public UnicoButton getBtnAlterar() {
		if (btnAlterar == null) {
			btnAlterar = new UnicoButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IconesFactory.Botoes.ALTERAR);
			btnAlterar.setNomeAcao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
			btnAlterar.addActionListener(e->{
				try {
					alterar();
				} catch (UnicoMensagemUsuarioException e1) {
					UnicoTratamentoExcecao.tratarErro(e1);
				}
			});
		}
		return btnAlterar;
	}

	public UnicoButton getBtnExcluir() {
		if (btnExcluir == null) {
			btnExcluir = new UnicoButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IconesFactory.Botoes.EXCLUIR);
			btnExcluir.setNomeAcao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
			btnExcluir.addActionListener(e-> {
				try {
					excluir();
				} catch (UnicoMensagemUsuarioException e1) {
					UnicoTratamentoExcecao.tratarErro(e1);
				}
			});
		}
		return btnExcluir;
	}

	public UnicoButton getBtnOk() {
		if (btnOk == null) {
			btnOk = new UnicoButton(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IconesFactory.Botoes.GRAVAR);
			btnOk.setNomeAcao(IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
			// On hover the OK button hands keyboard focus to the next component in the focus
			// order.
			btnOk.addMouseListener(new MouseAdapter() {

				@Override
				public void mouseEntered(MouseEvent e) {
					btnOk.transferFocus();
					super.mouseEntered(e);
				}
			});
			btnOk.addActionListener(e-> {
				try {
					adicionar();
				} catch (UnicoMensagemUsuarioException e1) {
					UnicoTratamentoExcecao.tratarErro(e1);
				}
			});
		}
		return btnOk;
	}

	/**
	 * Besides resetting the fields, setting the index back to -1 makes the next OK append instead
	 * of replace.
	 */
	public void limparCampos() {
		limparCampos(formCampos);
		idxItemAlterado = -1;
	}

	private void focoNoPrimeiroCampo() {
		if (primeiroComponente != null) {
			primeiroComponente.requestFocus();
		}
	}	
	
	/**
	 * Depth-first walk that resets every UnicoFormComponent to its default and clears its invalid
	 * mark; a UnicoFormComponent's own children are not visited, and only the first one found
	 * becomes primeiroComponente.
	 */
	private void limparCampos(Container container) {
		if (container != null) {
			for (Component c : container.getComponents()) {
				if (c instanceof UnicoFormComponent) {
					((UnicoFormComponent)c).aplicaValorDefault();
					((UnicoFormComponent)c).marcarValido();
					if (primeiroComponente == null) {
						primeiroComponente = c;
					}
				} else if (c instanceof Container) {
					limparCampos((Container) c);
				}
			}
		}
	}
	
	
	
	public void adicionar() throws UnicoMensagemUsuarioException {
		adicionar(getObjeto());
	}	
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void adicionar(E objeto) throws UnicoMensagemUsuarioException {
		// Validation runs first, so an invalid form throws before the listener, the table or the
		// edit index are touched.
		panelGeral.validaForm();
		if (incluirObjetoListener != null) {
			// The listener receives true when a row is being edited and may return a different
			// object; a null return ends the method silently with the form left as it is.
			objeto = incluirObjetoListener.incluirObjeto(objeto, idxItemAlterado > -1);
		}
		if (objeto != null) {
			// With quantidadeMaximaItens 3 and three rows in the table, the exception is thrown
			// and nothing is stored.
			if (quantidadeMaximaItens > 0 && table.getFonteDados().size() == quantidadeMaximaItens) {
				throw new UnicoMensagemUsuarioException(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), IIiIIiiiiiiII.iiiiIiiiIIiiI("") + quantidadeMaximaItens + IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
			}

			if (!Util.stringNullOrEmpty(campoValidacaoDuplicado)) {
				Object valor = BeanUtil.get(objeto, campoValidacaoDuplicado);
				if (valor != null) {
					for (Object item : getTable().getFonteDados()) {
						if (valor.equals(BeanUtil.get(item, campoValidacaoDuplicado))) {
							// Example: editing a row whose code is 5 sets objEditar to 5, so
							// saving 5 again matches its own row without error; changing it to 7
							// when another row already has 7 throws.
							if (idxItemAlterado <= -1 || !valor.equals(objEditar)) {
								String mensagem = mensagemValidacaoDuplicado;
								// Without a fixed message, the text is the clashing row itself, or
								// its campoMensagemValidacaoDuplicado property when set, followed
								// by a suffix.
								if (Util.stringNullOrEmpty(mensagem)) {
									Object objDuplicado = item;
									if (campoMensagemValidacaoDuplicado != null) {
										objDuplicado = BeanUtil.get(objDuplicado, campoMensagemValidacaoDuplicado).toString();
									}
									mensagem = String.valueOf(objDuplicado);
									mensagem += IIiIIiiiiiiII.iiiiIiiiIIiiI("");
								}
								throw new UnicoMensagemUsuarioException(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), mensagem);
							}
						}
					}
				}
			}
			
			if (idxItemAlterado > -1) {
				table.atualizar(idxItemAlterado, objeto);
			} else {
				table.adicionar(objeto);
			}
			
			// 0 = inclusao, 1 = alteracao
			if (alterouCadastroListaListener != null) {
				// The kind (0 include, 1 change) is worked out here, before limparCampos sets the
				// index back to -1.
				alterouCadastroListaListener.alterouLista(objeto, idxItemAlterado > -1 ? 1 : 0);
			}
			limparCampos();
			focoNoPrimeiroCampo();
		}
	} 

	/**
	 * Only clears the form and focuses; the row is stored later when OK calls adicionar.
	 */
	public void incluir() throws UnicoMensagemUsuarioException {
		limparCampos();
		focoNoPrimeiroCampo();
	}
	
	public void alterar() throws UnicoMensagemUsuarioException {
		// Does nothing while the alter button is hidden.
		if (getBtnAlterar().isVisible()) {
			carregandoObjetoParaAlterar = true;
			E objeto = table.getObjetoSelecionado();
			if (objeto != null) {
				// Clearing comes first because it resets idxItemAlterado, which is set again below
				// after the form is filled.
				limparCampos();
				
				if (!Util.stringNullOrEmpty(campoValidacaoDuplicado)) {
					objEditar = BeanUtil.get(objeto, campoValidacaoDuplicado);
				}
	
				populaForm(objeto);
				
				// indexOf finds the first element equal to the selected object, and adicionar
				// later replaces that position.
				idxItemAlterado = table.getFonteDados().indexOf(objeto);
				
				if (alterarObjetoListener != null) {
					alterarObjetoListener.alterarObjeto(objeto);
				}
				focoNoPrimeiroCampo();
				
			}
			carregandoObjetoParaAlterar = false;
		}
	}

	public void excluir() throws UnicoMensagemUsuarioException {
		E objeto = table.getObjetoSelecionado();
		if (objeto != null) {
			// An exception from the listener propagates before removal, so the row stays in the
			// list.
			if (excluirObjetoListener != null) {
				excluirObjetoListener.excluirObjeto(objeto);
			}
			
			table.getFonteDados().remove(objeto);
			// The list was changed directly, so the model is told to refresh the view.
			table.fireTableDataChanged();
			
			
			// 2 = exclusao
			if (alterouCadastroListaListener != null) {
				alterouCadastroListaListener.alterouLista(objeto, 2);
			}
			
			limparCampos();
			focoNoPrimeiroCampo();
		}
	}

	public void setIncluirObjetoListener(IncluirObjetoListener<E> incluirObjetoListener) {
		this.incluirObjetoListener = incluirObjetoListener;
	}

	public void setAlterarObjetoListener(AlterarObjetoListener<E> alterarObjetoListener) {
		this.alterarObjetoListener = alterarObjetoListener;
	}

	public void setExcluirObjetoListener(ExcluirObjetoListener<E> excluirObjetoListener) {
		this.excluirObjetoListener = excluirObjetoListener;
	}

	public void setAlterouCadastroListaListener(AlterouCadastroListaListener<E> alterouCadastroListaListener) {
		this.alterouCadastroListaListener = alterouCadastroListaListener;
	}
	
	public void setFormCampos(UnicoForm formCampos) {
		setFormCampos(formCampos, true);
	}

	public void setFormCampos(UnicoForm formCampos, boolean invokePackAllForms) {
		this.formCampos = formCampos;
		if (exibeOkForm) {
			// The OK button becomes part of the caller's form, so it must be set after exibeOkForm
			// is fixed by the constructor.
			this.formCampos.addFormComponente(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), getBtnOk(), 10, false);
		}
		
		this.panelGeral = criarPanelGeral(formCampos, invokePackAllForms);
		
		adicionarPanelGeral(panelGeral);
	}

	/**
	 * Hook that wraps formCampos in a UnicoFormPanel; packAllForms runs only when requested.
	 */
	protected UnicoFormPanel criarPanelGeral(UnicoForm form, boolean invokePackAllForms) {
		UnicoFormPanel panelGeral = new UnicoFormPanel<>();
		panelGeral.add(IIiIIiiiiiiII.iiiiIiiiIIiiI(""), this.formCampos , true);
		if (invokePackAllForms) {
			panelGeral.packAllForms();
		}
		return panelGeral;
	}
	
	protected void adicionarPanelGeral(UnicoFormPanel panelGeral) {
		UnicoCadastroLista.this.add(panelGeral, IIiIIiiiiiiII.iiiiIiiiIIiiI(""));
	}

	public void setQuantidadeMaximaItens(int quantidadeMaximaItens) {
		this.quantidadeMaximaItens = quantidadeMaximaItens;
	}
	
	public void setCampoValidacaoDuplicado(
	        String campoValidacaoDuplicado) {
		this.campoValidacaoDuplicado = campoValidacaoDuplicado;
	}
	
	public void populaForm(E valor) {
		if (formCampos != null) {
			FormUtil.populaForm(formCampos.getListaFormItens(),
			        valor, false);
		}
	}	
	
	/**
	 * Builds an E of type classe from the form items, starting from getObjetoBase; needs
	 * setFormCampos to have been called.
	 */
	public E getObjeto() {
		return (E) FormUtil.getObjeto(getObjetoBase(), formCampos.getListaFormItens(), classe, false);
	}

	/**
	 * Returns null by default; subclasses can return an existing instance for FormUtil to fill.
	 */
	protected E getObjetoBase() {
		return null;
	}
	
	public UnicoTable<E> getTable() {
		return table;
	}

	public int getIdxItemAlterado() {
		return idxItemAlterado;
	}

	/**
	 * Lets callers aim the next OK at a given row; -1 makes it append.
	 */
	public void setIdxItemAlterado(int idxItemAlterado) {
		this.idxItemAlterado = idxItemAlterado;
	}

	public UnicoTableBotoesPanel getTableBotoesPanel() {
		return tableBotoesPanel;
	}

	public UnicoForm getFormCampos() {
		return formCampos;
	}

	public void setClasse(Class classeEntidade) {
		this.classe = classeEntidade;
	}

	public boolean isCarregandoObjetoParaAlterar() {
		return carregandoObjetoParaAlterar;
	}

	public String getCampoMensagemValidacaoDuplicado() {
		return campoMensagemValidacaoDuplicado;
	}

	public void setCampoMensagemValidacaoDuplicado(String campoMensagemValidacaoDuplicado) {
		this.campoMensagemValidacaoDuplicado = campoMensagemValidacaoDuplicado;
	}

	public String getMensagemValidacaoDuplicado() {
		return mensagemValidacaoDuplicado;
	}

	public void setMensagemValidacaoDuplicado(String mensagemValidacaoDuplicado) {
		this.mensagemValidacaoDuplicado = mensagemValidacaoDuplicado;
	}

	public void setPrimeiroComponente(final Component primeiroComponente) {
		this.primeiroComponente = primeiroComponente;
	}	
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		getBtnIncluir().setEnabled(enabled);
		getBtnAlterar().setEnabled(enabled);
		getBtnExcluir().setEnabled(enabled);
		getBtnOk().setEnabled(enabled);
	}
	
	public UnicoFormPanel<?> getPanelGeral() {
		return panelGeral;
	}
}
