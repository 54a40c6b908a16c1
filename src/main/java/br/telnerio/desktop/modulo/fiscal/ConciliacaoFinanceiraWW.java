/*
 * Lists financial reconciliation records in a searchable grid backed by ConciliacaoFinanceiraRN,
 * with a date-range filter, transmission, cancellation or deletion, and export of the stored XML.
 * Every action reloads the selected record by its id from the rule class and then reads its
 * status. That status decides which buttons are enabled, and whether deleting becomes the
 * inherited delete or a cancellation run through JanelaProcessoNFE3. The date fields start on the
 * current month.
 */
package br.telnerio.desktop.modulo.fiscal;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.fiscal.StatusConciliacaoFinanceira;
import br.telnerio.commons.domain.pojo.fiscal.ConciliacaoFinanceira;
import br.telnerio.commons.domain.regranegocio.fiscal.ConciliacaoFinanceiraRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.modulo.notafiscal.nfe.JanelaProcessoNFE3;
import br.telnerio.desktop.sistema.JanelaTrabalharCom;
import br.telnerio.desktop.sistema.JanelaTransacao;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JLabel;

import unnamed.XorStringDecoderA;

public class ConciliacaoFinanceiraWW extends JanelaTrabalharCom<ConciliacaoFinanceiraRN>
{
	/**
	 * Buttons and date fields are built lazily by their getters, so other code should reach them
	 * through the getters rather than read these fields directly.
	 */
	private UnicoButton botaoTransmitir;
	private UnicoButton botaoSalvarXml;
	private UnicoDateField editDataInicial;
	private UnicoDateField editDataFinal;
	private UnicoButton botaoFiltrar;
	private UnicoButton botaoLimparFiltro;
	
	/**
	 * Header components come from montaJanela, the transmit and save buttons are added as action
	 * buttons, and the table renderer and selection listener are attached once, at the end.
	 */
	public ConciliacaoFinanceiraWW()
	{
		super(null, XorStringDecoderA.decryptWithFixedKey(""));
		setRegraNegocio(ConciliacaoFinanceiraRN.getInstance());
		montaJanela();
		addButtonAcao(getBotaoTransmitir());
		addButtonAcao(getBotaoSalvarXml());
		setBtnAuditoriaVisible(false);
		configurarTable();
	}

	@Override
	protected void montaJanela()
	{
		super.montaJanela();
		addComponenteCabecalho(new JLabel(XorStringDecoderA.decryptWithFixedKey("")));
		addComponenteCabecalho(getEditDataInicial());
		addComponenteCabecalho(new JLabel(XorStringDecoderA.decryptWithFixedKey("")));
		addComponenteCabecalho(getEditDataFinal());
		addComponenteCabecalho(getBotaoFiltrar());
		addComponenteCabecalho(getBotaoLimparFiltro());
	}

	private void configurarTable()
	{
		// Only the column found by name gets a status colour, taken from the palette of the record
		// loaded by the row's id. Every other column, and a record with a null status, is painted
		// white.
		getTablePanel().setConfiguradorTableCellRenderer((componente, linha, coluna) -> {
			if (coluna == getTable().getIndexColuna(XorStringDecoderA.decryptWithFixedKey("")))
			{
				Long id = (Long)getTable().getValueAt(linha, getTable().getIndexColuna(""));
				StatusConciliacaoFinanceira status;
				if ((status = (ConciliacaoFinanceiraRN.getInstance().buscarPorId(id).getStatus())) != null)
				{
					componente.setBackground(status.getPaleta().getCor());
				}
				else
				{
					componente.setBackground(Color.WHITE);
				}
			}
			else
			{
				componente.setBackground(Color.WHITE);
			}
		});
		// Buttons change only when a row is selected and the window is not view-only. Delete is
		// enabled if the status allows either cancelling or deleting, and its label comes from the
		// status. Alter follows the delete permission alone.
		getTable().getSelectionModel().addListSelectionListener(evento -> {
			if (isLinhaSelecionada() && !isApenasVisualizar())
			{
				ConciliacaoFinanceira financeira;
				financeira = ConciliacaoFinanceiraRN.getInstance().buscarPorId(getValorFromLinhaSelecionadaLong(""));
				getBotaoTransmitir().setEnabled(financeira.getStatus().isPodeTransmitir());
				getBtnExcluir().setEnabled(financeira.getStatus().isPodeCancelar()
						|| financeira.getStatus().isPodeExcluir());
				getBtnExcluir().setText(financeira.getStatus().getDescricaoBotaoExclusao());
				getBtnAlterar().setEnabled(financeira.getStatus().isPodeExcluir());
			}
		});
	}

