/*
 * Swing form panel that edits a Gnre, building most of its fields at run time from the flags of
 * the chosen GNRE receita. The user first picks a state, a receita and a reference period.
 * Choosing a state reloads the receita combo, whose loader lists receitas for that state. When the
 * receita combo permanently loses focus with a new value, or after the state changed,
 * montarPainelGnre clears panelGeral and adds sections for receita detail, GNRE data, recipient
 * and additional fields. getObjeto turns those widgets back into a Gnre, and populaView sets the
 * combos, rebuilds the panel and then restores the values that need the rebuilt widgets.
 */
package br.telnerio.desktop.modulo.gnre.ww;

import br.telnerio.commons.core.documentosfiscais.gnre.enums.StatusGnre;
import br.telnerio.commons.core.documentosfiscais.gnre.enums.TipoCampoAdicional;
import br.telnerio.commons.core.documentosfiscais.gnre.enums.TipoReceita;
import br.telnerio.commons.core.documentosfiscais.gnre.enums.TipoValorExigido;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.EnumSimNao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.pojo.gnre.Gnre;
import br.telnerio.commons.domain.pojo.gnre.GnreCampoAdicional;
import br.telnerio.commons.domain.pojo.gnre.GnreReceita;
import br.telnerio.commons.domain.pojo.gnre.GnreTipoDocumentoOrigem;
import br.telnerio.commons.domain.pojo.gnre.GnreValorCampoAdicional;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.gnre.regranegocio.GnreReceitaRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoComboBoxObjeto;
import br.telnerio.desktop.UnicoComponent;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEnumButtonGroup;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoPromptTextFieldEntidade;
import br.telnerio.desktop.UnicoTableComboBox;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.UnicoValidadorListener;
import br.telnerio.desktop.util.UtilDesktop;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

import unnamed.StringCriptografia;

public class GeracaoGnreView extends UnicoFormPanel<Gnre> {
    /**
     * Created lazily by getComboEstado; its selected id feeds the receita loader, the state lookup
     * in montarPainelGnre and the recipient validator.
     */
    private UnicoAutoCompletionComboBox comboEstado;
    private UnicoAutoCompletionComboBox comboReceita;
    private UnicoPanel panelGeral;
	/**
	 * Exists only once a receita requiring a recipient has been built; getObjeto and populaView
	 * check it for null before reading or setting it.
	 */
	private UnicoEnumButtonGroup<EnumSimNao> panelPossuiInscricaoDest;
    private UnicoDateField txtPeriodoReferencia;
    /**
     * comboNota and txtDocumento are created only in the origin-document branch;
     * atualizarCamposFormDocumento makes exactly one of them visible and required.
     */
    private UnicoTableComboBox comboNota;
    private UnicoTextField txtDocumento;
    /**
     * Holds the origin-type combo, comboNota and txtDocumento, and is repacked whenever their
     * visibility changes.
     */
    private UnicoForm formDocumento;
    /**
     * Receita loaded by the last rebuild, or null if none was found; getObjeto reads its flags and
     * additional-field list to decide what to copy into the Gnre.
     */
    private GnreReceita gnreReceita;
    /**
     * Maps each additional-field code to the widget built for it; created on the first such field,
     * filled by montarPainelGnre and read by getObjeto and populaView.
     */
    private Map<Integer, UnicoFormComponent> camposAdicionais;
    /**
     * Set by the state combo's focus listener when a different state is committed; the receita
     * focus listener treats it as a reason to rebuild even if the receita is unchanged.
     */
    private boolean isAlterouEstado;

    public GeracaoGnreView(){
        initComponents();
    }

