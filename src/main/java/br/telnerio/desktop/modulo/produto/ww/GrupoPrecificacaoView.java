/*
 * Builds the GrupoPrecificacao form, a single section holding one required description field that
 * its public getter creates lazily and then reuses.
 */
package br.telnerio.desktop.modulo.produto.ww;

import br.telnerio.commons.domain.pojo.GrupoPrecificacao;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTextField;

import unnamed.XorStringDecoderA;

/**
 * Descrição: Form
 */
public class GrupoPrecificacaoView extends UnicoFormPanel<GrupoPrecificacao> {

	private UnicoTextField txtDescricao;

	/**
	 * Construtor padrão da Classe.
	 */
	public GrupoPrecificacaoView() {
		super();
		initComponents();
	}

	/**
	 * Inicializar componentes do formulário.
	 */
	private void initComponents() {
		// No code field, default focus or sequencer component is registered here, unlike the other
		// forms in this package.
		UnicoForm formPrincipal = new UnicoForm("");
		formPrincipal.addFormComponente("", XorStringDecoderA.decode(""), getTxtDescricao(), 50, true);
		add(XorStringDecoderA.decode(""), formPrincipal, true);
	}

	/**
	 * @return the txtDescricao
	 */
	public UnicoTextField getTxtDescricao() {
		if (txtDescricao == null) {
			txtDescricao = new UnicoTextField(XorStringDecoderA.decode(""));
			txtDescricao.setObrigatorio(true);
		}
		return txtDescricao;
	}

}
