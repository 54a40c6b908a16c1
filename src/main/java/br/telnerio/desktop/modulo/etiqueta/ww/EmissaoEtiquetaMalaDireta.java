/*
 * Prints mailing-list labels from the rows the user has gathered in the view's table, using the
 * label template chosen in its combo. imprimir first checks that a template is chosen and that the
 * table has at least one row. It then loads the template, fills the shared model with the template
 * and the table rows, and passes the model to a Jasper report together with the start row and
 * start column. addEntidades is the way in for callers: it turns entities into label rows sorted
 * by name and appends them to the table.
 */
package br.telnerio.desktop.modulo.etiqueta.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.ModeloEtiqueta;
import br.telnerio.commons.modulo.etiqueta.EtiquetaMalaDireta;
import br.telnerio.commons.modulo.etiqueta.ModeloEtiquetaMalaDireta;
import br.telnerio.commons.modulo.etiqueta.regranegocio.ModeloEtiquetaRN;
import br.telnerio.commons.modulo.etiqueta.relatorio.EtiquetaJasperRelatorio;
import br.telnerio.desktop.sistema.JanelaRelatorio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.XorStringDecoderA;

public class EmissaoEtiquetaMalaDireta extends JanelaRelatorio<EmissaoEtiquetaMalaDiretaView> {

	public static final long serialVersionUID = 1146312870831078919L;
	public static final String ID_JANELA = "";
	/**
	 * One model instance is reused for every print, and each imprimir call overwrites its template
	 * and labels before the report is built.
	 */
	private final ModeloEtiquetaMalaDireta model = new ModeloEtiquetaMalaDireta();

	public EmissaoEtiquetaMalaDireta() {
		super(null, ID_JANELA, false);
		setFormPanel(new EmissaoEtiquetaMalaDiretaView());
	}

	@Override
	protected void imprimir() throws UnicoMensagemUsuarioException {
		// The combo's value is the selected template id, cast to Long; it is null when nothing is
		// chosen, which the first check catches.
		Long idModeloSelecionado = (Long) getFormPanel().getComboModeloEtiqueta().getValor();

		if (idModeloSelecionado == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		// Both checks run before any lookup, so an empty table or a missing template stops
		// printing with a user message and never reaches the report.
		if (getFormPanel().getTableModel().getFonteDados().isEmpty()) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}

		ModeloEtiqueta modelo = ModeloEtiquetaRN.getInstance().buscarPorId(idModeloSelecionado, true);
		model.setModeloEtiqueta(modelo);
		model.setEtiquetas(getFormPanel().getTableModel().getFonteDados());
		// The start row and start column are read as ints and handed to getRelatorio with the
		// model.
		int linhaInicio = getFormPanel().getTxtLinhaInicio().getValor().intValue();
		int colunaInicio = getFormPanel().getTxtColunaInicial().getValor().intValue();

		// The first argument is the inverse of the preview checkbox: when it is checked, false is
		// passed.
		JanelaRelatorio.visualizar(
				!getFormPanel().getCheckPreVisualizar().isSelected(),
				new EtiquetaJasperRelatorio().getRelatorio(Contexto.getInstance().getSessao(), model, null, linhaInicio,
						colunaInicio), null);
	}

	/**
	 * Each entity is wrapped in a new label. The batch is added after the rows already in the
	 * table, and nothing here checks whether an entity is already listed.
	 */
	public void addEntidades(Collection<Entidade> entidades) {
		List<EtiquetaMalaDireta> etiquetas = new ArrayList<EtiquetaMalaDireta>(entidades.size());
		for (Entidade entidade : entidades) {
			EtiquetaMalaDireta etiqueta = new EtiquetaMalaDireta();
			etiqueta.setEntidade(entidade);
			etiquetas.add(etiqueta);
		}
		// The sort orders only the new batch, not the combined list: existing [Maria] plus new
		// [Carlos, Ana] gives Maria, Ana, Carlos.
		Collections.sort(etiquetas, new Comparator<EtiquetaMalaDireta>() {
			@Override
			public int compare(EtiquetaMalaDireta e1, EtiquetaMalaDireta e2) {
				return Util.compararObjetos(e1.getEntidade().getNome(), e2.getEntidade().getNome());
			}
		});
		getFormPanel().getTableModel().addAll(etiquetas);
		// The change event is fired after addAll so that the JTable re-reads the model and shows
		// the new rows.
		getFormPanel().getTableModel().fireTableDataChanged();
	}
}