    /**
     * Builds only the fixed part: a top form with three required fields and an empty vertical
     * panelGeral that montarPainelGnre fills later. Calling the getters here creates the combos
     * and attaches their listeners on first use.
     */
    private void initComponents() {
        panelGeral = new UnicoPanel();
        panelGeral.setLayout(new BoxLayout(panelGeral, BoxLayout.Y_AXIS));

        UnicoForm formPrincipal = new UnicoForm("");
        formPrincipal.addFormComponente(StringCriptografia.decriptar(""), 
        		StringCriptografia.decriptar(""), getComboEstado(), 10, true);
        formPrincipal.addFormComponente(StringCriptografia.decriptar(""), 
        		StringCriptografia.decriptar(""), getComboReceita(), 60, true);
        formPrincipal.addFormComponente(StringCriptografia.decriptar(""), 
        		StringCriptografia.decriptar(""), getTxtPeriodoReferencia(), 15, true);

        add(StringCriptografia.decriptar(""), formPrincipal, true);
        add(StringCriptografia.decriptar(""), panelGeral, true);

        packAllForms();
    }

    /**
     * Single entry point for rebuilding the dynamic panel, used by the receita focus listener and
     * by populaView.
     */
    private void configurarTelaPorEstadoReceita(){
        montarPainelGnre();
    }

