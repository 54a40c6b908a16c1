/*
 * Builds the parameter screen for generating a SEF fiscal file and runs the generation when the
 * report window calls executar. Each widget is created lazily by its getter and cached in a field,
 * so the form builder, the listeners and executar all share the same instances. Choosing the
 * content indicator enables or disables the control-specific widgets and presets the document
 * indicator. executar validates average cost for the control content, passes every chosen value
 * and the session to SefRN, reports generation errors to the user, then writes the returned
 * package to the chosen path.
 */
package br.telnerio.desktop.sped.sef;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.TipoProduto;
import br.telnerio.commons.modulo.custo.regranegocio.CustoMedioDiarioRN;
import br.telnerio.commons.sped.fiscal.FinalidadeArquivo;
import br.telnerio.commons.sped.fiscal.TipoCalculoCusto;
import br.telnerio.commons.sped.sef.IndicadorConteudo;
import br.telnerio.commons.sped.sef.IndicadorDocumento;
import br.telnerio.commons.sped.sef.IndicadorInventario;
import br.telnerio.commons.sped.sef.RegistroSefAnotacao;
import br.telnerio.commons.sped.sef.SefException;
import br.telnerio.commons.sped.sef.SefRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumCheckBoxListComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoValidadorListener;
import br.telnerio.desktop.sistema.JanelaRelatorio2;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFileChooser;

import unnamed.StringDecoder;

/**
 * Depends on the inherited report window to call getFormPanelParametros to lay out the widgets and
 * executar to run the generation.
 */
public class SefView extends JanelaRelatorio2 {

	public static final long serialVersionUID = 6512465973668012383L;

	// Atributos
	// region Atributos
	private UnicoPeriodoComponente editPeriodo;
	private UnicoTextField editNomeArquivo;
	private UnicoEnumComboBox<FinalidadeArquivo> cbxFinalidadeArquivo;
	private UnicoEnumComboBox<IndicadorConteudo> cbxConteudo;
	private UnicoEnumComboBox<TipoCalculoCusto> comboCalculoCusto;
	private UnicoEnumComboBox<IndicadorInventario> comboMotivoInventario;
	private UnicoEnumComboBox<IndicadorDocumento> comboIndicadorDocumento;
	private UnicoCheckBox checkEnviarInativos;
	private UnicoButton botaoEscolherCaminho;
	private UnicoEnumCheckBoxListComboBox<TipoProduto> checkListTipoProduto;
	// endregion

	public SefView() {
		super(null, StringDecoder.decode(""), false);
	}

	@Override
	protected void setPermiteGravarVisaoTela(boolean argPermiteGravarVisaoTela, int argIdPrograma) {
		// Both arguments are ignored: saving the screen view is always allowed, under this
		// window's own program id.
		super.setPermiteGravarVisaoTela(true, getIdPrograma());
	}

	// Elementos visuais
	// region Elementos visuais
	public UnicoCheckBox getCheckEnviarInativos() {
		// Starts disabled; only the content indicator listener in getCbxConteudo enables it, when
		// the content is CONTROLES.
		if (checkEnviarInativos == null) {
			checkEnviarInativos = new UnicoCheckBox(StringDecoder.decode(""), "");
			checkEnviarInativos.setEnabled(false);
		}
		return checkEnviarInativos;
	}

	public UnicoEnumComboBox<IndicadorInventario> getComboMotivoInventario() {
		// Disabled until the content indicator is CONTROLES, yet its value is still passed to
		// gerarSef for every content type.
		if (comboMotivoInventario == null) {
			comboMotivoInventario = new UnicoEnumComboBox<>(IndicadorInventario.class, "");
			comboMotivoInventario.setEnabled(false);
		}
		return comboMotivoInventario;
	}

	public UnicoEnumComboBox<TipoCalculoCusto> getComboCalculoCusto() {
		// Disabled until the content indicator is CONTROLES; executar reads its value both for the
		// average-cost check and for gerarSef.
		if (comboCalculoCusto == null) {
			comboCalculoCusto = new UnicoEnumComboBox<>(TipoCalculoCusto.class, "");
			comboCalculoCusto.setEnabled(false);
		}
		return comboCalculoCusto;
	}

	public UnicoTextField getEditNomeArquivo() {
		if (editNomeArquivo == null) {
			// Holds the full output path, not just a name: executar passes this text to gerarSef,
			// uses it as the entry name extracted from the package and as the target file, and
			// selecionaArquivos overwrites it.
			editNomeArquivo = new UnicoTextField(50, StringDecoder.decode(""));
			editNomeArquivo.setText(Util.getArquivo(StringDecoder.decode("")));
		}
		return editNomeArquivo;
	}

