/*
 * Lets the user pick a company and then one or several of its branches; the company combo appears
 * only when the system enables companies. The branch combos load from FilialCommonRN, filtered by
 * the chosen company id and, when somenteFiliaisDoPerfil is set, by the user's profile id.
 * Choosing a company reloads the branches. The getters create the combos lazily, and
 * initComponents builds the company combo first so the first branch load already sees it. Other
 * getters turn the selection into ids, Filial objects or codes, and fall back to the context
 * branch when nothing is chosen.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.regranegocio.EmpresaCommonRN;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.EmpresaRN;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

/**
 * Componente de escolha da empresa (quando o sistema trabalha com empresas) e de uma ou várias filiais dela.
 */
public class UnicoEscolhaEmpresaFilial extends UnicoForm {

	public static final long serialVersionUID = -2415236790146025187L;

	private final boolean somenteFiliaisDoPerfil;
	private final boolean obrigatorio;
	private final boolean multiFilial;
	private final boolean selecionarTodos;

	private UnicoAutoCompletionComboBox comboEmpresa;
	private UnicoAutoCompletionComboBox comboFilial;
	private UnicoCheckBoxListComboBox<Long> comboMultiFilial;

	public UnicoEscolhaEmpresaFilial() {
		// Defaults: only the profile's branches, not required, several branches allowed, and no
		// automatic select-all.
		this(true, false, true, false);
	}

	public UnicoEscolhaEmpresaFilial(boolean somenteFiliaisDoPerfil, boolean obrigatorio) {
		this(somenteFiliaisDoPerfil, obrigatorio, true, false);
	}

	public UnicoEscolhaEmpresaFilial(boolean somenteFiliaisDoPerfil, boolean obrigatorio, boolean multiFilial) {
		this(somenteFiliaisDoPerfil, obrigatorio, multiFilial, false);
	}

	public UnicoEscolhaEmpresaFilial(boolean somenteFiliaisDoPerfil, boolean obrigatorio, boolean multiFilial, boolean selecionarTodos) {
		super();
		this.somenteFiliaisDoPerfil = somenteFiliaisDoPerfil;
		this.obrigatorio = obrigatorio;
		this.multiFilial = multiFilial;
		this.selecionarTodos = selecionarTodos;
		initComponents();
	}

