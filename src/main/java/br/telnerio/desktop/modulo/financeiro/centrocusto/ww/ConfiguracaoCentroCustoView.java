/*
 * Builds a form for setting up cost-centre levels: one field holds the number of levels, and a
 * sub-form holds nine level-size fields. Every field is created lazily and shares a single
 * validator. Storing a new level count, except in transaction modes 4 and 2, goes through
 * configuraCampos. That enables the first N size fields and zeroes the rest, or it disables and
 * zeroes them all when the count is zero or absent. The validator and configuraCampos both treat
 * the Nth entry of the level form's item map as level N, so they rely on getListaItens iterating
 * in the order the fields were added.
 */
package br.telnerio.desktop.modulo.financeiro.centrocusto.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.financeiro.ConfiguracaoCentroCusto;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoFormItem;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoValidadorListener;

import java.math.BigDecimal;
import java.util.Map;

import unnamed.XorStringDecoderA;

/**
 * Silences the unchecked warnings raised by the raw Map.Entry casts used when walking the level
 * form's items.
 */
@SuppressWarnings("unchecked")
public class ConfiguracaoCentroCustoView extends UnicoFormPanel<ConfiguracaoCentroCusto> {

    /**
     * Built once by getFormNiveis and then reused by the layout, the validator and
     * configuraCampos, so all of them see the same nine fields.
     */
    private UnicoForm formNiveis;
    private UnicoNumberField editNumeroNiveisPlano;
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
     * Because it is transient, this is skipped on serialization; getValidador rebuilds it whenever
     * it is null.
     */
    private transient UnicoValidadorListener validador;

    /**
     * 	 Construtor padrão
     */
    public ConfiguracaoCentroCustoView() {
        initComponents();
    }

    /**
     * 	 Inicializa os componentes da view
     */
    private void initComponents() {
        add(XorStringDecoderA.decode(""), getFormContaContabil(), true);
    }

