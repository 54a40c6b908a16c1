/*
 * Swing report window that gathers the parameters for a SPED Fiscal file for the session's branch,
 * checks them, and passes them to GeracaoSpedFiscalRN inside a database transaction. Every
 * component is created lazily by its getter. Listeners on the inventory radios, the Bloco K choice
 * and the 1601 checkbox turn dependent fields on and off. getFormPanelParametros lays the
 * components out in grouped forms. executar reads all components, validates the period, the file
 * path and the 1601 selection, then calls gerarRemessa, commits or rolls back, reloads the branch
 * into the context and extracts the generated file from the returned Remessa.
 */
package br.telnerio.desktop.sped.fiscal;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.ConnectionSql;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Log;
import br.telnerio.commons.core.util.LogSistema;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.enuns.TipoEnquadramentoFilial;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.domain.pojo.fiscal.InventarioSped;
import br.telnerio.commons.domain.regranegocio.FilialCommonRN;
import br.telnerio.commons.domain.regranegocio.ProdutoCommonRN;
import br.telnerio.commons.modulo.custo.regranegocio.CustoMedioDiarioRN;
import br.telnerio.commons.sped.fiscal.FinalidadeArquivo;
import br.telnerio.commons.sped.fiscal.GeracaoSpedFiscalRN;
import br.telnerio.commons.sped.fiscal.MotivoInventario;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;
import br.telnerio.commons.sped.fiscal.SpedException;
import br.telnerio.commons.sped.fiscal.Tipo1601;
import br.telnerio.commons.sped.fiscal.TipoBlocoK;
import br.telnerio.commons.sped.fiscal.TipoCalculoCusto;
import br.telnerio.commons.sped.fiscal.TipoGeracaoInventario;
import br.telnerio.commons.sped.fiscal.TipoImpressao1601;
import br.telnerio.commons.sped.fiscal.TipoOperacao1601;
import br.telnerio.commons.sped.regranegocio.InventarioSpedRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoButtonGroup;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEnumButtonGroup;
import br.telnerio.desktop.UnicoEnumCheckBoxListComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoRadioButton;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.tooltip.MensagemSistema;

import java.awt.event.ActionEvent;
import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

import unnamed.StringDecoder;

/**
 * Parameter window; generation runs through executar, which the JanelaRelatorio2 base invokes, and
 * the result is the Remessa it returns, or null when nothing is to be handed back.
 */
public class GeracaoSpedFiscalView extends JanelaRelatorio2 {

	private UnicoPeriodoComponente editPeriodo;
	private UnicoEnumComboBox<FinalidadeArquivo> cbxFinalidadeArquivo;
	private UnicoTextField txtNomeArquivo;
	private UnicoDateField editDataInventario;
	private UnicoCheckBox checkCst900;
	private UnicoCheckBox checkCartaoCreditoDebito;
	private UnicoCheckBox checkRegistro1601;
	private UnicoEnumComboBox<TipoCalculoCusto> comboCalculoCusto;
	private UnicoEnumComboBox<MotivoInventario> comboMotivoInventario;
	private UnicoCheckBox checkEnviarInativos;
	private UnicoCheckBox checkGeraRegistro1400;
	private UnicoButton escolhercaminho;
	private UnicoRadioButton radioEstoqueNaoInformar;
	private UnicoRadioButton radioEstoqueFinalPeriodo;
	private UnicoRadioButton radioEstoqueCadastroInventario;
	private UnicoButtonGroup buttonGroup;
	private UnicoEnumCheckBoxListComboBox<TipoProduto> checkListTipoProduto;
	private UnicoEnumCheckBoxListComboBox<TipoProduto> checkListTipoProdutoBlocoK;
	private UnicoCheckBox checkEnviarInativosBlocoK;
	private UnicoCheckBox checkGerar0210;
	private UnicoCheckBox checkValidarSaltoNumeracao;
	private UnicoCheckBox checkDesmontagemBlocoK;
	private UnicoCheckBox checkEnviarCodigoBarras0220;

	private UnicoEnumButtonGroup<TipoBlocoK> comboTipoBlocoK;
	private UnicoEnumComboBox<TipoOperacao1601> comboTipoOperacao1601;
	private UnicoEnumCheckBoxListComboBox<Tipo1601> comboTipo1601;
	private UnicoEnumComboBox<TipoImpressao1601> comboImpressao1601;
	private UnicoForm formOutros;

	/**
	 * Delegates to the titled constructor, using a title produced by StringDecoder.
	 */
	public GeracaoSpedFiscalView() {
		this(StringDecoder.decryptWithFixedKey(""));
	}

	public GeracaoSpedFiscalView(String titulo) {
		super(null, titulo, false);
	}

	/**
	 * Once the window is open, preselects the product types that ProdutoCommonRN returns for the
	 * current branch. The list itself stays disabled until the end-of-period radio is chosen (see
	 * atualizarComponentesInventario).
	 */
	@Override
	protected void eventoDepoisDeAbrirJanela() {
		super.eventoDepoisDeAbrirJanela();
		this.getCheckListTipoProduto()
				.setValor(ProdutoCommonRN.getInstance().buscarListaTipoProdutoInventario(Contexto.getInstance().getFilial()));

	}