	public UnicoPeriodoComponente getEditPeriodo() {
		if (editPeriodo == null) {
			editPeriodo = new UnicoPeriodoComponente();
			// Defaults to the whole current month, which already satisfies validarData's
			// same-month rule.
			editPeriodo.setDataInicial(DataHoraFactory.getLocalDateInicioMes());
			editPeriodo.setDataFinal(DataHoraFactory.getLocalDateFimMes());
			editPeriodo.setObrigatorio(true);
			// The validator is attached only to the final-date field, so the month check runs when
			// that field is validated and then reads both dates afresh.
			editPeriodo.getTxtDataFinal().addValidador(new UnicoValidadorListener(){
				@Override
				public void validaCampo(UnicoFormComponent componente, String value) throws UnicoMensagemUsuarioException{
					validarData(editPeriodo.getTxtDataInicio().getLocalDate(), editPeriodo.getTxtDataFinal().getLocalDate());
				}
			});
		}
		return editPeriodo;
	}
	
	/**
	 * Accepts the range only when both dates fall in the same month of the same year; if either
	 * date is null the check is skipped, leaving emptiness to the component's required flag.
	 */
	private void validarData(LocalDate localDateInicio, LocalDate localDateFinal) throws UnicoMensagemUsuarioException{
		if (localDateInicio != null && localDateFinal != null) {
			// Month and year are compared separately, so start month 3 with end month 4 fails, and
			// month 3 of one year with month 3 of the next also fails even though the month
			// numbers match.
			if ( localDateInicio.getMonthValue() != localDateFinal.getMonthValue()
				||  localDateInicio.getYear() != localDateFinal.getYear() ) {
				throw new UnicoMensagemUsuarioException(StringDecoder.decode(""), StringDecoder.decode(""));
			}	
		}
	}

	public UnicoEnumComboBox<FinalidadeArquivo> getCbxFinalidadeArquivo() {
		if (cbxFinalidadeArquivo == null) {
			cbxFinalidadeArquivo = new UnicoEnumComboBox<>(FinalidadeArquivo.class, StringDecoder.decode(""));
			cbxFinalidadeArquivo.setObrigatorio(true);
		}
		return cbxFinalidadeArquivo;
	}

