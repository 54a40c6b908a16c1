/*
 * Lists the company's own invoices (TipoEmissaoNotaFiscal.PROPRIA) for the date range that
 * AbstractTelaConsultaNota passes in, and adds a delete button. After a yes/no confirmation,
 * excluirNotas opens a ConnectionSql transaction. For each selected invoice it deletes the
 * correction letters of a homologation invoice and then cancels the invoice with the EXCLUIR
 * action, committing at the end. A UnicoMensagemUsuarioException is shown and reported as failure,
 * and a success message appears only when excluirNotas returns true.
 */
package br.telnerio.desktop.modulo.arquivomorto.ww;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.domain.pojo.CartaCorrecao;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoExcluir;
import br.telnerio.commons.domain.pojo.enuns.TipoAmbienteNfe;
import br.telnerio.commons.domain.pojo.enuns.TipoEmissaoNotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.modulo.notafiscal.regranegocio.CartaCorrecaoRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.view.AbstractTelaConsultaNota;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.time.LocalDate;
import java.util.List;

import javax.swing.AbstractAction;

import unnamed.XorStringDecoderA;

public class ExclusaoNotaFiscalHomologacaoView extends AbstractTelaConsultaNota
{
	public static final long serialVersionUID = 326815472063802565L;

	private ActionListener actionExcluir;

	private UnicoButton botaoExcluir;

	public ExclusaoNotaFiscalHomologacaoView()
	{
		super(XorStringDecoderA.decode(""));
		initComponents();
	}

	private void initComponents()
	{
		addButtonAcao(getBotaoExcluir());
	}

	@Override
	public GridControler getGridControler(final LocalDate dataInicial, final LocalDate dataFinal)
	{
		// Only the two dates vary between calls; the other arguments are fixed for this screen.
		return NotaFiscalRN.getInstance().getGridNotaFiscalPatch(Contexto.getInstance().getSessao(), 0, dataInicial,
				dataFinal, TipoEmissaoNotaFiscal.PROPRIA);
	}

	public UnicoButton getBotaoExcluir()
	{
		if (botaoExcluir == null)
		{
			botaoExcluir = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
			botaoExcluir.setText(XorStringDecoderA.decode(""));
			botaoExcluir.addActionListener(getActionExcluir());
		}
		return botaoExcluir;
	}

	public ActionListener getActionExcluir()
	{
		if (actionExcluir == null)
		{
			actionExcluir = new AbstractAction()
			{
				@Override
				public void actionPerformed(ActionEvent evento)
				{
					boolean excluido = false;
					// With no invoice selected, nothing happens: no question and no message.
					if (buscaNotasSelecionadas().size() > 0)
					{
						// Only a return of 0 from the question runs the deletion. Any other answer
						// leaves excluido false, so no success message is shown.
						if (MensagemSistema.showMensagemPerguntaYESNO(XorStringDecoderA.decode(""), XorStringDecoderA.decode("")) == 0)
						{
							excluido = excluirNotas();
						}
						if (excluido)
						{
							MensagemSistema.showMensagemInformacao(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
						}
					}
				}
			};
		}
		return actionExcluir;
	}

	private boolean excluirNotas()
	{
		// Starts true and becomes false only when a UnicoMensagemUsuarioException is caught.
		boolean excluido = true;
		try
		{
			ConnectionSql.inicioTransacao();

			for (final Long idNotaFiscal : buscaNotasSelecionadas())
			{
				final NotaFiscal notaFiscal = NotaFiscalRN.getInstance().buscarPorId(idNotaFiscal);

				//excluir cartas de correção de notas em homologação
				if (notaFiscal.isPossuiCartaCorrecao() && notaFiscal.getTipoAmbienteNfe()
						.equals(TipoAmbienteNfe.HOMOLOGACAO.getId()))
				{
					final List<CartaCorrecao> cartas = CartaCorrecaoRN.getInstance()
							.buscarListaPorIdNotaFiscal(idNotaFiscal);
					for (final CartaCorrecao cartaCorrecao : cartas)
					{
						CartaCorrecaoRN.getInstance().excluir(cartaCorrecao, Contexto.getInstance().getSessao());
					}
				}

				// Every selected invoice is cancelled with EXCLUIR whatever its environment; only
				// the correction-letter step above checks for homologation.
				NotaFiscalRN.getInstance().cancelaNotaFiscal(Contexto.getInstance().getSessao(), idNotaFiscal,
						TipoAcaoExcluir.EXCLUIR, true);
			}

			// The commit is reached only after the loop finishes for every selected invoice; an
			// exception jumps straight to the catch.
			ConnectionSql.commit();
		}
		catch (UnicoMensagemUsuarioException e)
		{
			excluido = false;
			UnicoTratamentoExcecao.tratarErro(e);
		}
		// Runs after success and failure alike, so the list shows the state left by this attempt.
		atualizaTable();
		return excluido;
	}
}
