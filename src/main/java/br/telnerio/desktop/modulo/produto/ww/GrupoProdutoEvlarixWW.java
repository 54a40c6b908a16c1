/*
 * Tree-based screen for maintaining product groups in a parent/child hierarchy: a tree table lists
 * the groups, and five buttons, also bound to F2 through F6, add a group, add a subgroup, edit,
 * delete or import one. Each action reads the selected row's id, loads the Hierarquia through
 * hierarquiaRN, opens a GrupoProdutoEvlarixView form or a confirmation, and refreshes the tree
 * with atualizaTabela once the user confirms. Buttons and the form are created lazily by their
 * getters and cached in fields. Every action passes a UnicoMensagemUsuarioException to
 * UnicoTratamentoExcecao.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.UnicoCarregarComboboxListener;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.domain.pojo.Hierarquia;
import br.telnerio.commons.domain.regranegocio.HierarquiaRN;
import br.telnerio.commons.modulo.produto.regranegocio.GrupoProdutoEvlarixRN;
import br.telnerio.commons.modulo.produto.regranegocio.HierarquiaGrupoProdutoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.hierarquia.ww.HierarquiaView;
import br.telnerio.desktop.sistema.JanelaTreeTrabalharCom;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

/**
 * JanelaTreeTrabalharCom para cadastro de Grupo de Produto Evlarix.
 * 
 */
public class GrupoProdutoEvlarixWW extends JanelaTreeTrabalharCom
{
	private UnicoButton botaoIncluirGrupo;
	private UnicoButton botaoIncluirSubGrupo;
	private UnicoButton botaoImportarGrupo;
	private UnicoButton botaoAlterarGrupo;
	private UnicoButton botaoExcluirGrupo;
	private GrupoProdutoEvlarixView view;
	/**
	 * Typed as HierarquiaRN but filled with the GrupoProdutoEvlarixRN singleton; transient keeps
	 * it out of Java serialization. It supplies the tree controller and every lookup and delete
	 * below.
	 */
	private transient HierarquiaRN hierarquiaRN = GrupoProdutoEvlarixRN
		.getInstance();

	public GrupoProdutoEvlarixWW()
	{
		super(null, XorStringDecoderA.decode(""));
		// The tree controller comes from the rules object for the current session and is set
		// before montaJanela runs.
		getTreeTablePanel().setTreeControler(
			hierarquiaRN.getTreeController(Contexto.getInstance().getSessao()));
		montaJanela();
		setComponenteDefault(getTreeTablePanel().getFilterField());
		// Each getter call here creates its button on first use; F2 to F6 run the same action as
		// include group, include subgroup, edit, delete and import, and the buttons are registered
		// with addButtonAcao in that order.
		configuraTeclaAtalho(KeyEvent.VK_F2, getBotaoIncluirGrupo()
			.getActionPerformed());
		addButtonAcao(getBotaoIncluirGrupo());
		configuraTeclaAtalho(KeyEvent.VK_F3, getBotaoIncluirSubGrupo()
			.getActionPerformed());
		addButtonAcao(getBotaoIncluirSubGrupo());
		configuraTeclaAtalho(KeyEvent.VK_F4, getBotaoAlterarGrupo()
			.getActionPerformed());
		addButtonAcao(getBotaoAlterarGrupo());
		configuraTeclaAtalho(KeyEvent.VK_F5, getBotaoExcluirGrupo()
			.getActionPerformed());
		addButtonAcao(getBotaoExcluirGrupo());
		configuraTeclaAtalho(KeyEvent.VK_F6, getBotaoImportarGrupo()
			.getActionPerformed());
		addButtonAcao(this.getBotaoImportarGrupo());
	}

	@Override
	protected void montaJanela()
	{
		// super.montaJanela runs first so the tree table exists before the mouse listener is
		// attached to it.
		super.montaJanela();
		MouseAdapter mouseListener = new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent evento)
			{
				// aguarda o dois cliques do mouse
				if (!isModoPrompt() && evento.getClickCount() == 2)
				{
					// Only a double-click outside prompt mode edits the selected group; single or
					// triple clicks do nothing here.
					try
					{
						alterarGrupo();
					}
					catch (UnicoMensagemUsuarioException e)
					{
						// Unlike the button handlers, this path resets the window cursor to the
						// default before handling the error.
						GrupoProdutoEvlarixWW.this.setCursor(Cursor
							.getDefaultCursor());
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			}
		};
		getTreeTablePanel().getTreeTable().addMouseListener(mouseListener);
	}

