/*
 * Drives the TEF/POS configuration tab and its TEF, banking-correspondent and integrated-POS
 * sub-tabs, moving values between their controls and the shared Configuracao.
 * inicializa(Configuracao) must run first, because inicializaPropriedades, gravaPropriedades and
 * the helpers all read the stored configuracao. inicializaPropriedades registers radio-button
 * listeners, then loads the saved values; configurarTef enables or clears dependent controls to
 * match the chosen TEF kind. gravaPropriedades writes the controls back as string properties, and
 * validar checks the minimum installment fields and returns null when they are acceptable.
 */
package Sistema.Util.PdvConf.Controle;

import Sistema.Model.Configuracao;
import Sistema.RN.EsperaReplicacaoTerminar;
import Sistema.Util.PdvConf.Aba.CorrespondenteBancarioAba;
import Sistema.Util.PdvConf.Aba.PosIntegradoAba;
import Sistema.Util.PdvConf.Aba.TEFAba;
import Sistema.Util.PdvConf.Aba.TEFPOSAba;
import Sistema.Util.PdvConf.OpcaoComboBox;

import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.PosIntegrado;
import br.telnerio.commons.domain.pojo.pafecf.Finalizador;
import br.telnerio.commons.modulo.pdv.regranegocio.FinalizadorRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PosIntegradoRN;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

public class ControleTEFPOS extends AbstractControle<TEFPOSAba> {

    /**
     * Set only by inicializa; every read and write of properties goes through it.
     */
    private Configuracao configuracao;
    private TEFAba tefAba;
    private CorrespondenteBancarioAba correspBancAba;
    private PosIntegradoAba posIntegradoAba;

    public ControleTEFPOS(TEFPOSAba aba) {
        super(aba);
        tefAba = aba.getTefAba();
        correspBancAba = aba.getCorrespBancAba();
        posIntegradoAba = aba.getPosIntegradoAba();
    }

    public void inicializa(Configuracao config) {
        configuracao = config;
        super.inicializa();
    }

    @Override
    public void gravaPropriedades() {
        // Radio buttons map to codes sitef 1, discado 2, scope 4, POS integrado 5. Each later
        // check overwrites an earlier one, so if several were selected the last one wins. If none
        // is selected the value stays 0 and is stored as 3.
        int tipoTEF = 0;
        if (tefAba.getRdTefSitef().isSelected()) {
            tipoTEF = 1;
        }
        if (tefAba.getRdTefDiscado().isSelected()) {
            tipoTEF = 2;
        }
        if (tefAba.getRdTefScope().isSelected()) {
            tipoTEF = 4;
        }
        if (tefAba.getRdTefPosIntegrado().isSelected()) {
            tipoTEF = 5;
        }
        if (tipoTEF == 0) {
            tipoTEF = 3;
        }

        configuracao.setaPropriedade(EsperaReplicacaoTerminar.decodeXorString(""),
                (String) tefAba.getCmbPortaSerialTEF().getSelectedItem());
        configuracao.setaPropriedade(OpcaoComboBox.decodeText(""),
                Integer.toString(tipoTEF));
        // Stored one higher than the combo index, so index 0 is saved as "1";
        // inicializaPropriedades subtracts 1 when reading it back.
        configuracao.setaPropriedade(EsperaReplicacaoTerminar.decodeXorString(""),
                Integer.toString(tefAba.getCmbGerenciadorConsultaCheque().getSelectedIndex() + 1));
        configuracao.setaPropriedade(OpcaoComboBox.decodeText(""),
                tefAba.getCmbConsultaCheque().getSelectedIndex() == 0
                ? "" : "");
        configuracao.setaPropriedade(EsperaReplicacaoTerminar.decodeXorString(""),
                tefAba.getChkComprovanteReduzidoTef().isSelected()
                ? "" : "");

        String tefPagamentoContas = tefAba.getCmbPagamentoContas().getSelectedIndex() > 0
                ? "" : "";
        configuracao.setaPropriedade(OpcaoComboBox.decodeText(""),
                tefPagamentoContas);
        configuracao.setaPropriedade(EsperaReplicacaoTerminar.decodeXorString(""),
                tefAba.getChkRecargaCelular().isSelected()
                ? OpcaoComboBox.decodeText("") : "");

        configuracao.setaPropriedade(EsperaReplicacaoTerminar.decodeXorString(""),
                correspBancAba.getChkCorrespondenteBancario().isSelected()
                ? OpcaoComboBox.decodeText("") : "");

        // The preferred-POS combo may hold its leading null entry or nothing at all, in which case
        // id 0 is stored.
        PosIntegrado prf = (PosIntegrado) posIntegradoAba.getCbxPosIntegradoPreferencial().getSelectedItem();
        Long idPrefencial = 0L;
        if (null != prf) {
            idPrefencial = prf.getId();
        }

        configuracao.setaPropriedade(EsperaReplicacaoTerminar.decodeXorString(""),
                String.valueOf(idPrefencial));

        // setFinalizador skips null prompt values, so an empty prompt leaves the previously stored
        // code unchanged.
        setFinalizador(OpcaoComboBox.decodeText(""),
                correspBancAba.getPromptFinalizadorDinheiro().getValor());

        setFinalizador(EsperaReplicacaoTerminar.decodeXorString(""),
                correspBancAba.getPromptFinalizadorCheque().getValor());
    }

