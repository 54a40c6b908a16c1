package br.telnerio.desktop.modulo.vendas.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Promocao;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.regranegocio.PromocaoKitCommonRN;
import br.telnerio.commons.modulo.pdv.regranegocio.TabelaFinanciamentoRN;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoMaskField;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTableComboBox;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import java.time.LocalDateTime;

import unnamed.XorStringDecoderA;

public class PromocaoView extends UnicoFormPanel<Promocao> {

	private UnicoCheckBox chkAplicaPromocaoPrazo;

	private UnicoNumberField txtValor;
	private UnicoTableComboBox cbxTabelaFinanciamento;
	private UnicoCheckBox chkValidaDomingo;
	private UnicoCheckBox chkValidaSegunda;
	private UnicoCheckBox chkValidaTerca;
	private UnicoCheckBox chkValidaQuarta;
	private UnicoCheckBox chkValidaQuinta;
	private UnicoCheckBox chkValidaSexta;
	private UnicoCheckBox chkValidaSabado;
	private UnicoMaskField txtHoraInicialDomingo;
	private UnicoMaskField txtHoraFinalDomingo;
	private UnicoMaskField txtHoraInicialSegunda;
	private UnicoMaskField txtHoraFinalSegunda;
	private UnicoMaskField txtHoraInicialTerca;
	private UnicoMaskField txtHoraFinalTerca;
	private UnicoMaskField txtHoraInicialQuarta;
	private UnicoMaskField txtHoraFinalQuarta;
	private UnicoMaskField txtHoraInicialQuinta;
	private UnicoMaskField txtHoraFinalQuinta;
	private UnicoMaskField txtHoraInicialSexta;
	private UnicoMaskField txtHoraFinalSexta;
	private UnicoMaskField txtHoraInicialSabado;
	private UnicoMaskField txtHoraFinalSabado;

	private UnicoPromptTextFieldProduto txtProduto;
	private UnicoNumberField txtValorAtual;
	private UnicoNumberField txtValorMinimo;
	private UnicoNumberField txtFornecedorValor;

