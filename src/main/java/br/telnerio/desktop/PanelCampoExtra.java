/*
 * Builds a form of extra fields from their configurations, fills it with stored values and reads
 * them back as value records. setListaCampoExtra must run before setValores, since values are
 * matched to components by the keys created while building. getValores reuses an original record
 * whose field matches the key, ignoring case, and otherwise creates a new one tagged with the
 * program id.
 */
package br.telnerio.desktop;

import br.telnerio.commons.domain.pojo.ConfiguracaoCampoExtra;
import br.telnerio.commons.domain.pojo.ValorCampoExtra;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderA;

/**
 * Painel que contem os componentes necessarios para a alteracao de campos
 * extras dentro dos modulos do sistema.
 * 
 */

public class PanelCampoExtra extends UnicoForm
{
	private List<ValorCampoExtra> valoresOriginais;
	private Integer idPrograma;
	
	public PanelCampoExtra(Integer idPrograma)
	{
		this.idPrograma = idPrograma;
	}
	
	public void setListaCampoExtra(List<ConfiguracaoCampoExtra> configuracoes)
	{
		montarForm(configuracoes);
	}

	private void montarForm(List<ConfiguracaoCampoExtra> configuracoes)
	{
		for (ConfiguracaoCampoExtra configCampoExtra : configuracoes)
		{
			// indexOf finds the first equal element, so for duplicate configurations the break is
			// judged from the first copy. A break follows this field when the next configuration
			// has a higher line number, and the last field never breaks.
			int index = configuracoes.indexOf(configCampoExtra);
			boolean quebraLinha = false;
			if (index < configuracoes.size() -1)
			{
				ConfiguracaoCampoExtra proximaConfig = configuracoes.get(index + 1);
				quebraLinha = proximaConfig.getLinha() > configCampoExtra.getLinha();
			}
			
			// The key is a fixed prefix plus the configuration id, the same key setValores and
			// getValores use to find the component.
			String key = XorStringDecoderA.decryptWithFixedKey("")+configCampoExtra.getId();
			UnicoExtraComponente componenteExtra = new UnicoExtraComponente(key, configCampoExtra.getDescricao(), 
					configCampoExtra.getTipo(), configCampoExtra.getMascara(), configCampoExtra.getTamanho());
			componenteExtra.setObrigatorio(configCampoExtra.isObrigatorio());
			componenteExtra.setTamanhoMaximoComponenteTexto(50000);
			addFormComponente(key, componenteExtra, false, quebraLinha);
		}
		this.pack();
	}
	
	public void setValores(List<ValorCampoExtra> valores)
	{
		if (valores != null)
		{
			// Kept so getValores updates these records instead of creating new ones.
			valoresOriginais = valores;
			for (ValorCampoExtra registro : valores)
			{
				UnicoFormItem formItem = getMapItens().get(registro.getCampo());
				if (formItem != null)
				{
					UnicoExtraComponente unicoExtra = (UnicoExtraComponente)formItem.getComponent();
					unicoExtra.setValor(registro.getValor());
				}
			}
		}
	}
	
	public List<ValorCampoExtra> getValores()
	{
		List<ValorCampoExtra> valores = new ArrayList<>();
		for (Map.Entry<String, UnicoFormItem> campo : getMapItens().entrySet())
		{
			ValorCampoExtra valorCampo = null;
			if (valoresOriginais != null)
			{
				valorCampo = valoresOriginais.stream().filter(v -> v.getCampo().equalsIgnoreCase(campo.getKey())).findAny().orElse(null);
			}
			if (valorCampo == null)
			{
				valorCampo = new ValorCampoExtra();
				valorCampo.setPrograma(this.idPrograma);
				valorCampo.setCampo(campo.getKey());
			}
			
			Component componente = (Component)campo.getValue().getComponent();
			String valor = FormUtil.getValorString(componente);
			valorCampo.setValor(valor);
			valores.add(valorCampo);
		}
		
		return valores;
	}
}
