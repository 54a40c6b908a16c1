/*
 * Builds an outgoing integration file holding one record per return, taken in order from a list
 * the caller supplies. An extra discount per return id comes from a map. geraRemessa creates the
 * empty file, and gerarArquivo maps each return through getRegistro. Building a record also
 * changes the return object itself, so each run of geraRemessa on the same objects adds the extra
 * discount again.
 */
package br.telnerio.commons.modulo.integracao.integracaomercafacil.arquivos;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.modulo.integracao.IntegracaoArquivo;
import br.telnerio.commons.modulo.integracao.arquivo.ArquivoRemessaIntegracao;
import br.telnerio.commons.modulo.integracao.arquivo.Registro;
import br.telnerio.commons.modulo.integracao.enuns.TipoData;
import br.telnerio.commons.modulo.integracao.integracaomercafacil.util.DevolucaoAuxMercaFacil;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class IntegracaoMercaFacilDevolucao implements IntegracaoArquivo
{
	private List<DevolucaoAuxMercaFacil> devolucoes;
	private Map<Long,BigDecimal> mapDesconto;

	public IntegracaoMercaFacilDevolucao(List<DevolucaoAuxMercaFacil> lstDevolucoes, Map<Long, BigDecimal> mapDesconto)
	{
		this.devolucoes = lstDevolucoes;
		this.mapDesconto = mapDesconto;
	}

	@Override
	public String getNomeArquivo()
	{
		return XorStringDecoderB.decode("");
	}

	@Override
	public ArquivoRemessaIntegracao geraRemessa() throws UnicoMensagemUsuarioException
	{
		ArquivoRemessaIntegracao arquivo = new ArquivoRemessaIntegracao();
		this.gerarArquivo(arquivo);
		return arquivo;
	}

	@Override
	public void importaArquivo()
	{

	}

	@Override
	public void visualizaArquivo()
	{

	}

	private void gerarArquivo(ArquivoRemessaIntegracao arquivo) throws UnicoMensagemUsuarioException
	{
		for (DevolucaoAuxMercaFacil elem : this.devolucoes)
		{
			Registro registro = this.getRegistro(elem);
			arquivo.add(registro);
		}
	}

	private Registro getRegistro(DevolucaoAuxMercaFacil devolucao) throws UnicoMensagemUsuarioException
	{
		Registro item = new Registro(XorStringDecoderB.decode(""),"");
		item.addComoNumero(XorStringDecoderB.decode(""),0,0,devolucao.getFilial(),20);
		// A null or zero sale id writes an empty sale identifier.
		if (Util.longNullOuZero(devolucao.getIdVenda())){
			item.addComoNumero(XorStringDecoderB.decode(""),0,0,"",20);
		}
		else
		{
			// The int prefix is concatenated as text: 1 when the register number is non-zero and 2
			// when it is zero. For example, register 0 and sale id 57 give "2" followed by the
			// output of zeroEsquerda for 57 and 10. A null register number throws
			// NullPointerException on intValue.
			String identificadorVenda = (devolucao.getNumeroCaixa().intValue() != 0 ? 1 : 2) + Util.zeroEsquerda(devolucao.getIdVenda(),10);
			item.addComoNumero(XorStringDecoderB.decode(""),0,0,identificadorVenda,20);
		}
		item.addComoNumero(XorStringDecoderB.decode(""),0,0,String.valueOf(devolucao.getNumeroCaixa()),20);
		item.add(XorStringDecoderB.decode(""),0,0,devolucao.getData(),TipoData.DD_MM_AAAA,10);
		item.add(XorStringDecoderB.decode(""),0,0,devolucao.getHora(),TipoData.HH_MM,5);
		// This total is written before the extra discount is added below, so the record keeps the
		// original total while the object's total grows.
		item.add(XorStringDecoderB.decode(""),0,0,devolucao.getValorTotal(),9,2);
		// A return with no map entry gets zero. Example: a total of 100, a discount of 5 and a map
		// value of 2 give a written total of 100, a written discount of 7 and an object total of
		// 102.
		BigDecimal valorDescontoAdd = this.mapDesconto.get(devolucao.getId());
		if(valorDescontoAdd == null)
			valorDescontoAdd = BigDecimal.ZERO;

		devolucao.setValorDesconto(devolucao.getValorDesconto().add(valorDescontoAdd));
		devolucao.setValorTotal(devolucao.getValorTotal().add(valorDescontoAdd));

		item.add(XorStringDecoderB.decode(""),0,0,devolucao.getValorDesconto(),9,2);
		item.add(XorStringDecoderB.decode(""),0,0,devolucao.getValorTotalLiquido(),9,2);
		item.add(XorStringDecoderB.decode(""),0,0,devolucao.getCliente(),20);
		return item;
	}


}
