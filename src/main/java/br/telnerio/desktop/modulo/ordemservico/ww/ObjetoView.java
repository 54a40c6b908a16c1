/*
 * Builds the edit form for an Objeto record. The constructor first loads the service-order
 * configuration for the session's branch, and initComponents then reads it to decide the layout.
 * If that configuration defines a key-field type, a configurable key component replaces the plain
 * code field, and getObjeto later validates that key and assigns a unique code to new records.
 * Vehicle or fabrication fields appear only when the branch applies PAF-ECF rules. Up to ten extra
 * attribute fields are added from the Extras record found for a table name. Component fields are
 * created lazily by their getters, so each is built once and reused.
 */
package br.telnerio.desktop.modulo.ordemservico.ww;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoOrdemServico;
import br.telnerio.commons.domain.pojo.Extras;
import br.telnerio.commons.domain.pojo.Objeto;
import br.telnerio.commons.domain.pojo.enuns.TipoConfiguracaoOrdemServico;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoOrdemServicoCommonRN;
import br.telnerio.commons.domain.regranegocio.ExtrasCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.ObjetoRN;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoExtraComponente;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

import unnamed.XorStringDecoderA;

public class ObjetoView extends UnicoFormPanel<Objeto> {
	private UnicoTextField txtCodigo;
	private UnicoTextField txtDescricao;
	private UnicoEntidadeComponente txtEntidade;
	private UnicoCheckBox chkInativo;
	private UnicoExtraComponente txtCampoChave;
	
	/**
	 * Loaded once in the constructor and read throughout initComponents; it is never reloaded, so
	 * a configuration change shows only in a newly built view.
	 */
	private ConfiguracaoOrdemServico configuracaoOrdemServico;
	
	private UnicoTextField txtRenavam;
	private UnicoMaskField txtPlaca;
	private UnicoNumberField txtAnoFabricacao;
	private UnicoTextField txtModelo;
	private UnicoTextField txtMarca;
	private UnicoTextField txtNumeroFabricacao;
	
