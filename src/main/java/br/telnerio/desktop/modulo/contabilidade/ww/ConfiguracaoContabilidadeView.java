/*
 * Swing form panel that edits a ConfiguracaoContabilidade: how many levels the chart of accounts
 * has (up to nine) and the size of each level, plus, in one of its two layouts, a fiscal-exercise
 * combo and three account prompts. A branch-level boolean property read in initComponents picks
 * the layout. Every field is built lazily by its getter, and one validator instance is attached to
 * the level-count field and all nine size fields. Setting the level count calls configuraCampos,
 * which enables the first N size fields and zeroes the rest. The exercise combo pushes its id into
 * the account prompts and clears any chosen account from another exercise when its editor loses
 * focus.
 */
package br.telnerio.desktop.modulo.contabilidade.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.UnicoCarregarComboboxListener;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.domain.pojo.contabil.ConfiguracaoContabilidade;
import br.telnerio.commons.domain.pojo.contabil.ContaContabil;
import br.telnerio.commons.modulo.contabilidade.regranegocio.ExercicioContabilRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoValidadorListener;
import br.telnerio.desktop.modulo.contabilidade.prompt.UnicoPromptTextFieldContaContabil;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;

import unnamed.XorStringDecoderA;

/**
 * Fields are not created in declaration order but on first call to their getters, so any getter
 * can be called at any time and returns the same instance afterwards.
 */
public class ConfiguracaoContabilidadeView extends UnicoFormPanel<ConfiguracaoContabilidade> {

	/**
	 * Created once by getValidador and shared by the level-count field and every size field; the
	 * same instance must serve all of them because validaCampo tells them apart by comparing the
	 * component it receives.
	 */
	private transient UnicoValidadorListener validador;

	/**
	 * Placed on screen only by the internal layout, but the account getters read its value, so
	 * calling any of them also creates this combo.
	 */
	private UnicoAutoCompletionComboBox comboExercicioContabil;
	/**
	 * Its setValor override makes every value change, typed or loaded, re-run configuraCampos.
	 */
	private UnicoNumberField editNumeroNiveisPlano;
	/**
	 * Size of each level, one field per level from 1 to 9; each starts disabled and is enabled by
	 * configuraCampos only when the level count reaches its number.
	 */
	private UnicoNumberField editTamanhoNivel1;
	private UnicoNumberField editTamanhoNivel2;
	private UnicoNumberField editTamanhoNivel3;
	private UnicoNumberField editTamanhoNivel4;
	private UnicoNumberField editTamanhoNivel5;
	private UnicoNumberField editTamanhoNivel6;
	private UnicoNumberField editTamanhoNivel7;
	private UnicoNumberField editTamanhoNivel8;
	private UnicoNumberField editTamanhoNivel9;
	/**
	 * Account prompts that are filtered by the exercise id the combo hands them through
	 * setIdExercicio.
	 */
	private UnicoPromptTextFieldContaContabil editContaResultado;
	private UnicoPromptTextFieldContaContabil editContaLucros;
	private UnicoPromptTextFieldContaContabil editContaPrejuizos;

	/**
	 * The fields are null until initComponents asks for them through their getters, so no field
	 * setup is needed before this call.
	 */
	public ConfiguracaoContabilidadeView() {
		super(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));