    /**
     * Rebuilds panelGeral from scratch, adding each section only when the receita flags ask for
     * it. If no state is found for the combo's id, the method stops after clearing, leaving
     * panelGeral empty and skipping the repack and the focus move.
     */
    private void montarPainelGnre(){
        // removeAll discards the widgets of the previous receita, and the layout is set again so
        // the new sections stack vertically.
        panelGeral.removeAll();
        panelGeral.setLayout(new BoxLayout(panelGeral, BoxLayout.Y_AXIS));
        panelGeral.repaint();

        Estado estado = EstadoRN.getInstance().buscarPorId(getComboEstado().getValorLong());

        if (estado != null){
            // Stored in the field, not a local, because getObjeto later needs the same receita's
            // flags and additional fields.
            gnreReceita = GnreReceitaRN.getInstance().buscarPorId(getComboReceita().getValorLong());

            if (gnreReceita != null){
                UnicoForm formReceitas = new UnicoForm(StringCriptografia.decriptar(""));
                formReceitas.setMargem(15, 15, 15, 15);

                // Detail is a required choice among the receita's own detail records.
                if (gnreReceita.isExigeDetalhamentoReceita()){
                    UnicoComboBoxObjeto comboDetalhamento = new UnicoComboBoxObjeto(StringCriptografia.decriptar(""));
                    comboDetalhamento.add(gnreReceita.getDetalhamentosReceita());
                    comboDetalhamento.setObrigatorio(true);
                    comboDetalhamento.setCampoValorObjeto(StringCriptografia.decriptar(""));
                    formReceitas.addFormComponente(StringCriptografia.decriptar(""), 
                    		StringCriptografia.decriptar(""), comboDetalhamento, 50, true);
                }

                // Product is a required choice among the products listed on the receita.
                if (gnreReceita.isExigeProduto()){
                    UnicoComboBoxObjeto formCombo = new UnicoComboBoxObjeto(StringCriptografia.decriptar(""));
                    formCombo.add(gnreReceita.getProdutos());
                    formCombo.setCampoValorObjeto(StringCriptografia.decriptar(""));
                    formCombo.setObrigatorio(true);
                    formReceitas.addFormComponente(StringCriptografia.decriptar(""), 
                    		StringCriptografia.decriptar(""), formCombo, 100, true);
                }

                // Origin document section: a required type combo plus two alternative inputs, a
                // note-picking table combo and a free text field, both hidden until a type is
                // chosen.
                if (gnreReceita.isExigeDocumentoOrigem()){
                    formDocumento = new UnicoForm();
                    formDocumento.setMargem(0,0,0,0);

                    UnicoComboBoxObjeto formCombo = new UnicoComboBoxObjeto(StringCriptografia.decriptar(""));
                    formCombo.add(gnreReceita.getTiposDocumentoOrigem());
                    formCombo.setCampoValorObjeto(StringCriptografia.decriptar(""));
                    formCombo.setObrigatorio(true);
                    formDocumento.addFormComponente(StringCriptografia.decriptar(""), 
                    		StringCriptografia.decriptar(""), formCombo, 50, true);                   	                    

                    // Starts with the grid built with flag false; setColunaPesquisa(1) makes typed
                    // text search the column at index 1.
                    comboNota = new UnicoTableComboBox(StringCriptografia.decriptar(""), null);
                    comboNota.setGridControler(NotaFiscalRN.getInstance().getGridComboNotaFiscalGnre(Contexto.getInstance().getSessao(), false));
                    comboNota.setColunaPesquisa(1);
                    comboNota.setVisible(false);
                    formDocumento.addFormComponente(StringCriptografia.decriptar(""), 
                    		StringCriptografia.decriptar(""), comboNota, 20, true);


                    txtDocumento = new UnicoTextField(50, StringCriptografia.decriptar(""));
                    txtDocumento.setVisible(false);
                    formDocumento.addFormComponente(StringCriptografia.decriptar(""), 
                    		StringCriptografia.decriptar(""), txtDocumento, 50, true);


                    // Reacts only to SELECTED events, so the DESELECTED event Swing fires for the
                    // previous item does not toggle the inputs a second time.
                    formCombo.addItemListener(p-> {
                        if(p.getStateChange() == ItemEvent.SELECTED){
                            atualizarCamposFormDocumento((GnreTipoDocumentoOrigem) formCombo.getSelectedItem());
                            UtilDesktop.setFocoNoProximoComponente(formCombo);
                        }
                    });

                    // Syncs the inputs with whatever item is preselected; with no selection the
                    // call does nothing and both inputs stay hidden.
                    atualizarCamposFormDocumento((GnreTipoDocumentoOrigem) formCombo.getSelectedItem());
                    formReceitas.addFormComponente(StringCriptografia.decriptar(""), formDocumento, true);

                }

                // The receita form is added only when one of its three sections was built, so an
                // empty titled form is never shown.
                if (gnreReceita.isExigeDetalhamentoReceita() || gnreReceita.isExigeProduto() ||
                        gnreReceita.isExigeDocumentoOrigem()){
                    addPainel(formReceitas);
                }

                UnicoForm formGNRE = new UnicoForm(StringCriptografia.decriptar(""));
                formGNRE.setMargem(15,15,15,15);

                // Period of apuração is a required choice among the receita's periods.
                if (gnreReceita.isExigePeriodoApuracao()){
                    UnicoComboBoxObjeto formCombo = new UnicoComboBoxObjeto(StringCriptografia.decriptar(""));
                    formCombo.add(gnreReceita.getPeriodosApuracao());
                    formCombo.setCampoValorObjeto(StringCriptografia.decriptar(""));
                    formCombo.setObrigatorio(true);
                    formGNRE.addFormComponente(StringCriptografia.decriptar(""), 
                    		StringCriptografia.decriptar(""), formCombo, 30, true);
                }

                // Parcel number is required whenever the receita asks for it.
                if (gnreReceita.isExigeParcela()){
                    UnicoNumberField campoParcela = new UnicoNumberField("", StringCriptografia.decriptar(""));
                    campoParcela.setObrigatorio(true);
                    formGNRE.addFormComponente(StringCriptografia.decriptar(""), 
                    		StringCriptografia.decriptar(""), campoParcela, 10, true);
                }

                // Agreement text is added but not marked required.
                if (gnreReceita.isExigeConvenio()){
                    UnicoTextField campoConvenio = new UnicoTextField(30, StringCriptografia.decriptar(""));
                    formGNRE.addFormComponente(StringCriptografia.decriptar(""), 
                    		StringCriptografia.decriptar(""), campoConvenio, 20, true);
                }

                // Due date and payment date, when asked for, are both required date fields.
                if (gnreReceita.isExigeDataVencimento()){
                    UnicoDateField campoVencimento = new UnicoDateField(StringCriptografia.decriptar(""));
                    campoVencimento.setObrigatorio(true);
                    formGNRE.addFormComponente(StringCriptografia.decriptar(""), 
                    		StringCriptografia.decriptar(""), campoVencimento, 25, true);
                }

                if (gnreReceita.isExigeDataPagamento()){
                    UnicoDateField campoDataPagamento = new UnicoDateField(StringCriptografia.decriptar(""));
                    campoDataPagamento.setObrigatorio(true);
                    formGNRE.addFormComponente(StringCriptografia.decriptar(""), 
                    		StringCriptografia.decriptar(""), campoDataPagamento, 25, true);
                }

                // Value section, skipped when the receita's value type is null or NENHUM. The two
                // choice types add a combo letting the user pick which value the number means,
                // with labelValor left null. Any other type labels the number field with that
                // type's description.
                if (gnreReceita.getValorExigido() != null &&
                        !gnreReceita.getValorExigido().equals(TipoValorExigido.NENHUM)){
                    UnicoNumberField campoValor;
                    String labelValor = null;
                    // For VALOR_PRINCIPAL_OU_TOTAL the combo offers VALOR_PRINCIPAL and
                    // VALOR_TOTAL; AMBOS_OPCIONAL below offers the two optional variants instead.
                    if (TipoValorExigido.VALOR_PRINCIPAL_OU_TOTAL.equals(gnreReceita.getValorExigido())){

                        List<TipoValorExigido> tipoValorExigidos = Arrays.asList(
                                TipoValorExigido.VALOR_PRINCIPAL,
                                TipoValorExigido.VALOR_TOTAL
                        );

                        formGNRE.addFormComponente(StringCriptografia.decriptar(""), null,
                                new UnicoEnumComboBox(TipoValorExigido.class, tipoValorExigidos,
                                        StringCriptografia.decriptar("")), 19, false);

                        campoValor = new UnicoNumberField("", StringCriptografia.decriptar(""));
                    } else if (TipoValorExigido.AMBOS_OPCIONAL.equals(gnreReceita.getValorExigido())){

                        List<TipoValorExigido> tipoValorExigidos = Arrays.asList(
                                TipoValorExigido.VALOR_PRINCIPAL_OPCIONAL,
                                TipoValorExigido.VALOR_TOTAL_OPCIONAL
                        );

                        formGNRE.addFormComponente(StringCriptografia.decriptar(""), null,
                                new UnicoEnumComboBox( TipoValorExigido.class, tipoValorExigidos,
                                        StringCriptografia.decriptar("")), 19, false);

                        campoValor = new UnicoNumberField("", StringCriptografia.decriptar(""));
                    } else {
                        labelValor = gnreReceita.getValorExigido().getDescricao();
                        campoValor = new UnicoNumberField("", StringCriptografia.decriptar(""));
                    }

                    formGNRE.addFormComponente(StringCriptografia.decriptar(""), labelValor, campoValor, 15, true);
                }

                // FECP value field is optional even when the receita asks for it.
                if (gnreReceita.isExigeValorFecp()){
                    UnicoNumberField campoValorFecp = new UnicoNumberField("", StringCriptografia.decriptar(""));
                    formGNRE.addFormComponente(StringCriptografia.decriptar(""), 
                    		StringCriptografia.decriptar(""), campoValorFecp, 15, true);
                }

                // formGNRE is added when any of these flags holds. The reference-period flag is
                // among them, while the reference field itself lives in the top form.
                if (gnreReceita.isExigePeriodoApuracao() || gnreReceita.isExigePeriodoReferencia() ||
                        gnreReceita.isExigeParcela() || gnreReceita.isExigeConvenio() || gnreReceita.isExigeDataVencimento() ||
                        gnreReceita.isExigeDataPagamento() || gnreReceita.isExigeValorFecp()){
                    addPainel(formGNRE);
                }

                // Recipient section: a yes/no group for whether the recipient is registered in the
                // state, defaulting to NAO, plus a required client picker.
                if(gnreReceita.isExigeContribuinteDestinatario()){
                	UnicoForm formPessoa = new UnicoForm(StringCriptografia.decriptar(""));
                	formPessoa.setMargem(15, 15, 15, 15);
                	
                	panelPossuiInscricaoDest = new UnicoEnumButtonGroup<>(EnumSimNao.class);
                	panelPossuiInscricaoDest.setValorSelecionado(EnumSimNao.NAO);
                	formPessoa.addFormComponente(StringCriptografia.decriptar(""), 
                			StringCriptografia.decriptar(""), panelPossuiInscricaoDest, true);
                	
                	
                    UnicoPromptTextFieldEntidade campoEntidade = new UnicoPromptTextFieldEntidade(TipoEntidade.CLIENTE);
                    // The picker's behaviour for inactive clients follows the current transaction
                    // mode.
                    campoEntidade.configurarComportamentoInativo(getTransacao().getModo());
                    campoEntidade.setObrigatorio(true);
					
					// Rejects a client whose address state differs from the selected state. For
					// example, state combo id 35 and client address state id 33 throws the user
					// message, while a matching id or a state lookup returning null passes.
					campoEntidade.addValidador(new UnicoValidadorListener() {

						@Override
						public void validaCampo(UnicoFormComponent c, String valor) throws UnicoMensagemUsuarioException {
							Estado estado;
	                		
	                		if ((estado   = EstadoRN.getInstance().buscarPorId(((Entidade) campoEntidade.getValor()).getEndereco().getIdEstado())) != null
	                				&& !estado.getId().equals(getComboEstado().getValorLong())){
								throw new UnicoMensagemUsuarioException(StringCriptografia.decriptar(""), 
		                				StringCriptografia.decriptar(""));
							}
						}
					});
					
					formPessoa.addFormComponente(StringCriptografia.decriptar(""), 
                    		StringCriptografia.decriptar(""), campoEntidade, 15, false);
					// Shows the picked client's display text beside the picker.
					formPessoa.addFormComponente(StringCriptografia.decriptar(""), null, 
							campoEntidade.getTextDisplay(), 50, false, true);
		            
		            addPainel(formPessoa);
				}

                // Builds one widget per receita additional field and records it in
                // camposAdicionais under its code, so getObjeto and populaView can find it again.
                if (gnreReceita.isExigeCamposAdicionais()){
                    UnicoForm formCamposAdicionais = new UnicoForm(StringCriptografia.decriptar(""));
                    formCamposAdicionais.setMargem(15,15,15,15);

                    int indiceSequencial = 0;

					for (GnreCampoAdicional campoAdicional : gnreReceita.getCamposAdicionais()) {
						JComponent campoVisual = null;
						// Label width defaults to 25. A text field instead gets its size times
						// 1.5, truncated: size 20 gives 30, and size 15 gives 22.5, then 22.
						double tamanhoLabel = 25;

						if (campoAdicional.getTipo().equals(TipoCampoAdicional.TEXTO)) {
							campoVisual = new UnicoTextField(campoAdicional.getTamanho().intValue(),
									campoAdicional.getTitulo());
							tamanhoLabel = new Double((campoAdicional.getTamanho() * 1.5)).intValue();
						} else if (campoAdicional.getTipo().equals(TipoCampoAdicional.DATA)) {
							campoVisual = new UnicoDateField(campoAdicional.getTitulo());
						} else if (campoAdicional.getTipo().equals(TipoCampoAdicional.NUMERICO)) {
							// Numeric fields take their size and decimal places from the field
							// definition and keep the default label width.
							campoVisual = new UnicoNumberField(campoAdicional.getTitulo());
							((UnicoNumberField) campoVisual).setTamanho(campoAdicional.getTamanho());
							((UnicoNumberField) campoVisual).setCasasDecimais(campoAdicional.getCasasDecimais());
						}

						// A type other than the three handled leaves campoVisual null, so that
						// field is neither shown nor mapped.
						if (campoVisual != null) {
							((UnicoFormComponent) campoVisual).setObrigatorio(campoAdicional.isObrigatorio());
							// indiceSequencial grows only for added fields, so each component name
							// gets a unique suffix 0, 1, 2 in order.
							formCamposAdicionais
									.addFormComponente(StringCriptografia.decriptar("") + indiceSequencial++,
											campoAdicional.getTitulo(), (UnicoComponent) campoVisual,
											new Double(tamanhoLabel).intValue(), false, true);
							
							if (camposAdicionais == null){
								camposAdicionais = new HashMap<>();
							}
							
							// A later field with the same code replaces the earlier widget in the
							// map.
							camposAdicionais.put(campoAdicional.getCodigo(), (UnicoFormComponent) campoVisual);
						}
					}

                    addPainel(formCamposAdicionais);
                }
            }

            // Repacks the new sections, then moves focus to the reference period field in the top
            // form.
            packAllForms();
            limparMapComponentesForm();
            UtilDesktop.setFocoNoComponente(getTxtPeriodoReferencia());
        }
    }

