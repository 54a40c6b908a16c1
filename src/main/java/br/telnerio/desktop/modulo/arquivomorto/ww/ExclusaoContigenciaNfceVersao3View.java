/*
 * Lists production NFC-e operations with status contingency-rejected or issued-in-contingency in a
 * checkable table, and marks the checked ones as cancelled. The constructor builds the table
 * panel, loads it through getGrid and adds the delete button. The filter button in the table
 * header and every delete attempt both rebuild the grid through atualizaTable. Deletion runs
 * excluirNfces inside UnicoTransacao.persistir; a UnicoMensagemUsuarioException is shown to the
 * user instead of being propagated.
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
import br.telnerio.commons.domain.pojo.enuns.TipoAmbienteNfe;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.enuns.pafecf.TipoOperacao;
import br.telnerio.commons.domain.regranegocio.OperacaoNfceCommonRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoNfceRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTablePanel;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Dimension;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.JTable;

import unnamed.XorStringDecoderA;

public class ExclusaoContigenciaNfceVersao3View extends Janela
{
	/**
	 * Read once at construction; every grid query and every update below uses this same instance.
	 */
	private Sessao sessao = Contexto.getInstance().getSessao();

	private UnicoTablePanel tablePanel;

	private UnicoButton botaoFiltrar;

	private UnicoButton botaoExcluir;

	public ExclusaoContigenciaNfceVersao3View()
	{
		super(null, XorStringDecoderA.decode(""));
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
		// The controller is set before createTable so the table is created from the contingency
		// query.
		getTablePanel().setGridControler(getGrid());
		getTablePanel().createTable();
		getTablePanel().addComponenteCabecalho(getBotaoFiltrar());
		// Turns off Swing's automatic column resizing, so columns keep their own widths instead of
		// being fitted to the panel width.
		getTablePanel().getTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
	}

	private void atualizaTable()
	{
		// A new controller is built on each refresh rather than reusing the one from montaTable,
		// so the query runs again before the panel reloads its rows.
		getTablePanel().setGridControler(getGrid());
		getTablePanel().atualizaTabela();
	}

	private GridControler<OperacaoNfceCommonRN> getGrid()
	{
		// The start date is null and the end date is this fixed day. Only the production
		// environment and the two contingency statuses are requested.
		final LocalDate date = DataHoraFactory.of(2018, 9, 30);
		return OperacaoNfceRN.getInstance().getGrid(sessao, null, date, TipoAmbienteNfe.PRODUCAO,
				new StatusNfce[] { StatusNfce.CONTIGENCIA_REJEITADA, StatusNfce.EMITIDA_EM_CONTIGENCIA });
	}

	private UnicoButton getBotaoFiltrar()
	{
		if (this.botaoFiltrar == null)
		{
			this.botaoFiltrar = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.FILTRO);
			this.botaoFiltrar.setText(XorStringDecoderA.decode(""));
			this.botaoFiltrar.addActionListener(evento -> atualizaTable());
		}
		return this.botaoFiltrar;
	}

	private UnicoButton getBotaoExcluir()
	{
		if (this.botaoExcluir == null)
		{
			this.botaoExcluir = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.EXCLUIR);
			this.botaoExcluir.setText(XorStringDecoderA.decode(""));
			// The finally block reloads the table after success or failure. Cancelled rows then
			// drop out, because CANCELADA is not one of the two statuses getGrid asks for.
			this.botaoExcluir.addActionListener(evento ->
			{
				try
				{
					UnicoTransacao.persistir(() -> excluirNfces());
				}
				catch (UnicoMensagemUsuarioException e)
				{
					UnicoTratamentoExcecao.tratarErro(e);
				}
				finally
				{
					atualizaTable();
				}
			});
		}
		return this.botaoExcluir;
	}

	private void excluirNfces() throws UnicoMensagemUsuarioException
	{
		List linhasMarcadas;
		// A null or empty selection stops with a user message before any operation is read or
		// changed.
		if (Util.collectionNullOrEmpty(linhasMarcadas = getTablePanel().getLinhasMarcadas()))
		{
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}

		for (final LinkedHashMap linha : ((List<LinkedHashMap>) linhasMarcadas))
		{
			Operacao operacao;
			// Each checked row's id is looked up as a Long; a row whose operation is not found is
			// skipped without a message.
			if ((operacao = OperacaoRN.getInstance().buscarPorId((Long) linha.get(""))) != null)
			{
				// The operation becomes a non-concluded sale with NFC-e status cancelled and the
				// cancelled flag set. The current date-time is stored as the cancel date, the
				// operation's own user is stored as the canceller, and alterar saves it with the
				// window's session.
				operacao.setTipo(TipoOperacao.VENDA_NAO_CONCLUIDA);
				operacao.setStatusNfce(StatusNfce.CANCELADA);
				operacao.setCanceladoUsuario(operacao.getUsuario());
				operacao.setCanceladoData(DataHoraFactory.getDataHora());
				operacao.setCancelado(true);
				OperacaoRN.getInstance().alterar(operacao, sessao);
			}
		}
	}

	private UnicoTablePanel getTablePanel()
	{
		if (this.tablePanel == null)
		{
			this.tablePanel = new UnicoTablePanel();
			// Fixes the preferred size of the table area at 1024 by 520 pixels.
			this.tablePanel.setPreferredSize(new Dimension(1024, 520));
		}
		return this.tablePanel;
	}
}