    /**
     * The flags come from the radio-button listeners, one true per call. Sub-tab 3 is enabled only
     * for POS integrado and sub-tab 2 only for sitef; pinPad covers sitef or scope.
     */
    private void configurarTef(boolean discado, boolean sitef, boolean scope, boolean posintegrado) {
        getAba().getAbas().setEnabledAt(3, posintegrado);
        boolean pinPad = sitef || scope;
        tefAba.getChkSenhaSupervisor().setEnabled(sitef);
        tefAba.getChkImprimirComprovanteEstabelecimento().setEnabled(sitef);
        tefAba.getChkRecargaCelular().setEnabled(sitef);
        getAba().getAbas().setEnabledAt(2, sitef);
        
        tefAba.getChkIdentificarCpfPeloPinpad().setEnabled(pinPad);
        tefAba.getTextTefFilial().setEnabled(scope);
        tefAba.getTextTefPdv().setEnabled(scope);
        tefAba.getCmbTipoConsultaChequeScope().setEnabled(scope);

        tefAba.getCmbPortaSerialTEF().setEnabled(pinPad); 
        tefAba.getTextMensagemPINPAD().setEnabled(pinPad); 
        tefAba.getTextIPServidor().setEnabled(pinPad); 
        tefAba.getTextPortaServidor().setEnabled(pinPad); 
        tefAba.getTextTefEmpresa().setEnabled(pinPad); 
        tefAba.getChkCarteiraDigital().setEnabled(pinPad); 
        tefAba.getChkExibirQRCodeMonitor().setEnabled(pinPad); 
        tefAba.getTextNumeroMaximoCartoes().setEnabled(pinPad); 

        tefAba.getCmbPagamentoContas().setEnabled(discado); 
        tefAba.getCmbConsultaCheque().setEnabled(discado || scope); 
        tefAba.getCmbGerenciadorConsultaCheque().setEnabled(discado); 

        // Unchecking options whose controls were just disabled keeps gravaPropriedades from saving
        // a setting the current TEF kind cannot use.
        if (!pinPad) {
            tefAba.getChkIdentificarCpfPeloPinpad().setSelected(false);
        }
        if (!sitef) {
            tefAba.getChkRecargaCelular().setSelected(false);
            correspBancAba.getChkCorrespondenteBancario().setSelected(false);
        }
    }

	@Override
	protected void inicializaPropriedades() {
		// The listeners are added before the radio buttons are set below, so loading the saved
		// type already runs configurarTef. The event's state is not checked, so a handler also
		// runs when its button is deselected.
		tefAba.getRdTefDiscado().addItemListener(evento -> {
			configurarTef(true, false, false, false);
		});

		tefAba.getRdTefSitef().addItemListener(evento -> {
			configurarTef(false, true, false, false);
		});

		tefAba.getRdTefScope().addItemListener(evento -> {
			configurarTef(false, false, true, false);
		});

		tefAba.getRdTefPosIntegrado().addItemListener(evento ->{
			configurarTef(false, false, false, true);
		});
		
		tefAba.getRdTefSitef().setSelected(configuracao.getInt(OpcaoComboBox.decodeText("")) == 1);
		tefAba.getRdTefDiscado().setSelected(configuracao.getInt(EsperaReplicacaoTerminar.decodeXorString("")) == 2);
		tefAba.getRdTefScope().setSelected(configuracao.getInt(OpcaoComboBox.decodeText("")) == 4);
		tefAba.getRdTefPosIntegrado().setSelected(configuracao.getInt(EsperaReplicacaoTerminar.decodeXorString("")) == 5);
		// The reverse of the +1 in gravaPropriedades; a stored 0 gives index -1, which leaves
		// nothing selected.
		tefAba.getCmbGerenciadorConsultaCheque().setSelectedIndex(configuracao.getInt(OpcaoComboBox.decodeText("")) - 1);
		// Missing values default to 0; any nonzero value selects index 1.
		tefAba.getCmbConsultaCheque().setSelectedIndex(configuracao.getInt(EsperaReplicacaoTerminar.decodeXorString(""), 0) == 0 ? 0 : 1);
		int i;
		// Only a stored 2 selects index 1; every other value, including a missing one, selects
		// index 0.
		i = (configuracao.getInt(OpcaoComboBox.decodeText("")) == 2) ? 1 : 0;
		tefAba.getCmbPagamentoContas().setSelectedIndex(i);
		tefAba.getChkRecargaCelular().setSelected(configuracao.getInt(EsperaReplicacaoTerminar.decodeXorString("")) > 0);
		// The stored integer is used directly as the combo index.
		tefAba.getCmbPicotaPapel().setSelectedIndex(configuracao.getInt(OpcaoComboBox.decodeText("")));
		tefAba.getCmbPortaSerialTEF().setSelectedItem(configuracao.getString(EsperaReplicacaoTerminar.decodeXorString("")));
		correspBancAba.getChkCorrespondenteBancario().setSelected(configuracao.getInt(OpcaoComboBox.decodeText("")) > 0);

		correspBancAba.getPromptFinalizadorDinheiro().setValor(getFinalizador(EsperaReplicacaoTerminar.decodeXorString("")));
		correspBancAba.getPromptFinalizadorCheque().setValor(getFinalizador(OpcaoComboBox.decodeText("")));
		
		List<PosIntegrado> posintegrados = getPosintegrados();
		posIntegradoAba.getCbxPosIntegradoPreferencial().setModel(getComboBoxModel(posintegrados));
		// If no listed POS has the stored id, null is selected, which picks the model's leading
		// null entry when the list is not empty.
		posIntegradoAba.getCbxPosIntegradoPreferencial().setSelectedItem(
				getPosIntegradoGravado(posintegrados, configuracao.getLong(EsperaReplicacaoTerminar.decodeXorString(""))));	
	}
	