	public UnicoEnumComboBox<IndicadorConteudo> getCbxConteudo() {
		if (cbxConteudo == null) {
			cbxConteudo = new UnicoEnumComboBox<>(IndicadorConteudo.class, "");
			cbxConteudo.setObrigatorio(true);
			cbxConteudo.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent evento) {
					// Each of the four control-specific widgets is enabled exactly when the
					// selected content is CONTROLES and disabled for any other value, so switching
					// away greys them out again.
					getCheckListTipoProduto().setEnabled(IndicadorConteudo.CONTROLES.equals(cbxConteudo.getSelectedItem()));
					getComboCalculoCusto().setEnabled(IndicadorConteudo.CONTROLES.equals(cbxConteudo.getSelectedItem()));
					getComboMotivoInventario().setEnabled(IndicadorConteudo.CONTROLES.equals(cbxConteudo.getSelectedItem()));
					getCheckEnviarInativos().setEnabled(IndicadorConteudo.CONTROLES.equals(cbxConteudo.getSelectedItem()));
					// Presets the document indicator to match the content: CONTROLES gives MAPAS,
					// LANCAMENTOS gives RESULTADO, EXTRATO gives EXTRATO; any other value leaves
					// the current choice unchanged.
					if (IndicadorConteudo.CONTROLES.equals(cbxConteudo.getSelectedItem())) {
						getComboIndicadorDocumento().setValor(IndicadorDocumento.MAPAS);
					} else if (IndicadorConteudo.LANCAMENTOS.equals(cbxConteudo.getSelectedItem())) {
						getComboIndicadorDocumento().setValor(IndicadorDocumento.RESULTADO);
					} else if (IndicadorConteudo.EXTRATO.equals(cbxConteudo.getSelectedItem())) {
						getComboIndicadorDocumento().setValor(IndicadorDocumento.EXTRATO);
					}
				}
			});
		}
		return cbxConteudo;
	}

	public UnicoEnumComboBox<IndicadorDocumento> getComboIndicadorDocumento() {
		if (comboIndicadorDocumento == null) {
			comboIndicadorDocumento = new UnicoEnumComboBox<>(IndicadorDocumento.class, "");
			comboIndicadorDocumento.setObrigatorio(true);
			// RESULTADO is the starting value, matching what the content listener picks for
			// LANCAMENTOS.
			comboIndicadorDocumento.setValor(IndicadorDocumento.RESULTADO);
		}
		return comboIndicadorDocumento;
	}

	public UnicoEnumCheckBoxListComboBox<TipoProduto> getCheckListTipoProduto() {
		if (checkListTipoProduto == null) {
			checkListTipoProduto = new UnicoEnumCheckBoxListComboBox<>(TipoProduto.class, StringDecoder.decode(""));
			// Pre-checks the product types enabled for the active branch; the list is read only
			// once, when the widget is first created.
			checkListTipoProduto.setValor(getListaTiposProduto());
			checkListTipoProduto.setEnabled(false);
		}
		return checkListTipoProduto;
	}

	/**
	 * Builds the list in a fixed order, one type per property that is true for the active branch;
	 * if no property is set the list is empty.
	 */
	private List<TipoProduto> getListaTiposProduto() {
		List<TipoProduto> listaTipoProduto = new ArrayList<TipoProduto>();

		// Propriedades 282 a 293 da filial habilitam cada tipo de produto
		Filial filialAtiva = Contexto.getInstance().getFilial();
		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filialAtiva, 282)) {
			listaTipoProduto.add(TipoProduto.MERCADORIA_PARA_REVENDA);
		}
		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filialAtiva, 283)) {
			listaTipoProduto.add(TipoProduto.MATERIA_PRIMA);
		}
		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filialAtiva, 284)) {
			listaTipoProduto.add(TipoProduto.EMBALAGEM);
		}
		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filialAtiva, 285)) {
			listaTipoProduto.add(TipoProduto.PRODUTO_EM_PROCESSO);
		}
		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filialAtiva, 286)) {
			listaTipoProduto.add(TipoProduto.PRODUTO_ACABADO);
		}
		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filialAtiva, 287)) {
			listaTipoProduto.add(TipoProduto.SUBPRODUTOS);
		}
		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filialAtiva, 288)) {
			listaTipoProduto.add(TipoProduto.PRODUTO_INTERMEDIARIO);
		}
		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filialAtiva, 289)) {
			listaTipoProduto.add(TipoProduto.MATERIAL_USO_CONSUMO);
		}
		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filialAtiva, 290)) {
			listaTipoProduto.add(TipoProduto.ATIVO_IMOBILIZADO);
		}
		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filialAtiva, 291)) {
			listaTipoProduto.add(TipoProduto.SERVICOS);
		}
		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filialAtiva, 292)) {
			listaTipoProduto.add(TipoProduto.OUTROS_INSUMOS);
		}
		if (PropriedadeRN.getInstance().getPropriedadeBoolean(filialAtiva, 293)) {
			listaTipoProduto.add(TipoProduto.OUTROS);
		}
		return listaTipoProduto;
	}
	// endregion

	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {
		String nomeArquivo = getEditNomeArquivo().getText();
		
		Remessa remessa = null;
		// Wraps the session's branch in a mutable single-element list, because validarCustoMedio
		// takes a list of branches.
		List<Filial> listaFilial =  new ArrayList<Filial>(Arrays.asList(Contexto.getInstance().getSessao().getFilial()));
		// Runs the average-cost check only for CONTROLES content; any
		// UnicoMensagemUsuarioException it throws is raised before the try block and leaves
		// executar without generating anything.
		if(IndicadorConteudo.CONTROLES.equals(cbxConteudo.getSelectedItem())){
			CustoMedioDiarioRN.getInstance().validarCustoMedio(getComboCalculoCusto().getValor() , getEditPeriodo().getDataFinal(), getEditPeriodo().getDataFinal(), listaFilial);	
		}
		
		try {
			remessa = SefRN.getInstance().gerarSef(getEditPeriodo().getDataInicial(), getEditPeriodo().getDataFinal(), nomeArquivo, getCbxFinalidadeArquivo().getValor(), getComboCalculoCusto().getValor(),
					getCbxConteudo().getSelectedItem(), getComboMotivoInventario().getValor(), getComboIndicadorDocumento().getValor(), getCheckEnviarInativos().isSelected(),
					Contexto.getInstance().getSessao(), getCheckListTipoProduto().getValor()
			);

		} catch (SefException e) {
			// Both catch blocks only report the failure, so remessa stays null and executar
			// returns null.
			String mensagemErro = null;
			// If the exception's class carries RegistroSefAnotacao, the message combines that
			// record's code and description with the exception text; otherwise only the exception
			// text is shown.
			if (e.getClasse().isAnnotationPresent(RegistroSefAnotacao.class)) {
				RegistroSefAnotacao anotacao = e.getClasse().getAnnotation(RegistroSefAnotacao.class);
				mensagemErro = new StringBuilder()
				.insert(0,StringDecoder.decode(""))
				.append(anotacao.registro())
				.append(StringDecoder.decode(""))
				.append(anotacao.descricao())
				.append(StringDecoder.decode(""))
				.append(e.getMessage())
				.toString();
			} else {
				mensagemErro = e.getMessage();
			}
			MensagemSistema.showMensagemErro(StringDecoder.decode("") , mensagemErro);
		} catch (UnicoMensagemUsuarioException e) {
			UnicoTratamentoExcecao.tratarErro(e);
		}

		if (remessa != null) {
			// Writes the package entry named after the chosen path to a file at that same path.
			remessa.getMalote().extrai(nomeArquivo, new File(nomeArquivo));
			// The package is handed back to the caller only when it holds the extra entry checked
			// here; otherwise the user is just told where the file was saved and null is returned.
			if (remessa.getMalote().contem(StringDecoder.decode(""))) {
				return remessa;
			}
			MensagemSistema.showMensagemInformacao(StringDecoder.decode(""), new StringBuilder().insert(0, StringDecoder.decode("")).append(nomeArquivo).toString());
		}

		return null;
	}

	public UnicoButton getBotaoEscolherCaminho() {
		if (botaoEscolherCaminho == null) {
			botaoEscolherCaminho = new UnicoButton(null, StringDecoder.decode(""), IconesFactory.Botoes.ABRIRPASTA);

			botaoEscolherCaminho.setFocusable(false);

			// The button only fills in the file path field; nothing is generated until executar
			// runs.
			botaoEscolherCaminho.addActionListener(evento -> selecionaArquivos());
		}
		return botaoEscolherCaminho;
	}

	private void selecionaArquivos() {
		// Opens in the application directory and allows only directories, so the user picks a
		// folder rather than a file.
		JFileChooser selecionarArquivo = new JFileChooser(Util.getDiretorioAplicacao());
		selecionarArquivo.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int retorno = selecionarArquivo.showSaveDialog(null);
		if (retorno == JFileChooser.APPROVE_OPTION) {
			// Builds the path as the chosen folder's absolute path plus a fixed suffix, replacing
			// whatever the path field held before.
			StringBuilder endereco = new StringBuilder()
			.insert(0,selecionarArquivo.getSelectedFile().getAbsolutePath())
			.append(StringDecoder.decode(""));
			getEditNomeArquivo().setText(endereco.toString());
		}
	}

	@Override
	public UnicoFormPanel getFormPanelParametros() {
		// A new panel is built on each call, but the widgets come from the cached getters, so
		// repeated calls lay out the same component instances.
		UnicoFormPanel formPanel = new UnicoFormPanel();
		formPanel.setTitulo("");

		UnicoForm form = new UnicoForm();
		// The period and the content indicator are added before the widgets they drive, so
		// cbxConteudo's listener and the period validator exist once the form is shown.
		form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getEditPeriodo(), 50, true);
		form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getEditNomeArquivo(), 50, false);
		form.addFormComponente(StringDecoder.decode(""), getBotaoEscolherCaminho(), 3, true);
		form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getCbxConteudo(), 50, true);
		form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboIndicadorDocumento(), 50, true);
		form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getCbxFinalidadeArquivo(), 35, true);
		formPanel.add(StringDecoder.decode(""), form, true);

		// Second group, for the control-specific widgets; they start disabled and only the content
		// indicator's listener enables them.
		UnicoForm formTipoIntel = new UnicoForm(StringDecoder.decode(""));
		formTipoIntel.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getCheckListTipoProduto(), 50, true);
		formTipoIntel.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboCalculoCusto(), 30, false, true);
		formTipoIntel.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboMotivoInventario(), 40, true);
		formTipoIntel.addFormComponente(StringDecoder.decode(""), "", getCheckEnviarInativos(), 40, true);
		formPanel.add(StringDecoder.decode(""), formTipoIntel, true);
		return formPanel;
	}
}
