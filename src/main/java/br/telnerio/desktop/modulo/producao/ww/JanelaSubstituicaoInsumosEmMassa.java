/*
 * Dialog that replaces one product, fixed at construction and shown read-only, with another
 * product the user picks, across technical sheets in one bulk operation. Both product prompt
 * fields are created lazily by their getters and laid out in a single form. On confirmation,
 * acaoOk runs the business-layer replacement inside a transaction and then shows any change log it
 * collected. The dialog closes afterwards.
 */
package br.telnerio.desktop.modulo.producao.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.modulo.producao.regranegocio.FichaTecnicaProdutoRN;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.view.JanelaMensagemComDetalhe;

import java.util.HashMap;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class JanelaSubstituicaoInsumosEmMassa extends UnicoDialog
{

	private static final long serialVersionUID = 1L;
	private UnicoPromptTextFieldProduto editProdutoAntigo;
	private UnicoPromptTextFieldProduto editProdutoNovo;
	private Long idProduto;

	public JanelaSubstituicaoInsumosEmMassa(Long idProdutoAntigo)
	{
		super(XorStringDecoderA.decode(""));
		// Kept separately so acaoOk replaces exactly the id passed in, independent of what the
		// disabled field displays.
		idProduto = idProdutoAntigo;
		getEditProdutoAntigo().setValor(idProdutoAntigo);
		getEditProdutoNovo().requestFocus();
	}

	/* (non-Javadoc)
	 * @see br.telnerio.desktop.UnicoDialog#criarContentPanel()
	 */
	@Override
	protected JPanel criarContentPanel()
	{
		UnicoForm form = new UnicoForm("");
		// Each prompt field is added together with its display text, which sits beside it on the
		// same form.
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditProdutoAntigo(), 20, false, false);
		form.addFormComponente(XorStringDecoderA.decode(""), "", getEditProdutoAntigo().getTextDisplay(), 50, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditProdutoNovo(), 20, false, false);
		form.addFormComponente(XorStringDecoderA.decode(""), "", getEditProdutoNovo().getTextDisplay(), 50, false, true);

		@SuppressWarnings("rawtypes")
		UnicoFormPanel panelParamSistema = new UnicoFormPanel();
		panelParamSistema.add(XorStringDecoderA.decode(""), form, true);
		panelParamSistema.packAllForms();

		return panelParamSistema;
	}

	public UnicoPromptTextFieldProduto getEditProdutoAntigo()
	{
		// Built on first call, so the constructor and criarContentPanel share the same field
		// instance.
		if (editProdutoAntigo == null)
		{
			editProdutoAntigo = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
			// Disabled: the product being replaced comes only from the constructor argument.
			editProdutoAntigo.setEnabled(false);
		}
		return editProdutoAntigo;
	}

	public UnicoPromptTextFieldProduto getEditProdutoNovo()
	{
		if (editProdutoNovo == null)
		{
			editProdutoNovo = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
			// Marked required, and acaoOk also rejects a null value before any transaction starts.
			editProdutoNovo.setObrigatorio(true);
		}
		return editProdutoNovo;
	}

	@Override
	protected void acaoOk() throws UnicoMensagemUsuarioException
	{
		int iResult = MensagemSistema.showMensagemPerguntaYESNO(
				XorStringDecoderA.decode(""),
				XorStringDecoderA.decode(""), 1);

		if (iResult == JOptionPane.YES_OPTION)
		{
			Produto produtoNovo = getEditProdutoNovo().getValor();
			if (produtoNovo == null)
			{
				throw new UnicoMensagemUsuarioException(
						XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			}
			// Both maps start empty and are handed to the business call to fill, then read below
			// even when that call failed.
			HashMap fichaslog = new HashMap<>();
			HashMap fichaslogItens = new HashMap<>();
			try
			{
				ConnectionSql.inicioTransacao();
				FichaTecnicaProdutoRN.getInstance().substituirInsumoEmMassa(Contexto.getInstance().getSessao(), idProduto, produtoNovo.getId(), DataHoraFactory.getLocalDateInicioMes(), fichaslog,fichaslogItens);
				// Commit and setOk(true) run only when the replacement throws nothing; a
				// UnicoMensagemUsuarioException is reported instead and leaves ok false.
				ConnectionSql.commit();
				setOk(true);
			}
			catch (UnicoMensagemUsuarioException e)
			{
				UnicoTratamentoExcecao.tratarErro(e);
				setOk(false);
			}
			// The returned text is shown only when non-empty, so a run that changed no sheets
			// shows nothing.
			StringBuilder mensagem = FichaTecnicaProdutoRN.getInstance().mostrarFicharProducaoAlterada(fichaslog, fichaslogItens);
			if (mensagem.length() > 0)
			{
				JanelaMensagemComDetalhe.showMensagemAtencao(XorStringDecoderA.decode(""), mensagem.toString(), false, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
			}
		}
		// Runs after a "no" answer and after success or a handled failure, but not when the
		// null-product exception is thrown.
		dispose();
	}

}
