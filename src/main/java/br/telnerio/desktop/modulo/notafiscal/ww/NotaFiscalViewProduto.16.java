package br.telnerio.desktop.modulo.notafiscal.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ModalidadeDeterminacaoBcIcmsSt;
import br.telnerio.commons.domain.pojo.enuns.MotivoDesoneracaoIcms;
import br.telnerio.commons.domain.pojo.enuns.notafiscal.TipoCalculoImposto;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;

import unnamed.XorStringDecoderA;

// Lazily created input components for the ICMS, ST, FCP and reduction values of a fiscal note item,
// with focus and action listeners that recalculate the taxes when a value changes.
public class NotaFiscalViewProduto extends UnicoFormPanel 
{


	private class FocusAdapterNumberFieldImpostoNF extends FocusAdapterNumberFieldImposto
	{
		
		public FocusAdapterNumberFieldImpostoNF(TipoCalculoImposto tipoCalculo, UnicoNumberField numberField)
		{
			super(tipoCalculo, numberField);
			
		}
		
		@Override
		public void calcularAtualizarImpostos(TipoCalculoImposto tipoCalculo) throws UnicoMensagemUsuarioException
		{
			NotaFiscalViewProduto.this.calcularImpostos(tipoCalculo);
			NotaFiscalViewProduto.this.atualizarStatusComponentesItens();
		}
		
	}
	
	private NotaFiscalItem itemAtual;
	private UnicoNumberField txtValorIcmsSTItem;
	private UnicoNumberField txtValorBaseIcmsSTItem;
	private UnicoEnumComboBox<MotivoDesoneracaoIcms> comboMotivoDesoneracaoIcms;
	private UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> comboModalidadeIcmsST;
	private UnicoNumberField txtValorMVAPauta;
	private UnicoNumberField txtAliquotaIcmsST;
	private UnicoCheckBox checkIcmsSTCompoeTotalNota;
	private UnicoNumberField editBaseIcmsMonoRetAnt;
	private UnicoNumberField editAliquotaIcmsMonoRetAnt;
	private UnicoNumberField editValorIcmsMonoRetAnt;
	private UnicoNumberField txtValorIcmsSTItemRetidoAnteriormente;
	private UnicoNumberField txtValorBaseIcmsSTItemRetidoAnteriormente;
	private UnicoNumberField txtAliquotaIcmsSTItemRetidoAnteriormente;
	private UnicoNumberField txtValorIcmsProprioSubstituto;
	
	private UnicoNumberField txtBaseSTUFDestino;
	private UnicoNumberField txtValorSTUFDestino;
	private UnicoNumberField txtValorFcpSTRetidoAnteriormente;
	private UnicoNumberField txtValorBaseFcpSTRetidoAnteriormente;
	private UnicoNumberField txtAliquotaFcpSTRetidoAnteriormente;
	private UnicoNumberField txtPercentualReducaoIcmsItem;
	private UnicoNumberField editPercentualRedBaseIcmsEfetivo;
	
	
	public UnicoEnumComboBox<MotivoDesoneracaoIcms> getComboMotivoDesoneracaoIcms() 
	{
		if (comboMotivoDesoneracaoIcms == null) 
		{
			comboMotivoDesoneracaoIcms = new UnicoEnumComboBox<>(MotivoDesoneracaoIcms.class,
					XorStringDecoderA.decode(""));
		}
		
		return comboMotivoDesoneracaoIcms;
	}
	

