/*
 * Builds a dialog that edits a single configuration property, supplied by the subclass through
 * getPropriedade. criarContentPanel picks an input widget from the property's PropriedadeTipo,
 * loads the value stored for the session's branch (or the property default) into it, and keeps
 * that widget in formComponent. getValorString reverses the conversion done by preencherValores
 * and turns the widget's value back into its stored text form: "true"/"false" for checkboxes, enum
 * or item ids for combos, and dd/MM/yyyy for dates. gravarObjeto checks that value before handing
 * off to the parent save. formComponent is null until criarContentPanel has run, so getValorString
 * and gravarObjeto depend on the panel having been built.
 */
package br.telnerio.desktop.sistema;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.ItemComboBox;
import br.telnerio.commons.core.sistema.Propriedade;
import br.telnerio.commons.core.sistema.UnicoCarregarComboboxListener;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Configuracao;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.PropriedadeTipo;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoCommonRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoCheckBoxListComboBox;
import br.telnerio.desktop.UnicoComboBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoDialog;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormComponent;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoPanel;
import br.telnerio.desktop.UnicoPasswordField;
import br.telnerio.desktop.UnicoTableComboBox;
import br.telnerio.desktop.UnicoTextField;

import com.jidesoft.swing.FolderChooser;

import java.io.File;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

import unnamed.XorStringDecoderA;

@SuppressWarnings("serial")
abstract class PreferenciasView extends UnicoDialog {

	/**
	 * The one input widget created for the property, assigned by addComponente or
	 * criarFormBuscaArquivo and read only by getValorString.
	 */
	private UnicoFormComponent formComponent;

	public PreferenciasView() {
		super(XorStringDecoderA.decode(""));
	}

	@Override
	protected JPanel criarContentPanel() {
		// A single-field form inside a panel with a small empty border; pack runs after the field
		// is added so the form is sized to it.
		UnicoPanel contentPane = new UnicoPanel();
		contentPane.setBorder(BorderFactory.createEmptyBorder(3, 2, 0, 2));
		UnicoForm form = new UnicoForm("");
		addComponente(form, getPropriedade());

		form.pack();

		contentPane.add(form);
		return contentPane;
	}

	/**
	 * Called both when the panel is built and again on save, so the check in gravarObjeto applies
	 * to whatever property it returns at that point.
	 */
	public abstract Propriedade getPropriedade();

	/**
	 * The default value must be an enum class whose constants are AbstractEnum; every constant
	 * becomes an option and the checked list starts empty until setValor applies the stored ids.
	 */
	private UnicoCheckBoxListComboBox criarComboMultiplaSelecao(final Propriedade propriedade) {
		Class classe = (Class) propriedade.getValorDefault();
		UnicoCheckBoxListComboBox combo = new UnicoCheckBoxListComboBox<>(propriedade.getDescricao(), null);

		for (AbstractEnum ae : (AbstractEnum[]) classe.getEnumConstants()) {
			combo.addItem(ae);
		}

		combo.setLista(Collections.emptyList());
		return combo;
	}

