/*
 * Lists the financial document types usable for receiving, lets the user tick which are accepted,
 * and stores the ticked ids as one delimited string in the model. On load it fetches all types,
 * keeps those for receiving and registration, sorts them by description, marks those whose ids are
 * stored, then gives the list to the table. On save it writes the discount flag and rebuilds the
 * id string from the table's rows.
 */
package evdemex.view.pdvconf.global.controle.aplicativo;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.TipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.LocalUsoTipoDocumentoFinanceiro;
import br.telnerio.commons.domain.pojo.enuns.TipoUsoTipoDocumentoFinanceiro;
import br.telnerio.commons.modulo.financeiro.regranegocio.TipoDocumentoFinanceiroRN;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import evdemex.pdvconf.model.PdvConfGlobalModel;
import evdemex.view.pdvconf.PanelControle;
import evdemex.view.pdvconf.global.aplicativo.AplicativoRecebimentoPanelGlobal;

import unnamed.XorStringDecoderA;

public class AplicativoRecebimentoControleGlobal extends PanelControle<AplicativoRecebimentoPanelGlobal> {

	private PdvConfGlobalModel model;

	public AplicativoRecebimentoControleGlobal(PdvConfGlobalModel model, AplicativoRecebimentoPanelGlobal painel) {
		super(painel);
		this.model = model;
	}

	@Override
	protected void inicializarPropriedades() {
		// A type passes only if its place of use is AMBOS or RECEBER and its kind of use is AMBOS
		// or CADASTRAMENTO; a RECEBER type with any other kind of use is left out.
		List<TipoDocumentoFinanceiro> datasource = TipoDocumentoFinanceiroRN.getInstance().buscarLista().stream()
				.filter(p -> {
					// Documentos usados no recebimento e no cadastramento
					if ((p.getLocalUso() == LocalUsoTipoDocumentoFinanceiro.AMBOS || p.getLocalUso() == LocalUsoTipoDocumentoFinanceiro.RECEBER)
							&& (p.getTipoUso() == TipoUsoTipoDocumentoFinanceiro.AMBOS || p.getTipoUso() == TipoUsoTipoDocumentoFinanceiro.CADASTRAMENTO)) {
						return true;
					}
					return false;
				}).sorted(Comparator.comparing(TipoDocumentoFinanceiro::getDescricao)).collect(Collectors.toList());

		// Setar as entradas selecionadas
		selecionarDocumentos(datasource);

		// Recebimento com desconto
		panel.getChkRecebimentoDesconto().setSelected(model.getInt(XorStringDecoderA.decryptWithFixedKey("")) > 0);

		// Datasource
		((AplicativoRecebimentoPanelGlobal) panel).getTable().setFonteDados(datasource);
		((AplicativoRecebimentoPanelGlobal) panel).getTable().fireTableDataChanged();
	}

	@Override
	protected void registrarListeners() {
		panel.getBtnMarcar().addActionListener(evento -> marcarDesmarcar(true));
		panel.getBtnDesmarcar().addActionListener(evento -> marcarDesmarcar(false));
	}

	/**
	 * Sets every row's flag, then fires a data change so the table repaints with the new ticks.
	 */
	private void marcarDesmarcar(boolean marcar) {
		((AplicativoRecebimentoPanelGlobal) panel).getTable().getFonteDados().forEach(item -> item.setSelecionado(marcar));
		((AplicativoRecebimentoPanelGlobal) panel).getTable().fireTableDataChanged();
	}

	@Override
	public void gravarPropriedades() {
		// Writes one of two fixed values for the discount key depending on the box, then the id
		// list built from the table.
		model.setProp(XorStringDecoderA.decryptWithFixedKey(""), panel.getChkRecebimentoDesconto().isSelected() ? XorStringDecoderA.decryptWithFixedKey("") : XorStringDecoderA.decryptWithFixedKey(""));
		model.setProp(XorStringDecoderA.decryptWithFixedKey(""), getDocumentosRecebiveis());
	}

	/**
	 * Joins the ids of ticked rows in table order, adding the separator only between ids. With ids
	 * 3 and 7 ticked the result is "3", the separator, then "7". With none ticked it is an empty
	 * string.
	 */
	private String getDocumentosRecebiveis() {
		StringBuilder builder = new StringBuilder();
		for (TipoDocumentoFinanceiro item : ((AplicativoRecebimentoPanelGlobal) panel).getTable().getFonteDados()) {
			if (item.isSelecionado()) {
				if (builder.length() > 0) {
					builder.append(XorStringDecoderA.decryptWithFixedKey(""));
				}
				builder.append(item.getId());
			}
		}
		return builder.toString();
	}

	/**
	 * Reverses getDocumentosRecebiveis: it splits the stored string on the same separator and
	 * ticks each listed document found in the filtered list. A null or empty stored value returns
	 * before any item is touched.
	 */
	private void selecionarDocumentos(List<TipoDocumentoFinanceiro> documentos) {
		String documentosLiquidacao = model.getString(XorStringDecoderA.decryptWithFixedKey(""));
		if (Util.stringNullOrEmpty(documentosLiquidacao)) {
			return;
		}
		String[] split = documentosLiquidacao.split(XorStringDecoderA.decryptWithFixedKey(""));
		for (int x = 0; x < split.length; x++) {
			Long id = Util.string2long(split[x]);
			// findFirst takes the first document with that id. An id missing from the filtered
			// list, such as one for a type not used in receiving, yields null and is ignored.
			TipoDocumentoFinanceiro doc = documentos.stream().filter(it -> {
				return it.getId().compareTo(id) == 0 ? true : false;
			}).findFirst().orElse(null);
			if (doc != null) {
				doc.setSelecionado(true);
			}
		}
	}

}
