/*
 * Edits the emission settings for NFC-e and SAT/MF-e in three form blocks: the integration choice,
 * the NFC-e group and the SAT group. Every getter builds its component on its first call, and the
 * integration combo's item listener calls ajustarComponentes, which enables one group and disables
 * the other according to the current selection. Both groups are always built and added to the
 * panel; the selection only changes which fields the user can edit.
 */
package br.telnerio.desktop.modulo.pdv.ww;

import br.telnerio.commons.core.periferico.MarcaSat;
import br.telnerio.commons.core.periferico.ModeloMFE;
import br.telnerio.commons.domain.pojo.ParametroNfceSat;
import br.telnerio.commons.domain.pojo.enuns.FormaEmissaoNfe;
import br.telnerio.commons.domain.pojo.enuns.IntegracaoSatNfce;
import br.telnerio.commons.domain.pojo.enuns.TipoAmbienteNfe;
import br.telnerio.commons.domain.pojo.enuns.sat.VersaoLayoutCFE;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;

import unnamed.Mensagens;

/**
 * Parâmetros de emissão da NFC-e e do SAT/MF-e da filial: a integração escolhida habilita os campos da NFC-e (token,
 * ambiente, forma de emissão) ou os do SAT (equipamento, DLL, assinatura e código de ativação).
 */
public class ParametroNfceSatView extends UnicoFormPanel<ParametroNfceSat> {

	private UnicoEnumComboBox<IntegracaoSatNfce> comboIntegracao;
	private UnicoEnumComboBox<FormaEmissaoNfe> comboFormaEmissao;
	private UnicoEnumComboBox<TipoAmbienteNfe> comboAmbiente;
	private UnicoNumberField txtNumeroTokenToken;
	private UnicoTextField txtValorToken;

	private UnicoEnumComboBox<MarcaSat> comboMarcaSat;
	private UnicoEnumComboBox<ModeloMFE> comboModeloMfe;
	private UnicoEnumComboBox<VersaoLayoutCFE> comboVersaoLayout;
	private UnicoCheckBox chkMfeHabilitado;
	private UnicoTextField txtCaminhoDll;
	private UnicoTextField txtAssinaturaAC;
	private UnicoTextField txtCodigoAtivacao;

	private UnicoForm formNfce;
	private UnicoForm formSat;

	public ParametroNfceSatView() {
		super();
		initComponents();
	}

	private void initComponents() {
		UnicoForm formIntegracao = new UnicoForm("");
		formIntegracao.addFormComponente(Mensagens.getString(""), Mensagens.getString(""), getComboIntegracao(), 30, true);
		add(Mensagens.getString(""), formIntegracao, true);

		// Emission form, environment and the token pair (number and value); all four follow the
		// NFCE selection in ajustarComponentes, so a field added here also needs a matching
		// setEnabled line there.
		formNfce = new UnicoForm("");
		formNfce.addFormComponente(Mensagens.getString(""), Mensagens.getString(""), getComboFormaEmissao(), 30, false);
		formNfce.addFormComponente(Mensagens.getString(""), Mensagens.getString(""), getComboAmbiente(), 30, true);
		formNfce.addFormComponente(Mensagens.getString(""), Mensagens.getString(""), getTxtNumeroTokenToken(), 15, false);
		formNfce.addFormComponente(Mensagens.getString(""), Mensagens.getString(""), getTxtValorToken(), 60, true);
		add(Mensagens.getString(""), formNfce, true);

		// The seven SAT/MF-e fields, all tied to the SAT selection in ajustarComponentes; a field
		// added here needs a matching setEnabled line there too.
		formSat = new UnicoForm("");
		formSat.addFormComponente(Mensagens.getString(""), Mensagens.getString(""), getComboMarcaSat(), 30, false);
		formSat.addFormComponente(Mensagens.getString(""), Mensagens.getString(""), getComboModeloMfe(), 30, false);
		formSat.addFormComponente(Mensagens.getString(""), Mensagens.getString(""), getComboVersaoLayout(), 20, true);
		formSat.addFormComponente(Mensagens.getString(""), "", getChkMfeHabilitado(), 30, true);
		formSat.addFormComponente(Mensagens.getString(""), Mensagens.getString(""), getTxtCaminhoDll(), 80, true);
		formSat.addFormComponente(Mensagens.getString(""), Mensagens.getString(""), getTxtAssinaturaAC(), 80, true);
		formSat.addFormComponente(Mensagens.getString(""), Mensagens.getString(""), getTxtCodigoAtivacao(), 30, true);
		add(Mensagens.getString(""), formSat, true);
	}