    /**
     * @return Formulario com os dados do plano de contas
     */
    private UnicoFormPanel getFormContaContabil() {
        UnicoFormPanel panel = new UnicoFormPanel();
        panel.setTitulo(XorStringDecoderA.decode(""));
        UnicoForm form = new UnicoForm();
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditNumeroNiveisPlano(), 5, true);
        panel.add(XorStringDecoderA.decode(""), form, true);
        // getFormNiveis returns the cached form, so the panel holds the instance that the
        // validator and configuraCampos later iterate.
        panel.add(XorStringDecoderA.decode(""), getFormNiveis(), true);
        return panel;
    }

    /**
     * @return Forms dos niveis
     */
    private UnicoForm getFormNiveis() {
        // The order of the addFormComponente calls below defines the level numbering: the first
        // field added is level 1 and the ninth is level 9.
        if (formNiveis == null) {
            formNiveis = new UnicoForm();
            formNiveis.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getEditTamanhoNivel1(), 5, false);
            formNiveis.addFormComponente(XorStringDecoderA.decode(""), "", getEditTamanhoNivel2(), 5, false);
            formNiveis.addFormComponente(XorStringDecoderA.decode(""), "", getEditTamanhoNivel3(), 5, false);
            formNiveis.addFormComponente(XorStringDecoderA.decode(""), "", getEditTamanhoNivel4(), 5, false);
            formNiveis.addFormComponente(XorStringDecoderA.decode(""), "", getEditTamanhoNivel5(), 5, false);
            formNiveis.addFormComponente(XorStringDecoderA.decode(""), "", getEditTamanhoNivel6(), 5, false);
            formNiveis.addFormComponente(XorStringDecoderA.decode(""), "", getEditTamanhoNivel7(), 5, false);
            formNiveis.addFormComponente(XorStringDecoderA.decode(""), "", getEditTamanhoNivel8(), 5, false);
            formNiveis.addFormComponente(XorStringDecoderA.decode(""), "", getEditTamanhoNivel9(), 5, false);
        }
        return formNiveis;
    }

    /**
     * @return Campo que define o numero de niveis da conta contabil
     */
    public UnicoNumberField getEditNumeroNiveisPlano() {
        if (editNumeroNiveisPlano == null) {
            // An anonymous subclass, so that storing a value in the level-count field also
            // reconfigures the size fields.
            editNumeroNiveisPlano = new UnicoNumberField("", XorStringDecoderA.decode("")) {

				/*
				 * (non-Javadoc)
				 * @see br.telnerio.desktop.UnicoNumberField#setValor(java.lang.Object)
				 */
				@Override
				public void setValor(Object valor) {
					// The value is stored first, so the validator reads the new count from
					// getValor afterwards.
					super.setValor(valor);
					// In transaction modes 4 and 2 the count is only stored; the size fields keep
					// their current enabled state and values.
					if (ConfiguracaoCentroCustoView.this.getTransacao().getModo() != 4 && ConfiguracaoCentroCustoView.this.getTransacao().getModo() != 2) {
						configuraCampos(valor);
					}
				}
			};
            // The same validator instance serves all ten fields; it tells them apart by comparing
            // the component it receives.
            editNumeroNiveisPlano.addValidador(getValidador());
            editNumeroNiveisPlano.setObrigatorio(true);
        }
        return editNumeroNiveisPlano;
    }

    /**
     * @return Campo que define o tamanho do nivel1
     */
    public UnicoNumberField getEditTamanhoNivel1() {
        if (editTamanhoNivel1 == null) {
            editTamanhoNivel1 = new UnicoNumberField("", XorStringDecoderA.decode(""));
            editTamanhoNivel1.addValidador(getValidador());
            // Size fields start disabled; only configuraCampos enables them, and only up to the
            // chosen level count.
            editTamanhoNivel1.setEnabled(false);
        }
        return editTamanhoNivel1;
    }

    /**
     * @return Campo que define o tamanho do nivel2
     */
    public UnicoNumberField getEditTamanhoNivel2() {
        if (editTamanhoNivel2 == null) {
            editTamanhoNivel2 = new UnicoNumberField("", XorStringDecoderA.decode(""));
            editTamanhoNivel2.addValidador(getValidador());
            editTamanhoNivel2.setEnabled(false);
        }
        return editTamanhoNivel2;
    }

    /**
     * @return Campo que define o tamanho do nivel3
     */
    public UnicoNumberField getEditTamanhoNivel3() {
        if (editTamanhoNivel3 == null) {
            editTamanhoNivel3 = new UnicoNumberField("", XorStringDecoderA.decode(""));
            editTamanhoNivel3.addValidador(getValidador());
            editTamanhoNivel3.setEnabled(false);
        }
        return editTamanhoNivel3;
    }

    /**
     * @return Campo que define o tamanho do nivel 4
     */
    public UnicoNumberField getEditTamanhoNivel4() {
        if (editTamanhoNivel4 == null) {
            editTamanhoNivel4 = new UnicoNumberField("", XorStringDecoderA.decode(""));
            editTamanhoNivel4.addValidador(getValidador());
            editTamanhoNivel4.setEnabled(false);
        }
        return editTamanhoNivel4;
    }

    /**
     * @return Campo que define o tamanho do nivel5
     */
    public UnicoNumberField getEditTamanhoNivel5() {
        if (editTamanhoNivel5 == null) {
            editTamanhoNivel5 = new UnicoNumberField("", XorStringDecoderA.decode(""));
            editTamanhoNivel5.addValidador(getValidador());
            editTamanhoNivel5.setEnabled(false);
        }
        return editTamanhoNivel5;
    }

    /**
     * @return Campo que define o tamanho do nivel6
     */
    public UnicoNumberField getEditTamanhoNivel6() {
        if (editTamanhoNivel6 == null) {
            editTamanhoNivel6 = new UnicoNumberField("", XorStringDecoderA.decode(""));
            editTamanhoNivel6.addValidador(getValidador());
            editTamanhoNivel6.setEnabled(false);
        }
        return editTamanhoNivel6;
    }

    /**
     * @return Campo que define o tamanho do nivel7
     */
    public UnicoNumberField getEditTamanhoNivel7() {
        if (editTamanhoNivel7 == null) {
            editTamanhoNivel7 = new UnicoNumberField("", XorStringDecoderA.decode(""));
            editTamanhoNivel7.addValidador(getValidador());
            editTamanhoNivel7.setEnabled(false);
        }
        return editTamanhoNivel7;
    }

    /**
     * @return Campo que define o tamanho do nivel8
     */
    public UnicoNumberField getEditTamanhoNivel8() {
        if (editTamanhoNivel8 == null) {
            editTamanhoNivel8 = new UnicoNumberField("", XorStringDecoderA.decode(""));
            editTamanhoNivel8.addValidador(getValidador());
            editTamanhoNivel8.setEnabled(false);
        }
        return editTamanhoNivel8;
    }

    /**
     * @return Campo que define o tamanho do nivel9
     */
    public UnicoNumberField getEditTamanhoNivel9() {
        if (editTamanhoNivel9 == null) {
            editTamanhoNivel9 = new UnicoNumberField("", XorStringDecoderA.decode(""));
            editTamanhoNivel9.addValidador(getValidador());
            editTamanhoNivel9.setEnabled(false);
        }
        return editTamanhoNivel9;
    }

    /**
     * @return Retorna validador generico
     */
    public UnicoValidadorListener getValidador() {
        if (validador == null) {
            validador = new UnicoValidadorListener() {
				@Override
				public void validaCampo(final UnicoFormComponent componente, final String valorTexto) throws UnicoMensagemUsuarioException {

					Integer numero;
					try {
						// Text that is not a plain integer, such as "abc" or "2.5", is treated as
						// 0 instead of failing the parse.
						numero = Integer.parseInt(valorTexto);
					} catch (NumberFormatException e) {
						numero = 0;
					}
					// Applies to every field: a value of 12 is rejected, while negative numbers
					// pass this check.
					if (numero > 9) {
						throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
					}

					if (componente.equals(getEditNumeroNiveisPlano())) {
						// The level count must be non-zero, so unparseable text is rejected here
						// as well, through the 0 fallback.
						if (numero == 0) {
							throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
						}
					} else {
						Integer numeroNiveis = null;
						// The count comes from the stored value of the level-count field, not from
						// its text, so it reflects the last value set there.
						if (getEditNumeroNiveisPlano().getValor() != null) {
							numeroNiveis = Integer.valueOf(getEditNumeroNiveisPlano().getValor().toString());
						}
						// Until a level count exists, size fields are not checked beyond the upper
						// limit of 9.
						if (numeroNiveis == null) {
							return;
						}
						int i = 1;
						// i is the 1-based position of each entry; the loop does not stop at the
						// match, so i keeps counting to the end.
						for (Object representant : getFormNiveis().getListaItens().entrySet()) {
							if (componente.equals((UnicoNumberField) ((UnicoFormItem) ((Map.Entry) representant).getValue()).getComponent())) {
								// se o numero de niveiss for maior ou igual ao numero do nivel do componente e 
								// a quantidade for zero. está errado
								if (numeroNiveis >= i) {
									// Checks the field's stored BigDecimal rather than valorTexto.
									// For example, with 3 levels a zero at level 2 is rejected,
									// while a zero at level 5 passes.
									if (((UnicoNumberField) componente).getValor().compareTo(BigDecimal.ZERO) == 0) {
										throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
									}
								}
							}

							i++;
						}
					}
				}
			};
        }
        return validador;
    }

    /**
     * Habilita os campos de tamanho até o número de níveis informado e zera os demais.
     *
     * @param valor Número de níveis informado
     */
    private void configuraCampos(Object valor) {
        Integer numero = null;
        // Only BigDecimal and Integer values are understood; any other type, or null, leaves
        // numero null and disables every size field.
        if (valor instanceof BigDecimal) {
            numero = Integer.valueOf(((BigDecimal) valor).toString());
        } else if (valor instanceof Integer) {
            numero = (Integer) valor;
        }
        if (numero == null || numero == 0) {
            desabilitaCampos();
            return;
        }

        // Moves focus to the level 1 size field so the first size can be typed next.
        getEditTamanhoNivel1().grabFocus();
        int i = 1;
        for (Object representant : getFormNiveis().getListaItens().entrySet()) {
            UnicoNumberField campo = (UnicoNumberField) ((UnicoFormItem) ((Map.Entry) representant).getValue()).getComponent();
            // With numero 3, levels 1 to 3 are enabled and keep their values, while levels 4 to 9
            // are disabled and set to zero.
            campo.setEnabled(numero >= i);
            // The size fields are plain UnicoNumberField instances, so this setValor does not
            // trigger configuraCampos again.
            campo.setValor(numero >= i ? campo.getValor() : BigDecimal.ZERO);
            i++;
        }
    }

    /**
     *  Desabilita os campos que contém a contagem do tamanho dos níveis do plano de contas.
     */
    public void desabilitaCampos() {
        // Resets all nine size fields to disabled and zero, whatever the current level count is.
        for (Object representant : getFormNiveis().getListaItens().entrySet()) {
            UnicoNumberField campo = (UnicoNumberField) ((UnicoFormItem) ((Map.Entry) representant).getValue()).getComponent();
            campo.setEnabled(false);
            campo.setValor(BigDecimal.ZERO);
        }
    }
}
