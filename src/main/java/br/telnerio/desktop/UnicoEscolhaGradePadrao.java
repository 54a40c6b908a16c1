/*
 * Pairs a combo of grades with a UnicoGradeValorTable that lists the chosen grade's values, each
 * of which can be marked. When the combo's editor loses focus, the table is reloaded only if the
 * grade id differs from ultimoIdSelecionado, which records the grade last loaded. This way,
 * refocusing the same grade keeps the marks. Callers can load the table themselves through
 * carregaDados, or sync the record with setUltimoIdSelecionado. getValoresSelecionados returns the
 * marked values and enforces the required rule.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.GradeValor;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.domain.regranegocio.GradeCommonRN;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JScrollPane;

import unnamed.XorStringDecoderA;

/**
 * Escolha de uma grade padrão e dos valores dela (linhas ou colunas de uma grade de produto).
 */
public class UnicoEscolhaGradePadrao extends UnicoForm {

	public static final long serialVersionUID = -3064527213984407114L;

	private final String titulo;
	private final boolean exibirBotoesSelecao;
	private final boolean obrigatorio;
	private final boolean selecionarTodosAoCarregar;

	private UnicoAutoCompletionComboBox comboGrade;
	private UnicoGradeValorTable tableValores;
	private Long ultimoIdSelecionado;

	public UnicoEscolhaGradePadrao(String titulo, boolean exibirBotoesSelecao, boolean obrigatorio) {
		this(titulo, exibirBotoesSelecao, obrigatorio, false);
	}

	public UnicoEscolhaGradePadrao(String titulo, boolean exibirBotoesSelecao, boolean obrigatorio, boolean selecionarTodosAoCarregar) {
		super(titulo);
		this.titulo = titulo;
		this.exibirBotoesSelecao = exibirBotoesSelecao;
		this.obrigatorio = obrigatorio;
		this.selecionarTodosAoCarregar = selecionarTodosAoCarregar;
		initComponents();
	}

	private void initComponents() {
		addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getComboGrade(), 30, true, obrigatorio);

		UnicoPanel panelTabela = new UnicoPanel(new BorderLayout());
		panelTabela.add(new JScrollPane(getTableValores()), BorderLayout.CENTER);
		if (exibirBotoesSelecao) {
			UnicoPanel panelBotoes = new UnicoPanel(new FlowLayout(FlowLayout.LEFT));
			// These optional buttons only delegate to the table, marking every loaded value or
			// clearing all marks.
			UnicoButton btnMarcarTodos = new UnicoButton("", XorStringDecoderA.decode(""), IconesFactory.Botoes.ATIVAR_SISTEMA);
			btnMarcarTodos.addActionListener(evento -> getTableValores().selecionaTodos());
			UnicoButton btnLimpar = new UnicoButton("", XorStringDecoderA.decode(""), IconesFactory.Botoes.LIMPAR);
			btnLimpar.addActionListener(evento -> getTableValores().limparSelecao());
			panelBotoes.add(btnMarcarTodos);
			panelBotoes.add(btnLimpar);
			panelTabela.add(panelBotoes, BorderLayout.SOUTH);
		}
		addFormComponente(XorStringDecoderA.decode(""), null, panelTabela, 30, 8, true);
	}

	public UnicoAutoCompletionComboBox getComboGrade() {
		if (comboGrade == null) {
			comboGrade = new UnicoAutoCompletionComboBox(titulo, null);
			comboGrade.setCarregarComboboxListener(() -> GradeCommonRN.getInstance().getCombo(Contexto.getInstance().getSessao()));
			comboGrade.setObrigatorio(obrigatorio);
			// Focus is watched on the editor component of the combo, where the grade text is
			// typed.
			comboGrade.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent evento) {
					Long idGrade = comboGrade.getValorLong();
					// Leaving without changing the grade does nothing; switching to another grade,
					// or to none, reloads the table and drops the old marks.
					if (!Util.equals(idGrade, ultimoIdSelecionado)) {
						carregaDados(idGrade);
					}
				}
			});
		}
		return comboGrade;
	}

	private UnicoGradeValorTable getTableValores() {
		if (tableValores == null) {
			tableValores = new UnicoGradeValorTable();
		}
		return tableValores;
	}

	/** Carrega os valores da grade; nulo limpa a lista. */
	public void carregaDados(Long idGrade) {
		// Recorded before loading so the editor's focus listener treats this grade as already
		// shown.
		ultimoIdSelecionado = idGrade;
		getTableValores().carregaDados(idGrade);
		// não desfaz a seleção que o produto já tem nesta grade
		if (selecionarTodosAoCarregar && idGrade != null && getValores().stream().noneMatch(GradeValor::isSelecionado)) {
			getTableValores().selecionaTodos();
		}
	}

	/** Carrega os valores da grade limitados às variações informadas. */
	public void carregaDados(Long idGrade, List<Variacao> variacoes) {
		// This overload never applies selecionarTodosAoCarregar, so the table keeps whatever marks
		// it loads.
		ultimoIdSelecionado = idGrade;
		getTableValores().carregaDados(idGrade, variacoes);
	}

	public void setIdProduto(Long idProduto) {
		getTableValores().setIdProduto(idProduto);
	}

	public void setTipoVariacao(TipoVariacao tipoVariacao) {
		getTableValores().setTipoVariacao(tipoVariacao);
	}

	/**
	 * Lets a caller that filled the table another way tell the focus listener which grade is
	 * shown.
	 */
	public void setUltimoIdSelecionado(Long ultimoIdSelecionado) {
		this.ultimoIdSelecionado = ultimoIdSelecionado;
	}

	/** Valores carregados; grade não escolhida (lista nula) dá lista vazia. */
	private List<GradeValor> getValores() {
		List<GradeValor> valores = getTableValores().getFonteDados();
		return valores != null ? valores : Collections.emptyList();
	}

	public Long getIdGradeSelecionado() {
		return getComboGrade().getValorLong();
	}

	/**
	 * Valores marcados; sendo obrigatório, exige a grade e ao menos um valor.
	 */
	public List<GradeValor> getValoresSelecionados() throws UnicoMensagemUsuarioException {
		List<GradeValor> selecionados = getValores().stream()
				.filter(GradeValor::isSelecionado).collect(Collectors.toList());
		// For example, if the field is required and a grade is chosen with no value marked, this
		// throws; if not required, an empty list is returned.
		if (obrigatorio && (getIdGradeSelecionado() == null || selecionados.isEmpty())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		return selecionados;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		getComboGrade().setEnabled(enabled);
		getTableValores().setEnabled(enabled);
	}
}