	public UnicoNumberField getTxtValorIcmsSTItem() {
		if (txtValorIcmsSTItem == null) {
			txtValorIcmsSTItem = new UnicoNumberField(
					"MOEDA", XorStringDecoderA.decode(""));
			
			txtValorIcmsSTItem.addFocusListener( new FocusAdapter() 
			{
				BigDecimal valor = null;
				@Override
				public void focusGained(FocusEvent evento) 
				{
					this.valor = txtValorIcmsSTItem.getValor();
				}
				@Override
				public void focusLost(FocusEvent evento) 
				{
					try 
					{
						if (Util.isTemporary(evento))
							return;
						if (this.valor.compareTo(txtValorIcmsSTItem.getValor()) == 0)
							return;
						calcularImpostos(TipoCalculoImposto.AJUSTAR_ICMS_ST_MANUAL);
						atualizarStatusComponentesItens();
						txtValorIcmsSTItem.transferFocus();
					}
					catch(UnicoMensagemUsuarioException e) 
					{
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
		}
		return txtValorIcmsSTItem;
	}

	public UnicoNumberField getTxtValorMVAPauta() {
		if (txtValorMVAPauta == null) {
			txtValorMVAPauta = new UnicoNumberField(
					"MOEDA", XorStringDecoderA.decode(""));
			txtValorMVAPauta.addFocusListener( new FocusAdapter() {
				BigDecimal valor = null;
				@Override
				public void focusGained(FocusEvent evento) {
					this.valor = txtValorMVAPauta.getValor();
				}
				@Override
				public void focusLost(FocusEvent evento) {
					try {
						if (this.valor.compareTo(txtValorMVAPauta.getValor()) == 0) return;
						calcularImpostos(TipoCalculoImposto.BASE_ICMS_ST);
						atualizarStatusComponentesItens();
					}
					catch(UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
		}
		return txtValorMVAPauta;
	}

	public UnicoNumberField getTxtAliquotaIcmsST() {
		if (txtAliquotaIcmsST == null) {
			txtAliquotaIcmsST = new UnicoNumberField("MOEDA",
					XorStringDecoderA.decode(""));
			txtAliquotaIcmsST.addFocusListener( new FocusAdapter() {
				BigDecimal valor = null;
				@Override
				public void focusGained(FocusEvent evento) {
					this.valor = txtAliquotaIcmsST.getValor();
				}
				@Override
				public void focusLost(FocusEvent evento) {
					try {
						if (this.valor.compareTo(txtAliquotaIcmsST.getValor()) == 0) return;
						calcularImpostos(TipoCalculoImposto.MODALIDADE_BC_ST);
						atualizarStatusComponentesItens();
					}
					catch(UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
		}
		return txtAliquotaIcmsST;
	}

	public UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt> getComboModalidadeIcmsST() {
		if (comboModalidadeIcmsST == null) {
			comboModalidadeIcmsST = new UnicoEnumComboBox<ModalidadeDeterminacaoBcIcmsSt>
			(ModalidadeDeterminacaoBcIcmsSt.class, XorStringDecoderA.decode(""));
			
			comboModalidadeIcmsST.setValorDefault(-1);
			
			comboModalidadeIcmsST.addFocusListener( new FocusAdapter() {
				Integer valor = null;
				@Override
				public void focusGained(FocusEvent evento) {
					this.valor = comboModalidadeIcmsST.getSelectedIndex();
				}
				@Override
				public void focusLost(FocusEvent evento) {
					try {
						if (this.valor.intValue() == comboModalidadeIcmsST.getSelectedIndex()) return;
						calcularImpostos(TipoCalculoImposto.ALIQUOTA_PAUTA_MVA);
						atualizarStatusComponentesItens();
						comboModalidadeIcmsST.transferFocus();
					}
					catch(UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
		}
		return comboModalidadeIcmsST;
	}

	public UnicoNumberField getTxtValorBaseIcmsSTItem() {
		if (txtValorBaseIcmsSTItem == null) {
			txtValorBaseIcmsSTItem = new UnicoNumberField(
					"MOEDA", XorStringDecoderA.decode(""));
			
			txtValorBaseIcmsSTItem.addFocusListener( new FocusAdapter() 
			{
				BigDecimal valor = null;
				
				@Override
				public void focusGained(FocusEvent evento) 
				{
					this.valor = txtValorBaseIcmsSTItem.getValor();
				}
				@Override
				public void focusLost(FocusEvent evento)
				{
					try 
					{
						if (Util.isTemporary(evento))
							return;
						if (this.valor.compareTo(txtValorBaseIcmsSTItem.getValor()) == 0)
							return;
						calcularImpostos(TipoCalculoImposto.BASE_ICMS_ST_PRESUMIDO);
						atualizarStatusComponentesItens();
					}
					catch(UnicoMensagemUsuarioException e) 
					{
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
		}
		
		return txtValorBaseIcmsSTItem;
	}

	public UnicoCheckBox getCheckIcmsSTCompoeTotalNota() {
		if (checkIcmsSTCompoeTotalNota == null) {
			checkIcmsSTCompoeTotalNota = new UnicoCheckBox("", XorStringDecoderA.decode(""));
			checkIcmsSTCompoeTotalNota.setSelected(true);
			checkIcmsSTCompoeTotalNota.addActionListener(evento -> {
				try {
					if (itemAtual == null) return;
					calcularImpostos(TipoCalculoImposto.TOTAL_ITEM);
					atualizarStatusComponentesItens();
				}
				catch(UnicoMensagemUsuarioException e) {
					UnicoTratamentoExcecao.tratarErro(e);
				}
			});
		}
		return checkIcmsSTCompoeTotalNota;
	}

	public UnicoNumberField getTxtValorBaseIcmsSTItemRetidoAnteriormente() {
		if (txtValorBaseIcmsSTItemRetidoAnteriormente == null) {
			txtValorBaseIcmsSTItemRetidoAnteriormente = new UnicoNumberField(
					"MOEDA", XorStringDecoderA.decode(""));
		}
		return txtValorBaseIcmsSTItemRetidoAnteriormente;
	}

	public UnicoNumberField getTxtAliquotaIcmsSTItemRetidoAnteriormente() {
		if (txtAliquotaIcmsSTItemRetidoAnteriormente == null) {
			txtAliquotaIcmsSTItemRetidoAnteriormente = new UnicoNumberField(
					"MOEDA", XorStringDecoderA.decode(""));
		}
		return txtAliquotaIcmsSTItemRetidoAnteriormente;
	}

	public UnicoNumberField getTxtValorIcmsProprioSubstituto()
	{
		if ( txtValorIcmsProprioSubstituto == null )
		{
			txtValorIcmsProprioSubstituto = new UnicoNumberField("PRECO", XorStringDecoderA.decode(""));
		}
		
		return txtValorIcmsProprioSubstituto;
	}


	public UnicoNumberField getEditAliquotaIcmsMonoRetAnt() 
	{
		if (editAliquotaIcmsMonoRetAnt == null) {
			editAliquotaIcmsMonoRetAnt = new UnicoNumberField("MOEDA", XorStringDecoderA.decode(""));
			
			editAliquotaIcmsMonoRetAnt.addFocusListener(new FocusAdapterNumberFieldImpostoNF(TipoCalculoImposto.VALOR_ICMS_MONO_RET_ANT, editAliquotaIcmsMonoRetAnt));

			editAliquotaIcmsMonoRetAnt.setCasasDecimais(4);
		}
		
		return editAliquotaIcmsMonoRetAnt;
	}


	public UnicoNumberField getEditBaseIcmsMonoRetAnt() 
	{
		if (editBaseIcmsMonoRetAnt == null) {
			editBaseIcmsMonoRetAnt = new UnicoNumberField("MOEDA", XorStringDecoderA.decode(""));

			editBaseIcmsMonoRetAnt.addFocusListener(new FocusAdapterNumberFieldImpostoNF(TipoCalculoImposto.ALIQUOTA_ICMS_MONO_RET_ANT, editBaseIcmsMonoRetAnt));
		}
		
		return editBaseIcmsMonoRetAnt;
	}

	
	public UnicoNumberField getEditValorIcmsMonoRetAnt() {
		if (editValorIcmsMonoRetAnt == null) {
			editValorIcmsMonoRetAnt = new UnicoNumberField("MOEDA", XorStringDecoderA.decode(""));
			editValorIcmsMonoRetAnt.setEnabled(false);
		}
		return editValorIcmsMonoRetAnt;
	}


	public UnicoNumberField getTxtValorIcmsSTItemRetidoAnteriormente() {
		if (txtValorIcmsSTItemRetidoAnteriormente == null) {
			txtValorIcmsSTItemRetidoAnteriormente = new UnicoNumberField(
					"MOEDA", XorStringDecoderA.decode(""));
		}
		return txtValorIcmsSTItemRetidoAnteriormente;
	}

	
	public UnicoNumberField getTxtBaseSTUFDestino()
	{
		if (txtBaseSTUFDestino == null) {
			txtBaseSTUFDestino = new UnicoNumberField("MOEDA", XorStringDecoderA.decode(""));
		}
		
		return txtBaseSTUFDestino;
	}

	
	public UnicoNumberField getTxtValorSTUFDestino()
	{
		if (txtValorSTUFDestino == null) {
			txtValorSTUFDestino = new UnicoNumberField("MOEDA", XorStringDecoderA.decode(""));
		}
		
		return txtValorSTUFDestino;
	}

	
	public UnicoNumberField getTxtValorBaseFcpSTRetidoAnteriormente() {
		if (txtValorBaseFcpSTRetidoAnteriormente == null) {
			txtValorBaseFcpSTRetidoAnteriormente = new UnicoNumberField("MOEDA", XorStringDecoderA.decode(""));
		}
		return txtValorBaseFcpSTRetidoAnteriormente;
	}

	public UnicoNumberField getTxtAliquotaFcpSTRetidoAnteriormente() {
		if (txtAliquotaFcpSTRetidoAnteriormente == null) {
			txtAliquotaFcpSTRetidoAnteriormente = new UnicoNumberField("MOEDA", XorStringDecoderA.decode(""));
		}
		return txtAliquotaFcpSTRetidoAnteriormente;
	}

	public UnicoNumberField getTxtValorFcpSTRetidoAnteriormente() {
		if (txtValorFcpSTRetidoAnteriormente == null) {
			txtValorFcpSTRetidoAnteriormente = new UnicoNumberField("MOEDA", XorStringDecoderA.decode(""));
		}
		return txtValorFcpSTRetidoAnteriormente;
	}

	
	

	public UnicoNumberField getTxtPercentualReducaoIcmsItem() {
		if (txtPercentualReducaoIcmsItem == null) {
			txtPercentualReducaoIcmsItem = new UnicoNumberField(7,4,XorStringDecoderA.decode(""));
			txtPercentualReducaoIcmsItem.addFocusListener(new FocusAdapter() {
				BigDecimal valor = null;
				@Override
				public void focusGained(FocusEvent evento) {
					this.valor = txtPercentualReducaoIcmsItem.getValor();
				}
				@Override
				public void focusLost(FocusEvent evento){
					try {
						if (Util.isTemporary(evento)) return;
						if (this.valor.compareTo(txtPercentualReducaoIcmsItem.getValor()) == 0) return;
						calcularImpostos(TipoCalculoImposto.BASE_ICMS);
						atualizarStatusComponentesItens();
					}
					catch(UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
		}
		return txtPercentualReducaoIcmsItem;
	}


	public UnicoNumberField getEditPercentualRedBaseIcmsEfetivo() 
	{
		if (editPercentualRedBaseIcmsEfetivo == null) {
			editPercentualRedBaseIcmsEfetivo = new UnicoNumberField(7,4,XorStringDecoderA.decode(""));
			editPercentualRedBaseIcmsEfetivo.addFocusListener(new FocusAdapter() {
				BigDecimal valor = null;
				@Override
				public void focusGained(FocusEvent evento) {
					this.valor = editPercentualRedBaseIcmsEfetivo.getValor();
				}
				@Override
				public void focusLost(FocusEvent evento){
					try {
						if (Util.isTemporary(evento)) return;
						if (this.valor.compareTo(editPercentualRedBaseIcmsEfetivo.getValor()) == 0) return;
						calcularImpostos(TipoCalculoImposto.BASE_ICMS_EFETIVO);
						atualizarStatusComponentesItens();
					}
					catch(UnicoMensagemUsuarioException e) {
						UnicoTratamentoExcecao.tratarErro(e);
					}
				}
			});
		}
		return editPercentualRedBaseIcmsEfetivo;
	}

	
}