	/**
	 * Whatever arguments arrive, calls the three-argument base version with true, this window's
	 * program id and true.
	 */
	@Override
	protected void setPermiteGravarVisaoTela(boolean permite, int idUsuario) {
		super.setPermiteGravarVisaoTela(true, getIdPrograma(), true);
	}

	/**
	 * executar handles fetch size itself, through ConnectionSql.iniciarFetchSize and
	 * finalizarFetchSize around the generation call.
	 */
	@Override
	protected boolean isUtilizaFetchSizeComoPadrao() {
		return false;
	}

	/**
	 * Reads every parameter first and runs the cost validations, then checks dates and file
	 * settings, and only then opens the transaction and generates. A SpedException is shown in a
	 * dialog and leads to a null return. Any other failure is logged and rethrown as a
	 * UnicoMensagemUsuarioException.
	 */
	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {
		Remessa remessa = null;

		// Single-element list holding the session's branch; it is the branch list handed to every
		// average-cost validation below.
		List filiais = new ArrayList<>(Collections.singletonList(Contexto.getInstance().getSessao().getFilial()));

		LocalDate editDataInicialValue = this.getEditPeriodo().getDataInicial();
		LocalDate editDataFinalValue = this.getEditPeriodo().getDataFinal();
		String nomeArquivo = this.getTxtNomeArquivo().getText();

		FinalidadeArquivo finalidadeArquivo = (FinalidadeArquivo) this.getCbxFinalidadeArquivo().getSelectedItem();
		boolean gerarRemessaGeraRegistro1400 = this.getCheckGeraRegistro1400().isSelected();
		boolean permiteGravarEventoCartao = this.getCheckCartaoCreditoDebito().isSelected();
		TipoCalculoCusto tipoCalculoCusto = (TipoCalculoCusto) this.getComboCalculoCusto().getSelectedItem();
		MotivoInventario motivoInventario = this.getComboMotivoInventario().getValor();
		LocalDate dataInventario = this.getEditDataInventario().getLocalDate();
		boolean enviarInativos = this.getCheckEnviarInativos().isSelected();
		// When the cost-and-price management feature is active, the average-cost validations in
		// both inventory branches below are skipped.
		boolean gestaoCustoAtivada = FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.GESTAO_CUSTO_PRECO);
		TipoGeracaoInventario tipoGeracaoInventario = null;

		// Maps the selected radio to a TipoGeracaoInventario. If none of the three is selected,
		// the value stays null and is passed to generation as null.
		if (this.getRadioEstoqueFinalPeriodo().isSelected()) {
			tipoGeracaoInventario = TipoGeracaoInventario.FINAL_PERIODO;

			if (!gestaoCustoAtivada) {
				// Checks average cost for one day only: dataInventario is both the start and the
				// end of the range, for the chosen calculation type. This runs before the date and
				// file checks further down, so its errors appear first.
				CustoMedioDiarioRN.getInstance().validarCustoMedio(tipoCalculoCusto, dataInventario, dataInventario, filiais);
			}
		} else if (this.getRadioEstoqueNaoInformar().isSelected()) {
			tipoGeracaoInventario = TipoGeracaoInventario.NAO_INFORMAR;
		} else if (this.getRadioEstoqueCadastroInventario().isSelected()) {
			tipoGeracaoInventario = TipoGeracaoInventario.CADASTRO;
			List<InventarioSped> inventarios;
			// The assignment inside the condition means the registered inventories are queried
			// only when cost management is off. They are looked up by the period's start date and
			// the branch id. An empty or null list skips the loop.
			if (!gestaoCustoAtivada && !Util.listNullOrEmpty(inventarios = InventarioSpedRN.getInstance().buscaListaPorPeriodo(editDataInicialValue, Contexto.getInstance().getSessao().getFilial().getId(), false))) {
				Iterator<InventarioSped> iterator = inventarios.iterator();

				while (iterator.hasNext()) {
					InventarioSped inventario = iterator.next();
					// Each registered inventory is validated with its own calculation type and its
					// own date, not with the values on screen.
					CustoMedioDiarioRN.getInstance().validarCustoMedio(inventario.getTipoCalculo(), inventario.getDataInventario(), inventario.getDataInventario(), filiais);
				}
			}
		}

		// Records whether iniciarFetchSize returned true, so that the finally block calls
		// finalizarFetchSize only in that case.
		boolean transacaoAtiva = false;

