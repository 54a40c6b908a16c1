/*
 * A compact form holding the start and end of a period, as date fields or date-time fields
 * according to the constructor flag, which is fixed at construction. Fields are created lazily by
 * their getters. Only the end field carries a validator that checks start is not after end, so an
 * ordering error is marked on the end field. The value getters can optionally turn empty fields
 * into extreme bounds, so a period is always closed. setIdForm prefixes the ids of the items the
 * form holds.
 */
package br.telnerio.desktop;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.UnicoPeriodoModel;
import br.telnerio.commons.core.util.Util;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public class UnicoPeriodoComponente extends UnicoForm implements UnicoComponent {
	public static final long serialVersionUID = -2622052445555619414L;

	private UnicoDateField txtDataIncio;

   private UnicoDateField txtDataFinal;

   private UnicoDateTimeField txtDataHoraInicio;

   private UnicoDateTimeField txtDataHoraFinal;

   /**
    * Decides which pair of fields initComponents places on the form; the other pair's getters
    * still create fields if called, but those fields are not added.
    */
   private boolean dataHora;

   /**
    * When true, an empty start or end field is read as the earliest or latest value built by
    * DataHoraFactory.of in the getters below, instead of null.
    */
   private boolean retornarValorMinimoMaximoSeNulo;
   private String idForm;

   public UnicoPeriodoComponente(final boolean habilitaDataHora) {
      this.dataHora = habilitaDataHora;
      initComponents();
   }

   /**
    * Leaves dataHora false, giving the date-only layout.
    */
   public UnicoPeriodoComponente() {
      initComponents();
   }

   private void initComponents() {
      if (dataHora) {
         addFormComponente(XorStringDecoderA.decode(""), null, getTxtDataHoraInicio(), 20, false, false);
         addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDataHoraFinal(), 20, false, false);
      } else {
         addFormComponente(XorStringDecoderA.decode(""), null, getTxtDataInicio(), 16, false, false);
         addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtDataFinal(), 16, false, false);
      }
      // Margins and the left auxiliary value are zeroed before pack, so the pack step sizes the
      // form without extra spacing.
      this.setMargem(0, 0, 0, 0);
      this.setValorAuxiliarEsquerda(0);
      this.pack();

   }

   public void validaDatas() throws UnicoMensagemUsuarioException {
      final LocalDate dataInicial = getDataInicial();
      final LocalDate dataFinal = getDataFinal();
      // A null on either side skips the check, and equal dates pass; a start on the 10th with an
      // end on the 9th throws.
      if ((dataInicial != null) && (dataFinal != null) && (dataInicial.compareTo(dataFinal) > 0)) {
         throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
      }
   }

   public void validaDataHoras() throws UnicoMensagemUsuarioException {
      final LocalDateTime dataHoraInicial = getDataHoraInicial();
      final LocalDateTime dataHoraFinal = getDataHoraFinal();
      if ((dataHoraInicial != null) && (dataHoraFinal != null) && (dataHoraInicial.compareTo(dataHoraFinal) > 0)) {
         throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
      }
   }

   public UnicoDateField getTxtDataFinal() {
      if (txtDataFinal == null) {
         txtDataFinal = new UnicoDateField(XorStringDecoderA.decode(""));
         // The validator ignores its arguments and re-reads both fields, so a change only to the
         // start is flagged when the end is validated or validaCampos is called.
         txtDataFinal.addValidador((componente, verificacao) -> validaDatas());
      }
      return txtDataFinal;
   }

   public UnicoDateTimeField getTxtDataHoraFinal() {
      if (txtDataHoraFinal == null) {
         txtDataHoraFinal = new UnicoDateTimeField(XorStringDecoderA.decode(""));
         txtDataHoraFinal.addValidador((componente, verificacao) -> validaDataHoras());
      }
      return txtDataHoraFinal;
   }

   public UnicoDateTimeField getTxtDataHoraInicio() {
      if (txtDataHoraInicio == null) {
         txtDataHoraInicio = new UnicoDateTimeField(XorStringDecoderA.decode(""));
      }
      return txtDataHoraInicio;
   }

   public UnicoDateField getTxtDataInicio() {
      if (txtDataIncio == null) {
         txtDataIncio = new UnicoDateField(XorStringDecoderA.decode(""));
      }
      return txtDataIncio;
   }

   public void setDataInicial(final LocalDate data) {
      getTxtDataInicio().setValor(data);
   }

   public void setDataFinal(final LocalDate data) {
      getTxtDataFinal().setValor(data);
   }

   public void setDataHoraInicial(final LocalDateTime dataHora) {
      getTxtDataHoraInicio().setValor(dataHora);
   }

   public void setDataHoraFinal(final LocalDateTime dataHora) {
      getTxtDataHoraFinal().setValor(dataHora);
   }

   public LocalDate getDataInicial() {
      LocalDate localDate = getTxtDataInicio().getLocalDate();
      // Only applied when the flag is set; otherwise an empty start stays null and the period
      // check is skipped.
      if (retornarValorMinimoMaximoSeNulo && (localDate == null)) {
         localDate = DataHoraFactory.of(1, 1, 1);
      }
      return localDate;
   }

   public LocalDate getDataFinal() {
      LocalDate localDate = getTxtDataFinal().getLocalDate();
      if (retornarValorMinimoMaximoSeNulo && (localDate == null)) {
         localDate = DataHoraFactory.of(9999, 12, 31);
      }
      return localDate;
   }

   public LocalDateTime getDataHoraInicial() {
      LocalDateTime localDateTime = getTxtDataHoraInicio().getLocalDateTime();
      if (retornarValorMinimoMaximoSeNulo && (localDateTime == null)) {
         localDateTime = DataHoraFactory.of(1, 1, 1, 0, 0);
      }
      return localDateTime;
   }

   public LocalDateTime getDataHoraFinal() {
      LocalDateTime localDateTime = getTxtDataHoraFinal().getLocalDateTime();
      if (retornarValorMinimoMaximoSeNulo && (localDateTime == null)) {
         localDateTime = DataHoraFactory.of(9999, 12, 31, 23, 59, 59, 999999999);
      }
      return localDateTime;
   }

   @Override
   public void setEnabled(final boolean habilitado) {
      // Each child is enabled explicitly, because Swing's setEnabled on a container does not pass
      // down to its children.
      super.setEnabled(habilitado);
      if (dataHora) {
         getTxtDataHoraInicio().setEnabled(habilitado);
         getTxtDataHoraFinal().setEnabled(habilitado);
      } else {
         getTxtDataInicio().setEnabled(habilitado);
         getTxtDataFinal().setEnabled(habilitado);
      }
   }

   public void setObrigatorio(final boolean valor) {
      if (dataHora) {
         getTxtDataHoraInicio().setObrigatorio(valor);
         getTxtDataHoraFinal().setObrigatorio(valor);
      } else {
         getTxtDataInicio().setObrigatorio(valor);
         getTxtDataFinal().setObrigatorio(valor);
      }
   }

	public String getIdForm() {
		return idForm;
	}

	public void setValorMesAtual() {
		// Always fills the date fields, even in date-time mode, where they are not on the form.
		getTxtDataInicio().setValor(DataHoraFactory.getLocalDateInicioMes());
		getTxtDataFinal().setValor(DataHoraFactory.getLocalDateFimMes());

	}

	// Metodo criado para alterar o id dos componentes q compoem este componente.

	public void setIdForm(String novoIdForm) {
		// Item ids are prefixed, not replaced, so repeated calls stack: an id "x" becomes "f1x"
		// after setIdForm("f1") and "f2f1x" after a later setIdForm("f2").
		List<UnicoFormItem> itensForm = new ArrayList<>(getListaItens().values());
		for (int i = 0; i < itensForm.size(); i++) {
			UnicoFormItem itemForm = itensForm.get(i);
			itemForm.setId(novoIdForm + itemForm.getId());
		}
		idForm = novoIdForm;
	}

	public void validaCampos() throws UnicoMensagemUsuarioException {
		if (dataHora) {
			validaDataHoras();
		} else {
			validaDatas();
		}
	}

	/**
	 * Reads the date fields whatever the mode; getPeriodoDataHora reads the date-time pair.
	 */
	public UnicoPeriodoModel getPeriodoData() {
		return new UnicoPeriodoModel(getDataInicial(), getDataFinal());
	}

	public UnicoPeriodoModel getPeriodoDataHora() {
		return new UnicoPeriodoModel(getDataHoraInicial(), getDataHoraFinal());
	}

	public void setRetornarValorMinimoMaximoSeNulo(boolean retornar) {
		this.retornarValorMinimoMaximoSeNulo = retornar;
	}

   public String getText() {
      // Reads the fields directly rather than through the getters, so the date fields must already
      // exist, and empty values are not replaced by the min/max bounds; the text covers four
      // cases: both dates, start only, end only, or neither.
      final LocalDate dataInicio = txtDataIncio.getLocalDate();
      final LocalDate dataFim = txtDataFinal.getLocalDate();
      if (dataInicio != null && dataFim != null) {
         return String.join("",
         Util.formataDataHora(dataInicio, ""),
         XorStringDecoderA.decode(""),
         Util.formataDataHora(dataFim, ""));
      }
      else if (dataInicio != null) {
         return String.join("", XorStringDecoderA.decode(""), Util.formataDataHora(dataInicio, ""));
      }
      if (dataFim != null) {
         return String.join("", XorStringDecoderA.decode(""), Util.formataDataHora(dataFim, ""));
      }

      return XorStringDecoderA.decode("");
      
   }

}