    /**
     * Switches the origin-document inputs by type code. The first code shows comboNota with grid
     * flag false, the second shows it with flag true, and any other code shows the required text
     * field instead. A null type changes nothing.
     */
    private void atualizarCamposFormDocumento(GnreTipoDocumentoOrigem tipoDocumentoOrigem){
        if (tipoDocumentoOrigem != null){
            if (tipoDocumentoOrigem.getCodigo().equals("")){
                comboNota.setGridControler(NotaFiscalRN.getInstance().getGridComboNotaFiscalGnre(Contexto.getInstance().getSessao(), false));
                comboNota.setVisible(true);
                comboNota.setObrigatorio(true);
                txtDocumento.setObrigatorio(false);
                txtDocumento.setVisible(false);
            } else if (tipoDocumentoOrigem.getCodigo().equals(StringCriptografia.decriptar(""))){
                comboNota.setGridControler(NotaFiscalRN.getInstance().getGridComboNotaFiscalGnre(Contexto.getInstance().getSessao(), true));
                comboNota.setObrigatorio(true);
                comboNota.setVisible(true);
                txtDocumento.setObrigatorio(false);
                txtDocumento.setVisible(false);
            } else {
                comboNota.setGridControler(NotaFiscalRN.getInstance().getGridComboNotaFiscalGnre(Contexto.getInstance().getSessao(), false));
                comboNota.setObrigatorio(false);
                comboNota.setVisible(false);
                txtDocumento.setObrigatorio(true);
                txtDocumento.setVisible(true);
            }

            // Both values are cleared after every switch, so a note or number chosen for the
            // previous type does not carry over.
            comboNota.setValor(null);
            txtDocumento.setValor(null);
            formDocumento.repack();
        }
    }

