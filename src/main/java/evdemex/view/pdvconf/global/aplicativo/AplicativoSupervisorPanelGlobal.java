/*
 * Builds supervisor-authorization check boxes from the TipoLiberacaoSupervisorPdv constants.
 * Constants that have a group are bucketed by group name, and each group becomes a sub-form with
 * one box per constant. The boxes for DIGITAR_PESO and LIBERA_QUANTIDADE are kept in fields so the
 * constructor can make the weight box depend on the quantity box. That wiring needs
 * getFormAutorizacao to have run first.
 */
package evdemex.view.pdvconf.global.aplicativo;

import br.telnerio.commons.domain.pojo.enuns.TipoLiberacaoSupervisorPdv;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import unnamed.XorStringDecoderA;

public class AplicativoSupervisorPanelGlobal extends UnicoFormPanel {

	private UnicoCheckBox chkSupervisorQuantidade;
	private UnicoCheckBox chkSupervisorDigitarPeso;

	public AplicativoSupervisorPanelGlobal() {
		super();
		add(XorStringDecoderA.decryptWithFixedKey(""), getFormAutorizacao(), true);
		// The weight box starts disabled. After that, the listener below enables it exactly while
		// the quantity box is selected, and clears it when quantity is deselected.
		chkSupervisorDigitarPeso.setEnabled(false);
		chkSupervisorQuantidade.addChangeListener(e ->  {
			chkSupervisorDigitarPeso.setEnabled(chkSupervisorQuantidade.isSelected());
			if(!chkSupervisorQuantidade.isSelected()) {
				chkSupervisorDigitarPeso.setSelected(Boolean.FALSE);
			}
		});
	}

	public UnicoFormPanel getFormAutorizacao() {
		final UnicoFormPanel formPanel = new UnicoFormPanel();
		// TreeMap iteration orders the sections by group name, and each group name serves as both
		// the section title and the form name.
		for (final Map.Entry<String, List<TipoLiberacaoSupervisorPdv>> entry : getMapTipos().entrySet()) {
			formPanel.add(entry.getKey(), getFormGrupoLiberacao(entry.getKey(), entry.getValue()), true);
		}

		return formPanel;
	}

	private UnicoForm getFormGrupoLiberacao(final String nomeGrupo, final List<TipoLiberacaoSupervisorPdv> tipos) {
		UnicoForm form = new UnicoForm(nomeGrupo);
		// Sorts in place the fresh list that getMapTipos built for this call, so boxes appear in
		// alphabetical order of description.
		tipos.sort(Comparator.comparing(TipoLiberacaoSupervisorPdv::getDescricao));
		// Flips after every box, so with three types the last argument is false, true, false.
		boolean alternate = false;
		for (TipoLiberacaoSupervisorPdv tipo : tipos) {
			UnicoCheckBox chk = new UnicoCheckBox("");
			chk.setText(tipo.getDescricao());

			// Each call overwrites these fields with the newly built boxes.
			if (tipo == TipoLiberacaoSupervisorPdv.DIGITAR_PESO)
				this.chkSupervisorDigitarPeso = chk;
			else if (tipo == TipoLiberacaoSupervisorPdv.LIBERA_QUANTIDADE)
				this.chkSupervisorQuantidade = chk;

			form.addFormComponente(tipo.getPropriedade(), null, chk, 60, alternate);
			alternate = !alternate;
		}

		return form;
	}

	/**
	 * Constants with a null group are skipped and get no box. computeIfAbsent creates a group's
	 * list on its first member.
	 */
	private TreeMap<String, List<TipoLiberacaoSupervisorPdv>> getMapTipos() {
		final TreeMap<String, List<TipoLiberacaoSupervisorPdv>> tipos = new TreeMap<>();
		for (final TipoLiberacaoSupervisorPdv tipo : TipoLiberacaoSupervisorPdv.values()) {
			if (tipo.getGrupo() != null) {
				List<TipoLiberacaoSupervisorPdv> list = tipos.computeIfAbsent(tipo.getGrupo(), k -> new ArrayList<>());
				list.add(tipo);
			}
		}

		return tipos;
	}

}