	private void initComponents() {
		setMargem(0, 0, 0, 0);
		if (isExibirEmpresa()) {
			// Without company support comboEmpresa stays null, so getIdEmpresaSelecionada gives
			// null to every branch query.
			addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboEmpresa(), 35, false);
		}
		if (multiFilial) {
			addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboMultiFilial(), 40, true, obrigatorio);
		} else {
			addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboFilial(), 40, true, obrigatorio);
		}
	}

	private boolean isExibirEmpresa() {
		return EmpresaCommonRN.getInstance().isHabilitarEmpresaNoSistema();
	}

	private Long getIdEmpresaSelecionada() {
		return comboEmpresa == null ? null : comboEmpresa.getValorLong();
	}

	private Long getIdPerfil() {
		// The context user is read only when the profile filter is on.
		return somenteFiliaisDoPerfil ? Contexto.getInstance().getUsuario().getIdPerfil() : null;
	}

	public UnicoAutoCompletionComboBox getComboEmpresa() {
		if (comboEmpresa == null) {
			comboEmpresa = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
			comboEmpresa.setCarregarComboboxListener(() -> EmpresaRN.getInstance().getCombo(Contexto.getInstance().getSessao()));
			// Every action event on the company combo reloads the branch list for whichever mode
			// is active.
			comboEmpresa.addActionListener(evento -> atualizarFiliais());
		}
		return comboEmpresa;
	}

	public UnicoAutoCompletionComboBox getComboFilial() {
		if (comboFilial == null) {
			comboFilial = new UnicoAutoCompletionComboBox(XorStringDecoderA.decode(""), null);
			comboFilial.setCarregarComboboxListener(() -> FilialCommonRN.getInstance().getCombo(getIdEmpresaSelecionada(), getIdPerfil(), false, true));
			comboFilial.setObrigatorio(obrigatorio);
			// Loads the branches at once and preselects the context branch.
			comboFilial.atualizaDados();
			comboFilial.setValor(Contexto.getInstance().getFilial().getId());
		}
		return comboFilial;
	}

	public UnicoCheckBoxListComboBox<Long> getComboMultiFilial() {
		if (comboMultiFilial == null) {
			comboMultiFilial = new UnicoCheckBoxListComboBox<>(XorStringDecoderA.decode(""), null, selecionarTodos);
			comboMultiFilial.setCarregarComboboxListener(() -> FilialCommonRN.getInstance().getCombo(getIdEmpresaSelecionada(), getIdPerfil(), false, true));
			comboMultiFilial.setPopuladoPorSelect(true);
			comboMultiFilial.setObrigatorio(obrigatorio);
			comboMultiFilial.atualizaDados();
			// Select-all is applied right after this first load, and atualizarFiliais applies it
			// again after each reload.
			if (selecionarTodos) {
				comboMultiFilial.selecionarTodos();
			}
		}
		return comboMultiFilial;
	}

	/** Recarrega as filiais da empresa escolhida. */
	private void atualizarFiliais() {
		if (multiFilial) {
			getComboMultiFilial().atualizaDados();
			if (selecionarTodos) {
				getComboMultiFilial().selecionarTodos();
			}
		} else {
			getComboFilial().atualizaDados();
		}
	}

	public void selecionarTodos() {
		if (multiFilial) {
			getComboMultiFilial().selecionarTodos();
		}
	}

	/**
	 * Ids das filiais escolhidas; sem escolha, a lista fica vazia.
	 */
	public List<Long> getIdsFiliais() {
		List<Long> ids = new ArrayList<>();
		if (multiFilial) {
			ids.addAll(getComboMultiFilial().getListaIdSelecionado());
		} else if (getComboFilial().getValorLong() != null) {
			ids.add(getComboFilial().getValorLong());
		}
		return ids;
	}

	/**
	 * Seleciona as filiais informadas.
	 */
	public void setFiliais(List<Long> idsFiliais) {
		if (multiFilial) {
			getComboMultiFilial().setValor(idsFiliais);
		} else {
			// Single mode uses only the first id, so [5, 9] selects 5; a null or empty list clears
			// the choice.
			getComboFilial().setValor(idsFiliais == null || idsFiliais.isEmpty() ? null : idsFiliais.get(0));
		}
	}

	public List<Filial> getFiliais() {
		return getFiliais(false);
	}

	/**
	 * Filiais escolhidas. Sem escolha: com usarFilialPadrao retorna nulo (todas);
	 * sem ele, retorna a filial do contexto e a seleciona.
	 */
	public List<Filial> getFiliais(boolean usarFilialPadrao) {
		List<Long> ids = getIdsFiliais();
		if (ids.isEmpty()) {
			if (usarFilialPadrao) {
				return null;
			}
			List<Filial> filiais = new ArrayList<>(1);
			filiais.add(Contexto.getInstance().getFilial());
			// The fallback also selects the context branch in the visible combo, so a later call
			// finds it chosen.
			if (multiFilial) {
				getComboMultiFilial().setSelectPorId(Contexto.getInstance().getFilial().getId());
			} else {
				getComboFilial().setValor(Contexto.getInstance().getFilial().getId());
			}
			return filiais;
		}
		return FilialCommonRN.getInstance().getFiliais(ids);
	}

	public String[] getCodigoFiliais() {
		List<Filial> filiais = getFiliais();
		// getFiliais() uses the context-branch fallback, so when nothing is chosen the array holds
		// that branch's code.
		String[] codigos = new String[filiais.size()];
		for (int i = 0; i < codigos.length; i++) {
			codigos[i] = filiais.get(i).getCodigo();
		}
		return codigos;
	}

	/** Mostra ou esconde também as caixas de escolha, pelas quais a tela sabe se a escolha está à vista. */
	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		setVisibleFilhos(this, visible);
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Only combos that already exist are switched; a combo created later by its getter keeps
		// its own initial state.
		super.setEnabled(enabled);
		if (comboEmpresa != null) {
			comboEmpresa.setEnabled(enabled);
		}
		if (comboFilial != null) {
			comboFilial.setEnabled(enabled);
		}
		if (comboMultiFilial != null) {
			comboMultiFilial.setEnabled(enabled);
		}
	}
}