	public UnicoNumberField getTxtValor() {
		if (this.txtValor == null) {
			this.txtValor = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return this.txtValor;
	}

	private UnicoNumberField getTxtFornecedorValor() {
		if (this.txtFornecedorValor == null) {
			this.txtFornecedorValor = new UnicoNumberField(15, 6, XorStringDecoderA.decode(""));
			this.txtFornecedorValor.addKeyListener(this.habilitaCamposFornecedor());
		}
		return this.txtFornecedorValor;
	}

	private UnicoCheckBox getChkAplicaPromocaoPrazo() {
		if (this.chkAplicaPromocaoPrazo == null) {
			this.chkAplicaPromocaoPrazo = new UnicoCheckBox(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		}
		return this.chkAplicaPromocaoPrazo;
	}

	UnicoCheckBox getChkValidaDomingo() {
		if (this.chkValidaDomingo == null) {
			this.chkValidaDomingo = new UnicoCheckBox(XorStringDecoderA.decode(""));
			this.chkValidaDomingo.setValorDefault(1);
			this.chkValidaDomingo.addChangeListener(evento -> {
				PromocaoView.this.getTxtHoraInicialDomingo().setEnabled(PromocaoView.this.chkValidaDomingo.isSelected());
				PromocaoView.this.getTxtHoraFinalDomingo().setEnabled(PromocaoView.this.chkValidaDomingo.isSelected());
			});
		}
		return PromocaoView.this.chkValidaDomingo;
	}

	private UnicoCheckBox getChkValidaSegunda() {
		if (this.chkValidaSegunda == null) {
			this.chkValidaSegunda = new UnicoCheckBox(XorStringDecoderA.decode(""));
			this.chkValidaSegunda.setValorDefault(1);
			this.chkValidaSegunda.addChangeListener(evento -> {
				PromocaoView.this.getTxtHoraInicialSegunda().setEnabled(PromocaoView.this.chkValidaSegunda.isSelected());
				PromocaoView.this.getTxtHoraFinalSegunda().setEnabled(PromocaoView.this.chkValidaSegunda.isSelected());
			});
		}
		return PromocaoView.this.chkValidaSegunda;
	}

	private UnicoCheckBox getChkValidaTerca() {
		if (this.chkValidaTerca == null) {
			this.chkValidaTerca = new UnicoCheckBox(XorStringDecoderA.decode(""));
			this.chkValidaTerca.setValorDefault(1);
			this.chkValidaTerca.addChangeListener(evento -> {
				PromocaoView.this.getTxtHoraInicialTerca().setEnabled(PromocaoView.this.chkValidaTerca.isSelected());
				PromocaoView.this.getTxtHoraFinalTerca().setEnabled(PromocaoView.this.chkValidaTerca.isSelected());
			});
		}
		return PromocaoView.this.chkValidaTerca;
	}

	private UnicoCheckBox getChkValidaQuarta() {
		if (this.chkValidaQuarta == null) {
			this.chkValidaQuarta = new UnicoCheckBox(XorStringDecoderA.decode(""));
			this.chkValidaQuarta.setValorDefault(1);
			this.chkValidaQuarta.addChangeListener(evento -> {
				PromocaoView.this.getTxtHoraInicialQuarta().setEnabled(PromocaoView.this.chkValidaQuarta.isSelected());
				PromocaoView.this.getTxtHoraFinalQuarta().setEnabled(PromocaoView.this.chkValidaQuarta.isSelected());
			});
		}
		return PromocaoView.this.chkValidaQuarta;
	}

	private UnicoCheckBox getChkValidaQuinta() {
		if (this.chkValidaQuinta == null) {
			this.chkValidaQuinta = new UnicoCheckBox(XorStringDecoderA.decode(""));
			this.chkValidaQuinta.setValorDefault(1);
			this.chkValidaQuinta.addChangeListener(evento -> {
				PromocaoView.this.getTxtHoraInicialQuinta().setEnabled(PromocaoView.this.chkValidaQuinta.isSelected());
				PromocaoView.this.getTxtHoraFinalQuinta().setEnabled(PromocaoView.this.chkValidaQuinta.isSelected());
			});
		}
		return PromocaoView.this.chkValidaQuinta;
	}

	private UnicoCheckBox getChkValidaSexta() {
		if (this.chkValidaSexta == null) {
			this.chkValidaSexta = new UnicoCheckBox(XorStringDecoderA.decode(""));
			this.chkValidaSexta.setValorDefault(1);
			this.chkValidaSexta.addChangeListener(evento -> {
				PromocaoView.this.getTxtHoraInicialSexta().setEnabled(PromocaoView.this.chkValidaSexta.isSelected());
				PromocaoView.this.getTxtHoraFinalSexta().setEnabled(PromocaoView.this.chkValidaSexta.isSelected());
			});
		}
		return PromocaoView.this.chkValidaSexta;
	}

	private UnicoCheckBox getChkValidaSabado() {
		if (this.chkValidaSabado == null) {
			this.chkValidaSabado = new UnicoCheckBox(XorStringDecoderA.decode(""));
			this.chkValidaSabado.setValorDefault(1);
			this.chkValidaSabado.addChangeListener(evento -> {
				PromocaoView.this.getTxtHoraInicialSabado().setEnabled(PromocaoView.this.chkValidaSabado.isSelected());
				PromocaoView.this.getTxtHoraFinalSabado().setEnabled(PromocaoView.this.chkValidaSabado.isSelected());
			});
		}
		return PromocaoView.this.chkValidaSabado;
	}

	UnicoMaskField getTxtHoraInicialDomingo() {
		if (this.txtHoraInicialDomingo == null) {
			this.txtHoraInicialDomingo = new UnicoMaskField(TipoMascara.HORA.getId(), XorStringDecoderA.decode(""));
			this.txtHoraInicialDomingo.setValorDefault("");
		}
		return this.txtHoraInicialDomingo;
	}

	UnicoMaskField getTxtHoraFinalDomingo() {
		if (this.txtHoraFinalDomingo == null) {
			this.txtHoraFinalDomingo = new UnicoMaskField(TipoMascara.HORA.getId(), XorStringDecoderA.decode(""));
			this.txtHoraFinalDomingo.setValorDefault("");
		}
		return this.txtHoraFinalDomingo;
	}

	UnicoMaskField getTxtHoraInicialSegunda() {
		if (this.txtHoraInicialSegunda == null) {
			this.txtHoraInicialSegunda = new UnicoMaskField(TipoMascara.HORA.getId(), XorStringDecoderA.decode(""));
			this.txtHoraInicialSegunda.setValorDefault("");
		}
		return this.txtHoraInicialSegunda;
	}

	UnicoMaskField getTxtHoraFinalSegunda() {
		if (this.txtHoraFinalSegunda == null) {
			this.txtHoraFinalSegunda = new UnicoMaskField(TipoMascara.HORA.getId(), XorStringDecoderA.decode(""));
			this.txtHoraFinalSegunda.setValorDefault("");
		}
		return this.txtHoraFinalSegunda;
	}

	UnicoMaskField getTxtHoraInicialTerca() {
		if (this.txtHoraInicialTerca == null) {
			this.txtHoraInicialTerca = new UnicoMaskField(TipoMascara.HORA.getId(), XorStringDecoderA.decode(""));
			this.txtHoraInicialTerca.setValorDefault("");
		}
		return this.txtHoraInicialTerca;
	}

	UnicoMaskField getTxtHoraFinalTerca() {
		if (this.txtHoraFinalTerca == null) {
			this.txtHoraFinalTerca = new UnicoMaskField(TipoMascara.HORA.getId(), XorStringDecoderA.decode(""));
			this.txtHoraFinalTerca.setValorDefault("");
		}
		return this.txtHoraFinalTerca;
	}

	UnicoMaskField getTxtHoraInicialQuarta() {
		if (this.txtHoraInicialQuarta == null) {
			this.txtHoraInicialQuarta = new UnicoMaskField(TipoMascara.HORA.getId(), XorStringDecoderA.decode(""));
			this.txtHoraInicialQuarta.setValorDefault("");
		}
		return this.txtHoraInicialQuarta;
	}

	UnicoMaskField getTxtHoraFinalQuarta() {
		if (this.txtHoraFinalQuarta == null) {
			this.txtHoraFinalQuarta = new UnicoMaskField(TipoMascara.HORA.getId(), XorStringDecoderA.decode(""));
			this.txtHoraFinalQuarta.setValorDefault("");
		}
		return this.txtHoraFinalQuarta;
	}

	UnicoMaskField getTxtHoraInicialQuinta() {
		if (this.txtHoraInicialQuinta == null) {
			this.txtHoraInicialQuinta = new UnicoMaskField(TipoMascara.HORA.getId(), XorStringDecoderA.decode(""));
			this.txtHoraInicialQuinta.setValorDefault("");
		}
		return this.txtHoraInicialQuinta;
	}

	UnicoMaskField getTxtHoraFinalQuinta() {
		if (this.txtHoraFinalQuinta == null) {
			this.txtHoraFinalQuinta = new UnicoMaskField(TipoMascara.HORA.getId(), XorStringDecoderA.decode(""));
			this.txtHoraFinalQuinta.setValorDefault("");
		}
		return this.txtHoraFinalQuinta;
	}

	UnicoMaskField getTxtHoraInicialSexta() {
		if (this.txtHoraInicialSexta == null) {
			this.txtHoraInicialSexta = new UnicoMaskField(TipoMascara.HORA.getId(), XorStringDecoderA.decode(""));
			this.txtHoraInicialSexta.setValorDefault("");
		}
		return this.txtHoraInicialSexta;
	}

	UnicoMaskField getTxtHoraFinalSexta() {
		if (this.txtHoraFinalSexta == null) {
			this.txtHoraFinalSexta = new UnicoMaskField(TipoMascara.HORA.getId(), XorStringDecoderA.decode(""));
			this.txtHoraFinalSexta.setValorDefault("");
		}
		return this.txtHoraFinalSexta;
	}

	UnicoMaskField getTxtHoraInicialSabado() {
		if (this.txtHoraInicialSabado == null) {
			this.txtHoraInicialSabado = new UnicoMaskField(TipoMascara.HORA.getId(), XorStringDecoderA.decode(""));
			this.txtHoraInicialSabado.setValorDefault("");
		}
		return this.txtHoraInicialSabado;
	}

	UnicoMaskField getTxtHoraFinalSabado() {
		if (this.txtHoraFinalSabado == null) {
			this.txtHoraFinalSabado = new UnicoMaskField(TipoMascara.HORA.getId(), XorStringDecoderA.decode(""));
			this.txtHoraFinalSabado.setValorDefault("");
		}
		return this.txtHoraFinalSabado;
	}

	private UnicoTableComboBox getCbxTabelaFinanciamento() {
		if (this.cbxTabelaFinanciamento == null) {
			this.cbxTabelaFinanciamento = new UnicoTableComboBox(XorStringDecoderA.decode(""), null);
			this.cbxTabelaFinanciamento.setGridControler(TabelaFinanciamentoRN.getInstance().getGridCombo(Contexto.getInstance().getSessao()));
			this.cbxTabelaFinanciamento.setColunaPesquisa(2);
			this.cbxTabelaFinanciamento.setSearchColumnIndices(1, 2);
		}
		return this.cbxTabelaFinanciamento;
	}

	private String localDateTimeToString(final LocalDateTime horario) {
		String s = null;
		if (horario != null) {
			s = new StringBuilder().insert(0, Util.zeroEsquerda(horario.getHour(), 2)).append("").append(Util.zeroEsquerda(horario.getMinute(), 2)).toString();
		}
		return s;
	}

	private LocalDateTime maskFieldToLocalDateTime(final UnicoMaskField campo) {
		final String text = campo.getText();
		if (Util.limpaMascara(text, TipoMascara.HORA.getId()) != null && !Util.limpaMascara(text, TipoMascara.HORA.getId()).equalsIgnoreCase("")) {
			final int hora = Util.string2int(text.split("")[0]);
			final int minuto = Util.string2int(text.split("")[1]);
			final LocalDateTime localDateTime = DataHoraFactory.getDataHora();
			return DataHoraFactory.of(localDateTime.getYear(), localDateTime.getMonthValue(), localDateTime.getDayOfMonth(), hora, minuto);
		}
		return null;
	}

	@Override
	public void populaView(final Promocao promocao) throws UnicoMensagemUsuarioException {
		super.populaView(promocao);
		if (promocao != null) {
			this.getTxtHoraInicialDomingo().setText(this.localDateTimeToString(promocao.getHoraInicialDomingo()));
			this.getTxtHoraFinalDomingo().setText(this.localDateTimeToString(promocao.getHoraFinalDomingo()));

			this.getTxtHoraInicialSegunda().setText(this.localDateTimeToString(promocao.getHoraInicialSegunda()));
			this.getTxtHoraFinalSegunda().setText(this.localDateTimeToString(promocao.getHoraFinalSegunda()));

			this.getTxtHoraInicialTerca().setText(this.localDateTimeToString(promocao.getHoraInicialTerca()));
			this.getTxtHoraFinalTerca().setText(this.localDateTimeToString(promocao.getHoraFinalTerca()));

			this.getTxtHoraInicialQuarta().setText(this.localDateTimeToString(promocao.getHoraInicialQuarta()));
			this.getTxtHoraFinalQuarta().setText(this.localDateTimeToString(promocao.getHoraFinalQuarta()));

			this.getTxtHoraInicialQuinta().setText(this.localDateTimeToString(promocao.getHoraInicialQuinta()));
			this.getTxtHoraFinalQuinta().setText(this.localDateTimeToString(promocao.getHoraFinalQuinta()));

			this.getTxtHoraInicialSexta().setText(this.localDateTimeToString(promocao.getHoraInicialSexta()));
			this.getTxtHoraFinalSexta().setText(this.localDateTimeToString(promocao.getHoraFinalSexta()));

			this.getTxtHoraInicialSabado().setText(this.localDateTimeToString(promocao.getHoraInicialSabado()));
			this.getTxtHoraFinalSabado().setText(this.localDateTimeToString(promocao.getHoraFinalSabado()));

			if (!Util.listNullOrEmpty(PromocaoKitCommonRN.getInstance().buscarListaPorPromocao(promocao.getId()))) {
				this.getChkHabilitaCombinacao().setValor(true);
				this.habilitaTabCombinacao();
			}
		}
	}

	@Override
	public Promocao getObjeto() throws UnicoMensagemUsuarioException {
		final Promocao objeto = super.getObjeto();

		objeto.setHoraInicialDomingo(this.maskFieldToLocalDateTime(this.getTxtHoraInicialDomingo()));
		objeto.setHoraFinalDomingo(this.maskFieldToLocalDateTime(this.getTxtHoraFinalDomingo()));
		objeto.setHoraInicialSegunda(this.maskFieldToLocalDateTime(this.getTxtHoraInicialSegunda()));
		objeto.setHoraFinalSegunda(this.maskFieldToLocalDateTime(this.getTxtHoraFinalSegunda()));
		objeto.setHoraInicialTerca(this.maskFieldToLocalDateTime(this.getTxtHoraInicialTerca()));
		objeto.setHoraFinalTerca(this.maskFieldToLocalDateTime(this.getTxtHoraFinalTerca()));
		objeto.setHoraInicialQuarta(this.maskFieldToLocalDateTime(this.getTxtHoraInicialQuarta()));
		objeto.setHoraFinalQuarta(this.maskFieldToLocalDateTime(this.getTxtHoraFinalQuarta()));
		objeto.setHoraInicialQuinta(this.maskFieldToLocalDateTime(this.getTxtHoraInicialQuinta()));
		objeto.setHoraFinalQuinta(this.maskFieldToLocalDateTime(this.getTxtHoraFinalQuinta()));
		objeto.setHoraInicialSexta(this.maskFieldToLocalDateTime(this.getTxtHoraInicialSexta()));
		objeto.setHoraFinalSexta(this.maskFieldToLocalDateTime(this.getTxtHoraFinalSexta()));
		objeto.setHoraInicialSabado(this.maskFieldToLocalDateTime(this.getTxtHoraInicialSabado()));
		objeto.setHoraFinalSabado(this.maskFieldToLocalDateTime(this.getTxtHoraFinalSabado()));

		return objeto;
	}

	public UnicoPromptTextFieldProduto getTxtProduto() {
		if (this.txtProduto == null) {
			this.txtProduto = new UnicoPromptTextFieldProduto(TipoRegistroProduto.PRODUTO);
			this.txtProduto.setObrigatorio(true);
			this.txtProduto.addPromptListener(produto -> {
				this.carregaDadosProduto(produto, this.getTxtValorAtual(), true);
			});
		}
		return this.txtProduto;
	}

	private UnicoNumberField getTxtValorAtual() {
		if (this.txtValorAtual == null) {
			this.txtValorAtual = new UnicoNumberField("", XorStringDecoderA.decode(""));
			this.txtValorAtual.setEnabled(false);
		}
		return this.txtValorAtual;
	}

	private UnicoNumberField getTxtValorMinimo() {
		if (this.txtValorMinimo == null) {
			this.txtValorMinimo = new UnicoNumberField("", XorStringDecoderA.decode(""));
		}
		return this.txtValorMinimo;
	}

}
