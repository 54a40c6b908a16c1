/*
 * Parameter form for audit reports. Its lazily built fields are laid out by getFormPanelParametros
 * and read back in executar, which passes them to AuditoriaRelatorio and returns the resulting
 * Remessa. When record auditing is enabled, two radio buttons switch between the SQL audit report
 * and the record audit report, and listeners enable or disable fields to fit the choice. When it
 * is disabled the radios are not shown and the SQL report is always built.
 */
package br.telnerio.desktop.modulo.ferramentas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.ComandoSQL;
import br.telnerio.commons.domain.regranegocio.AuditoriaRegistroCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import br.telnerio.commons.modulo.ferramentas.relatorio.AuditoriaRelatorio;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButtonGroup;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoPeriodoComponente;
import br.telnerio.desktop.UnicoRadioButton;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.sistema.JanelaRelatorio2;

import java.time.LocalDateTime;
import java.util.Arrays;

import javax.swing.DefaultComboBoxModel;

import static unnamed.XorStringDecoderA.decryptWithFixedKey;

public class AuditoriaRelatorioView extends JanelaRelatorio2 {

	public static final long serialVersionUID = 7984244900475991516L;
	
	/**
	 * These become mutually exclusive only once added to the UnicoButtonGroup in
	 * getFormPanelParametros; both call atualizarCampos when clicked.
	 */
	private UnicoRadioButton rbAuditoriaSQL;
	private UnicoRadioButton rbAuditoriaRegistro;	
	
	private UnicoEnumComboBox<ComandoSQL> cbxComando;
	private UnicoComboBox cbxLayout;
	private UnicoAutoCompletionComboBox cbxUsuario;
	private UnicoTextField textTabela;
	private UnicoTextField textTextoParcial;
	private UnicoPeriodoComponente editPeriodo;
	
	public AuditoriaRelatorioView() {
		super(null, decryptWithFixedKey(""), true);
		
		// The default period spans the current day, from 00:00:00 to 23:59:59.
		final LocalDateTime dataHoraMinima = DataHoraFactory.getDataHora().withHour(0).withMinute(0).withSecond(0);
		final LocalDateTime dataHoraMaxima = DataHoraFactory.getDataHora().withHour(23).withMinute(59).withSecond(59);
		
		this.getEditPeriodo().setDataHoraInicial(dataHoraMinima);
		this.getEditPeriodo().setDataHoraFinal(dataHoraMaxima);
		
		this.getCbxComando().add(Arrays.asList(new Integer[]{null, 0}));
		
		this.setComponenteDefault(this.getEditPeriodo());
	}
	
	/**
	 * Enables the command combo and table field only for the first layout; both this listener and
	 * atualizarCampos set the command combo, so whichever event came last decides its state.
	 */
	private void cbxLayoutActionPerformed() {
		this.getCbxComando().setEnabled(this.cbxLayout.getSelectedIndex() == 0);
		this.getTextTabela().setEnabled(this.cbxLayout.getSelectedIndex() == 0);
	}
	
	/**
	 * Each getter creates its component on the first call and returns the same instance
	 * afterwards, so the component placed on the form is the one executar reads.
	 */
	private UnicoPeriodoComponente getEditPeriodo() {
		if(this.editPeriodo == null) {
			this.editPeriodo = new UnicoPeriodoComponente(true);
		}
		return editPeriodo;
	}	
	
	private UnicoTextField getTextTabela() {
		if(this.textTabela == null) {
			this.textTabela = new UnicoTextField(200, decryptWithFixedKey(""));
		}
		return textTabela;
	}
	
	private UnicoTextField getTextTextoParcial() {
		if(this.textTextoParcial == null) {
			this.textTextoParcial = new UnicoTextField(1000, decryptWithFixedKey(""));
		}
		return textTextoParcial;
	}
	
	private UnicoEnumComboBox<ComandoSQL> getCbxComando() {
		if(this.cbxComando == null) {
			this.cbxComando = new UnicoEnumComboBox<>(ComandoSQL.class, decryptWithFixedKey(""));
		}
		return cbxComando;
	}	
	
	private UnicoAutoCompletionComboBox getCbxUsuario() {
		if(this.cbxUsuario == null) {
			this.cbxUsuario = new UnicoAutoCompletionComboBox(decryptWithFixedKey(""), null);
			this.cbxUsuario.setRegraNegocio(UsuarioRN.getInstance());
		}
		return cbxUsuario;
	}
	
	private UnicoComboBox getCbxLayout() {
		if(this.cbxLayout == null) {
			this.cbxLayout = new UnicoComboBox("");
			this.cbxLayout.setModel(new DefaultComboBoxModel<>(new String[]{decryptWithFixedKey(""), 
					decryptWithFixedKey(""), decryptWithFixedKey("")}));
			// The selected index, 0 to 2, drives cbxLayoutActionPerformed and is also passed to
			// the SQL report as the layout choice.
			this.cbxLayout.addActionListener(e -> cbxLayoutActionPerformed());
		}
		return cbxLayout;
	}
	
