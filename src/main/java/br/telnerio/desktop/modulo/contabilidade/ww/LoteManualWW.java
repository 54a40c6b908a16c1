/*
 * Browse window for manual batches with a Contabilizar action on a button and on F8, in addition
 * to the inherited window behaviour. The action collects the ids of the marked rows, warns on an
 * empty selection and asks for confirmation. It then passes the ids to
 * LoteContabilizadoRN.contabiliza inside a transaction on a SwingWorker while a progress window is
 * shown, and refreshes the grid when the worker ends.
 */
package br.telnerio.desktop.modulo.contabilidade.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.modulo.contabilidade.regranegocio.LoteContabilizadoRN;
import br.telnerio.commons.modulo.contabilidade.regranegocio.LoteManualRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.JanelaProgresso;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.utils.SwingWorker;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.AbstractAction;

import unnamed.XorStringDecoderA;

public class LoteManualWW extends JanelaTrabalharCom<LoteManualRN>
{
	public static final long serialVersionUID = 4237681847207876227L;

	private UnicoButton			botaoContabilizar;

	public LoteManualWW()
	{
		super(null, XorStringDecoderA.decode(""));

		super.setRegraNegocio(LoteManualRN.getInstance());

		super.setColunaDescricao("");

		super.montaJanela();

		// Getter creates the button on first use, so the shortcut and the action button refer to
		// the same instance whichever is set up first.
		configuraTeclaAtalho(KeyEvent.VK_F8, getBotaoContabilizar().getActionPerformed());

		addButtonAcao(getBotaoContabilizar());
	}

	@Override
	protected JanelaTransacao criaTransacaoFilha()
	{
		// Child transaction is given this window's id.
		return new LoteManualTransacao(super.getId(), XorStringDecoderA.decode(""));
	}

	public UnicoButton getBotaoContabilizar()
	{
		if (this.botaoContabilizar == null)
		{
			this.botaoContabilizar = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
					IconesFactory.Botoes.INCLUIR_SUBGRUPO);
			this.botaoContabilizar.setNomeAcao(XorStringDecoderA.decode(""));
			this.botaoContabilizar.addActionListener(new AbstractAction()
			{
				public static final long serialVersionUID = 7255374886514580411L;

				public void actionPerformed(ActionEvent arg0)
				{
					contabilizaLotes();
				}
			});
		}

		return this.botaoContabilizar;
	}

	public void contabilizaLotes()
	{
		// Never null here, because getLotesSelecionados always returns a list, so only the empty
		// case needs checking.
		List<Long> listaLotes = getLotesSelecionados();

		if (listaLotes.size() == 0)
		{
			MensagemSistema.showMensagemAtencao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			return;
		}

		// Answer 0 is treated as yes; any other answer does nothing.
		if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")) == 0)
		{
			final JanelaProgresso progresso = new JanelaProgresso();
			progresso.setTitle(XorStringDecoderA.decode(""));

			SwingWorker<Boolean, Void> worker = new SwingWorker<Boolean, Void>()
			{

				@Override
				public Boolean doInBackground()
				{
					try
					{
						// Id list is read on the event thread before the worker starts; the
						// transaction is opened, the batches are processed and the transaction
						// committed in that order, and a UnicoMensagemUsuarioException skips the
						// commit and goes to tratarErro.
						ConnectionSql.inicioTransacao();
						LoteContabilizadoRN.getInstance().contabiliza(
								Contexto.getInstance().getSessao(),
								listaLotes);
						ConnectionSql.commit();
						atualizaTabela();
					} catch (UnicoMensagemUsuarioException e)
					{
						UnicoTratamentoExcecao.tratarErro(e);
					}
					// Always returns true, so done cannot tell success from a handled error.
					return true;
				}

				// Runs after the background work ends in either case, closing the progress window
				// and reloading the grid.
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
	public List<Long> getLotesSelecionados()
	{
		// Collects the value stored under the id key of each marked row, in row order, with no
		// lookup or origem check; a value that is not a Long fails the cast, and an empty
		// selection gives an empty list.
		List<Long> listaLotes = new ArrayList<Long>();
		List<LinkedHashMap<String, Object>> listaUnicoMap = (List<LinkedHashMap<String, Object>>) super.getTablePanel()
				.getLinhasMarcadas();

		for (LinkedHashMap<String, Object> lotes : listaUnicoMap)
		{
			listaLotes.add((Long) lotes.get(""));
		}

		return listaLotes;
	}
}
