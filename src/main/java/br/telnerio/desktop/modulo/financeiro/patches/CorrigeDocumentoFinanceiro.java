/*
 * Dialog for correcting one financial record. The constructor loads the record by id through
 * populaView, fills the form with its document, type description, value, issue date, due date and
 * linked entity, and then shows itself. Only the document and entity fields are left enabled and
 * marked required; the other fields are disabled and serve as reference. On save, gravarObjeto
 * copies those two fields back into the loaded record and persists it through
 * FinanceiroDadoRN.alterar with the current session. Each field is created lazily by its getter,
 * so the form layout and populaView share the same component instances.
 */
package br.telnerio.desktop.modulo.financeiro.patches;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.FinanceiroDado;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.financeiro.regranegocio.FinanceiroDadoRN;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;

import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

public class CorrigeDocumentoFinanceiro extends UnicoDialog
{
	private UnicoEntidadeComponente		comboEntidade;
	private UnicoTextField				txtDocumento;
	private UnicoDateField				txtEmissao;
	private UnicoDateField				txtVencimento;
	private UnicoTextField				txtTipoDocumento;
	private UnicoNumberField			txtValor;

	/**
	 * Record loaded by populaView and changed by gravarObjeto; it stays null until populaView
	 * runs, so saving requires that call first.
	 */
	private FinanceiroDado				financeiroDado;

	public CorrigeDocumentoFinanceiro(Long idFinanceiroDado)
	{
		super(XorStringDecoderA.decode(""));

		// Fields are filled before setVisible so that the dialog first appears showing the
		// record's data.
		populaView(idFinanceiroDado);

		setVisible(true);
	}

	@Override
	protected JPanel criarContentPanel()
	{
		UnicoFormPanel panel = new UnicoFormPanel();

		UnicoForm form = new UnicoForm("");

		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtEmissao(), 15, false);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtVencimento(), 15, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDocumento(), 20, false);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtTipoDocumento(), 20, false);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") ,getTxtValor(),  15, 0, false, true);
		form.addFormComponente(XorStringDecoderA.decode(""), "", getComboEntidade(), 50, false);

		panel.add(XorStringDecoderA.decode("") , form , true);

		return panel;
	}
	
	public void populaView(Long idFinanceiroDado)
	{
		// The id must match an existing record, because its fields are read right away without a
		// null check.
		financeiroDado = FinanceiroDadoRN.getInstance().buscarPorId(idFinanceiroDado);
		
		Entidade entidade = EntidadeRN.getInstance().buscarPorId(financeiroDado.getIdEntidade());
		
		getTxtDocumento().setValor(financeiroDado.getDocumento());
		// Only the type's description is shown, in a disabled field, so the type itself cannot be
		// changed here.
		getTxtTipoDocumento().setValor(financeiroDado.getTipoDocumento().getDescricao());
		getTxtValor().setValor(financeiroDado.getValor());
		getTxtEmissao().setValor(financeiroDado.getEmissao());
		getTxtVencimento().setValor(financeiroDado.getVencimento());
		
		// If no entity is found, the combo is cleared instead of showing a stale selection.
		if(entidade != null)
		{
			getComboEntidade().setValor(entidade.getId());
		}
		else
		{
			getComboEntidade().setValor(null);
		}
	}

	/**
	 * Created on first use, accepting entities of every type, and marked required.
	 */
	public UnicoEntidadeComponente getComboEntidade()
	{
		if (comboEntidade == null)
		{
			comboEntidade = new UnicoEntidadeComponente(TipoEntidade.TODOS);
			comboEntidade.setObrigatorio(true);
		}
		return comboEntidade;
	}

	public void setComboEntidade(UnicoEntidadeComponente comboEntidade)
	{
		this.comboEntidade = comboEntidade;
	}

	public UnicoTextField getTxtDocumento()
	{
		if (txtDocumento == null)
		{
			// Marked required because the document is one of the two values that gravarObjeto
			// writes back.
			txtDocumento = new UnicoTextField(30, XorStringDecoderA.decode(""));
			txtDocumento.setObrigatorio(true);

		}
		return txtDocumento;
	}

	public void setTxtDocumento(UnicoTextField txtDocumento)
	{
		this.txtDocumento = txtDocumento;
	}

	public UnicoDateField getTxtEmissao()
	{
		if (txtEmissao == null)
		{
			txtEmissao = new UnicoDateField(XorStringDecoderA.decode(""));
			txtEmissao.setEnabled(false);
			// Defaults to the date from DataHoraFactory, but populaView replaces it with the
			// record's issue date.
			txtEmissao.setValorDefault(DataHoraFactory.getData());
		}
		return txtEmissao;
	}

	public void setTxtEmissao(UnicoDateField txtEmissao)
	{
		this.txtEmissao = txtEmissao;
	}

	public UnicoDateField getTxtVencimento()
	{
		if (txtVencimento == null)
		{
			txtVencimento = new UnicoDateField(XorStringDecoderA.decode(""));
			txtVencimento.setEnabled(false);
			// Defaults the same way, and populaView replaces it with the record's due date.
			txtVencimento.setValorDefault(DataHoraFactory.getData());
		}
		return txtVencimento;
	}

	public void setTxtVencimento(UnicoDateField txtVencimento)
	{
		this.txtVencimento = txtVencimento;
	}

	public UnicoTextField getTxtTipoDocumento()
	{
		if (txtTipoDocumento == null)
		{
			txtTipoDocumento = new UnicoTextField(30, XorStringDecoderA.decode(""));
			// Disabled because gravarObjeto never copies the type back.
			txtTipoDocumento.setEnabled(false);

		}
		return txtTipoDocumento;
	}

	public void setTxtTipoDocumento(UnicoTextField txtTipoDocumento)
	{
		this.txtTipoDocumento = txtTipoDocumento;
	}

	public UnicoNumberField getTxtValor()
	{
		if (txtValor == null)
		{
			txtValor = new UnicoNumberField("", XorStringDecoderA.decode(""));
			txtValor.setComportamentoAtual(1);			
			// Disabled because gravarObjeto never copies the value back to the record.
			txtValor.setEnabled(false);
		}
		return txtValor;
	}

	public void setTxtValor(UnicoNumberField txtValor)
	{
		this.txtValor = txtValor;
	}

	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException
	{
		// The inherited save runs first; if it throws, the record is neither changed nor
		// persisted.
		super.gravarObjeto();
		financeiroDado.setDocumento(getTxtDocumento().getValorString());
		// Only the document and entity are copied back; the disabled fields keep the values loaded
		// in populaView.
		financeiroDado.setIdEntidade(getComboEntidade().getValor());
		FinanceiroDadoRN.getInstance().alterar(financeiroDado, Contexto.getInstance().getSessao());
	}
}
