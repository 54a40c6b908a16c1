/*
 * Builds an outgoing integration file holding one record per returned item, taking the sale and
 * register fields from the item's return header. The header is looked up in mapDevolucoes by the
 * item's idDevolucao, so the map must hold an entry for every item's return. A missing entry
 * leaves the header null, and the first call on it throws NullPointerException. geraRemessa
 * creates the empty file and gerarArquivo maps the items in list order.
 */
package br.telnerio.commons.modulo.integracao.integracaomercafacil.arquivos;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.modulo.integracao.IntegracaoArquivo;
import br.telnerio.commons.modulo.integracao.arquivo.ArquivoRemessaIntegracao;
import br.telnerio.commons.modulo.integracao.arquivo.Registro;
import br.telnerio.commons.modulo.integracao.integracaomercafacil.util.DevolucaoAuxMercaFacil;
import br.telnerio.commons.modulo.integracao.integracaomercafacil.util.DevolucaoItemAuxMercaFacil;

import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

public class IntegracaoMercaFacilDevolucaoItem implements IntegracaoArquivo
{
	private List<DevolucaoItemAuxMercaFacil> itens;
	private Map<Long, DevolucaoAuxMercaFacil> mapDevolucoes;

	public IntegracaoMercaFacilDevolucaoItem(Map<Long, DevolucaoAuxMercaFacil> mapDevolucoes, List<DevolucaoItemAuxMercaFacil> lstvendasItens)
	{
		this.mapDevolucoes = mapDevolucoes;
		this.itens = lstvendasItens;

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
		for (DevolucaoItemAuxMercaFacil elem : this.itens)
		{
			Registro registro 				= this.getRegistro(elem);
			arquivo.add(registro);
		}
	}

	private Registro getRegistro(DevolucaoItemAuxMercaFacil vendasItens) throws UnicoMensagemUsuarioException
	{
		DevolucaoAuxMercaFacil devolucao = this.mapDevolucoes.get(vendasItens.getIdDevolucao());
		Registro item = new Registro(XorStringDecoderB.decode(""),"");

		item.addComoNumero(XorStringDecoderB.decode(""),0,0,vendasItens.getFilial(),20);

		// The sale identifier follows the same rule as in the return header file. It is empty for
		// a null or zero sale id. Otherwise it is the digit 1 or 2, for a non-zero or zero
		// register number, joined with the output of Util.zeroEsquerda for the id and 10.
		if (Util.longNullOuZero(devolucao.getIdVenda())){
			item.addComoNumero(XorStringDecoderB.decode(""),0,0,"",20);
		}
		else
		{
			String identificadorVenda = (devolucao.getNumeroCaixa().intValue() != 0 ? 1 : 2) + Util.zeroEsquerda(devolucao.getIdVenda(),10);
			item.addComoNumero(XorStringDecoderB.decode(""),0,0,identificadorVenda,20);
		}
		item.addComoNumero(XorStringDecoderB.decode(""),0,0,String.valueOf(devolucao.getNumeroCaixa()),20);
		item.addComoNumero(XorStringDecoderB.decode(""),0,0,vendasItens.getProduto(),20);
		// Quantity uses the arguments 6 and 4, while the money fields below use 9 and 3, unlike
		// the 9 and 2 used for the values in the return header file.
		item.add(XorStringDecoderB.decode(""),0,0,vendasItens.getQuantidade(),6,4);
		item.add(XorStringDecoderB.decode(""),0,0,vendasItens.getValorUnitario(),9,3);
		item.add(XorStringDecoderB.decode(""),0,0,vendasItens.getValorTotal(),9,3);
		item.add(XorStringDecoderB.decode(""),0,0,vendasItens.getValorDesconto(),9,3);
		item.add(XorStringDecoderB.decode(""),0,0,vendasItens.getValorTotalLiquido(),9,3);
		item.add(XorStringDecoderB.decode(""),0,0,vendasItens.getCodigoRepresentante(),20);
		return item;
	}
}