	public ObjetoView() {
		try {
			// The configuration must be loaded before initComponents, because every layout
			// decision below dereferences it.
			configuracaoOrdemServico = ConfiguracaoOrdemServicoCommonRN.getInstance().buscarPorIdFilial(Contexto.getInstance().getSessao());
		} catch (UnicoMensagemUsuarioException e) {
			// The checked lookup failure becomes an unchecked UnicoException, so the constructor
			// aborts and no half-built form is returned.
			throw new UnicoException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		initComponents();
	}

	private void initComponents(){
		UnicoForm form = new UnicoForm("");
		
		// A configured key-field type selects the key component; otherwise the plain code field is
		// used, and txtCampoChave stays null, which getObjeto relies on.
		if(configuracaoOrdemServico.getTipoCampoChave() != null) {
			txtCampoChave = new UnicoExtraComponente(XorStringDecoderA.decode(""), configuracaoOrdemServico.getDescricaoCampoChave(),
					configuracaoOrdemServico.getTipoCampoChave().getTipoCampoExtra(), configuracaoOrdemServico.getMascaraCampoChave());
			txtCampoChave.setCamposObrigatorios(true);
			((JTextField)txtCampoChave.getFormComponent()).addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e) {
					super.focusLost(e);
					// Only an empty key is replaced with the next value from ObjetoRN when focus
					// leaves, so a value the user typed is kept as is.
					if(Util.stringNullOrEmpty(txtCampoChave.getValor())) {
						txtCampoChave.setValor(ObjetoRN.getInstance().buscarProximoCampoChave());
					}
				}
			});
			form.addFormComponente(XorStringDecoderA.decode(""), txtCampoChave, false);
		} else {
			// The code field is also registered as the panel's default and sequencer component
			// (see getTxtCodigo).
			form.addFormComponente(XorStringDecoderA.decode(""), "", getTxtCodigo(), 10, false);
		}
		
		form.addFormComponente(XorStringDecoderA.decode(""), "", getChkInativo(), 12, true);
		if(TipoConfiguracaoOrdemServico.VEICULO.equals(configuracaoOrdemServico.getTipo())) {
			form.addFormComponente("", XorStringDecoderA.decode(""), getTxtDescricao(), 50, true);
		} else {
			form.addFormComponente("", XorStringDecoderA.decode(""), getTxtDescricao(), 50, true);
		}

		form.addFormComponente(XorStringDecoderA.decode(""), "", getTxtEntidade(), 50, true);
		
		// Extra identification fields are shown only for branches that apply PAF-ECF rules: for
		// the VEICULO type, five fields (brand, model, year, plate, renavam); for any other type,
		// the single fabrication-number field.
		if(FilialRN.getInstance().aplicaRegrasDoPafEcf(Contexto.getInstance().getSessao())) {
			if(TipoConfiguracaoOrdemServico.VEICULO.equals(configuracaoOrdemServico.getTipo())) {
				form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtMarca(), 28, false);
				form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtModelo(), 26, false);
				form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtAnoFabricacao(), 18, true);
				form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtPlaca(), 20, false);
				form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtRenavam(), 30, true);
			} else {
				form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtNumeroFabricacao(), 32, true);
			}
		}
			
		//Monta atributos extras
		Extras objetoExtras = ExtrasCommonRN.getInstance().buscarPorNomeTabela(XorStringDecoderA.decode(""));
		if(objetoExtras != null) {
			// Checks extra slots 1 to 10, reading each slot's name by a property name made of a
			// prefix plus the index; for example, i = 3 reads the property ending in "3". Slots
			// with an empty name, or a name containing the marker text, are skipped, so between
			// zero and ten extra fields appear.
			for (int i = 1; i <= 10; i++) {
				String nome = (String) BeanUtil.get(objetoExtras, new StringBuilder().insert(0, XorStringDecoderA.decode("")).append(i).toString());
				if(!Util.stringNullOrEmpty(nome) && !nome.contains(XorStringDecoderA.decode(""))) {
					UnicoExtraComponente extra = new UnicoExtraComponente(XorStringDecoderA.decode("") + i, XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), false, false);
					// Extra text fields accept up to 50000 characters.
					extra.setTamanhoMaximoComponenteTexto(50000);
					form.addFormComponente(XorStringDecoderA.decode("") + i, extra, true);
				}
			}
		}
		
		// The form is added to the panel only after every component has been placed.
		add(XorStringDecoderA.decode(""), form, true);
	}

	/**
	 * Created on first call; the field is required and registered as both the default component
	 * and the sequencer component of the panel.
	 */
	public UnicoTextField getTxtCodigo() {
		if (txtCodigo == null) {
			txtCodigo = new UnicoTextField("");
			txtCodigo.setObrigatorio(true);
			setComponentDefault(txtCodigo);
			setComponenteSequenciador(txtCodigo);
		}
		return txtCodigo;
	}

	public UnicoTextField getTxtDescricao() {
		if (txtDescricao == null) {
			txtDescricao = new UnicoTextField(XorStringDecoderA.decode(""));
			txtDescricao.setObrigatorio(true);
		}
		return txtDescricao;
	}
	
	public UnicoEntidadeComponente getTxtEntidade() {
		if(txtEntidade == null) {
			// The entity picker is limited to customer entities.
			txtEntidade = new UnicoEntidadeComponente(TipoEntidade.CLIENTE);
		}
		return txtEntidade;
	}
	
	public UnicoCheckBox getChkInativo() {
		if(chkInativo == null) {
			chkInativo = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		return chkInativo;
	}
	
	/**
	 * Key validation and code assignment run only when the key component exists. Validation
	 * receives the original object, so an existing record can be checked against itself, and a
	 * failed check throws before anything is returned. A null original means a new record, which
	 * gets a unique code from ObjetoRN; existing records keep their code.
	 */
	@Override
	public Objeto getObjeto() throws UnicoMensagemUsuarioException {
		Objeto objeto = super.getObjeto();
		if(txtCampoChave != null) {
			ObjetoRN.getInstance().validarCampoChave(Contexto.getInstance().getSessao(), objeto.getCampoChave(), getObjetoOriginal());
			if(getObjetoOriginal() == null)
				objeto.setCodigo(ObjetoRN.getInstance().getCodigoUnico(Contexto.getInstance().getSessao()));
		}
		return objeto;
	}
	
	public UnicoTextField getTxtNumeroFabricacao() {
		if(txtNumeroFabricacao == null) {
			txtNumeroFabricacao = new UnicoTextField(XorStringDecoderA.decode(""));
		}
		return txtNumeroFabricacao;
	}
	
	public UnicoTextField getTxtRenavam() {
		if(txtRenavam == null) {
			txtRenavam = new UnicoTextField(XorStringDecoderA.decode(""));
		}
		return txtRenavam;
	}

	public UnicoMaskField getTxtPlaca() {
		if(txtPlaca == null) {
			txtPlaca = new UnicoMaskField(TipoMascara.PLACA_VEICULO.getId(), XorStringDecoderA.decode(""));
		}
		return txtPlaca;
	}

	public UnicoNumberField getTxtAnoFabricacao() {
		if(txtAnoFabricacao == null) {
			txtAnoFabricacao = new UnicoNumberField(XorStringDecoderA.decode(""));
			txtAnoFabricacao.setComportamentoAtual(1);
		}
		return txtAnoFabricacao;
	}

	public UnicoTextField getTxtModelo() {
		if(txtModelo == null) {
			txtModelo = new UnicoTextField(XorStringDecoderA.decode(""));
		}
		return txtModelo;
	}

	public UnicoTextField getTxtMarca() {
		if(txtMarca == null) {
			txtMarca = new UnicoTextField(XorStringDecoderA.decode(""));
		}
		return txtMarca;
	}	
	
	/**
	 * The entity component is configured for the current transaction mode before the base class
	 * fills the fields, so its inactive-entity handling is in place when the value is set.
	 */
	@Override
	public void populaView(Objeto obj) throws UnicoMensagemUsuarioException {
		getTxtEntidade().configurarComportamentoInativo(getTransacao().getModo());
		super.populaView(obj);
	}

}
