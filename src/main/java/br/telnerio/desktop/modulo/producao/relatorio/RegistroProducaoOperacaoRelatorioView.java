/*
 * A parameter window for an operations report on production records. The caller supplies the
 * production records and their items when the window is built. The user sets three print options:
 * losses are on by default, while annotation space and variations are off. executar passes both
 * lists and the three checkbox states to RegistroProducaoOperacaoRelatorio. The checkboxes are
 * created lazily, so the form and executar read the same instances.
 */
package br.telnerio.desktop.modulo.producao.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.producao.RegistroProducao;
import br.telnerio.commons.domain.pojo.producao.RegistroProducaoItem;
import br.telnerio.commons.modulo.producao.relatorio.RegistroProducaoOperacaoRelatorio;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import java.util.List;

import unnamed.StringDecoder;

public class RegistroProducaoOperacaoRelatorioView extends JanelaRelatorio2 {

	public static final long serialVersionUID = 1L;

	private UnicoCheckBox checkBoxImprimirPerda;
	private UnicoCheckBox checkBoxImprimirEspacaoAnotacao;
	private UnicoCheckBox checkBoxImprimirVariacoes;
	
	/**
	 * Only the references the caller passed in are stored, so later changes the caller makes to
	 * these lists show up in the report.
	 */
	private final List<RegistroProducao> registrosProducao;
	private final List<RegistroProducaoItem> registrosProducaoItem;

	public RegistroProducaoOperacaoRelatorioView(List<RegistroProducao> registrosProducao, List<RegistroProducaoItem> registrosProducaoItem) {
		super(null, StringDecoder.decode(""), true);
		this.registrosProducao = registrosProducao;
		this.registrosProducaoItem = registrosProducaoItem;
		setPermiteGravarVisaoTela(true, 819);
	}

	/**
	 * Always returns true, whatever was passed to setPermiteGravarVisaoTela in the constructor.
	 */
	@Override
	public boolean permiteGravarVisaoTela() {
		return true;
	}

	/**
	 * Starts selected, so losses are printed unless the user clears the box.
	 */
	public UnicoCheckBox getCheckBoxImprimirPerda() {
		if (null == checkBoxImprimirPerda) {
			checkBoxImprimirPerda = new UnicoCheckBox(StringDecoder.decode(""), StringDecoder.decode(""));
			checkBoxImprimirPerda.setValorDefault(true);
		}
		return checkBoxImprimirPerda;
	}

	/**
	 * Starts unselected; when checked, the report includes space for annotations.
	 */
	public UnicoCheckBox getCheckBoxImprimirEspacaoAnotacao() {
		if (null == checkBoxImprimirEspacaoAnotacao) {
			checkBoxImprimirEspacaoAnotacao = new UnicoCheckBox(StringDecoder.decode(""), StringDecoder.decode(""));
			checkBoxImprimirEspacaoAnotacao.setValorDefault(false);
		}
		return checkBoxImprimirEspacaoAnotacao;
	}

	/**
	 * Starts unselected, so variations are left out unless the user checks the box.
	 */
	private UnicoCheckBox getCheckBoxImprimirVariacoes() {
		if (null == checkBoxImprimirVariacoes) {
			checkBoxImprimirVariacoes = new UnicoCheckBox(StringDecoder.decode(""), StringDecoder.decode(""));
			checkBoxImprimirVariacoes.setValorDefault(false);
		}
		return checkBoxImprimirVariacoes;
	}

	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {
		RegistroProducaoOperacaoRelatorio reg = new RegistroProducaoOperacaoRelatorio();
		// The items list comes before the records list here, the reverse of the constructor's
		// parameter order.
		return reg.getRelatorio(Contexto.getInstance().getSessao(), getSaidaRelatorio(), registrosProducaoItem, registrosProducao, getCheckBoxImprimirPerda().isSelected(), getCheckBoxImprimirEspacaoAnotacao().isSelected(), getCheckBoxImprimirVariacoes().isSelected());
	}

	@SuppressWarnings({ "unchecked" })
	@Override
    public UnicoFormPanel<?> getFormPanelParametros () {
        // A single form holds the three checkboxes, and it is the only section of the returned
        // panel.
        UnicoFormPanel fp = new UnicoFormPanel();
		UnicoForm form = new UnicoForm(StringDecoder.decode(""));
        form.addFormComponente(StringDecoder.decode(""), "", getCheckBoxImprimirPerda(), 20, false, false);
		form.addFormComponente(StringDecoder.decode(""), "", getCheckBoxImprimirEspacaoAnotacao(), 35, false, false);
		form.addFormComponente(StringDecoder.decode(""), "", getCheckBoxImprimirVariacoes(), 35, false, true);
        fp.add(StringDecoder.decode(""), form, true);
        return fp;
    }
}