	/**
	 * Chooses the widget and its form width from the property type; types without their own width
	 * use 50.
	 */
	private void addComponente(final UnicoForm formulario, final Propriedade propriedade) {
		UnicoFormComponent campo;
		int tamanho = 50;
		String nome = propriedade.getNome();

		// File and directory properties return early because criarFormBuscaArquivo builds a nested
		// form and loads the value and sets formComponent itself.
		if (propriedade.getPropriedadeTipo().in(PropriedadeTipo.ARQUIVO, PropriedadeTipo.DIRETORIO)) {
			formulario.addFormComponente(
					XorStringDecoderA.decode("") + Integer.toString(propriedade.getId()),
					criarFormBuscaArquivo(propriedade), true);
			return;
		} else if (propriedade.getPropriedadeTipo().in(PropriedadeTipo.CHECKBOX, PropriedadeTipo.GRUPO)) {
			// The checkbox shows the name as its own text, so the form label is left blank and the
			// width follows the name length: a 10-character name gives 10 * 1.2 = 12.
			nome = "";
			tamanho = Double.valueOf(propriedade.getNome().length() * 1.2).intValue();
			campo = new UnicoCheckBox(propriedade.getNome(), propriedade.getDescricao());
		} else if (propriedade.getPropriedadeTipo().equals(PropriedadeTipo.VALOR)) {
			tamanho = 20;
			campo = new UnicoNumberField("MOEDA", propriedade.getDescricao());
		} else if (propriedade.getPropriedadeTipo().equals(PropriedadeTipo.INTEIRO)) {
			tamanho = 15;
			campo = new UnicoNumberField("INTEIRO", propriedade.getDescricao());
		} else if (propriedade.getPropriedadeTipo().equals(PropriedadeTipo.PERCENTUAL)) {
			tamanho = 15;
			campo = new UnicoNumberField("PERCENTUAL", propriedade.getDescricao());
		} else if (propriedade.getPropriedadeTipo().equals(PropriedadeTipo.SENHA)) {
			tamanho = 30;
			campo = new UnicoPasswordField(100, propriedade.getDescricao());
		} else if (propriedade.getPropriedadeTipo().equals(PropriedadeTipo.DATE)) {
			tamanho = 18;
			campo = new UnicoDateField(propriedade.getDescricao());
		} else if (propriedade.getPropriedadeTipo().equals(PropriedadeTipo.TIME)) {
			tamanho = 18;
			campo = new UnicoMaskField(TipoMascara.HORA.getId(), propriedade.getDescricao());
		} else if (propriedade.getPropriedadeTipo().in(PropriedadeTipo.COMBO, PropriedadeTipo.TIMEZONE)) {
			tamanho = 30;
			campo = criarComboBox(propriedade);
		} else if (propriedade.getPropriedadeTipo().in(PropriedadeTipo.COMBO_DINAMICO, PropriedadeTipo.COMBO_DINAMICO_WEB)) {
			campo = criarComboDinamico(propriedade);
		} else if (propriedade.getPropriedadeTipo().equals(PropriedadeTipo.COMBO_TABLE)) {
			campo = criarUnicoTableComboBox(propriedade);
		} else if (propriedade.getPropriedadeTipo().in(PropriedadeTipo.CNPJ)) {
			tamanho = 20;
			campo = new UnicoMaskField(TipoMascara.CNPJ.getId(), propriedade.getDescricao());
		} else if (propriedade.getPropriedadeTipo() == PropriedadeTipo.COMBO_MULTIPLA_SELECAO) {
			campo = criarComboMultiplaSelecao(propriedade);
		} else {
			// Any type not matched above falls back to a plain text field.
			campo = new UnicoTextField(500, propriedade.getDescricao());
		}

		// The field is keyed by the property id as text, so id 15 becomes "15".
		formulario.addFormComponente(Integer.toString(propriedade.getId()), nome, campo, tamanho, false, true);

		// Loads the stored or default value into the new widget, then records it as the widget
		// that getValorString reads.
		setValor(propriedade, campo);

		formComponent = campo;
	}

	@Override
	public void gravarObjeto() throws UnicoMensagemUsuarioException {
		// Property 203 cannot be saved blank; the check reads the widget through getValorString
		// and throws a user-message exception before the parent save runs.
		if (getPropriedade().getId() == 203 && (getValorString() == null || getValorString().isEmpty())) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		super.gravarObjeto();
	}