	/**
	 * Builds the child transaction window for this window's id.
	 */
	@Override
	protected JanelaTransacao<ConciliacaoFinanceiraView> criaTransacaoFilha()
	{
		return new ConciliacaoFinanceiraTransacao(getId(), XorStringDecoderA.decryptWithFixedKey(""));
	}

	public UnicoButton getBotaoTransmitir()
	{
		if (botaoTransmitir == null)
		{
			botaoTransmitir = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.TRANSFERIR);
			// The status is checked again on a freshly loaded record before the process dialog
			// runs, and the grid is refreshed afterwards so it shows any new status.
			botaoTransmitir.addActionListener(evento -> {
				ConciliacaoFinanceira financeira;
				if (isLinhaSelecionada())
				{
					financeira = ConciliacaoFinanceiraRN.getInstance().buscarPorId(getValorFromLinhaSelecionadaLong(""));
					if (financeira.getStatus().isPodeTransmitir())
					{
						JanelaProcessoNFE3 nfe3 = new JanelaProcessoNFE3(financeira, 8);
						nfe3.doProcesso();
						nfe3.setVisible(true);
						atualizaTabela();
					}
				}
			});
			// The F9 shortcut is bound only once, because this branch runs only when the button is
			// first built.
			configuraTeclaAtalho(KeyEvent.VK_F9, botaoTransmitir.getActionPerformed());
		}
		return botaoTransmitir;
	}

	/**
	 * A deletable record uses the inherited delete, and a cancellable one runs the process dialog
	 * with code 9. Any other status does nothing and throws no exception.
	 */
	@Override
	protected void excluir() throws UnicoMensagemUsuarioException
	{
		if (isLinhaSelecionada()&& !isApenasVisualizar())
		{
			ConciliacaoFinanceira financeira;
			financeira = ConciliacaoFinanceiraRN.getInstance().buscarPorId(getValorFromLinhaSelecionadaLong(""));
			if (financeira.getStatus().isPodeExcluir())
			{
				super.excluir();
			}
			else
			{
				if (financeira.getStatus().isPodeCancelar())
				{
					JanelaProcessoNFE3 nfe3 = new JanelaProcessoNFE3(financeira,9);
					nfe3.doProcesso();
					nfe3.setVisible(true);
					atualizaTabela();
				}
			}
		}
	}
	
	public UnicoDateField getEditDataInicial()
	{
		if (editDataInicial == null)
		{
			// Starts on the first day of the current month, so a day in mid-month gives the 1st of
			// that month.
			editDataInicial = new UnicoDateField("");
			editDataInicial.setValor(DataHoraFactory.getData().with(TemporalAdjusters.firstDayOfMonth()));
		}
		return editDataInicial;
	}

	public UnicoDateField getEditDataFinal()
	{
		if (editDataFinal == null)
		{
			// Starts on the last day of the current month: the 28th, 29th, 30th or 31st, depending
			// on the month.
			editDataFinal = new UnicoDateField("");
			editDataFinal.setValor(DataHoraFactory.getData().with(TemporalAdjusters.lastDayOfMonth()));
		}
		return editDataFinal;
	}

	public UnicoButton getBotaoFiltrar()
	{
		if (botaoFiltrar == null)
		{
			botaoFiltrar = new UnicoButton("", "", IconesFactory.Botoes.FILTRO);
			botaoFiltrar.addActionListener(new AbstractAction()
			{
				@Override
				public void actionPerformed(ActionEvent evento)
				{
					// A field left empty adds no condition. With both dates set, the grid gets two
					// conditions on the same named column.
					List<Condicao> condicoes = new ArrayList<>();
					List referencias = new ArrayList<>();
					if (getEditDataInicial().getLocalDate() != null)
					{
						// The start bound is midnight, so records from the whole first day match.
						condicoes.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.MAIOR_IGUAL_QUE, getEditDataInicial().getLocalDate().atTime(0, 0, 0, 0)));
					}
					if (getEditDataFinal().getLocalDate() != null)
					{
						// The end bound is 23:59:59, so records from the whole last day match. A
						// range from the 1st to the 31st still includes the 31st at 18:00.
						condicoes.add(new Condicao(XorStringDecoderA.decryptWithFixedKey(""), Operador.MENOR_IGUAL_QUE, getEditDataFinal().getLocalDate().atTime(23, 59, 59)));
					}
					getTablePanel().getGridControler().setCondicoes(condicoes);
					// An empty reference list is passed along with the conditions.
					getTablePanel().getGridControler().setReferencias(referencias);
					getTablePanel().atualizaTabela();
				}
			});
		}
		return botaoFiltrar;
	}

	public UnicoButton getBotaoLimparFiltro()
	{
		if (botaoLimparFiltro == null)
		{
			botaoLimparFiltro = new UnicoButton("", IconesFactory.Botoes.LIMPAR);
			// This only empties both fields. The grid keeps its current rows until Filtrar is
			// pressed again, and then no date condition is applied.
			botaoLimparFiltro.addActionListener(evento -> {
				getEditDataInicial().setValor(null);
				getEditDataFinal().setValor(null);
			});
		}
		return botaoLimparFiltro;
	}
	
	public UnicoButton getBotaoSalvarXml()
	{
		if (botaoSalvarXml == null)
		{
			botaoSalvarXml = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), "", IconesFactory.Botoes.SALVAR);
			// The authorisation XML and the cancellation XML are each added only when present.
			// Each file name joins the access key and the sequence, formatted by Util.zeroEsquerda
			// with width 3.
			botaoSalvarXml.addActionListener(evento -> {
				if (isLinhaSelecionada())
				{
					ConciliacaoFinanceira financeira = ConciliacaoFinanceiraRN.getInstance().buscarPorId(getValorFromLinhaSelecionadaLong(""));
					HashMap<String,InputStream> extensoes = new HashMap<>();
					
					if(financeira.getXmlAutorizacao() != null)
						extensoes.put((new StringBuilder(0)).append(XorStringDecoderA.decryptWithFixedKey("")).append(financeira.getChaveAcesso()).append(XorStringDecoderA.decryptWithFixedKey("")).append(Util.zeroEsquerda(financeira.getSequencia(),3)).append(XorStringDecoderA.decryptWithFixedKey("")).toString(), new ByteArrayInputStream(financeira.getXmlAutorizacao()));
					
					if(financeira.getXmlCancelamento() != null)
						extensoes.put((new StringBuilder(0)).append(XorStringDecoderA.decryptWithFixedKey("")).append(financeira.getChaveAcesso()).append(XorStringDecoderA.decryptWithFixedKey("")).append(Util.zeroEsquerda(financeira.getSequencia(),3)).append(XorStringDecoderA.decryptWithFixedKey("")).toString(), new ByteArrayInputStream(financeira.getXmlCancelamento()));
					
					// The save dialog is opened only when at least one XML was found, so a record
					// without stored XML does nothing.
					if(extensoes.size() > 0)
						UtilDesktop.salvarInputStreamEmDisco(extensoes, false, XorStringDecoderA.decryptWithFixedKey(""));
				}
			});
		}
		return botaoSalvarXml;
	}
}