    /**
     * Sections appear top to bottom in the order montarPainelGnre adds them.
     */
    private void addPainel(JPanel painel){
        panelGeral.add(painel);
    }

    /**
     * Lazily creates the required state combo, backed by EstadoRN, and wires its listeners once.
     */
    public UnicoAutoCompletionComboBox getComboEstado() {
        if (comboEstado == null) {
            comboEstado = new UnicoAutoCompletionComboBox(StringCriptografia.decriptar(""), null);
            comboEstado.setObrigatorio(true);
            comboEstado.setRegraNegocio(EstadoRN.getInstance());
            // A newly selected state makes the receita combo reload through its loader, which uses
            // this combo's current id.
            comboEstado.addItemListener(p-> {
                        if(p.getStateChange() == ItemEvent.SELECTED){
                            getComboReceita().atualizaDados();
                        }
                    }
            );

            // focusGained remembers the current state id. focusLost sets isAlterouEstado when
            // focus leaves permanently with a non-null id different from the remembered one.
            // Example: state 35 on entry, 33 on exit sets the flag and stores 33.
            comboEstado.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
                // Per-listener memory starting at null, so the first non-null state on focus loss
                // already counts as a change.
                private Long ultimoEstado = null;

                @Override
                public void focusGained(FocusEvent e) {
                    if (comboEstado.getValorLong() != null){
                        ultimoEstado = comboEstado.getValorLong();
                    }
                }

                @Override
                public void focusLost(FocusEvent e) {
                    if (!e.isTemporary() && comboEstado.getValorLong() != null &&
                            (ultimoEstado == null || !ultimoEstado.equals(comboEstado.getValorLong()))){
                        isAlterouEstado = true;
                        ultimoEstado = comboEstado.getValorLong();
                    }
                }
            });
        }
        return comboEstado;
    }


    /**
     * Lazily creates the required reference-period date field with its mask.
     */
    public UnicoDateField getTxtPeriodoReferencia() {
        if (txtPeriodoReferencia == null) {
            txtPeriodoReferencia = new UnicoDateField(StringCriptografia.decriptar(""));
            txtPeriodoReferencia.setMascara(StringCriptografia.decriptar(""));
            txtPeriodoReferencia.setObrigatorio(true);
        }
        return txtPeriodoReferencia;
    }

    /**
     * Lazily creates the required receita combo whose contents depend on the state combo.
     */
    public UnicoAutoCompletionComboBox getComboReceita() {
        if (comboReceita == null) {
            comboReceita = new UnicoAutoCompletionComboBox(StringCriptografia.decriptar(""), null);

            comboReceita.setObrigatorio(true);
            // The loader returns the receitas of the selected state, or null when no state is
            // selected.
            comboReceita.setCarregarComboboxListener(()-> {
                Long idEstado;
                return ((idEstado = getComboEstado().getValorLong()) != null) ?
                        GnreReceitaRN.getInstance().getComboPorEstado(idEstado) : null;
            });

            // Rebuilds the panel when focus leaves permanently with a receita chosen and either
            // the receita id changed or the state was altered, then moves focus to the save
            // button.
            comboReceita.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
                private Long ultimaReceita = null;

                @Override
                public void focusGained(FocusEvent e) {
                    if (comboReceita.getValorLong() != null){
                        ultimaReceita = comboReceita.getValorLong();
                    }
                }

                @Override
                public void focusLost(FocusEvent e) {
                    if (!e.isTemporary() && comboReceita.getValor() != null &&
                            (ultimaReceita == null || !ultimaReceita.equals(comboReceita.getValorLong()) || isAlterouEstado)){
                        configurarTelaPorEstadoReceita();
                        UtilDesktop.setFocoNoComponente(getTransacao().getBtnGravar());
                    }
                }
            });
        }
        return comboReceita;
    }

    /**
     * Starts from the base form's Gnre and adds values the generic form does not bind: branch,
     * receita enum, default status and date, the recipient flag, the fixed value type and the
     * additional field values.
     */
    @Override
    public Gnre getObjeto() throws UnicoMensagemUsuarioException {
        Gnre gnre = super.getObjeto();
        gnre.setIdFilial(Contexto.getInstance().getFilial().getId());

        // The receita enum comes from looking up one column of the selected receita record and
        // mapping it with EnumUtils.getPorId.
        gnre.setReceita((TipoReceita) EnumUtils.getPorId(TipoReceita.class,
                GnreReceitaRN.getInstance().buscarValorPorID(getComboReceita().getValorLong(),
                StringCriptografia.decriptar(""))));

        // Status and date are set only when missing, so an existing GNRE keeps its own.
        if (gnre.getStatus() == null){
            gnre.setStatus(StatusGnre.NORMAL);
        }

        if (gnre.getData() == null){
            gnre.setData(DataHoraFactory.getData());
        }
        
		if (panelPossuiInscricaoDest != null) {
			gnre.setDestinatarioInscritoUf(panelPossuiInscricaoDest.getValor().getValorBoolean());
        }

        // With no receita built, the value type and additional fields are left as the base form
        // produced them.
        if (gnreReceita != null){
            // tipoValor is set only for a single fixed value type; NENHUM and the two choice types
            // leave it untouched here.
            if (gnreReceita.getValorExigido() != null &&
                    !TipoValorExigido.NENHUM.equals(gnreReceita.getValorExigido()) &&
                    !gnreReceita.getValorExigido().in(TipoValorExigido.VALOR_PRINCIPAL_OU_TOTAL,
                            TipoValorExigido.AMBOS_OPCIONAL)){
                gnre.setTipoValor(gnreReceita.getValorExigido());
            }

            // Existing additional values are cleared, then one value per receita field is added in
            // the receita's order, each read from the widget mapped to its code.
            if (gnreReceita.isExigeCamposAdicionais()) {
				if (gnre.getCamposAdicionais() != null) {
					gnre.getCamposAdicionais().clear();
				}

				for (GnreCampoAdicional campoAdicional : gnreReceita.getCamposAdicionais()) {
					GnreValorCampoAdicional gnreValorCampoAdicional = new GnreValorCampoAdicional();
					gnreValorCampoAdicional.setCodigo(campoAdicional.getCodigo());
					gnreValorCampoAdicional.setTipo(campoAdicional.getTipo());

					UnicoFormComponent campoVisual = camposAdicionais.get(campoAdicional.getCodigo());
					if (campoAdicional.getTipo().equals(TipoCampoAdicional.TEXTO)) {
						gnreValorCampoAdicional.setValor(((UnicoTextField) campoVisual).getValorString());
					} else if (campoAdicional.getTipo().equals(TipoCampoAdicional.NUMERICO)) {
						// Numeric values are stored as the BigDecimal's toString text.
						gnreValorCampoAdicional.setValor(((UnicoNumberField) campoVisual).getValor().toString());
					} else {
						if (campoAdicional.getTipo().equals(TipoCampoAdicional.DATA)) {
							LocalDate localDate;
							// An empty date leaves the value unset, but the entry is still added
							// with its code and type.
							if ((localDate = ((UnicoDateField) campoVisual).getLocalDate()) != null) {
								String valor = Util.formataDataHora(localDate,
										StringCriptografia.decriptar(""));
								gnreValorCampoAdicional.setValor(valor);
							}
						}
					}
					gnre.addGnreCampoAdicional(gnreValorCampoAdicional);
				}
			}
        }
        return gnre;
    }

    /**
     * Sets both combos and rebuilds first so the dynamic widgets exist before the base form fills
     * them. The combos are then disabled so state and receita cannot change for a loaded GNRE. A
     * null gnre skips all of this and only reaches the base populaView and the focus move.
     */
    @Override
    public void populaView(Gnre gnre) throws UnicoMensagemUsuarioException {
        if (gnre != null){
            getComboEstado().setValor(gnre.getIdEstado());
            getComboReceita().setValor(gnre.getIdReceita());
            configurarTelaPorEstadoReceita();

            getComboEstado().setEnabled(false);
            getComboReceita().setEnabled(false);
        }

        super.populaView(gnre);

        UtilDesktop.setFocoNoProximoComponente(getComboReceita());

        // The recipient flag and additional fields are restored after the rebuild, since their
        // widgets only exist once it has run.
        if (gnre != null){
        	if (panelPossuiInscricaoDest != null){
        		panelPossuiInscricaoDest.setValorSelecionado(
        				gnre.isDestinatarioInscritoUf() ? EnumSimNao.SIM : EnumSimNao.NAO);
			}

			if (camposAdicionais != null && gnre.getCamposAdicionais() != null) {
				for (GnreValorCampoAdicional gnreValorCampoAdicional : gnre.getCamposAdicionais()) {
					// Stored values whose code has no widget in the map are skipped.
					UnicoFormComponent campoVisual = camposAdicionais.get(gnreValorCampoAdicional.getCodigo());

					if (campoVisual != null) {
						if (gnreValorCampoAdicional.getTipo().equals(TipoCampoAdicional.TEXTO)) {
                            campoVisual.setValor(gnreValorCampoAdicional.getValor());
                        } else if (gnreValorCampoAdicional.getTipo().equals(TipoCampoAdicional.DATA)) {
                            LocalDate data;
                            // Dates are parsed with the same kind of pattern used when saving; a
                            // null result leaves the field blank.
                            if ((data = DataHoraFactory.string2LocalDate(gnreValorCampoAdicional.getValor(),
                                StringCriptografia.decriptar(""))) != null) {
                                ((UnicoDateField) campoVisual).setLocalDate(data);
                            }
                        } else if (gnreValorCampoAdicional.getTipo().equals(TipoCampoAdicional.NUMERICO)) {
	                        // Numeric text is parsed with new BigDecimal, which throws
	                        // NumberFormatException for text that is not a number.
	                        campoVisual.setValor(new BigDecimal(gnreValorCampoAdicional.getValor()));
                        }
                    }
                }
            }
        }
    }
}