	/** Habilita os campos da NFC-e ou do SAT conforme a integração escolhida. */
	public void ajustarComponentes() {
		// Reads the live selection rather than the event, so repeated item events all settle on
		// the same state; a null selection or any constant other than NFCE and SAT leaves both
		// flags false and disables both groups. Every getter creates its component on demand, so
		// this method can run before the forms are built.
		IntegracaoSatNfce integracao = getComboIntegracao().getSelectedItem();
		boolean nfce = integracao == IntegracaoSatNfce.NFCE;
		boolean sat = integracao == IntegracaoSatNfce.SAT;

		// Example: choosing SAT gives nfce false and sat true, so the four NFC-e fields are
		// disabled and the seven SAT fields enabled.
		getComboFormaEmissao().setEnabled(nfce);
		getComboAmbiente().setEnabled(nfce);
		getTxtNumeroTokenToken().setEnabled(nfce);
		getTxtValorToken().setEnabled(nfce);

		// Nothing here clears the disabled fields, so values entered before switching integration
		// remain in them.
		getComboMarcaSat().setEnabled(sat);
		getComboModeloMfe().setEnabled(sat);
		getComboVersaoLayout().setEnabled(sat);
		getChkMfeHabilitado().setEnabled(sat);
		getTxtCaminhoDll().setEnabled(sat);
		getTxtAssinaturaAC().setEnabled(sat);
		getTxtCodigoAtivacao().setEnabled(sat);
	}

	public UnicoEnumComboBox<IntegracaoSatNfce> getComboIntegracao() {
		if (comboIntegracao == null) {
			comboIntegracao = new UnicoEnumComboBox<>(IntegracaoSatNfce.class, Mensagens.getString(""));
			// Registered once inside the null check. A combo can report one change as a
			// deselection plus a selection, so the method may run twice per change; it only reads
			// the current item and sets flags, so the result is the same.
			comboIntegracao.addItemListener(evento -> ajustarComponentes());
		}
		return comboIntegracao;
	}

	public UnicoEnumComboBox<FormaEmissaoNfe> getComboFormaEmissao() {
		if (comboFormaEmissao == null) {
			comboFormaEmissao = new UnicoEnumComboBox<>(FormaEmissaoNfe.class, Mensagens.getString(""));
		}
		return comboFormaEmissao;
	}

	public UnicoEnumComboBox<TipoAmbienteNfe> getComboAmbiente() {
		if (comboAmbiente == null) {
			comboAmbiente = new UnicoEnumComboBox<>(TipoAmbienteNfe.class, Mensagens.getString(""));
		}
		return comboAmbiente;
	}

	public UnicoNumberField getTxtNumeroTokenToken() {
		if (txtNumeroTokenToken == null) {
			txtNumeroTokenToken = new UnicoNumberField(6, 0, Mensagens.getString(""));
		}
		return txtNumeroTokenToken;
	}

	public UnicoTextField getTxtValorToken() {
		if (txtValorToken == null) {
			txtValorToken = new UnicoTextField(36, Mensagens.getString(""));
		}
		return txtValorToken;
	}

	public UnicoEnumComboBox<MarcaSat> getComboMarcaSat() {
		if (comboMarcaSat == null) {
			comboMarcaSat = new UnicoEnumComboBox<>(MarcaSat.class, Mensagens.getString(""));
		}
		return comboMarcaSat;
	}

	public UnicoEnumComboBox<ModeloMFE> getComboModeloMfe() {
		if (comboModeloMfe == null) {
			comboModeloMfe = new UnicoEnumComboBox<>(ModeloMFE.class, Mensagens.getString(""));
		}
		return comboModeloMfe;
	}

	public UnicoEnumComboBox<VersaoLayoutCFE> getComboVersaoLayout() {
		if (comboVersaoLayout == null) {
			comboVersaoLayout = new UnicoEnumComboBox<>(VersaoLayoutCFE.class, Mensagens.getString(""));
		}
		return comboVersaoLayout;
	}

	public UnicoCheckBox getChkMfeHabilitado() {
		if (chkMfeHabilitado == null) {
			chkMfeHabilitado = new UnicoCheckBox(Mensagens.getString(""), Mensagens.getString(""));
		}
		return chkMfeHabilitado;
	}

	public UnicoTextField getTxtCaminhoDll() {
		if (txtCaminhoDll == null) {
			txtCaminhoDll = new UnicoTextField(255, Mensagens.getString(""));
		}
		return txtCaminhoDll;
	}

	public UnicoTextField getTxtAssinaturaAC() {
		if (txtAssinaturaAC == null) {
			txtAssinaturaAC = new UnicoTextField(344, Mensagens.getString(""));
		}
		return txtAssinaturaAC;
	}

	public UnicoTextField getTxtCodigoAtivacao() {
		if (txtCodigoAtivacao == null) {
			txtCodigoAtivacao = new UnicoTextField(32, Mensagens.getString(""));
		}
		return txtCodigoAtivacao;
	}
}
