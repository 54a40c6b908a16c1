/*
 * A window that lists patches and runs the selected one. The constructor throws at once unless
 * SenhaMagicaDialog.isSenhaOK() is true. It then loads the patches, drops those whose licences are
 * not released, sorts the rest by description, appends one report entry and prefixes every
 * description with its 1-based position. One action, bound to both the button and F10, reads the
 * selected row. It either instantiates and applies the patch inside a transaction, optionally
 * opening the report file it produced, or fires the row's own listener when the row has no patch
 * class.
 */
package br.telnerio.desktop.tools;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.LicencaManager;
import br.telnerio.commons.core.patch.AbstractPatch;
import br.telnerio.commons.core.patch.PatchModel;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.modulo.cadastros.patches.PatchRelatorioEstadoAnteriorModulosFuncionalidades;
import br.telnerio.desktop.sistema.Janela;
import br.telnerio.desktop.sistema.ProgramaDesktop;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.SenhaMagicaDialog;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import unnamed.XorStringDecoderA;

public class PatchWW extends Janela
{
	private final transient ActionListener acaoAplicar;
	private final UnicoButton botaoAplicar;
	private final UnicoTable<PatchModel> table;

	public PatchWW() throws UnicoMensagemUsuarioException
	{
		super(null, XorStringDecoderA.descriptografarA(""));
		
		if (!SenhaMagicaDialog.isSenhaOK())
		{
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.descriptografarA(""), XorStringDecoderA.descriptografarA(""));
		}
		
		
		List<PatchModel> fonteDados = ProgramaDesktop.getInstance().carregarPatchs();
		// An entry is removed when LicencaManager does not release a menu for its licences.
		fonteDados.removeIf(p ->
		{
			if (!LicencaManager.getInstance().liberarMenu(p.getLicencas())) { return true; }
			return false;
		});
		
		// Sorting happens before the report entry is appended, so that entry always ends up last.
		fonteDados.sort(Comparator.comparing(PatchModel::getDescricao));
		fonteDados.add(new PatchModel(XorStringDecoderA.descriptografarA(""), PatchRelatorioEstadoAnteriorModulosFuncionalidades.class));
		// Each description gets its list position plus one, so the third entry starts with 3, then
		// the separator, then its old text.
		fonteDados.forEach(p -> p.setDescricao(fonteDados.indexOf(p) + 1 + XorStringDecoderA.descriptografarA("") + p.getDescricao()));
		
		this.table = new UnicoTable<PatchModel>(getColunasTable());
		this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.table.setFonteDados(fonteDados);
		
		this.setComponenteDefault(this.table);
		
		this.add(new JScrollPane(this.table), XorStringDecoderA.descriptografarA(""));
		
		this.acaoAplicar = e ->
		{
			// getSelectedRow returns -1 when nothing is selected, and then the action does
			// nothing.
			int idx = this.table.getSelectedRow();
			if (idx > -1)
			{
				// The selected row index is used directly as an index into the source list.
				PatchModel patchSelecionada = this.table.getFonteDados().get(idx);
				if (patchSelecionada.getClassePatch() != null)
				{
					try
					{
						// The transaction is opened before the patch class is instantiated, and
						// commit is reached only if aplicar returns normally.
						ConnectionSql.inicioTransacao();
						
						// newInstance needs an accessible no-argument constructor; reflection
						// failures are wrapped in UnicoException, which can leave the listener
						// because it is not a checked exception.
						AbstractPatch aplicarPatch = (AbstractPatch) patchSelecionada.getClassePatch().newInstance();
						aplicarPatch.aplicar(Contexto.getInstance().getSessao());
						
						ConnectionSql.commit();
						
						MensagemSistema.showMensagemInformacao(XorStringDecoderA.descriptografarA(""), XorStringDecoderA.descriptografarA(""));
						
						// A patch may produce no report, and then nothing is opened.
						Remessa relatorioApoioPatch = aplicarPatch.getRelatorioProcesso();
						if (relatorioApoioPatch != null)
						{
							Map<String, Object> malote = relatorioApoioPatch.getMalote();
							
							// The value taken from the malote is handed to visualizar, which
							// accepts either a File or a byte array.
							visualizar(malote.get(XorStringDecoderA.descriptografarA("")), XorStringDecoderA.descriptografarA(""));
						}
					}
					catch (UnicoMensagemUsuarioException e1)
					{
						UnicoTratamentoExcecao.tratarErro(e1);
					}
					catch (InstantiationException | IllegalAccessException e1)
					{
						throw new UnicoException(XorStringDecoderA.descriptografarA(""), e1);
					}
				}
				else
				{
					// Rows without a patch class carry their own listener, which is fired with
					// this window as the event source.
					patchSelecionada.getActionListener().actionPerformed(new ActionEvent(this, 0, ""));
				}
			}
		};

		this.botaoAplicar = new UnicoButton(XorStringDecoderA.descriptografarA(""), IconesFactory.Botoes.GRAVAR);
		this.botaoAplicar.setText(XorStringDecoderA.descriptografarA(""));
		this.botaoAplicar.addActionListener(this.acaoAplicar);

		// F10 with no modifier runs the same action as the button.
		configuraTeclaAtalho(this, KeyEvent.VK_F10, 0, this.acaoAplicar);

		this.getPanelBotoes().addBotaoAcao(this.botaoAplicar);
	}
	
	private List<UnicoTableModelTwoColuna> getColunasTable()
	{
		List<UnicoTableModelTwoColuna> list = new ArrayList<UnicoTableModelTwoColuna>();
		// The table has a single column.
		list.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.descriptografarA("")));
		return list;
	}
	
	/**
	 * Opens a File as it is. Any other value is cast to a byte array, written to a new temp file
	 * whose suffix is the given extension, and opened with the desktop's default application. An
	 * IOException from either step becomes a user-message exception.
	 */
	private static void visualizar(Object obj, String extensao) throws UnicoMensagemUsuarioException
	{
		try
		{
			File arquivoTemp;
			if (obj instanceof File)
			{
				arquivoTemp = (File) obj;
			}
			else
			{
				arquivoTemp = File.createTempFile(XorStringDecoderA.descriptografarA(""), extensao);
				byte[] arquivo = (byte[]) obj;
				Util.byteArray2File(arquivo, arquivoTemp);
			}
			
			Desktop.getDesktop().open(arquivoTemp);
		}
		catch (IOException ex)
		{
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.descriptografarA(""), XorStringDecoderA.descriptografarA(""), ex);
		}
	}
}
