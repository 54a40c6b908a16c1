/*
 * Builds an outgoing integration file holding one record per item of the incoming invoices for the
 * given branches and date window. geraRemessa creates the empty file and geraArquivo fills it from
 * the query in NotaFiscalItemRN. Each item is mapped through getRegistroItem in the order
 * returned, and an empty result gives an empty file. The branches and both dates are fixed at
 * construction and are only read afterwards.
 */
package br.telnerio.commons.modulo.integracao.integracaomercafacil.arquivos;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.modulo.integracao.IntegracaoArquivo;
import br.telnerio.commons.modulo.integracao.arquivo.ArquivoRemessaIntegracao;
import br.telnerio.commons.modulo.integracao.arquivo.Registro;
import br.telnerio.commons.modulo.integracao.integracaomercafacil.util.CompraItensAuxMarcaFacil;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalItemRN;

import java.time.LocalDate;
import java.util.List;

import unnamed.XorStringDecoderB;

public class IntegracaoMercaFacilComprasItens implements IntegracaoArquivo
{
	private LocalDate dataUltimaSincronizacao;
	private LocalDate dataLimiteSincronizacao;
	private List<Filial> filiais;

	public IntegracaoMercaFacilComprasItens(List<Filial> lstFiliais, LocalDate date, LocalDate date2)
	{
		this.filiais = lstFiliais;
		this.dataUltimaSincronizacao = date;
		this.dataLimiteSincronizacao = date2;
	}

	@Override
	public ArquivoRemessaIntegracao geraRemessa() throws UnicoMensagemUsuarioException
	{
		ArquivoRemessaIntegracao arquivo = new ArquivoRemessaIntegracao();
		this.geraArquivo(arquivo);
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

	@Override
	public String getNomeArquivo()
	{
		return XorStringDecoderB.decode("");
	}

	private void geraArquivo(ArquivoRemessaIntegracao arquivo) throws UnicoMensagemUsuarioException
	{
		// Both dates are passed to the query in the same order the constructor received them.
		List<CompraItensAuxMarcaFacil> lstCompras = NotaFiscalItemRN.getInstance().buscaItensNotasEntradasMercaFacil(this.filiais,this.dataUltimaSincronizacao,this.dataLimiteSincronizacao);

		for (CompraItensAuxMarcaFacil elem : lstCompras)
		{
			Registro reg = getRegistroItem(elem);
			arquivo.add(reg);
		}
	}

	private Registro getRegistroItem(CompraItensAuxMarcaFacil item) throws UnicoMensagemUsuarioException
	{
		Registro itemRegistro = new Registro(XorStringDecoderB.decode(""), "");

		itemRegistro.addComoNumero(XorStringDecoderB.decode(""),0,0,item.getFilial(),20);
		// The purchase id is converted with String.valueOf, so a null id is written as the text
		// "null".
		itemRegistro.addComoNumero(XorStringDecoderB.decode(""),0,0,String.valueOf(item.getIdCompra()),20);
		itemRegistro.addComoNumero(XorStringDecoderB.decode(""),0,0,item.getProduto(),20);
		// Quantity and unit value use the same numeric arguments, 9 and 2. Only the unit value
		// call passes the extra false and true flags.
		itemRegistro.add(XorStringDecoderB.decode(""),0,0,item.getQuantidade(),9,2);
		itemRegistro.add(XorStringDecoderB.decode(""),0,0,item.getValorUnitario(),9,2,false,true);

		return itemRegistro;
	}


}