	public UnicoRadioButton getRbAuditoriaSQL() {
		if(this.rbAuditoriaSQL == null) {
			this.rbAuditoriaSQL = new UnicoRadioButton(decryptWithFixedKey(""), decryptWithFixedKey(""));
			// Selected from the start, so SQL mode is the default and executar takes the SQL
			// branch until the user picks the record option.
			this.rbAuditoriaSQL.setSelected(true);
			this.rbAuditoriaSQL.addActionListener(e -> atualizarCampos());
		}
		return this.rbAuditoriaSQL;
	}
	
	public UnicoRadioButton getRbAuditoriaRegistro() {
		if(this.rbAuditoriaRegistro == null) {
			this.rbAuditoriaRegistro = new UnicoRadioButton(decryptWithFixedKey(""), decryptWithFixedKey(""));
			this.rbAuditoriaRegistro.addActionListener(e -> atualizarCampos());
		}
		return this.rbAuditoriaRegistro;
	}
	
	/**
	 * In record mode the command and layout do not apply, but the table field stays enabled
	 * because both report calls in executar take the table text.
	 */
	private void atualizarCampos() {
		this.getCbxComando().setEnabled(this.getRbAuditoriaSQL().isSelected());
		this.getCbxLayout().setEnabled(this.getRbAuditoriaSQL().isSelected());
	}
	
	@Override
	public Remessa executar() throws UnicoMensagemUsuarioException {
		// With no user chosen, usuario stays null and is passed to the report as null.
		Usuario usuario = null;
		final Long idUsuario = this.getCbxUsuario().getValorLong();
		if(idUsuario != null) {
			usuario = UsuarioRN.getInstance().buscarPorId(idUsuario);
		}
		
		boolean exibirSQL = true;
		// With record auditing disabled the radios are never added to the form, so the SQL report
		// is used whatever their state.
		if(AuditoriaRegistroCommonRN.getInstance().isHabilitarAuditoriaRegistro()) {
			exibirSQL = this.getRbAuditoriaSQL().isSelected();
		}
		
		// Example: with auditing enabled and the record radio selected, exibirSQL is false, so the
		// shorter overload runs without the command or the layout.
		if(exibirSQL) {
			return new AuditoriaRelatorio().getRelatorio(getSaidaRelatorio(), this.getEditPeriodo().getDataHoraInicial(), 
					this.getEditPeriodo().getDataHoraFinal(), usuario, this.getTextTextoParcial().getValorString(),
					(ComandoSQL) this.getCbxComando().getSelectedItem(), this.getTextTabela().getText(), this.getCbxLayout().getSelectedIndex());
		} else {
			return new AuditoriaRelatorio().getRelatorio(getSaidaRelatorio(), this.getEditPeriodo().getDataHoraInicial(), 
					this.getEditPeriodo().getDataHoraFinal(), usuario, this.getTextTextoParcial().getValorString(),
					this.getTextTabela().getText());			
		}
	}

	@Override
	public UnicoFormPanel<?> getFormPanelParametros() {
		final UnicoFormPanel<?> container = new UnicoFormPanel<>();
		// This is the same check as in executar, which keeps the visible radios and the branch
		// taken in step.
		if(AuditoriaRegistroCommonRN.getInstance().isHabilitarAuditoriaRegistro()) {
			final UnicoButtonGroup buttonGroup = new UnicoButtonGroup(decryptWithFixedKey(""));
			buttonGroup.addRadioButton(decryptWithFixedKey(""), this.getRbAuditoriaSQL(), 30, false);
			buttonGroup.addRadioButton(decryptWithFixedKey(""), this.getRbAuditoriaRegistro(), 35, true);
			container.add(decryptWithFixedKey(""), buttonGroup, true);
		}
		final UnicoForm panelRelatorio = new UnicoForm(decryptWithFixedKey(""));
		panelRelatorio.addFormComponente(decryptWithFixedKey(""), decryptWithFixedKey(""), this.getEditPeriodo(), 50, false, true);
		panelRelatorio.addFormComponente(decryptWithFixedKey(""), decryptWithFixedKey(""), this.getCbxUsuario(), 50, false, true);
		panelRelatorio.addFormComponente(decryptWithFixedKey(""), decryptWithFixedKey(""), this.getCbxLayout(), 50, false, true);
		panelRelatorio.addFormComponente(decryptWithFixedKey(""), decryptWithFixedKey(""), this.getTextTabela(), 50, false, true);
		panelRelatorio.addFormComponente(decryptWithFixedKey(""), decryptWithFixedKey(""), this.getCbxComando(), 20, false, true);
		panelRelatorio.addFormComponente(decryptWithFixedKey(""), decryptWithFixedKey(""), this.getTextTextoParcial(), 100, false, true);
		container.add(decryptWithFixedKey(""), panelRelatorio, true);
		return container;
	}
}
