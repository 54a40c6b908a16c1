/*
 * Copies values between a map of form items and a bean through reflective property access, in both
 * directions. populaForm reads the property named by each item id with BeanUtil.get and pushes it
 * into the component. getObjeto creates the bean when needed, asks BeanUtil for each property's
 * declared type and picks a typed getValor reader to convert the component value before
 * BeanUtil.set. The getValor helpers dispatch on the concrete component class, and several return
 * null for components they do not recognize. atribuiNomeComponentes stands apart: it names unnamed
 * Swing fields after their Java field names.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.enuns.AbstractEnum;
import br.telnerio.desktop.hierarquia.ww.UnicoHierarquiaComponente;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;

import com.jidesoft.combobox.FileChooserComboBox;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Map;
import java.util.Map.Entry;

import unnamed.XorStringDecoderA;

public class FormUtil {

  /**
   * Popula o form com os dados de um bean
   * 
   * @param todos se falso, inclui também os itens não ligados
   */
  public static void populaForm(final Map<String, UnicoFormItem> itens, Object objeto, boolean todos) {
    // A null bean or a null item map makes the call a no-op, so the form keeps its current values.
    if (objeto != null) {
      if (itens != null) {
        UnicoFormItem item;
        for (Entry<String, UnicoFormItem> entry : itens.entrySet()) {
          item = entry.getValue();
          boolean binding = item.isBinding();
          if (!todos) {
            binding = true;
          }
          if (binding) {
            // Items whose component is neither form type are skipped silently; for the rest the
            // item id is the property path passed to BeanUtil.
            if (item.getComponent() instanceof UnicoFormComponent
                || item.getComponent() instanceof UnicoExtraComponente) {
              Object vl = BeanUtil.get(objeto, item.getId());
              if (item.getComponent() instanceof UnicoFormComponent) {
                ((UnicoFormComponent) item.getComponent()).setValor(vl);
              } else if (item.getComponent() instanceof UnicoExtraComponente) {
                ((UnicoExtraComponente) item.getComponent()).setValor(vl);
              }
            }
          }
        }
      }
    }
  }

  /**
   * Carrega um bean com os dados do form
   * 
   * @param todos se falso, inclui também os itens não ligados
   * @return objeto preenchido
   */
  @SuppressWarnings({ "rawtypes", "unchecked" })
  public static Object getObjeto(Object objeto, final Map<String, UnicoFormItem> itens, Class c, boolean todos) {
    // A null bean is replaced by a new instance of c, so c needs an accessible no-argument
    // constructor; any failure is rethrown as UnicoException with the original cause.
    if (objeto == null) {
      try {
        objeto = c.newInstance();
      } catch (InstantiationException | IllegalAccessException e) {
        throw new UnicoException(XorStringDecoderA.decode(""), e);
      }
    }
    if (objeto != null) {
      if (itens != null) {
        Object vl;
        UnicoFormItem item;
        for (Entry<String, UnicoFormItem> entry : itens.entrySet()) {
          item = entry.getValue();
          boolean binding = item.isBinding();
          if (!todos) {
            binding = true;
          }
          if (binding) {
            if (item.getComponent() instanceof UnicoFormComponent
                || item.getComponent() instanceof UnicoExtraComponente) {
              // The declared property type chooses the conversion, compared by exact Class
              // identity: an int or Integer property goes to getValorInteger, while a property
              // typed by a subclass of a listed class takes the final else branch.
              Class<?> prop = BeanUtil.getTipoRetornoMetodoRecursivo(objeto, item.getId());
              if (prop == String.class) {
                vl = getValorString((Component) item.getComponent());
              } else if (prop == int.class || prop == Integer.class) {
                vl = getValorInteger((Component) item.getComponent());
              } else if (prop == long.class || prop == Long.class) {
                vl = getValorLong((Component) item.getComponent());
              } else if (prop == BigDecimal.class) {
                vl = getValorBigDecimal((Component) item.getComponent());
              } else if (prop == LocalDate.class) {
                vl = getValorLocalDate((Component) item.getComponent());
              } else if (prop == LocalDateTime.class) {
                vl = getValorLocalDateTime((Component) item.getComponent());
              } else if (prop == boolean.class || prop == Boolean.class) {
                vl = getValorBoolean((Component) item.getComponent());
              } else if (prop == AbstractEnum.class) {
                vl = getValorEnum((Component) item.getComponent());
              } else {
                // Fallback for other types: the component's raw value is read through
                // UnicoFormComponent without conversion.
                vl = ((UnicoFormComponent) item.getComponent()).getValor();
              }
              // The converted value is written even when null, so an emptied field clears the
              // property; an empty text field gives null from getValorString, and a String
              // property becomes null.
              BeanUtil.set(objeto, item.getId(), vl);
            }
          }
        }
      }
    }
    // Returns either the bean that was passed in or the instance created above.
    return objeto;
  }

  /**
   * Retorna a String de um componente
   */
  public static String getValorString(Component componente) {
    String s = null;
    // The first matching instanceof branch wins, so a component that matches several types is read
    // by the earliest one.
    if (componente instanceof UnicoExtraComponente) {
      s = ((UnicoExtraComponente) componente).getValor();
    } else if (componente instanceof UnicoAutoCompletionComboBox) {
      s = ((UnicoAutoCompletionComboBox) componente).getTextoSelecionado();
    } else if (componente instanceof UnicoComboBoxObjeto) {
      s = (String) ((UnicoComboBoxObjeto) componente).getValor();
    } else if (componente instanceof UnicoComboBox) {
      s = ((UnicoComboBox) componente).getTextoSelecionado();
    } else if (componente instanceof UnicoAutoCompletionComboBox) {
      s = String.valueOf(((UnicoAutoCompletionComboBox) componente).getSelectedItem());
    } else if (componente instanceof UnicoTextField || componente instanceof UnicoMaskField
        || componente instanceof UnicoTextArea || componente instanceof UnicoCepComponente
        || componente instanceof UnicoPasswordField) {
      s = (String) ((UnicoFormComponent) componente).getValor();
    }
    // An empty string is turned into null, so a blank field and an absent value are stored the
    // same way; unrecognized components also yield null.
    if (s != null && s.isEmpty()) {
      s = null;
    }
    return s;
  }

  /**
   * Retorna o valor enumerado de um UnicoEnumComboBox
   */
  public static AbstractEnum getValorEnum(Component componente) {
    AbstractEnum ae = null;
    if (componente instanceof UnicoEnumComboBox) {
      // Only an AbstractEnum value is returned; any other value, or any other component type,
      // yields null.
      if (((UnicoEnumComboBox<?>) componente).getValor() instanceof AbstractEnum) {
        ae = (AbstractEnum) ((UnicoEnumComboBox<?>) componente).getValor();
      }
    }
    return ae;
  }

  /**
   * Retorna o Valor de um componente
   */
  public static Long getValorLong(Component componente) {
    if (componente instanceof UnicoAutoCompletionComboBox) {
      return (Long) ((UnicoAutoCompletionComboBox) componente).getValor();
    } else if (componente instanceof UnicoComboBoxPautaPreco) {
      return ((UnicoComboBoxPautaPreco) componente).getValor();
    } else if (componente instanceof UnicoTreeCombobox) {
      return (Long) ((UnicoTreeCombobox) componente).getValor();
    } else if (componente instanceof UnicoHierarquiaComponente) {
      return ((UnicoHierarquiaComponente) componente).getValor();
    } else if (componente instanceof UnicoTableComboBox) {
      return (Long) ((UnicoTableComboBox) componente).getValor();
    } else if (componente instanceof UnicoEntidadeComponente) {
      return ((UnicoEntidadeComponente) componente).getValor();
    } else if (componente instanceof UnicoNumberField) {
      // The decimal is truncated by longValue, so 12.9 becomes 12, and a blank field gives null.
      BigDecimal valor = ((UnicoNumberField) componente).getValor();
      return valor != null ? valor.longValue() : null;
    } else if (componente instanceof UnicoPromptTextField) {
      // A prompt field maps to the id of its selected pojo, or to null when nothing is selected.
      final AbstractPojo p = ((UnicoPromptTextField<?, ?>) componente).getValor();
      if (p != null) {
        return p.getId();
      } else {
        return null;
      }
    }
    // Components not listed above give null rather than an error.
    return null;
  }

  /**
   * Retorna a LocalDate de um Componente
   */
  public static LocalDate getValorLocalDate(Component componente) {
    // Only null is guarded; a non-null component must be a UnicoDateField, or the cast throws
    // ClassCastException.
    if (componente == null) {
      return null;
    }
    return ((UnicoDateField) componente).getLocalDate();
  }

  /**
   * Retorna a LocalDateTime de um Componente
   */
  public static LocalDateTime getValorLocalDateTime(Component componente) {
    // Same contract as getValorLocalDate, but the component must be a UnicoDateTimeField.
    if (componente == null) {
      return null;
    }
    return ((UnicoDateTimeField) componente).getLocalDateTime();
  }

  /**
   * Retorna o valor de um campo
   */
  public static BigDecimal getValorBigDecimal(Component componente) {
    if (componente == null) {
      return null;
    }
    // A blank number field yields BigDecimal.ZERO unless isRetornarNullSeBranco is set, in which
    // case it yields null.
    if (((UnicoNumberField) componente).getValor() == null
        && !((UnicoNumberField) componente).isRetornarNullSeBranco()) {
      return BigDecimal.ZERO;
    } else {
      return ((UnicoNumberField) componente).getValor();
    }
  }

  /**
   * Retorna o valor de um Component para campos que pode ser combo
   */
  public static Integer getValorInteger(Component componente) {
    if (componente instanceof UnicoNumberField) {
      BigDecimal valor;
      // The decimal is truncated by intValue, so 3.7 becomes 3; a blank field gives null.
      if ((valor = ((UnicoNumberField) componente).getValor()) != null) {
        return valor.intValue();
      } else {
        return null;
      }
    } else if (componente instanceof UnicoCheckBox) {
      return (Integer) ((UnicoCheckBox) componente).getValor();
    } else if (componente instanceof UnicoComboBoxMoeda) {
      return ((UnicoComboBoxMoeda) componente).getValor();
    } else if (componente instanceof UnicoComboBoxObjeto) {
      return (Integer) ((UnicoComboBoxObjeto) componente).getValor();
    } else if (componente instanceof UnicoComboBox) {
      // When the combo's first item is an Integer, the selected item itself is returned; otherwise
      // the selected position is returned, so items "A","B","C" with "B" selected give 1.
      if (((UnicoComboBox) componente).getItemCount() > 0 && ((UnicoComboBox) componente).getItemAt(0) instanceof Integer) {
        return (Integer) ((UnicoComboBox) componente).getSelectedItem();
      } else {
        return ((UnicoComboBox) componente).getSelectedIndex();
      }
    } else if (componente instanceof UnicoAutoCompletionComboBox) {
      // Unlike the number-field branch, a null value here becomes 0 instead of null.
      return ((UnicoAutoCompletionComboBox) componente).getValor() != null ? ((Integer) ((UnicoAutoCompletionComboBox) componente)
          .getValor()).intValue() : 0;
    }
    return null;
  }

  /**
   * Retorna o valor de um componente para boolean
   */
  public static Boolean getValorBoolean(Component componente) {
    // The stored Integer 1 means true and any other integer means false, so 0 or 2 both give
    // false; any component that is not a radio button is read as a UnicoCheckBox.
    if (componente instanceof UnicoRadioButton) {
      return (((Integer) ((UnicoRadioButton) componente).getValor()).intValue() == 1);
    } else {
      return (((Integer) ((UnicoCheckBox) componente).getValor()).intValue() == 1);
    }
  }

  /**
   * Retorna o Valor de um FileChooserCombo
   */
  public static File getValorFile(Component componente) {
    // Returns the selected entry of the file chooser combo, cast to File; any other component
    // gives null.
    if (componente instanceof FileChooserComboBox) {
      return (File) ((FileChooserComboBox) componente).getSelectedItem();
    } else {
      return null;
    }
  }

  /**
   * Atribui o nome do campo aos componentes sem nome, percorrendo recursivamente os containers
   */
  public static void atribuiNomeComponentes(Container container) {
    if (container != null) {
      try {
        Object o;
        Component c;
        // Only fields declared by the runtime class itself are scanned, not inherited ones;
        // setAccessible lets private fields be read.
        for (Field f : container.getClass().getDeclaredFields()) {
          f.setAccessible(true);
          if ((o = f.get(container)) instanceof Component) {
            c = (Component) o;
            // Naming happens before recursion and recursion runs only for components that were
            // unnamed, so a field leading back to an already named container does not loop.
            if (c.getName() == null) {
              c.setName(f.getName());
              if (o instanceof Container) {
                atribuiNomeComponentes(((Container) o));
              }
            }
          }
        }
      } catch (SecurityException | IllegalArgumentException | IllegalAccessException e) {
        // A reflection failure is logged and ends the scan of this container, so the remaining
        // fields stay unnamed.
        UnicoTratamentoExcecao.logar(e);
      }
    }
  }
}