		File remessaFile = new File(nomeArquivo);
		boolean valida;
		// Checks run in this order: start date, end date, same month and year, file name present,
		// extension, parent folder exists, and at least one 1601 type when 1601 is ticked. The
		// first failure throws.
		if (editDataInicialValue == null) {
			throw new UnicoMensagemUsuarioException(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""));
		} else if (editDataFinalValue == null) {
			throw new UnicoMensagemUsuarioException(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""));
		} else if (editDataInicialValue.getYear() == editDataFinalValue.getYear() && editDataInicialValue.getMonthValue() == editDataFinalValue.getMonthValue()) {
			if (Util.stringNullOrEmpty(nomeArquivo)) {
				throw new UnicoMensagemUsuarioException(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""));
			} else {
				String extensaoEsperada = StringDecoder.decryptWithFixedKey("");
				// Character 46 is '.', so this takes the text after the last dot: "arquivo.txt"
				// gives "txt". With no dot, lastIndexOf returns -1 and the whole name is taken.
				// The test below uses contains, so any extension that includes the expected text
				// passes.
				String extensao = nomeArquivo.substring(nomeArquivo.lastIndexOf(46) + 1);
				if (!extensao.contains(extensaoEsperada)) {
					throw new UnicoMensagemUsuarioException(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""));
				} else if (!remessaFile.getParentFile().exists()) {
					throw new UnicoMensagemUsuarioException(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey("") + remessaFile.getParent() + StringDecoder.decryptWithFixedKey(""));
				} else if (this.getCheckRegistro1601().isSelected() && Util.listNullOrEmpty(this.getComboTipo1601().getValor())) {
					throw new UnicoMensagemUsuarioException(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""));
				} else {
					try {
						try {
							// Fetch size starts before the transaction opens. The argument order
							// of the call below must match the parameter order of gerarRemessa
							// exactly.
							transacaoAtiva = ConnectionSql.iniciarFetchSize();
							ConnectionSql.inicioTransacao();
							remessa = this.gerarRemessa(editDataInicialValue, editDataFinalValue, nomeArquivo, finalidadeArquivo, permiteGravarEventoCartao, tipoCalculoCusto, motivoInventario, dataInventario, tipoGeracaoInventario, enviarInativos, gerarRemessaGeraRegistro1400, Contexto.getInstance().getSessao(), this.getCheckCst900().isSelected(), this.getCheckListTipoProduto().getValor(), this.getCheckListTipoProdutoBlocoK().getValor(), this.getCheckEnviarInativosBlocoK().isSelected(), this.getCheckGerar0210().isSelected(), this.getCheckValidarSaltoNumeracao().isSelected(), this.getCheckDesmontagemBlocoK().isSelected(), this.getCheckEnviarCodigoBarras0220().isSelected(), this.getCheckRegistro1601().isSelected(), this.getComboTipoBlocoK().getValor(), this.getComboTipo1601().getValor(), this.getComboTipoOperacao1601().getValor(), this.getComboImpressao1601().getValor());
							// Commit and gravarVisaoTela both run only when gerarRemessa returned
							// without throwing.
							ConnectionSql.commit();
							this.gravarVisaoTela();
						} catch (Throwable erro) {
							if (erro instanceof SpedException) {
								String msg;
								// When the class carried by the exception has
								// RegistroSpedFiscalAnotacao, the message is prefixed with that
								// annotation's registro and descricao. Otherwise only the
								// exception text without its error code is shown.
								if (((SpedException) erro).getClasse().isAnnotationPresent(RegistroSpedFiscalAnotacao.class)) {
									RegistroSpedFiscalAnotacao registro = ((SpedException) erro).getClasse().getAnnotation(RegistroSpedFiscalAnotacao.class);
									msg = StringDecoder.decryptWithFixedKey("") + registro.registro() + StringDecoder.decryptWithFixedKey("") + registro.descricao() + StringDecoder.decryptWithFixedKey("") + ((SpedException) erro).getMensagemSemCodigoDeErro();
								} else {
									msg = ((SpedException) erro).getMensagemSemCodigoDeErro();
								}

								ConnectionSql.rollback();
								MensagemSistema.showMensagemErro(StringDecoder.decryptWithFixedKey(""), msg);
							} else {
								// Non-SPED failures are written to the system log as fatal, then
								// wrapped so that the caller sees a user-facing message with the
								// original cause attached.
								LogSistema.escreveStackTrace(Log.ERROFATAL, erro);
								throw new UnicoMensagemUsuarioException(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""), erro);
							}
						}
					} finally {
						// Runs on success, after a SpedException and after a rethrow alike, so
						// fetch size is always ended when it was started.
						if (transacaoAtiva) {
							ConnectionSql.finalizarFetchSize();
						}

					}

					// Reloads the session branch from the database into the context. This happens
					// after success and after a handled SpedException, but not when a wrapped
					// exception was thrown above.
					this.atualizaContextoFilial(FilialCommonRN.getInstance().buscarPorId(Contexto.getInstance().getSessao().getFilial().getId()));

					// Extracts the entry named nomeArquivo from the Remessa's malote to that same
					// path on disk. The remessa is returned only when the malote contains a
					// particular entry. Otherwise the user sees an information message naming the
					// file, and null is returned.
					if (remessa != null) {
						remessa.getMalote().extrai(nomeArquivo, new File(nomeArquivo));
						valida = remessa.getMalote().contem(StringDecoder.decryptWithFixedKey(""));
						if (valida) {
							return remessa;
						}
						MensagemSistema.showMensagemInformacao(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey("") + nomeArquivo);
					}
					return null;
				}
			}
		} else {
			this.getEditPeriodo().getTxtDataInicio().requestFocus();
			throw new UnicoMensagemUsuarioException(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""));
		}
	}

	/**
	 * Overridable hook that forwards to GeracaoSpedFiscalRN.geraArquivo. The order is not one to
	 * one: geraRegistroCST900 is passed before gerarRegistro1400, and several fixed false flags
	 * are inserted between the screen values. A subclass can override this to change what gets
	 * generated.
	 */
	protected Remessa gerarRemessa(LocalDate dataInicial, LocalDate dataFinal, String nomeArquivo, FinalidadeArquivo finalidade, boolean gravarEventoCartao, TipoCalculoCusto tipoCalculoCusto, MotivoInventario motivoInventario, LocalDate dataInventario, TipoGeracaoInventario tipoGeracaoInventario, boolean enviarInativos, boolean gerarRegistro1400, Sessao sessao, boolean geraRegistroCST900, List<TipoProduto> tipoProduto, List<TipoProduto> tipoProdutoBlocoK, boolean enviarInativosBlocoK, boolean gerarRegistro0210, boolean validarSaltoNumeracao, boolean isGeraDesmontagemBlocoK, boolean enviarCodigoBarras0220, boolean gerarRegistro1601, TipoBlocoK tipoBlocoK, List<Tipo1601> tipo1601, TipoOperacao1601 tipoOperacao1601, TipoImpressao1601 tipoImpressao1601) throws UnicoMensagemUsuarioException {
		return GeracaoSpedFiscalRN.getInstance().geraArquivo(dataInicial, dataFinal, nomeArquivo, finalidade, gravarEventoCartao, tipoCalculoCusto, motivoInventario, dataInventario, tipoGeracaoInventario, enviarInativos, geraRegistroCST900, gerarRegistro1400, sessao, false, tipoProduto, tipoProdutoBlocoK, enviarInativosBlocoK, gerarRegistro0210, false, false, validarSaltoNumeracao, isGeraDesmontagemBlocoK, enviarCodigoBarras0220, gerarRegistro1601, tipoBlocoK, tipo1601, tipoOperacao1601, tipoImpressao1601, false);
	}

	/**
	 * Builds the parameter panel from five groups, added in this order: general settings,
	 * inventory, Bloco K, 1601, and others. Every component comes from its lazy getter, so
	 * executar reads the same instances that are shown here.
	 */
	@Override
	public UnicoFormPanel<?> getFormPanelParametros() {
		UnicoFormPanel result = new UnicoFormPanel<>();
		UnicoForm form = new UnicoForm(StringDecoder.decryptWithFixedKey(""));
		form.addFormComponente(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""), this.getEditPeriodo(), 50, true);
		form.addFormComponente(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""), this.getCbxFinalidadeArquivo(), 35, true);
		form.addFormComponente(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""), this.getTxtNomeArquivo(), 50, false);
		form.addFormComponente(StringDecoder.decryptWithFixedKey(""), this.getBtnEscolherCaminho(), 3, true);
		// The CST 900 checkbox is laid out only for Simples Nacional branches. For any other
		// branch, executar still reads it, and it stays in its initial unselected state.
		if (TipoEnquadramentoFilial.SIMPLESNACIONAL.equals(Contexto.getInstance().getFilial().getTipoEnquadramento())) {
			form.addFormComponente(StringDecoder.decryptWithFixedKey(""), "", this.getCheckCst900(), 40, true);
		}

		result.add(StringDecoder.decryptWithFixedKey(""), form, true);
		form = new UnicoForm(StringDecoder.decryptWithFixedKey(""));
		form.addFormComponente(StringDecoder.decryptWithFixedKey(""), null, this.getButtonGroup(), 40, true);
		form.addFormComponente(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""), this.getCheckListTipoProduto(), 50, false, true);
		form.addFormComponente(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""), this.getComboCalculoCusto(), 30, false, false);
		form.addFormComponente(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""), this.getEditDataInventario(), 15, true);
		form.addFormComponente(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""), this.getComboMotivoInventario(), 30, false, false);
		form.addFormComponente(StringDecoder.decryptWithFixedKey(""), "", this.getCheckEnviarInativos(), 40, true);
		result.add(StringDecoder.decryptWithFixedKey(""), form, true);
		result.add(StringDecoder.decryptWithFixedKey(""), this.getFormBlocoK(), true);
		form = new UnicoForm(StringDecoder.decryptWithFixedKey(""));
		form.addFormComponente(StringDecoder.decryptWithFixedKey(""), null, this.getCheckRegistro1601(), 70, true);
		form.addFormComponente(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""), this.getComboTipo1601(), 54, true);
		form.addFormComponente(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""), this.getComboTipoOperacao1601(), 24, true);
		form.addFormComponente(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""), this.getComboImpressao1601(), 24, true);
		result.add(StringDecoder.decryptWithFixedKey(""), form, true);
		result.add(StringDecoder.decryptWithFixedKey(""), this.getFormOutros(), true);
		return result;
	}

	/**
	 * Built once and cached in formOutros, so repeated calls return the same form with the same
	 * four checkboxes.
	 */
	public UnicoForm getFormOutros() {
		if (this.formOutros == null) {
			this.formOutros = new UnicoForm(StringDecoder.decryptWithFixedKey(""));
			this.formOutros.addFormComponente(StringDecoder.decryptWithFixedKey(""), null, this.getCheckEnviarCodigoBarras0220(), 100, true);
			this.formOutros.addFormComponente(StringDecoder.decryptWithFixedKey(""), null, this.getCheckGeraRegistro1400(), 70, true);
			this.formOutros.addFormComponente(StringDecoder.decryptWithFixedKey(""), null, this.getCheckCartaoCreditoDebito(), 100, true);
			this.formOutros.addFormComponente(StringDecoder.decryptWithFixedKey(""), null, this.getCheckValidarSaltoNumeracao(), 70, true);
		}

		return this.formOutros;
	}

	/**
	 * Builds a new form on each call, but over the shared lazily created Bloco K components. Those
	 * components start disabled until the comboTipoBlocoK listener enables them.
	 */
	protected UnicoForm getFormBlocoK() {
		UnicoForm form = new UnicoForm(StringDecoder.decryptWithFixedKey(""));
		form.addFormComponente(StringDecoder.decryptWithFixedKey(""), null, this.getComboTipoBlocoK(), 70, true);
		form.addFormComponente(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""), this.getCheckListTipoProdutoBlocoK(), 50, false, false);
		form.addFormComponente(StringDecoder.decryptWithFixedKey(""), "", this.getCheckEnviarInativosBlocoK(), 40, true);
		form.addFormComponente(StringDecoder.decryptWithFixedKey(""), null, this.getCheckGerar0210(), 70, true);
		form.addFormComponente(StringDecoder.decryptWithFixedKey(""), null, this.getCheckDesmontagemBlocoK(), 70, true);
		return form;
	}

	/**
	 * Starts disabled. The Bloco K listener enables it only for COMPLETO, and clears and disables
	 * it for every other type.
	 */
	public UnicoCheckBox getCheckDesmontagemBlocoK() {
		if (this.checkDesmontagemBlocoK == null) {
			this.checkDesmontagemBlocoK = new UnicoCheckBox(StringDecoder.decryptWithFixedKey(""), "");
			this.checkDesmontagemBlocoK.setEnabled(false);
		}

		return this.checkDesmontagemBlocoK;
	}

	/**
	 * Starts disabled. It is enabled for any Bloco K type other than SALDO_ESTOQUE and NAO_ENVIAR;
	 * those two clear and disable it.
	 */
	public UnicoCheckBox getCheckGerar0210() {
		if (this.checkGerar0210 == null) {
			this.checkGerar0210 = new UnicoCheckBox(StringDecoder.decryptWithFixedKey(""), "");
			this.checkGerar0210.setEnabled(false);
		}

		return this.checkGerar0210;
	}

	/**
	 * Starts disabled; its enabled state follows isGerarBlocoK of the selected Bloco K type.
	 */
	public UnicoCheckBox getCheckEnviarInativosBlocoK() {
		if (this.checkEnviarInativosBlocoK == null) {
			this.checkEnviarInativosBlocoK = new UnicoCheckBox(StringDecoder.decryptWithFixedKey(""), "");
			this.checkEnviarInativosBlocoK.setEnabled(false);
		}

		return this.checkEnviarInativosBlocoK;
	}

	/**
	 * Preselected with TipoProduto.getListaBlocloK. Like the inactive-items checkbox, it is
	 * enabled only when the chosen Bloco K type generates Bloco K.
	 */
	public UnicoEnumCheckBoxListComboBox<TipoProduto> getCheckListTipoProdutoBlocoK() {
		if (this.checkListTipoProdutoBlocoK == null) {
			this.checkListTipoProdutoBlocoK = new UnicoEnumCheckBoxListComboBox(TipoProduto.class, StringDecoder.decryptWithFixedKey(""));
			this.checkListTipoProdutoBlocoK.setValor(TipoProduto.getListaBlocloK());
			this.checkListTipoProdutoBlocoK.setEnabled(false);
		}

		return this.checkListTipoProdutoBlocoK;
	}

	/**
	 * Created empty. eventoDepoisDeAbrirJanela fills its selection, and
	 * atualizarComponentesInventario controls whether it is enabled.
	 */
	public UnicoEnumCheckBoxListComboBox<TipoProduto> getCheckListTipoProduto() {
		if (this.checkListTipoProduto == null) {
			this.checkListTipoProduto = new UnicoEnumCheckBoxListComboBox(TipoProduto.class, StringDecoder.decryptWithFixedKey(""));
			this.checkListTipoProduto.setEnabled(false);
		}

		return this.checkListTipoProduto;
	}

	/**
	 * Defaults to the first and last day of the current month, is required, and validates the end
	 * field against the start field so the single-month rule is enforced while the user types.
	 * executar checks the same rule again.
	 */
	public UnicoPeriodoComponente getEditPeriodo() {
		if (this.editPeriodo == null) {
			this.editPeriodo = new UnicoPeriodoComponente();
			this.editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
			this.editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
			this.editPeriodo.setObrigatorio(true);
			this.editPeriodo.getTxtDataFinal().addValidador((component, value) ->
					this.validarData(this.editPeriodo.getTxtDataInicio().getLocalDate(), this.editPeriodo.getTxtDataFinal().getLocalDate())
			);
		}

		return this.editPeriodo;
	}

	/**
	 * Passes when either date is null, leaving missing dates to executar. It throws when the
	 * months differ or the years differ.
	 */
	private void validarData(LocalDate dataInicial, LocalDate dataFinal) throws UnicoMensagemUsuarioException {
		if (dataInicial != null && dataFinal != null && (dataInicial.getMonthValue() != dataFinal.getMonthValue() || dataInicial.getYear() != dataFinal.getYear())) {
			throw new UnicoMensagemUsuarioException(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""));
		}
	}

	public UnicoEnumComboBox<FinalidadeArquivo> getCbxFinalidadeArquivo() {
		if (this.cbxFinalidadeArquivo == null) {
			this.cbxFinalidadeArquivo = new UnicoEnumComboBox(FinalidadeArquivo.class, StringDecoder.decryptWithFixedKey(""));
		}

		return this.cbxFinalidadeArquivo;
	}

	/**
	 * Prefilled with the path that Util.getArquivo returns; selecionaArquivos replaces it with the
	 * chosen folder path.
	 */
	public UnicoTextField getTxtNomeArquivo() {
		if (this.txtNomeArquivo == null) {
			this.txtNomeArquivo = new UnicoTextField(300, StringDecoder.decryptWithFixedKey(""));
			this.txtNomeArquivo.setText(Util.getArquivo(StringDecoder.decryptWithFixedKey("")));
		}

		return this.txtNomeArquivo;
	}

	/**
	 * Not focusable, so it does not take keyboard focus. A click opens the folder chooser in
	 * selecionaArquivos.
	 */
	public UnicoButton getBtnEscolherCaminho() {
		if (this.escolhercaminho == null) {
			this.escolhercaminho = new UnicoButton(null, StringDecoder.decryptWithFixedKey(""), IconesFactory.Botoes.ABRIRPASTA);
			this.escolhercaminho.setFocusable(false);
			this.escolhercaminho.addActionListener((event) -> {
				this.selecionaArquivos();
			});
		}

		return this.escolhercaminho;
	}

	public UnicoCheckBox getCheckCst900() {
		if (this.checkCst900 == null) {
			this.checkCst900 = new UnicoCheckBox(StringDecoder.decryptWithFixedKey(""), "");
		}

		return this.checkCst900;
	}

	public UnicoCheckBox getCheckGeraRegistro1400() {
		if (this.checkGeraRegistro1400 == null) {
			this.checkGeraRegistro1400 = new UnicoCheckBox(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""));
		}

		return this.checkGeraRegistro1400;
	}

	public UnicoCheckBox getCheckEnviarCodigoBarras0220() {
		if (this.checkEnviarCodigoBarras0220 == null) {
			this.checkEnviarCodigoBarras0220 = new UnicoCheckBox(StringDecoder.decryptWithFixedKey(""), "");
		}

		return this.checkEnviarCodigoBarras0220;
	}

	/**
	 * The five inventory detail fields are enabled only while the end-of-period radio is selected.
	 * It is called from each radio's action and from the motive combo's item listener, so the
	 * fields follow every change of choice.
	 */
	private void atualizarComponentesInventario() {
		boolean ativo = this.getRadioEstoqueFinalPeriodo().isSelected();
		this.getCheckListTipoProduto().setEnabled(ativo);
		this.getEditDataInventario().setEnabled(ativo);
		this.getComboCalculoCusto().setEnabled(ativo);
		this.getComboMotivoInventario().setEnabled(ativo);
		this.getCheckEnviarInativos().setEnabled(ativo);
	}

	/**
	 * Starts disabled, matching the default "do not inform" radio.
	 */
	public UnicoDateField getEditDataInventario() {
		if (this.editDataInventario == null) {
			this.editDataInventario = new UnicoDateField("");
			this.editDataInventario.setEnabled(false);
		}

		return this.editDataInventario;
	}

	public UnicoCheckBox getCheckCartaoCreditoDebito() {
		if (this.checkCartaoCreditoDebito == null) {
			this.checkCartaoCreditoDebito = new UnicoCheckBox(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""));
		}

		return this.checkCartaoCreditoDebito;
	}

	/**
	 * Toggling the checkbox enables or disables the three 1601 fields together. executar then
	 * requires at least one 1601 type when it is ticked.
	 */
	public UnicoCheckBox getCheckRegistro1601() {
		if (this.checkRegistro1601 == null) {
			this.checkRegistro1601 = new UnicoCheckBox(StringDecoder.decryptWithFixedKey(""), "");
			this.checkRegistro1601.addItemListener((e) -> {
				this.getComboTipo1601().setEnabled(this.checkRegistro1601.isSelected());
				this.getComboTipoOperacao1601().setEnabled(this.checkRegistro1601.isSelected());
				this.getComboImpressao1601().setEnabled(this.checkRegistro1601.isSelected());
			});
		}

		return this.checkRegistro1601;
	}

	public UnicoEnumComboBox<TipoCalculoCusto> getComboCalculoCusto() {
		if (this.comboCalculoCusto == null) {
			this.comboCalculoCusto = new UnicoEnumComboBox(TipoCalculoCusto.class, "");
			this.comboCalculoCusto.setEnabled(false);
		}

		return this.comboCalculoCusto;
	}

	/**
	 * Four motives are removed from the choices offered. Any change of selection re-applies the
	 * inventory enablement rule.
	 */
	public UnicoEnumComboBox<MotivoInventario> getComboMotivoInventario() {
		if (this.comboMotivoInventario == null) {
			this.comboMotivoInventario = new UnicoEnumComboBox(MotivoInventario.class, StringDecoder.decryptWithFixedKey(""));
			this.comboMotivoInventario.setEnabled(false);
			this.comboMotivoInventario.removeItem(MotivoInventario.TRIBUTACAO);
			this.comboMotivoInventario.removeItem(MotivoInventario.BAIXA);
			this.comboMotivoInventario.removeItem(MotivoInventario.REGIME);
			this.comboMotivoInventario.removeItem(MotivoInventario.FISCO);
			this.comboMotivoInventario.addItemListener((event) -> {
				this.atualizarComponentesInventario();
			});
		}

		return this.comboMotivoInventario;
	}

	public UnicoCheckBox getCheckEnviarInativos() {
		if (this.checkEnviarInativos == null) {
			this.checkEnviarInativos = new UnicoCheckBox(StringDecoder.decryptWithFixedKey(""), "");
			this.checkEnviarInativos.setEnabled(false);
		}

		return this.checkEnviarInativos;
	}

	/**
	 * Mode 1 is JFileChooser.DIRECTORIES_ONLY, and 0 is APPROVE_OPTION. On approval, the folder's
	 * absolute path plus a fixed suffix becomes the file name. On cancel, the text field is left
	 * unchanged.
	 */
	private void selecionaArquivos() {
		JFileChooser fileChooser = new JFileChooser(Util.getDiretorioAplicacao());
		fileChooser.setFileSelectionMode(1);
		int x = fileChooser.showSaveDialog(null);
		if (x == 0) {
			String diretorioEscolhido = fileChooser.getSelectedFile().getAbsolutePath() + StringDecoder.decryptWithFixedKey("");
			this.txtNomeArquivo.setText(diretorioEscolhido);
		}

	}

	/**
	 * Choosing this radio makes executar validate the cost of each registered inventory in the
	 * period, unless cost management is active.
	 */
	public UnicoRadioButton getRadioEstoqueCadastroInventario() {
		if (this.radioEstoqueCadastroInventario == null) {
			this.radioEstoqueCadastroInventario = new UnicoRadioButton(TipoGeracaoInventario.CADASTRO.getDescricao(), TipoGeracaoInventario.CADASTRO.getDescricao());
			this.radioEstoqueCadastroInventario.addActionListener(new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent evento) {
					GeracaoSpedFiscalView.this.atualizarComponentesInventario();
				}
			});
		}

		return this.radioEstoqueCadastroInventario;
	}

	/**
	 * Only this radio enables the inventory detail fields, and choosing it makes executar validate
	 * average cost on the inventory date.
	 */
	public UnicoRadioButton getRadioEstoqueFinalPeriodo() {
		if (this.radioEstoqueFinalPeriodo == null) {
			this.radioEstoqueFinalPeriodo = new UnicoRadioButton(TipoGeracaoInventario.FINAL_PERIODO.getDescricao(), TipoGeracaoInventario.FINAL_PERIODO.getDescricao());
			this.radioEstoqueFinalPeriodo.addActionListener(new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent evento) {
					GeracaoSpedFiscalView.this.atualizarComponentesInventario();
				}
			});
		}

		return this.radioEstoqueFinalPeriodo;
	}

	/**
	 * Selected by default, so the inventory fields start disabled and no inventory cost check runs
	 * unless the user changes it.
	 */
	public UnicoRadioButton getRadioEstoqueNaoInformar() {
		if (this.radioEstoqueNaoInformar == null) {
			this.radioEstoqueNaoInformar = new UnicoRadioButton(TipoGeracaoInventario.NAO_INFORMAR.getDescricao(), TipoGeracaoInventario.NAO_INFORMAR.getDescricao());
			this.radioEstoqueNaoInformar.setSelected(true);
			this.radioEstoqueNaoInformar.addActionListener(new AbstractAction() {
				@Override
				public void actionPerformed(ActionEvent evento) {
					GeracaoSpedFiscalView.this.atualizarComponentesInventario();
				}
			});
		}

		return this.radioEstoqueNaoInformar;
	}

	/**
	 * Selected by default.
	 */
	public UnicoCheckBox getCheckValidarSaltoNumeracao() {
		if (this.checkValidarSaltoNumeracao == null) {
			this.checkValidarSaltoNumeracao = new UnicoCheckBox(StringDecoder.decryptWithFixedKey(""), StringDecoder.decryptWithFixedKey(""));
			this.checkValidarSaltoNumeracao.setSelected(true);
		}

		return this.checkValidarSaltoNumeracao;
	}

	/**
	 * Groups the three inventory radios, in this order: do not inform, end of period, registered
	 * inventory.
	 */
	public UnicoButtonGroup getButtonGroup() {
		if (this.buttonGroup == null) {
			this.buttonGroup = new UnicoButtonGroup((String) null);
			this.buttonGroup.addRadioButton(StringDecoder.decryptWithFixedKey(""), this.getRadioEstoqueNaoInformar(), 15, false);
			this.buttonGroup.addRadioButton(StringDecoder.decryptWithFixedKey(""), this.getRadioEstoqueFinalPeriodo(), 20, false);
			this.buttonGroup.addRadioButton(StringDecoder.decryptWithFixedKey(""), this.getRadioEstoqueCadastroInventario(), 20, false);
		}

		return this.buttonGroup;
	}

	/**
	 * Defaults to NAO_ENVIAR. Choosing COMPLETO, for example, enables the product-type list and
	 * the inactive-items checkbox when isGerarBlocoK is true, and also enables 0210 and
	 * disassembly. Choosing SALDO_ESTOQUE disables and clears both 0210 and disassembly. A null
	 * value changes nothing.
	 */
	public UnicoEnumButtonGroup<TipoBlocoK> getComboTipoBlocoK() {
		if (this.comboTipoBlocoK == null) {
			this.comboTipoBlocoK = new UnicoEnumButtonGroup(TipoBlocoK.class);
			this.comboTipoBlocoK.setValor(TipoBlocoK.NAO_ENVIAR);
			this.comboTipoBlocoK.addItemListener((e) -> {
				if (this.comboTipoBlocoK.getValor() != null) {
					this.getCheckListTipoProdutoBlocoK().setEnabled(this.comboTipoBlocoK.getValor().isGerarBlocoK());
					this.getCheckEnviarInativosBlocoK().setEnabled(this.comboTipoBlocoK.getValor().isGerarBlocoK());
					if (!TipoBlocoK.SALDO_ESTOQUE.equals(this.comboTipoBlocoK.getValor()) && !TipoBlocoK.NAO_ENVIAR.equals(this.comboTipoBlocoK.getValor())) {
						this.getCheckGerar0210().setEnabled(true);
					} else {
						this.getCheckGerar0210().setEnabled(false);
						this.getCheckGerar0210().setSelected(false);
					}

					if (TipoBlocoK.COMPLETO.equals(this.comboTipoBlocoK.getValor())) {
						this.getCheckDesmontagemBlocoK().setEnabled(true);
					} else {
						this.getCheckDesmontagemBlocoK().setEnabled(false);
						this.getCheckDesmontagemBlocoK().setSelected(false);
					}
				}

			});
		}

		return this.comboTipoBlocoK;
	}

	/**
	 * Starts disabled; the 1601 checkbox's listener enables it.
	 */
	public UnicoEnumCheckBoxListComboBox<Tipo1601> getComboTipo1601() {
		if (this.comboTipo1601 == null) {
			this.comboTipo1601 = new UnicoEnumCheckBoxListComboBox(Tipo1601.class, "");
			this.comboTipo1601.setEnabled(false);
		}

		return this.comboTipo1601;
	}

	/**
	 * Default operation type is VENDA.
	 */
	public UnicoEnumComboBox<TipoOperacao1601> getComboTipoOperacao1601() {
		if (this.comboTipoOperacao1601 == null) {
			this.comboTipoOperacao1601 = new UnicoEnumComboBox(TipoOperacao1601.class, "");
			this.comboTipoOperacao1601.setValorDefault(TipoOperacao1601.VENDA);
		}

		return this.comboTipoOperacao1601;
	}

	/**
	 * Impression type for 1601; it is enabled and disabled together with the other 1601 fields.
	 */
	public UnicoEnumComboBox<TipoImpressao1601> getComboImpressao1601() {
		if (this.comboImpressao1601 == null) {
			this.comboImpressao1601 = new UnicoEnumComboBox(TipoImpressao1601.class, "");
		}

		return this.comboImpressao1601;
	}
}