	/**
	 * Matches with compareTo rather than ==, so two distinct Long objects with equal values still
	 * match; the first match wins.
	 */
	private PosIntegrado getPosIntegradoGravado(List<PosIntegrado> posintegrados, Long idPreferencial){
		
		return posintegrados.stream().filter(pint ->{
			if(pint.getId().compareTo(idPreferencial) == 0){
				return true;
			}
			return false;
		}).findFirst().orElse(null);
	}
	
	/**
	 * An empty or null list gives an empty model. Otherwise a null element goes first, letting the
	 * user choose no preferred POS, followed by the list in its given order.
	 */
	private DefaultComboBoxModel<PosIntegrado> getComboBoxModel(List<PosIntegrado> lista){
		DefaultComboBoxModel<PosIntegrado> model = new DefaultComboBoxModel<>();
		
		if(Util.listNullOrEmpty(lista))
			return model;
		
		model.addElement(null);
		lista.forEach(model::addElement);
		return model;
	}
	
	/**
	 * Fetches the POS units for the filial code held in configuracao. Every unit is kept:
	 * unlicensed ones have a text suffix appended to their name, which changes the returned
	 * objects themselves. The result is sorted by that possibly suffixed name.
	 */
	private List<PosIntegrado> getPosintegrados(){
		List<PosIntegrado> posintegrados = new ArrayList<PosIntegrado>();
		
		for (PosIntegrado posIntegrado : PosIntegradoRN.getInstance().buscarListaPorCodigoFilial(configuracao.getString(OpcaoComboBox.decodeText("")))) {
			
			if(posIntegrado.isLicenciado()) 
				posintegrados.add(posIntegrado);
			else{
				posIntegrado.setNome(posIntegrado.getNome() + EsperaReplicacaoTerminar.decodeXorString(""));
				posintegrados.add(posIntegrado);
			}
			
		}
		
		posintegrados.sort(Comparator.comparing(PosIntegrado::getNome));
		
		return posintegrados;
		
	}
    
	/**
	 * A missing property reads as code 0, which is still passed to the lookup.
	 */
	private Finalizador getFinalizador(String net) {
		int cod = configuracao.getInt(net, 0);
		return FinalizadorRN.getInstance().buscarPorCodigo(Integer.valueOf(cod));
	}

	/**
	 * Null means nothing is written, so the property keeps its earlier value.
	 */
	private void setFinalizador(String net, Finalizador result) {
		if (null != result) {
			configuracao.setaPropriedade(net, String.valueOf(result.getCodigo()));
		}
	}

	@Override
	protected ValidacaoControle validar() {
		boolean creditoAdm = posIntegradoAba.getChkCreditoParcAdm().isSelected();
		int minAdm = posIntegradoAba.getTextMinParcAdm().getValor().intValue();
		
		boolean creditoLoja = posIntegradoAba.getChkCreditoParcLojista().isSelected();
		int minLoja = posIntegradoAba.getTextMinParcLojista().getValor().intValue();	

		if(creditoAdm && minAdm < 2) {
			return new ValidacaoControle(OpcaoComboBox.decodeText(""), 
					EsperaReplicacaoTerminar.decodeXorString(""),
					posIntegradoAba.getTextMinParcAdm());
		}else if(creditoLoja && minLoja < 2) {
			return new ValidacaoControle(OpcaoComboBox.decodeText(""), 
					EsperaReplicacaoTerminar.decodeXorString(""),
					posIntegradoAba.getTextMinParcLojista());
		}
		
		return null;
	}
}
