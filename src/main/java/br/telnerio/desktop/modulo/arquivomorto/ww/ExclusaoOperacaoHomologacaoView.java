/*
 * Base window for deleting homologation operations. Subclasses supply getGrid; this class builds
 * the table with a period field and a filter button in its header, plus a delete button. Both the
 * first load and every refresh call getGrid, which reads the period field, so new dates apply only
 * after filter or delete. Delete runs inside UnicoTransacao.persistir. For each checked row it
 * loads the operation, sets the cancel date and user, and runs ProcessaCancelamento. It then
 * deletes the operation and any NFC-e disablement with its number, and reloads the table.
 */
package br.telnerio.desktop.modulo.arquivomorto.ww;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoTransacao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.pafecf.InutilizacaoNfce;
import br.telnerio.commons.modulo.pdv.regranegocio.InutilizacaoNfceRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoTablePanel;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Dimension;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.JTable;

import evdemex.processa.ProcessaCancelamento;

import unnamed.XorStringDecoderA;

abstract class ExclusaoOperacaoHomologacaoView extends Janela
{
	private UnicoPeriodoComponente editPeriodo;

	private UnicoTablePanel tablePanel;

	private UnicoButton botaoFiltrar;

	private UnicoButton botaoExcluir;

	public ExclusaoOperacaoHomologacaoView(String titulo, String subtitulo)
	{
		super(titulo, subtitulo);
		// initComponents calls getGrid through montaTable while this constructor runs, before any
		// subclass constructor body or field initializer. An override must not rely on subclass
		// fields.
		initComponents();
	}

	private void initComponents()
	{
		final UnicoFormPanel panel = new UnicoFormPanel();
		panel.add(XorStringDecoderA.decode(""), getTablePanel(), true);
		panel.packAllForms();

		addPainelTrabalho(panel);
		montaTable();

		addButtonAcao(getBotaoExcluir());
	}

	private void montaTable()
	{
		getTablePanel().setGridControler(getGrid());
		getTablePanel().createTable();
		getTablePanel().addComponenteCabecalho(getEditPeriodo());
		getTablePanel().addComponenteCabecalho(getBotaoFiltrar());
		getTablePanel().getTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	}

	private void atualizaTable()
	{
		getTablePanel().setGridControler(getGrid());
		getTablePanel().atualizaTabela();
	}

	/**
	 * Implementations read getEditPeriodo's dates, so each call follows whatever range the header
	 * field holds at that moment.
	 */
	abstract GridControler<?> getGrid();

	public UnicoPeriodoComponente getEditPeriodo()
	{
		if (this.editPeriodo == null)
		{
			this.editPeriodo = new UnicoPeriodoComponente();
			// Defaults the range to the first and last day of the current month, so the first load
			// shows this month's operations.
			this.editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
			this.editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
		}
		return this.editPeriodo;
	}

	private UnicoButton getBotaoFiltrar()
	{
		if (botaoFiltrar == null)
		{
			botaoFiltrar = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.FILTRO);
			botaoFiltrar.setText(XorStringDecoderA.decode(""));
			botaoFiltrar.addActionListener(evento -> atualizaTable());
		}
		return botaoFiltrar;
	}

	private UnicoButton getBotaoExcluir()
	{
		if (botaoExcluir == null)
		{
			botaoExcluir = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
			botaoExcluir.setText(XorStringDecoderA.decode(""));
			botaoExcluir.addActionListener(evento ->
			{
				try
				{
					UnicoTransacao.persistir(() ->
					{
						List linhasMarcadas;
						// A null or empty selection throws a user message inside persistir, before
						// anything is read or deleted.
						if (Util.collectionNullOrEmpty(linhasMarcadas = getTablePanel().getLinhasMarcadas()))
						{
							throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
						}

						final Sessao sessao = Contexto.getInstance().getSessao();
						for (final LinkedHashMap linha : ((List<LinkedHashMap>) linhasMarcadas))
						{
							Operacao operacao;
							// A row whose id does not resolve to an operation is skipped without a
							// message.
							if ((operacao = OperacaoRN.getInstance().buscarOperacaoCompletaPorId((Long) linha.get(""))) != null)
							{
								// The cancel date and the canceller are set before
								// ProcessaCancelamento receives the operation; the canceller is
								// the operation's own user, not the logged-in one.
								operacao.setCanceladoData(DataHoraFactory.getDataHora());
								operacao.setCanceladoUsuario(operacao.getUsuario());

								new ProcessaCancelamento().processar(operacao);
								// Unlike the contingency screen, the operation is deleted here,
								// not just marked cancelled.
								OperacaoRN.getInstance().excluir(operacao, sessao);

								InutilizacaoNfce nfce;
								// A null lookup means there is no disablement record for this
								// operation's number; otherwise that record is deleted with the
								// same session.
								if ((nfce = InutilizacaoNfceRN.getInstance().buscarPorNumero(operacao)) != null)
								{
									InutilizacaoNfceRN.getInstance().excluir(nfce, sessao);
								}
							}
						}
					});
				}
				catch (UnicoMensagemUsuarioException e)
				{
					UnicoTratamentoExcecao.tratarErro(e);
				}
				finally
				{
					// Reloads after success or failure, so deleted rows disappear and a failed run
					// shows what is still stored.
					atualizaTable();
				}
			});
		}
		return botaoExcluir;
	}

	private UnicoTablePanel getTablePanel()
	{
		if (tablePanel == null)
		{
			tablePanel = new UnicoTablePanel();
			tablePanel.setPreferredSize(new Dimension(1024, 520));
		}
		return tablePanel;
	}
}