		initComponents();
	}

    public void initComponents() {
		// Property 497 of the current branch picks the layout: false builds the internal layout
		// with exercise and accounts, true builds the external one with only the level structure.
		if (!PropriedadeRN.getInstance().getPropriedadeBoolean(
					Contexto.getInstance().getFilial(), 497)) {
			adicionaComponentesContabilidadeInterna();
		} else {
			adicionaComponentesContabilidadeExterna();
		}
	}
	
	/**
	 * Single form with the level count followed by the nine size fields, all width 5; only the
	 * count entry passes true as its last argument.
	 */
	private void adicionaComponentesContabilidadeExterna() {
		UnicoForm form = new UnicoForm();

		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
							   getEditNumeroNiveisPlano(), 5, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
							   getEditTamanhoNivel1(), 5, false);
		// Levels 2 to 9 pass an empty second label argument, unlike the count and level 1 entries.
		form.addFormComponente(XorStringDecoderA.decode(""), "",
							   getEditTamanhoNivel2(), 5, false);
		form.addFormComponente(XorStringDecoderA.decode(""), "",
							   getEditTamanhoNivel3(), 5, false);
		form.addFormComponente(XorStringDecoderA.decode(""), "",
							   getEditTamanhoNivel4(), 5, false);
		form.addFormComponente(XorStringDecoderA.decode(""), "",
							   getEditTamanhoNivel5(), 5, false);
		form.addFormComponente(XorStringDecoderA.decode(""), "",
							   getEditTamanhoNivel6(), 5, false);
		form.addFormComponente(XorStringDecoderA.decode(""), "",
							   getEditTamanhoNivel7(), 5, false);
		form.addFormComponente(XorStringDecoderA.decode(""), "",
							   getEditTamanhoNivel8(), 5, false);
		form.addFormComponente(XorStringDecoderA.decode(""), "",
							   getEditTamanhoNivel9(), 5, false);

		add(XorStringDecoderA.decode(""), form, true);
	}
	
	/**
	 * Builds three forms in order: the exercise combo, the same level structure as the external
	 * layout, and, after addNovaTab, the three accounts.
	 */
	private void adicionaComponentesContabilidadeInterna() {
		UnicoForm form = new UnicoForm();

		form.addFormComponente(XorStringDecoderA.decode(""), 
				XorStringDecoderA.decode(""), getComboExercicioContabil(), 13, true);
		add(XorStringDecoderA.decode(""), form, true);

		// A new form is started for the level structure rather than appending to the combo's form.
		form = new UnicoForm(XorStringDecoderA.decode(""));
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
							   getEditNumeroNiveisPlano(), 5, true);
		form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""),
							   getEditTamanhoNivel1(), 5, false);
		form.addFormComponente(XorStringDecoderA.decode(""), "",
							   getEditTamanhoNivel2(), 5, false);
		form.addFormComponente(XorStringDecoderA.decode(""), "",
							   getEditTamanhoNivel3(), 5, false);
		form.addFormComponente(XorStringDecoderA.decode(""), "",
							   getEditTamanhoNivel4(), 5, false);
		form.addFormComponente(XorStringDecoderA.decode(""), "",
							   getEditTamanhoNivel5(), 5, false);
		form.addFormComponente(XorStringDecoderA.decode(""), "",
							   getEditTamanhoNivel6(), 5, false);
		form.addFormComponente(XorStringDecoderA.decode(""), "",
							   getEditTamanhoNivel7(), 5, false);
		form.addFormComponente(XorStringDecoderA.decode(""), "",
							   getEditTamanhoNivel8(), 5, false);
		form.addFormComponente(XorStringDecoderA.decode(""), "",
							   getEditTamanhoNivel9(), 5, false);
		
		add(XorStringDecoderA.decode(""), form, true);		

		// addNovaTab is called between the second and third add, so the account form is added
		// after the new tab is opened.
		addNovaTab(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		form = new UnicoForm(XorStringDecoderA.decode(""));
		form.addFormComponente(XorStringDecoderA.decode(""), 
				XorStringDecoderA.decode(""), getEditContaResultado(), 20, false);
		// Each account prompt is followed by its own getTextDisplay component at width 35, with a
		// null second argument and an extra trailing true that the prompt entries do not pass.
		form.addFormComponente(XorStringDecoderA.decode(""), null, getEditContaResultado().getTextDisplay(), 35, false, true);
		
		form.addFormComponente(XorStringDecoderA.decode(""), 
				XorStringDecoderA.decode(""), getEditContaLucros(), 20, false);
		form.addFormComponente(XorStringDecoderA.decode(""), null, getEditContaLucros().getTextDisplay(), 35, false, true);
		
		form.addFormComponente(XorStringDecoderA.decode(""), 
				XorStringDecoderA.decode(""), getEditContaPrejuizos(), 20, false);
		form.addFormComponente(XorStringDecoderA.decode(""), null, getEditContaPrejuizos().getTextDisplay(), 35, false, true);
		
		add(XorStringDecoderA.decode(""), form, true);	
	}

	public UnicoAutoCompletionComboBox getComboExercicioContabil() {
		if (comboExercicioContabil == null) {
			// Overriding setValor keeps the three prompts on the same exercise as the combo: a
			// Long value is forwarded to each prompt before the combo stores it; any other value,
			// including null, leaves the prompts' exercise unchanged.
			comboExercicioContabil = new UnicoAutoCompletionComboBox("", 903) {
				
				@Override
				public void setValor(Object valor) {
					if (valor instanceof Long) {
						Long idExercicio = (Long) valor; 
						// The account getters call getComboExercicioContabil in turn; the field
						// has already been assigned by the time these overrides run from later
						// events, so no second combo is built.
						getEditContaResultado().setIdExercicio(idExercicio);
						getEditContaLucros().setIdExercicio(idExercicio);
						getEditContaPrejuizos().setIdExercicio(idExercicio);
					}
					super.setValor(valor);
				}
			};
			comboExercicioContabil.setObrigatorio(true);
			// The combo's contents come from ExercicioContabilRN for the current session each time
			// the listener is asked for a controller.
			comboExercicioContabil.setCarregarComboboxListener(new UnicoCarregarComboboxListener() {
				@Override
				public UnicoComboboxControler getCombo() {
					return ExercicioContabilRN.getInstance().getSelectCombo(
							Contexto.getInstance().getSessao(), true);
				}
			});
			
			// On focus loss the exercise id is pushed again to every prompt and each already
			// chosen account is checked against it. Example: with exercise 7 selected and a result
			// account from exercise 5, that account is cleared, while one from exercise 7 is kept.
			comboExercicioContabil.getEditor().getEditorComponent().addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent evento) {					
					// Unlike setValor, this sends the id even when it is null, so a cleared combo
					// also clears the prompts' exercise filter.
					getEditContaResultado().setIdExercicio(comboExercicioContabil.getValorLong());
					getEditContaLucros().setIdExercicio(comboExercicioContabil.getValorLong());
					getEditContaPrejuizos().setIdExercicio(comboExercicioContabil.getValorLong());
					
					// clears accounts that belong to a different exercise
					ContaContabil valor;
					if ((valor = getEditContaResultado().getValor()) != null && 
							!valor.getIdExercicioContabil().equals(comboExercicioContabil.getValorLong())) {
						// Both setValor overloads are called with null so neither the account
						// object nor its id stays in the prompt.
						getEditContaResultado().setValor((ContaContabil) null);
						getEditContaResultado().setValor((Long) null);
					}
					
					if ((valor = getEditContaLucros().getValor()) != null && 
							!valor.getIdExercicioContabil().equals(comboExercicioContabil.getValorLong())) {
						getEditContaLucros().setValor((ContaContabil) null);
						getEditContaLucros().setValor((Long) null);
					}

					if ((valor = getEditContaPrejuizos().getValor()) != null && 
							!valor.getIdExercicioContabil().equals(comboExercicioContabil.getValorLong())) {
						getEditContaPrejuizos().setValor((ContaContabil) null);
						getEditContaPrejuizos().setValor((Long) null);
					}
					
					super.focusLost(evento);
				}
			});
			
		}
		return comboExercicioContabil;
	}
	
	/**
	 * Same instance is returned to every field, so the checks inside must recognise each field by
	 * identity rather than rely on separate validators.
	 */
	public UnicoValidadorListener getValidador() {
		if (validador == null) {
			validador = new UnicoValidadorListener() {

                @Override
                public void validaCampo(UnicoFormComponent componente, String texto) throws UnicoMensagemUsuarioException {
					Integer numeroNiveis = null;
					
					try {
						numeroNiveis = Integer.parseInt(texto);
					} catch (NumberFormatException e) {
						numeroNiveis = 0;		
					}
					
					if (numeroNiveis > 9) {
						throw new UnicoMensagemUsuarioException(
								XorStringDecoderA.decode(""), 
								XorStringDecoderA.decode(""));
					}
					
					// For a size field the parsed text is discarded and replaced by the current
					// level count, so the checks below depend on the count, not on what was typed.
					if (componente.equals(getEditNumeroNiveisPlano()) == false) {

						// With no level count set, numeroNiveis becomes null and no size check
						// runs.
						if (getEditNumeroNiveisPlano().getValor() != null) {
							numeroNiveis = Integer.valueOf(getEditNumeroNiveisPlano().getValor().toString());	
						} else {
							numeroNiveis = null;
						}						
						
						if (numeroNiveis != null) {
							// A size field k is rejected only when the count is at least k and its
							// stored value equals zero. Example: count 3 rejects zero in levels 1
							// to 3, but accepts zero in level 5 since 3 < 5. The check reads the
							// field's getValor, not the typed text.
							if (componente.equals(getEditTamanhoNivel1()) &&
									numeroNiveis >= 1 && (((UnicoNumberField)componente).getValor().compareTo(BigDecimal.ZERO) == 0)) {
								throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), 
										XorStringDecoderA.decode(""));
							}
							
							if (componente.equals(getEditTamanhoNivel2()) &&
									numeroNiveis >= 2 && (((UnicoNumberField)componente).getValor().compareTo(BigDecimal.ZERO) == 0)) {
								throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), 
										XorStringDecoderA.decode(""));
							}
							
							if (componente.equals(getEditTamanhoNivel3()) &&
									numeroNiveis >= 3 && (((UnicoNumberField)componente).getValor().compareTo(BigDecimal.ZERO) == 0)) {
								throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), 
										XorStringDecoderA.decode(""));
							}
							
							if (componente.equals(getEditTamanhoNivel4()) &&
									numeroNiveis >= 4 && (((UnicoNumberField)componente).getValor().compareTo(BigDecimal.ZERO) == 0)) {
								throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), 
										XorStringDecoderA.decode(""));
							}
							
							if (componente.equals(getEditTamanhoNivel5()) &&
									numeroNiveis >= 5 && (((UnicoNumberField)componente).getValor().compareTo(BigDecimal.ZERO) == 0)) {
								throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), 
										XorStringDecoderA.decode(""));
							}
							
							if (componente.equals(getEditTamanhoNivel6()) &&
									numeroNiveis >= 6 && (((UnicoNumberField)componente).getValor().compareTo(BigDecimal.ZERO) == 0)) {
								throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), 
										XorStringDecoderA.decode(""));
							}
							
							if (componente.equals(getEditTamanhoNivel7()) &&
									numeroNiveis >= 7 && (((UnicoNumberField)componente).getValor().compareTo(BigDecimal.ZERO) == 0)) {
								throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), 
										XorStringDecoderA.decode(""));
							}
							
							if (componente.equals(getEditTamanhoNivel8()) &&
									numeroNiveis >= 8 && (((UnicoNumberField)componente).getValor().compareTo(BigDecimal.ZERO) == 0)) {
								throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), 
										XorStringDecoderA.decode(""));
							}
							
							if (componente.equals(getEditTamanhoNivel9()) &&
									numeroNiveis >= 9 && (((UnicoNumberField)componente).getValor().compareTo(BigDecimal.ZERO) == 0)) {
								throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), 
										XorStringDecoderA.decode(""));
							}
						}
					} else {
						// The level count itself must not be zero; unparseable text reaches here
						// as 0 and is rejected the same way.
						if (numeroNiveis == 0) {
							throw new UnicoMensagemUsuarioException(
									XorStringDecoderA.decode(""), 
									XorStringDecoderA.decode(""));
						}
					}
				}
			};
		}
		return validador;
	}
	
	/**
	 * The three account getters set up their prompts identically: the combo's current exercise id,
	 * prompt type 1 and idTrabalharCom 905; only the field they fill differs.
	 */
	public UnicoPromptTextFieldContaContabil getEditContaLucros() {
		if (editContaLucros == null) {
			editContaLucros = new UnicoPromptTextFieldContaContabil();
			// The exercise read here is whatever the combo holds when the prompt is first built;
			// later changes arrive through the combo's setValor and focus listener.
			editContaLucros.setIdExercicio(getComboExercicioContabil().getValorLong());
			editContaLucros.setTipoPrompt(1);
			editContaLucros.setIdTrabalharCom(905);
		}
		
		return editContaLucros;
	}

	public UnicoPromptTextFieldContaContabil getEditContaPrejuizos() {
		if (editContaPrejuizos == null) {
			editContaPrejuizos = new UnicoPromptTextFieldContaContabil();
			editContaPrejuizos.setIdExercicio(getComboExercicioContabil().getValorLong());
			editContaPrejuizos.setTipoPrompt(1);
			editContaPrejuizos.setIdTrabalharCom(905);
		}
		
		return editContaPrejuizos;
	}

	public UnicoPromptTextFieldContaContabil getEditContaResultado() {
		if (editContaResultado == null) {
			editContaResultado = new UnicoPromptTextFieldContaContabil();
			editContaResultado.setIdExercicio(getComboExercicioContabil().getValorLong());
			editContaResultado.setTipoPrompt(1);
			editContaResultado.setIdTrabalharCom(905);
		}
		
		return editContaResultado;
	}
	
	public UnicoNumberField getEditNumeroNiveisPlano() {
		if ( editNumeroNiveisPlano == null ) {
			// Overriding setValor keeps the size fields consistent with the count: super stores
			// the value first, then configuraCampos enables and zeroes fields from it.
			editNumeroNiveisPlano = new UnicoNumberField("", XorStringDecoderA.decode("")) {

				@Override
				public void setValor(Object valor) {
					super.setValor(valor);
					
					configuraCampos(valor);
				}
				
			};
			// The shared validator checks this field for zero and for values above 9, and it is
			// marked required.
			editNumeroNiveisPlano.addValidador(getValidador());
			editNumeroNiveisPlano.setObrigatorio(true);			
		}
		
		return editNumeroNiveisPlano;
	}
	

	public UnicoNumberField getEditTamanhoNivel1() {
		if ( editTamanhoNivel1 == null ) {
			// Starts disabled; configuraCampos enables it once the level count is 1 or more.
			editTamanhoNivel1 = new UnicoNumberField("", XorStringDecoderA.decode(""));
			editTamanhoNivel1.addValidador(getValidador());
			editTamanhoNivel1.setEnabled(false);
		}
		
		return editTamanhoNivel1;
	}
	
	public UnicoNumberField getEditTamanhoNivel2() {
		if ( editTamanhoNivel2 == null ) {
			// Starts disabled; enabled once the level count is 2 or more, and checked for zero
			// only then.
			editTamanhoNivel2 = new UnicoNumberField("", XorStringDecoderA.decode(""));
			editTamanhoNivel2.addValidador(getValidador());
			editTamanhoNivel2.setEnabled(false);
		}
		
		return editTamanhoNivel2;
	}
	
	public UnicoNumberField getEditTamanhoNivel3() {
		if ( editTamanhoNivel3 == null ) {
			editTamanhoNivel3 = new UnicoNumberField("", XorStringDecoderA.decode(""));
			editTamanhoNivel3.addValidador(getValidador());
			editTamanhoNivel3.setEnabled(false);
		}
		
		return editTamanhoNivel3;
	}
	
	public UnicoNumberField getEditTamanhoNivel4() {
		if ( editTamanhoNivel4 == null ) {
			editTamanhoNivel4 = new UnicoNumberField("", XorStringDecoderA.decode(""));
			editTamanhoNivel4.addValidador(getValidador());
			editTamanhoNivel4.setEnabled(false);
		}
		
		return editTamanhoNivel4;
	}
	
	public UnicoNumberField getEditTamanhoNivel5() {
		if ( editTamanhoNivel5 == null ) {
			editTamanhoNivel5 = new UnicoNumberField("", XorStringDecoderA.decode(""));
			editTamanhoNivel5.addValidador(getValidador());
			editTamanhoNivel5.setEnabled(false);
		}
		
		return editTamanhoNivel5;
	}
	
	public UnicoNumberField getEditTamanhoNivel6() {
		if ( editTamanhoNivel6 == null ) {
			editTamanhoNivel6 = new UnicoNumberField("", XorStringDecoderA.decode(""));
			editTamanhoNivel6.addValidador(getValidador());
			editTamanhoNivel6.setEnabled(false);
		}
		
		return editTamanhoNivel6;
	}
	
	public UnicoNumberField getEditTamanhoNivel7() {
		if ( editTamanhoNivel7 == null ) {
			editTamanhoNivel7 = new UnicoNumberField("", XorStringDecoderA.decode(""));
			editTamanhoNivel7.addValidador(getValidador());
			editTamanhoNivel7.setEnabled(false);
		}
		
		return editTamanhoNivel7;
	}
	
	public UnicoNumberField getEditTamanhoNivel8() {
		if ( editTamanhoNivel8 == null ) {
			editTamanhoNivel8 = new UnicoNumberField("", XorStringDecoderA.decode(""));
			editTamanhoNivel8.addValidador(getValidador());
			editTamanhoNivel8.setEnabled(false);
		}
		
		return editTamanhoNivel8;
	}
	
	public UnicoNumberField getEditTamanhoNivel9() {
		if ( editTamanhoNivel9 == null ) {
			// Starts disabled; enabled only when the level count is 9, the highest value the
			// validator accepts.
			editTamanhoNivel9 = new UnicoNumberField("", XorStringDecoderA.decode(""));
			editTamanhoNivel9.addValidador(getValidador());
			editTamanhoNivel9.setEnabled(false);
		}
		
		return editTamanhoNivel9;
	}	

	/**
	 * Returns a fixed string; the result does not depend on any field's state.
	 */
	public String getCamposValidos() {
		return XorStringDecoderA.decode("");
	}

	/**
	 * Accepts the count as BigDecimal (parsed through its string form) or Integer; any other type,
	 * null or zero disables and zeroes all size fields. Example: count 3 enables levels 1 to 3
	 * with their values kept, and disables levels 4 to 9 with their values set to zero.
	 */
	public void configuraCampos(Object valor) {
		Integer numero = null;
		if (valor instanceof BigDecimal) {
			numero = Integer.valueOf(valor.toString()); 
		} else if (valor instanceof Integer) {
			numero = (Integer) valor;
		} 
		
		if (numero != null && numero != 0) {
			// Focus moves to level 1 whenever the count is nonzero, before the fields are enabled.
			getEditTamanhoNivel1().grabFocus();

			getEditTamanhoNivel1().setEnabled(numero >= 1);
			// Enabled levels get their own current value set again, while levels beyond the count
			// are reset to zero so no stale size remains for a level the plan no longer has.
			getEditTamanhoNivel1().setValor((numero >= 1 ? getEditTamanhoNivel1().getValor() : BigDecimal.ZERO));
			
			getEditTamanhoNivel2().setEnabled(numero >= 2);
			getEditTamanhoNivel2().setValor((numero >= 2 ? getEditTamanhoNivel2().getValor() : BigDecimal.ZERO));
			
			getEditTamanhoNivel3().setEnabled(numero >= 3);
			getEditTamanhoNivel3().setValor((numero >= 3 ? getEditTamanhoNivel3().getValor() : BigDecimal.ZERO));
			
			getEditTamanhoNivel4().setEnabled(numero >= 4);
			getEditTamanhoNivel4().setValor((numero >= 4 ? getEditTamanhoNivel4().getValor() : BigDecimal.ZERO));
			
			getEditTamanhoNivel5().setEnabled(numero >= 5);
			getEditTamanhoNivel5().setValor((numero >= 5 ? getEditTamanhoNivel5().getValor() : BigDecimal.ZERO));
			
			getEditTamanhoNivel6().setEnabled(numero >= 6);
			getEditTamanhoNivel6().setValor((numero >= 6 ? getEditTamanhoNivel6().getValor() : BigDecimal.ZERO));
			
			getEditTamanhoNivel7().setEnabled(numero >= 7);
			getEditTamanhoNivel7().setValor((numero >= 7 ? getEditTamanhoNivel7().getValor() : BigDecimal.ZERO));
			
			getEditTamanhoNivel8().setEnabled(numero >= 8);
			getEditTamanhoNivel8().setValor((numero >= 8 ? getEditTamanhoNivel8().getValor() : BigDecimal.ZERO));
			
			getEditTamanhoNivel9().setEnabled(numero >= 9);
			getEditTamanhoNivel9().setValor((numero >= 9 ? getEditTamanhoNivel9().getValor() : BigDecimal.ZERO));
			
		} else {
			desabilitaCampos();
		}
	}

	/**
	 * All nine fields are disabled first and then zeroed; this runs when the level count is zero,
	 * null or of an unhandled type.
	 */
	public void desabilitaCampos() {
		
		getEditTamanhoNivel1().setEnabled(false);
		getEditTamanhoNivel2().setEnabled(false);
		getEditTamanhoNivel3().setEnabled(false);
		getEditTamanhoNivel4().setEnabled(false);
		getEditTamanhoNivel5().setEnabled(false);
		getEditTamanhoNivel6().setEnabled(false);
		getEditTamanhoNivel7().setEnabled(false);
		getEditTamanhoNivel8().setEnabled(false);
		getEditTamanhoNivel9().setEnabled(false);
		
		getEditTamanhoNivel1().setValor(BigDecimal.ZERO);
		getEditTamanhoNivel2().setValor(BigDecimal.ZERO);
		getEditTamanhoNivel3().setValor(BigDecimal.ZERO);
		getEditTamanhoNivel4().setValor(BigDecimal.ZERO);
		getEditTamanhoNivel5().setValor(BigDecimal.ZERO);
		getEditTamanhoNivel6().setValor(BigDecimal.ZERO);
		getEditTamanhoNivel7().setValor(BigDecimal.ZERO);
		getEditTamanhoNivel8().setValor(BigDecimal.ZERO);
		getEditTamanhoNivel9().setValor(BigDecimal.ZERO);
	}
	
	
}
