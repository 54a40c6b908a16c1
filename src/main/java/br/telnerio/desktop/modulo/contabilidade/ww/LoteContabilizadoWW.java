/*
 * Lists the accounting batches of the fiscal year chosen in a header combo box and lets the user
 * reverse marked batches. Include, alter, delete and audit buttons are hidden and the matching
 * pode methods refuse, so the only action is the button also bound to F8. The combo starts on the
 * exercise for the current year. Choosing another exercise rebuilds the grid's references and
 * conditions and reloads it. descontabilizaLotes checks the marked rows through
 * getLotesSelecionados and asks for confirmation. It then runs the reversal and commit on a
 * SwingWorker while a progress window is open, and refreshes the table when the worker ends.
 */
package br.telnerio.desktop.modulo.contabilidade.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.UnicoCarregarComboboxListener;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.Referencia;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.contabil.ExercicioContabil;
import br.telnerio.commons.domain.pojo.contabil.LoteContabilizado;
import br.telnerio.commons.modulo.contabilidade.regranegocio.ExercicioContabilRN;
import br.telnerio.commons.modulo.contabilidade.regranegocio.LoteContabilizadoItemRN;
import br.telnerio.commons.modulo.contabilidade.regranegocio.LoteContabilizadoRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoLabel;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.utils.SwingWorker;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.AbstractAction;

import unnamed.XorStringDecoderA;

public class LoteContabilizadoWW extends JanelaTrabalharCom<LoteContabilizadoRN>
{
	public static final long serialVersionUID = -6462266300256642076L;

	private UnicoAutoCompletionComboBox	comboExercicioContabil;
	private UnicoButton					botaoAbrirLote;

	public LoteContabilizadoWW()
	{
		super(null, XorStringDecoderA.decode(""));

		// Grid controller is built from the combo's value, so this call also creates the combo and
		// applies its default exercise before the grid exists.
		super.getTablePanel().setGridControler(
				LoteContabilizadoRN.getInstance().getGrid(
						Contexto.getInstance().getSessao(),
						getComboExercicioContabil().getValorLong()));

		super.setColunaDescricao("");

		// Hidden buttons match podeAlterar, podeIncluir and podeExcluir, which all return false.
		super.setBtnAlterarVisible(false);
		super.setBtnIncluirVisible(false);
		super.setBtnExcluirVisible(false);
		super.setBtnAuditoriaVisible(false);

		super.montaJanela();

		addComponenteCabecalho(new UnicoLabel(XorStringDecoderA.decode("")));
		addComponenteCabecalho(getComboExercicioContabil());
		addButtonAcao(getBotaoAbrirLote());

		// F8 runs the same action as clicking the reverse button.
		configuraTeclaAtalho(KeyEvent.VK_F8, getBotaoAbrirLote().getActionPerformed());
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha()
	{
		// Child transaction is given this window's id.
		return new LoteContabilizadoTransacao(super.getId(), XorStringDecoderA.decode(""));
	}

	public UnicoAutoCompletionComboBox getComboExercicioContabil()
	{
		if (this.comboExercicioContabil == null)
		{
			this.comboExercicioContabil = new UnicoAutoCompletionComboBox("", 903);
			this.comboExercicioContabil.setObrigatorio(true);
			// Options are loaded on demand through this listener, using the current session.
			this.comboExercicioContabil.setCarregarComboboxListener(new UnicoCarregarComboboxListener()
			{
				public UnicoComboboxControler getCombo()
				{
					return ExercicioContabilRN.getInstance().getSelectCombo(
							Contexto.getInstance().getSessao(), true);
				}
			});

			// Default comes from the exercise of the current year for the current branch's
			// company; if none exists the combo keeps no value and the grid was created with
			// whatever getValorLong returned.
			ExercicioContabil exercicioAtual = ExercicioContabilRN.getInstance().buscaExercicioContabil(
					DataHoraFactory.getData().getYear(),
					Contexto.getInstance().getFilial().getIdEmpresa());
			if (exercicioAtual != null)
			{
				// Value is set before the item listener is registered below, so this initial
				// selection does not trigger a grid refresh while the grid controller is not yet
				// in place.
				this.comboExercicioContabil.setValorDefault(exercicioAtual.getId());
				this.comboExercicioContabil.setValor(exercicioAtual.getId());
			}

			this.comboExercicioContabil.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent e)
				{
					Long exercicio = LoteContabilizadoWW.this.comboExercicioContabil.getValorLong();
					// Null or zero skips the refresh, so clearing the combo leaves the previous
					// results on screen. Choosing an exercise with id 7 builds one condition equal
					// to 7 and reloads with it.
					if (!Util.longNullOuZero(exercicio))
					{
						List<Referencia> referencias = new ArrayList<Referencia>();
						referencias.add(new Referencia(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")));

						List<Condicao> condicoes = new ArrayList<Condicao>();
						condicoes.add(new Condicao(XorStringDecoderA.decode(""), Operador.IGUAL, exercicio));

						// A new reference list and condition list are built on every change and
						// handed to the grid controller before the table is refreshed.
						LoteContabilizadoWW.this.getTablePanel().getGridControler().setReferencias(referencias);
						LoteContabilizadoWW.this.getTablePanel().getGridControler().setCondicoes(condicoes);
						LoteContabilizadoWW.this.getTablePanel().atualizaTabela(false);
					}
				}
			});
		}

		return this.comboExercicioContabil;
	}

