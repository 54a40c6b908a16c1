/*
 * Builds the edit form for a ControleSerieAtualizacao record: three required text fields for code,
 * version and description, plus an entity selector created for client-type entities. The
 * constructor calls initComponents, which reaches every widget through its lazy getter, so the
 * form and any later caller share the same instances. Each time a record is populated, the entity
 * selector is first set up for the current transaction mode, and then the superclass handles the
 * record.
 */
package br.telnerio.desktop.modulo.crm.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.crm.ControleSerieAtualizacao;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

public class ControleSerieAtualizacaoView extends UnicoFormPanel<ControleSerieAtualizacao> {

	public static final long	serialVersionUID	= -5835811578814953795L;

	private UnicoTextField		txtDescricao;

	private UnicoTextField		editCodigo;

	private UnicoTextField		editVersao;

	private UnicoEntidadeComponente comboEntidade;

	public ControleSerieAtualizacaoView() {
		super();
		initComponents();
	}

	private void initComponents() {
		final UnicoForm form = new UnicoForm("");
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditCodigo(),
				10, false);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditVersao(),
				10, true);
		form.addFormComponente("", XorStringDecoderA.decode(""), getTxtDescricao(),
				50, true);
		form.addFormComponente(XorStringDecoderA.decode(""), "", getComboEntidade(),
				50, true);
		add(XorStringDecoderA.decode(""), form, true);
	}

	/**
	 * Lazy getter: the field is created and marked required on the first call only. Later calls
	 * return that same instance, which is why initComponents and outside callers see one shared
	 * widget.
	 */
	public UnicoTextField getEditCodigo() {
		if (editCodigo == null) {
			editCodigo = new UnicoTextField("");
			editCodigo.setObrigatorio(true);
		}
		return editCodigo;
	}

	public UnicoTextField getEditVersao() {
		if (editVersao == null) {
			editVersao = new UnicoTextField("");
			editVersao.setObrigatorio(true);
		}
		return editVersao;
	}

	public UnicoTextField getTxtDescricao() {
		if (txtDescricao == null) {
			txtDescricao = new UnicoTextField(XorStringDecoderA.decode(""));
			txtDescricao.setObrigatorio(true);
		}
		return txtDescricao;
	}

	public UnicoEntidadeComponente getComboEntidade() {
		if (comboEntidade == null) {
			// The selector is tied to TipoEntidade.CLIENTE when it is created, and nothing in this
			// class changes that later.
			comboEntidade = new UnicoEntidadeComponente(TipoEntidade.CLIENTE);
		}
		return comboEntidade;
	}

	/**
	 * Ao popular o formulário configura o comportamento do combo de entidade
	 * conforme o modo da transação.
	 */
	@Override
	public void populaView(final ControleSerieAtualizacao controleSerieAtualizacao) throws UnicoMensagemUsuarioException {
		// This runs before super.populaView, so the selector is already configured for the
		// transaction's mode when the superclass processes the record.
		getComboEntidade().configurarComportamentoInativo(getTransacao().getModo());
		super.populaView(controleSerieAtualizacao);
	}

}