	/**
	 * Builds the edit button once and caches it, so later calls, including those made by the
	 * constructor for shortcuts, return the same instance and its listener is attached only once;
	 * the other button getters follow the same pattern.
	 */
	public UnicoButton getBotaoAlterarGrupo()
	{
		if (this.botaoAlterarGrupo == null)
		{
			this.botaoAlterarGrupo = new UnicoButton(
				XorStringDecoderA.decode(""), IconesFactory.Botoes.ALTERAR);
			this.botaoAlterarGrupo.setNomeAcao(XorStringDecoderA.decode(""));
			this.botaoAlterarGrupo.setText(XorStringDecoderA.decode(""));
			this.botaoAlterarGrupo.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent evento)
				{
					try
					{
						alterarGrupo();
					}
					catch (UnicoMensagemUsuarioException e)
					{
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
		}
		return this.botaoAlterarGrupo;
	}

	public UnicoButton getBotaoExcluirGrupo()
	{
		if (this.botaoExcluirGrupo == null)
		{
			this.botaoExcluirGrupo = new UnicoButton(
				XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
			this.botaoExcluirGrupo.setNomeAcao(XorStringDecoderA.decode(""));
			this.botaoExcluirGrupo.setText(XorStringDecoderA.decode(""));
			this.botaoExcluirGrupo.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent evento)
				{
					try
					{
						excluirGrupo();
					}
					catch (UnicoMensagemUsuarioException e)
					{
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
		}
		return this.botaoExcluirGrupo;
	}

	public UnicoButton getBotaoIncluirSubGrupo()
	{
		if (this.botaoIncluirSubGrupo == null)
		{
			this.botaoIncluirSubGrupo = new UnicoButton(
				XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR_SUBGRUPO);
			this.botaoIncluirSubGrupo.setNomeAcao(XorStringDecoderA.decode(""));
			this.botaoIncluirSubGrupo.setText(XorStringDecoderA.decode(""));
			this.botaoIncluirSubGrupo.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent evento)
				{
					try
					{
						addSubGrupo();
					}
					catch (UnicoMensagemUsuarioException e)
					{
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
		}
		return this.botaoIncluirSubGrupo;
	}

	public UnicoButton getBotaoIncluirGrupo()
	{
		if (this.botaoIncluirGrupo == null)
		{
			this.botaoIncluirGrupo = new UnicoButton(
				XorStringDecoderA.decode(""), IconesFactory.Botoes.INCLUIR);
			this.botaoIncluirGrupo.setNomeAcao(XorStringDecoderA.decode(""));
			this.botaoIncluirGrupo.setText(XorStringDecoderA.decode(""));
			this.botaoIncluirGrupo.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent evento)
				{
					try
					{
						addGrupo();
					}
					catch (UnicoMensagemUsuarioException e)
					{
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
		}
		return this.botaoIncluirGrupo;
	}

	/**
	 * Asks for a group in a combo and imports it: the combo loads its items from
	 * HierarquiaGrupoProdutoRN.getComboPais when needed, the dialog hosts it in a form, and on OK
	 * the chosen id is looked up and handed to importarGrupoDoUnico with the current session
	 * before the tree is refreshed.
	 */
	private void importarSolicitandoGrupo()
		throws UnicoMensagemUsuarioException
	{
		final UnicoAutoCompletionComboBox comboGrupo = new UnicoAutoCompletionComboBox(
			XorStringDecoderA.decode(""), null);
		comboGrupo.setCarregarComboboxListener(new UnicoCarregarComboboxListener()
		{
			@Override
			public UnicoComboboxControler getCombo()
			{
				return HierarquiaGrupoProdutoRN.getInstance().getComboPais();
			}
		});

		final UnicoDialog dialog = new UnicoDialog(XorStringDecoderA.decode(""))
		{
			@Override
			protected JPanel criarContentPanel()
			{

				UnicoForm unicoForm = new UnicoForm();
				unicoForm.addFormComponente(XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""), comboGrupo, 50, true);

				UnicoFormPanel unicoFormPanel = new UnicoFormPanel();
				unicoFormPanel.add(unicoForm);

				return unicoFormPanel;
			}
		};

		dialog.setVisible(true);

		// isOk is read right after setVisible returns, so this flow relies on the dialog having
		// been closed by then; cancelling leaves the data and the tree untouched.
		if (dialog.isOk())
		{
			Hierarquia hierarquia = HierarquiaGrupoProdutoRN.getInstance()
				.buscarPorId(comboGrupo.getValorLong());
			GrupoProdutoEvlarixRN.getInstance().importarGrupoDoUnico(hierarquia,
				Contexto.getInstance().getSessao());
			atualizaTabela();
		}
	}

	public UnicoButton getBotaoImportarGrupo()
	{
		if (this.botaoImportarGrupo == null)
		{
			this.botaoImportarGrupo = new UnicoButton(
				XorStringDecoderA.decode(""), IconesFactory.Botoes.IMPORTAR);
			this.botaoImportarGrupo.setNomeAcao(XorStringDecoderA.decode(""));
			this.botaoImportarGrupo.setText(XorStringDecoderA.decode(""));
			this.botaoImportarGrupo.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent evento)
				{
					try
					{
						importarSolicitandoGrupo();
					}
					catch (UnicoMensagemUsuarioException e)
					{
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
		}
		return this.botaoImportarGrupo;
	}

	// M E T O D O S
	private void addGrupo() throws UnicoMensagemUsuarioException
	{
		// forca o recarregamento da view (datasource)
		this.view = null;
		// Dropping the cached view above forces getView to build a new form; null for both
		// arguments opens it with neither a parent nor an existing group, and the tree is
		// refreshed only if the form is confirmed.
		getView().setObjeto(null, null);
		if (getView().isOk())
		{
			atualizaTabela();
		}
	}

	/**
	 * Adds a child under the selected row's group and does nothing when no row is selected. A
	 * group already at the second level is refused with an information message, so this action
	 * never creates a third level.
	 */
	private void addSubGrupo() throws UnicoMensagemUsuarioException
	{
		if (isLinhaSelecionada())
		{
			Hierarquia hierarquia = (Hierarquia) hierarquiaRN
				.buscarPorId(getValorFromLinhaSelecionadaLong(""));
			if (hierarquia.isSegundoNivel())
			{
				MensagemSistema
					.showMensagemInformacao(
						XorStringDecoderA.decode(""),
						XorStringDecoderA.decode(""));
				return;
			}

			// forca o recarregamento da view (datasource)
			this.view = null;

			// The selected group goes in the first argument here, while alterarGrupo passes its
			// group in the second.
			getView().setObjeto(hierarquia, null);
			if (getView().isOk())
			{
				atualizaTabela();
			}
		}
	}

	/**
	 * Edits the selected group; unlike the add actions it keeps any cached form instead of
	 * rebuilding it. Both the edit button and a double-click on the tree reach this method.
	 */
	private void alterarGrupo() throws UnicoMensagemUsuarioException
	{
		if (this.isLinhaSelecionada())
		{
			Hierarquia hierarquia = (Hierarquia) hierarquiaRN
				.buscarPorId(getValorFromLinhaSelecionadaLong(""));
			getView().setObjeto(null, hierarquia);
			if (getView().isOk())
			{
				atualizaTabela();
			}
		}
	}

	/**
	 * Deletes the selected group after a yes/no question; which question is asked depends on
	 * whether HierarquiaGrupoProdutoRN reports children for the group's code, and both include the
	 * group's name. Any answer other than YES leaves everything as it is.
	 */
	private void excluirGrupo() throws UnicoMensagemUsuarioException
	{
		if (this.isLinhaSelecionada())
		{
			Hierarquia hierarquia = (Hierarquia) hierarquiaRN
				.buscarPorId(getValorFromLinhaSelecionadaLong(""));
			int confirmacao = -1;
			if (HierarquiaGrupoProdutoRN.getInstance()
				.isHierarquiaPossuiFilhos(hierarquia.getCodigo()))
			{
				confirmacao = MensagemSistema
					.showMensagemPerguntaYESNO(
						XorStringDecoderA.decode(""),
						XorStringDecoderA.decode("") + hierarquia.getNome()
							+ XorStringDecoderA.decode(""));
			}
			else
			{
				confirmacao = MensagemSistema.showMensagemPerguntaYESNO(
					XorStringDecoderA.decode(""),
					XorStringDecoderA.decode("") + hierarquia.getNome()
						+ XorStringDecoderA.decode(""));
			}
			if (confirmacao == JOptionPane.YES_OPTION)
			{
				// The delete runs between inicioTransacao and commit; if excluir throws, commit
				// and the refresh are skipped and the exception reaches the caller's handler.
				ConnectionSql.inicioTransacao();
				hierarquiaRN.excluir(hierarquia, Contexto.getInstance()
					.getSessao());
				ConnectionSql.commit();
				atualizaTabela();
			}
		}
	}

	/**
	 * Creates the form lazily and caches it in view; callers that need a fresh form set view to
	 * null first. The declared return type is the base HierarquiaView.
	 */
	public HierarquiaView getView()
	{
		if (this.view == null)
		{
			this.view = new GrupoProdutoEvlarixView();
		}
		return this.view;
	}

}