	/**
	 * Three kinds of combo: TIMEZONE uses a fixed list of four entries, a String[] default
	 * supplies the entries, and any other default is treated as an enum class shown by
	 * UnicoEnumComboBox.
	 */
	private UnicoComboBox criarComboBox(final Propriedade propriedade) {
		UnicoComboBox combo;
		if (propriedade.getValorDefault() instanceof String[] || propriedade.getPropriedadeTipo().equals(PropriedadeTipo.TIMEZONE)) {
			boolean adicionarCampoBranco = false;
			String[] valores;
			if (propriedade.getPropriedadeTipo().equals(PropriedadeTipo.TIMEZONE)) {
				valores = new String[] { XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""),
					XorStringDecoderA.decode(""),
					XorStringDecoderA.decode("") };
			} else {
				valores = (String[]) propriedade.getValorDefault();
				adicionarCampoBranco = true;
			}

			combo = new UnicoComboBox(propriedade.getDescricao());
			// Each entry is split at the first occurrence of the separator. The text before it
			// becomes the item id, and the text after it, skipping one character, becomes the
			// label. An entry without the separator makes substring(0, -1) throw
			// StringIndexOutOfBoundsException.
			combo.add(Stream.of(valores).map(item -> new ItemComboBox(item.substring(0, item.indexOf(XorStringDecoderA.decode(""))),
					item.substring(item.indexOf(XorStringDecoderA.decode("")) + 1))).collect(Collectors.toList()));

			// Only combos built from a String[] default get a leading null item, selected so that
			// nothing is chosen until a stored value is applied. Timezone combos get no blank
			// item.
			if (adicionarCampoBranco) {
				combo.insertItemAt(null, 0);
				combo.setSelectedIndex(0);
			}
		} else {
			Class classe = (Class) propriedade.getValorDefault();
			combo = new UnicoEnumComboBox<>(classe, true, propriedade.getDescricao());
		}
		return combo;
	}

	/**
	 * Options are loaded on demand through the listener. A UnicoComboboxControler default has its
	 * values reloaded on every call and is then returned. A UnicoCarregarComboboxListener default
	 * hands over its combo. Any other default yields null.
	 */
	private UnicoAutoCompletionComboBox criarComboDinamico(final Propriedade propriedade) {
		UnicoAutoCompletionComboBox comboNovo = new UnicoAutoCompletionComboBox(propriedade.getDescricao(), null);
		comboNovo.setCarregarComboboxListener(() -> {
			if (propriedade.getValorDefault() instanceof UnicoComboboxControler) {
				// Permite que o combo seja criado com suas informações depois montadas assim que for solicitado.
				UnicoComboboxControler controler = (UnicoComboboxControler) propriedade.getValorDefault();
				controler.recarregarValores();
				return controler;
			} else if (propriedade.getValorDefault() instanceof UnicoCarregarComboboxListener) {
				return ((UnicoCarregarComboboxListener) propriedade.getValorDefault()).getCombo();
			}
			return null;
		});

		return comboNovo;
	}

	/**
	 * The default must be a GridControler. It supplies the grid, the search column and the search
	 * column indices; any other default fails with ClassCastException.
	 */
	private UnicoTableComboBox criarUnicoTableComboBox(final Propriedade propriedade) {
		UnicoTableComboBox combo =	new UnicoTableComboBox(propriedade.getDescricao(), null);
		((UnicoTableComboBox) combo).setGridControler((GridControler) propriedade.getValorDefault());
		combo.setColunaPesquisa(((GridControler) propriedade.getValorDefault()).getColunaDescricao());
		combo.setSearchColumnIndices(((GridControler) propriedade.getValorDefault()).getColunasIndicePesquisa());
		return combo;
	}

	/**
	 * Builds a borderless nested form holding a text field of width 50 and a browse button of
	 * width 6, keyed by the property id.
	 */
	private UnicoForm criarFormBuscaArquivo(final Propriedade propriedade) {
		UnicoForm form = new UnicoForm();
		form.setMargem(0, 0, 0, 0);
		
		final UnicoTextField campo = new UnicoTextField(100, propriedade.getDescricao());
		UnicoButton botao = new UnicoButton(XorStringDecoderA.decode(""), IconesFactory.Botoes.ABRIRPASTA);
		botao.addActionListener(event -> {
			// Files open a JFileChooser in the user directory, preselecting the path already
			// typed. Directories open a FolderChooser at the typed path or, if it is blank, at the
			// application directory. Both use save-dialog mode, and only an approved choice
			// overwrites the field with the absolute path, so cancelling keeps it.
			if (propriedade.getPropriedadeTipo().equals(PropriedadeTipo.ARQUIVO)) {
				JFileChooser chooser = new JFileChooser(Util.getDiretorioUsuario());
				if (!Util.stringNullOrEmpty(campo.getValorString())) {
					chooser.setSelectedFile(new File(campo.getValorString()));
				}
				if (chooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
					campo.setValor(chooser.getSelectedFile().getAbsolutePath());
				}
			} else if (propriedade.getPropriedadeTipo().equals(PropriedadeTipo.DIRETORIO)) {
				FolderChooser fc = new FolderChooser();
				fc.setDialogType(JFileChooser.SAVE_DIALOG);
				if (!Util.stringNullOrEmpty(campo.getValorString())) {
					fc.setCurrentDirectory(new File(campo.getValorString()));
				} else {
					fc.setCurrentDirectory(new File(Util.getDiretorioAplicacao()));
				}
				if (fc.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
					campo.setValor(fc.getSelectedFile().getAbsolutePath());
				}
			}
		});

		form.addFormComponente(Integer.toString(propriedade.getId()), propriedade.getNome(), campo, 50, false, false);
		form.addFormComponente(XorStringDecoderA.decode("") + Integer.toString(propriedade.getId()), botao, 6, true);

		setValor(propriedade, campo);

		formComponent = campo;
		return form;
	}

	/**
	 * A Configuracao stored for the property id and the session's branch takes precedence.
	 */
	private void setValor(final Propriedade propriedade, final UnicoFormComponent campo) {
		String configuracao = "";
		Configuracao conf = ConfiguracaoCommonRN.getInstance()
				.buscarPorChave(propriedade.getId(), Contexto.getInstance().getSessao().getIdFilial());
		if (conf != null) {
			configuracao = conf.getValor();
		} else {
			// Without a stored value the default's toString is used, unless the default is a Class
			// or a String[], because those describe the options rather than a value. A null
			// default leaves the string empty, so preencherValores changes nothing.
			if (!(propriedade.getValorDefault() instanceof Class) && !(propriedade.getValorDefault() instanceof String[])) {
				if (propriedade.getValorDefault() != null) {
					configuracao = propriedade.getValorDefault().toString();
				}
			}
		}
		preencherValores(propriedade, campo, configuracao);
	}

	private void preencherValores(final Propriedade propriedade, final UnicoFormComponent campo, final String configuracao) {
		// A null or empty configuration leaves the widget untouched.
		if (!Util.stringNullOrEmpty(configuracao)) {
			// Numeric types are parsed to BigDecimal, and checkboxes through Boolean.parseBoolean,
			// so any text other than "true" (in any case) gives false.
			if (propriedade.getPropriedadeTipo().in(PropriedadeTipo.VALOR, PropriedadeTipo.INTEIRO, PropriedadeTipo.PERCENTUAL)) {
				campo.setValor(Util.string2BigDecimalNoReplace(configuracao));
			} else if (propriedade.getPropriedadeTipo().in(PropriedadeTipo.CHECKBOX, PropriedadeTipo.GRUPO)) {
				campo.setValor(Boolean.parseBoolean(configuracao));
			} else if (propriedade.getPropriedadeTipo().equals(PropriedadeTipo.DATE)) {
				campo.setValor(DataHoraFactory.string2LocalDate(configuracao, "dd/MM/yyyy"));
			} else if (propriedade.getPropriedadeTipo().in(PropriedadeTipo.COMBO_DINAMICO, PropriedadeTipo.COMBO_DINAMICO_WEB)) {
				campo.setValor(Util.string2Long(configuracao));
			} else if (propriedade.getPropriedadeTipo().equals(PropriedadeTipo.COMBO_TABLE)) {
				campo.setValor(Util.string2Long(configuracao));
			} else if (propriedade.getPropriedadeTipo().equals(PropriedadeTipo.COMBO_MULTIPLA_SELECAO)) {
				setValorComboMultiplaSelecao(propriedade, configuracao, campo);
			} else if (propriedade.getPropriedadeTipo().in(PropriedadeTipo.COMBO, PropriedadeTipo.TIMEZONE)) {
				// For enum combos the constant is found by an Integer id when getTipo is
				// Integer.class (the text "3" selects id 3), and otherwise by the raw text.
				// String-list and timezone combos select the item whose id matches the text.
				if (propriedade.getValorDefault() instanceof Class) {
					if (propriedade.getTipo() != null && propriedade.getTipo().equals(Integer.class)) {
						campo.setValor(EnumUtils.getPorId((Class) propriedade.getValorDefault(), Integer.valueOf(Util.string2int(configuracao))));
					} else {
						campo.setValor(EnumUtils.getPorId((Class) propriedade.getValorDefault(), configuracao));
					}
				} else {
					((UnicoComboBox) campo).setValorItemComboBox(configuracao);
				}
			} else {
				campo.setValor(configuracao);
			}
		}
	}

	/**
	 * Splits the text on the same separator expression that getValorUnicoCheckBoxListComboBox
	 * joins with, parses each piece as an int, and looks it up by id in the enum class. The
	 * resulting constants become the checked list.
	 */
	private void setValorComboMultiplaSelecao(final Propriedade propriedade, final String configuracao, final UnicoFormComponent campo) {
		Class classe = (Class) propriedade.getValorDefault();
		List lista = new ArrayList<>();
		for (String id : configuracao.split(XorStringDecoderA.decode(""))) {
			lista.add(EnumUtils.getPorId(classe, Integer.valueOf(Util.string2int(id))));
		}
		((UnicoCheckBoxListComboBox) campo).setLista(lista);
	}
	
	/**
	 * Tests UnicoEnumComboBox before UnicoComboBox because the enum combo is a UnicoComboBox
	 * subtype; in the other order its AbstractEnum value would be cast to ItemComboBox. An empty
	 * enum, item or table selection, or an empty date, gives "".
	 */
	@SuppressWarnings("deprecation")
	String getValorString() {
		if (formComponent instanceof UnicoCheckBox) {
			return Boolean.toString(((UnicoCheckBox) formComponent).isSelected());
		} else if (formComponent instanceof UnicoEnumComboBox) {
			AbstractEnum valor = (AbstractEnum) formComponent.getValor();
			if (valor != null) {
				return valor.getId().toString();
			}
		} else if (formComponent instanceof UnicoComboBox) {
			ItemComboBox valor = (ItemComboBox) formComponent.getValor();
			if (valor != null) {
				return valor.getId().toString();
			}
		} else if (formComponent instanceof UnicoTableComboBox) {
			Long valor = ((UnicoTableComboBox) formComponent).getValorLong();
			if (valor != null) {
				return valor.toString();
			}
		} else if (formComponent instanceof UnicoDateField) {
			LocalDate date = ((UnicoDateField) formComponent).getLocalDate();
			if (date != null) {
				return Util.formataDataHora(date, "dd/MM/yyyy");
			}
		} else if (formComponent instanceof UnicoCheckBoxListComboBox) {
			return getValorUnicoCheckBoxListComboBox((UnicoCheckBoxListComboBox) formComponent);
		} else {
			return Util.all2Atring(formComponent.getValor());
		}
		return "";
	}

	@SuppressWarnings("unchecked")
	private String getValorUnicoCheckBoxListComboBox(final UnicoCheckBoxListComboBox combo) {
		StringBuilder sb = new StringBuilder();
		for (Object item : combo.getLista()) {
			if (sb.length() > 0) {
				sb.append(XorStringDecoderA.decode(""));
			}
			sb.append(((AbstractEnum) item).getId().toString());
		}
		return sb.toString();
	}
}