	public UnicoButton getBotaoAbrirLote()
	{
		if (this.botaoAbrirLote == null)
		{
			this.botaoAbrirLote = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.INCLUIR_SUBGRUPO);
			this.botaoAbrirLote.setNomeAcao(XorStringDecoderA.decode(""));
			this.botaoAbrirLote.addActionListener(new AbstractAction()
			{
				public static final long serialVersionUID = -7845591619360718408L;

				public void actionPerformed(ActionEvent arg0)
				{
					descontabilizaLotes();
				}
			});
		}

		return this.botaoAbrirLote;
	}

	/**
	 * Has three outcomes: null from getLotesSelecionados ends silently, an empty list shows a
	 * warning, and otherwise the user must confirm before any work starts.
	 */
	public void descontabilizaLotes()
	{
		List<LoteContabilizado> listaLotes = getLotesSelecionados();

		// null means a selected lote was rejected and the user was already told
		if (listaLotes == null)
			return;

		if (listaLotes != null && listaLotes.size() == 0)
		{
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			return;
		}

		// Answer 0 is treated as yes; any other answer leaves the batches untouched.
		if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")) == 0)
		{
			final JanelaProgresso progresso = new JanelaProgresso();
			progresso.setTitle(XorStringDecoderA.decode(""));

			// Reversal runs off the event thread; the worker is started before the progress window
			// is shown, and done closes that window.
			SwingWorker<Boolean, Void> worker = new SwingWorker<Boolean, Void>()
			{

				@Override
				public Boolean doInBackground()
				{
					try
					{
						// Transaction is opened, the batches are reversed and the transaction
						// committed in that order; a UnicoMensagemUsuarioException skips the
						// commit and is passed to tratarErro.
						ConnectionSql.inicioTransacao();
						LoteContabilizadoRN.getInstance().descontabilizarLote(
								Contexto.getInstance().getSessao(),
								getLotesSelecionados());
						ConnectionSql.commit();
						atualizaTabela();
					} catch (UnicoMensagemUsuarioException e)
					{
						UnicoTratamentoExcecao.tratarErro(e);
					}
					// Always returns true, so done cannot tell success from a handled error.
					return true;
				}

				// Runs after the background work ends, whether it succeeded or an error was
				// handled, closing the progress window and reloading the grid.
				protected void done()
				{
					super.done();
					progresso.dispose();
					atualizaTabela();
				}
			};
			worker.execute();
			progresso.setVisible(true);
		}
	}

	@SuppressWarnings("unchecked")
	public List<LoteContabilizado> getLotesSelecionados()
	{
		// Looks up each marked row's batch by the id stored in the row map. Rows whose batch is
		// not found are skipped. Only batches with origem 19 are accepted and get their entries
		// loaded; the first batch with any other origem shows an error and makes the method return
		// null, dropping batches already accepted. With rows A (origem 19) and B (origem 3)
		// marked, A is loaded, then B causes null. No marked rows give an empty list.
		List<LoteContabilizado> listaLotesContabilizados = new ArrayList<LoteContabilizado>();
		List<LinkedHashMap<String, Object>> listaLotesManuais = (List<LinkedHashMap<String, Object>>) super
				.getTablePanel().getLinhasMarcadas();

		LoteContabilizado lote;
		for (LinkedHashMap<String, Object> lotes : listaLotesManuais)
		{
			lote = LoteContabilizadoRN.getInstance().buscarPorId((Long) lotes.get(""));

			if (lote == null)
				continue;

			if (lote.getOrigem() == 19)
			{
				lote.setLancamentos(LoteContabilizadoItemRN.getInstance().buscaPorIdLote(lote.getId()));
				listaLotesContabilizados.add(lote);
			} else
			{
				MensagemSistema.showMensagemErro(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
				return null;
			}
		}

		return listaLotesContabilizados;
	}

	@Override
	protected boolean podeAlterar() throws UnicoMensagemUsuarioException
	{
		// Always refusing, like podeIncluir and podeExcluir, backs up the hidden buttons set in
		// the constructor.
		return false;
	}

	@Override
	protected boolean podeIncluir() throws UnicoMensagemUsuarioException
	{
		return false;
	}

	@Override
	protected boolean podeExcluir() throws UnicoMensagemUsuarioException
	{
		return false;
	}

}
